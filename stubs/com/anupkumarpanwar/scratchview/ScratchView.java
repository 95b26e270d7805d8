/*
 * Small working replacement for the ScratchView library, which no registry here serves: a solid
 * cover over the card, split into a grid of cells. A finger's moves scratch away the cells they
 * pass over; after each touch event the share scratched so far goes to the reveal listener, and
 * reveal() uncovers the whole card.
 */
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {
    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int CELLS = 20;

    private final boolean[] scratched = new boolean[CELLS * CELLS];
    private final Paint cover = new Paint();
    private int scratchedCount;
    private float lastX;
    private float lastY;
    private IRevealListener revealListener;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(0xFF9E9E9E);
        cover.setAntiAlias(false);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    public void reveal() {
        java.util.Arrays.fill(scratched, true);
        scratchedCount = scratched.length;
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealed(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scratchedCount == scratched.length) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        // Every cell on the straight way from the last event to this one is scratched.
        float cellWidth = getWidth() / (float) CELLS;
        float cellHeight = getHeight() / (float) CELLS;
        int steps = 1 + (int) Math.max(Math.abs(x - lastX) / cellWidth, Math.abs(y - lastY) / cellHeight);
        for (int step = 0; step <= steps; step++) {
            int column = (int) ((lastX + (x - lastX) * step / steps) / cellWidth);
            int row = (int) ((lastY + (y - lastY) * step / steps) / cellHeight);
            if (column >= 0 && column < CELLS && row >= 0 && row < CELLS && !scratched[row * CELLS + column]) {
                scratched[row * CELLS + column] = true;
                scratchedCount++;
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, scratchedCount / (float) scratched.length);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) CELLS;
        float cellHeight = getHeight() / (float) CELLS;
        for (int cell = 0; cell < scratched.length; cell++) {
            if (!scratched[cell]) {
                int column = cell % CELLS;
                int row = cell / CELLS;
                canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight, cover);
            }
        }
    }
}
