/*
 * Stand-in for the Unity Ads SDK, which is not rebuilt here: it only lets the app's code run.
 * Once initialized, the "rewardedVideo" placement is ready; show plays no video and tells every
 * listener added that it started and completed, then the placement is ready again.
 */
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> ready = new HashSet<>();

    private UnityAds() {
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignores the activity, gameId and testMode and makes "rewardedVideo" ready at once, unlike
     * the Unity Ads SDK, which first initializes with its servers.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        setReady("rewardedVideo");
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) {
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
            }
            return;
        }
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsStart(placementId);
        }
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
        setReady(placementId);
    }

    private static void setReady(String placementId) {
        ready.add(placementId);
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsReady(placementId);
        }
    }
}
