/*
 * Adapts the Chartboost SDK to the AdNetwork contract, using only interstitials at the "Default"
 * location. initialize starts the SDK with the app id and signature from adDetails, registers the
 * delegate and begins caching an interstitial; show and isReady then use that same location. The
 * delegate forwards load failures to onLoadFailed and displays to onDisplayed.
 */
package us.telmemex.sdk.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import us.telmemex.sdk.event.AdDetails;
import us.telmemex.sdk.event.AdType;

public final class ChartboostAdNetwork extends AdNetwork {

  private ChartboostDelegate delegate;

  public ChartboostAdNetwork() {
    delegate = new ChartboostDelegate() {
      @Override
      public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        onLoadFailed();
      }

      @Override public void didDisplayInterstitial(String location) {
        onDisplayed();
      }
    };
  }

  @Override public void initialize(Activity activity) {
    // adDetails must already hold both values here; isValidAd is the check that they are present.
    Chartboost.startWithAppId(activity, adDetails.getAppId(), adDetails.getAppSignature());
    Chartboost.setDelegate(delegate);
    Chartboost.onCreate(activity);
    Chartboost.onStart(activity);
    Chartboost.cacheInterstitial("Default");
  }

  @Override public void show(Activity activity) {
    Chartboost.showInterstitial("Default");
  }

  @Override public boolean isReady() {
    return Chartboost.hasInterstitial("Default");
  }

  @Override public boolean isValidAd(AdDetails adDetails) {
    return adDetails.getAppId() != null && adDetails.getAppSignature() != null;
  }

  @Override public AdType getAdType() {
    return AdType.CHARTBOOST;
  }
}
