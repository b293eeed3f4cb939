package us.telmemex.sdk.chartboost;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import us.telmemex.sdk.event.AdDetails;
import us.telmemex.sdk.event.AdType;

/**
 * One ad network: loads its ad with initialize, shows it once ready and tells its listeners when a
 * load fails or the ad is displayed.
 */
public abstract class AdNetwork {

  /**
   * A set, so a listener added twice is still told once, in no fixed order.
   */
  private final Set<Listener> listeners = new HashSet<>();
  protected AdDetails adDetails;

  public abstract void initialize(Activity activity);

  public abstract void show(Activity activity);

  public abstract boolean isReady();

  public abstract boolean isValidAd(AdDetails adDetails);

  public abstract AdType getAdType();

  public void setAdDetails(AdDetails adDetails) {
    this.adDetails = adDetails;
  }

  /**
   * Cached counts as ready to show unless a subclass overrides this.
   */
  public boolean isCached() {
    return isReady();
  }

  /** Whether the ad can be shown without a connection; none of the networks here can. */
  public boolean supportsOffline() {
    return false;
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  protected void onLoadFailed() {
    // A listener added from inside a callback would make this loop throw
    // ConcurrentModificationException.
    for (Listener listener : listeners) {
      listener.onLoadFailed(this);
    }
  }

  protected void onDisplayed() {
    for (Listener listener : listeners) {
      listener.onDisplayed(this);
    }
  }

  public interface Listener {
    void onLoadFailed(AdNetwork ad);

    void onDisplayed(AdNetwork ad);
  }
}
