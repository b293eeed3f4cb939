package us.telmemex.sdk.e.fetch;

import android.app.Activity;

import us.telmemex.sdk.chartboost.AdNetwork;

/**
 * Shows a ready ad and reports its display; an ad that is not ready is reported unfilled.
 */
public final class AdPresenter implements AdNetwork.Listener {

  private Listener listener;

  public void show(Activity activity, AdNetwork ad, Listener listener) {
    if (!ad.isReady()) {
      listener.onAdUnfilled();
      return;
    }
    // Kept before show because the display may be reported during ad.show itself.
    this.listener = listener;
    ad.addListener(this);
    // showAd is told before the display is known to have happened.
    listener.showAd(ad);
    ad.show(activity);
  }

  @Override public void onLoadFailed(AdNetwork ad) {
  }

  @Override public void onDisplayed(AdNetwork ad) {
    listener.onAdDisplayed(ad);
  }

  public interface Listener {
    void showAd(AdNetwork ad);

    void onAdDisplayed(AdNetwork ad);

    void onAdUnfilled();
  }
}
