// Stand-in for the ad SDK, which is a service this project does not rebuild: only the members the app calls.
// It shows no ads and uses no network; it keeps what it is given, so that a run or a test can see it.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Appodeal {
    public static final int INTERSTITIAL = 3;

    public static boolean testing;
    public static boolean smartBanners;
    public static final Set<String> disabledNetworks = new HashSet<>();
    public static final Map<Integer, Boolean> autoCache = new HashMap<>();
    public static int bannerViewId;
    public static int mrecViewId;
    public static String appKey;
    public static int initializedTypes;
    public static boolean consent;
    public static InterstitialCallbacks interstitialCallbacks;

    public static void setTesting(boolean testing) {
        Appodeal.testing = testing;
    }

    public static void setSmartBanners(boolean smartBanners) {
        Appodeal.smartBanners = smartBanners;
    }

    public static void disableNetwork(Context context, String network) {
        disabledNetworks.add(network);
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        Appodeal.autoCache.put(adTypes, autoCache);
    }

    public static void setBannerViewId(int bannerViewId) {
        Appodeal.bannerViewId = bannerViewId;
    }

    public static void setMrecViewId(int mrecViewId) {
        Appodeal.mrecViewId = mrecViewId;
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        Appodeal.appKey = appKey;
        Appodeal.initializedTypes = adTypes;
        Appodeal.consent = consent;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    /**
     * Shows nothing. An interstitial of an initialized SDK has no ad to keep on screen, so it is shown
     * and closed at once.
     */
    public static boolean show(Activity activity, int adTypes) {
        if (adTypes != INTERSTITIAL || (initializedTypes & INTERSTITIAL) == 0 || interstitialCallbacks == null)
            return false;
        interstitialCallbacks.onInterstitialShown();
        interstitialCallbacks.onInterstitialClosed();
        return true;
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
