// Stand-in for the Chartboost SDK's delegate: the callbacks the ad network uses.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
  void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

  void didDisplayInterstitial(String location);
}
