// Stand-in for the Chartboost SDK, an ad service that no registry serves: it keeps cached
// locations in memory and shows nothing; a load fails when the SDK was started without an app id.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import com.chartboost.sdk.Model.CBError;

public final class Chartboost {

  private static final Set<String> cached = new HashSet<>();
  private static String appId;
  private static ChartboostDelegate delegate;

  private Chartboost() {
  }

  /** Starting anew forgets what was cached. */
  public static void startWithAppId(Activity activity, String appId, String appSignature) {
    Chartboost.appId = appId;
    cached.clear();
  }

  public static void setDelegate(ChartboostDelegate delegate) {
    Chartboost.delegate = delegate;
  }

  public static void onCreate(Activity activity) {
  }

  public static void onStart(Activity activity) {
  }

  public static void cacheInterstitial(String location) {
    if (appId.isEmpty()) {
      delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_APP_ID);
    } else {
      cached.add(location);
    }
  }

  public static boolean hasInterstitial(String location) {
    return cached.contains(location);
  }

  /** Showing uncaches the location; only a cached one is displayed. */
  public static void showInterstitial(String location) {
    // Shows nothing, unlike the Chartboost SDK, which puts the interstitial on screen.
    if (cached.remove(location)) {
      delegate.didDisplayInterstitial(location);
    }
  }
}
