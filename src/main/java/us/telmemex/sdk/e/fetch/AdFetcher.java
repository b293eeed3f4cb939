package us.telmemex.sdk.e.fetch;

import android.app.Activity;

import us.telmemex.sdk.chartboost.AdNetwork;

/**
 * Starts an ad network's load and is busy until that ad is cached, displayed or has failed.
 */
public final class AdFetcher implements AdNetwork.Listener {

  private AdNetwork pending;
  private Callback callback;

  public boolean isBusy() {
    // A cached ad stops blocking new fetches even before it is displayed.
    return pending != null && !pending.isCached();
  }

  public void fetch(Activity activity, AdNetwork ad, Callback callback) {
    // Replaces any earlier pending ad; only one is tracked at a time.
    pending = ad;
    this.callback = callback;
    // The listener is added before initialize, so a load that fails inside initialize still clears
    // pending.
    ad.addListener(this);
    ad.initialize(activity);
  }

  @Override public void onLoadFailed(AdNetwork ad) {
    if (ad == pending) {
      pending = null;
    }
    // A failed load lets every ad be fetched again.
    callback.resetShown();
  }

  @Override public void onDisplayed(AdNetwork ad) {
    if (ad == pending) {
      pending = null;
    }
  }

  public interface Callback {
    void resetShown();
  }
}
