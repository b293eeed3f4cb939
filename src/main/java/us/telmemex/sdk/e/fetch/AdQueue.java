/*
 * Chooses, shows and prefetches ads across a list of AdNetwork instances. refresh narrows adsList
 * to the networks valid for the latest AdResult. showOrFetch picks a random ready network and
 * hands it to the presenter, then fetches a random valid network that is neither shown this round
 * nor already cached. shownAds tracks the round so fetches rotate across networks, and presenter
 * and fetcher callbacks drive the next fetch. Outcomes go out as AdEvents on the event bus.
 */
package us.telmemex.sdk.e.fetch;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import us.telmemex.sdk.chartboost.AdNetwork;
import us.telmemex.sdk.core.ActivityProvider;
import us.telmemex.sdk.e.network.NetworkMonitor;
import us.telmemex.sdk.core.tracking.EventBus;
import us.telmemex.sdk.event.AdEvent;
import us.telmemex.sdk.event.AdResult;
import us.telmemex.sdk.event.EventType;

public final class AdQueue implements AdPresenter.Listener, AdFetcher.Callback {

  /**
   * Networks displayed in the current round; emptied after every valid one has shown, after a
   * display while offline, or by resetShown.
   */
  private final Set<AdNetwork> shownAds = new HashSet<>();
  /**
   * Rebuilt by refresh in the response's ad order, though every pick from it is random.
   */
  private final List<AdNetwork> validAds = new ArrayList<>();
  private final List<AdNetwork> adsList;
  /**
   * Shared by ready-ad picks and fetch-candidate picks.
   */
  private final Random random = new Random();

  private final AdFetcher fetcher;
  private final AdPresenter presenter;
  private final NetworkMonitor connectivity;
  private final ActivityProvider activityProvider;
  private final EventBus eventBus;

  public AdQueue(AdFetcher fetcher, AdPresenter presenter, EventBus eventBus,
      NetworkMonitor connectivity, ActivityProvider activityProvider, List<AdNetwork> adsList) {
    this.fetcher = fetcher;
    this.presenter = presenter;
    this.connectivity = connectivity;
    this.eventBus = eventBus;
    this.activityProvider = activityProvider;
    this.adsList = adsList;
  }

  /**
   * Must run before showing or fetching; until then validAds is empty and nothing is ever picked.
   */
  public void refresh(final AdResult response) {
    // Cleared first so networks no longer valid for the new response drop out.
    validAds.clear();
    for (AdNetwork ad : adsList) {
      if (ad.isValidAd(response.getAdDetails())) {
        // Each kept network gets the response details before it can be fetched or shown.
        ad.setAdDetails(response.getAdDetails());
        validAds.add(ad);
      }
    }
    // order the ads as listed in the response
    Collections.sort(validAds, new Comparator<AdNetwork>() {
      @Override
      public int compare(AdNetwork lhs, AdNetwork rhs) {
        // indexOf gives -1 for a type missing from the order, so such networks sort first: with
        // order [B, A] and ads A, B, C the result is C(-1), B(0), A(1).
        Integer lhsIndex = response.getSettings().getAdOrder().indexOf(lhs.getAdType());
        Integer rhsIndex = response.getSettings().getAdOrder().indexOf(rhs.getAdType());
        return lhsIndex.compareTo(rhsIndex);
      }
    });
  }

  public void preload() {
    // Fetches only when nothing is ready, no fetch is running and the device is online.
    if (!hasCachedAd() && !fetcher.isBusy() && connectivity.isConnected()) {
      fetchAd();
    }
  }

  public void showOrFetch() {
    // Throws IllegalStateException when there is no current activity, before any ad is checked.
    Activity activity = getActivity();
    AdNetwork ad = pickReadyAd();
    if (ad == null) {
      reportUnfilled();
    } else {
      presenter.show(activity, ad, this);
    }

    // A fetch follows whether or not an ad was shown, to refill the cache.
    if (!fetcher.isBusy() && connectivity.isConnected()) {
      fetchAd();
    }
  }

  public boolean hasCachedAd() {
    return pickReadyAd() != null;
  }

  @Override public void resetShown() {
    shownAds.clear();
  }

  @Override public void onAdDisplayed(AdNetwork ad) {
    // A set, so repeat displays of one network count once; with three valid networks the third
    // distinct display makes the size 3 and restarts the round.
    shownAds.add(ad);
    // Once every valid ad has been shown, or when offline, the round restarts so all ads become
    // candidates again.
    if (shownAds.size() >= validAds.size() || !connectivity.isConnected()) {
      shownAds.clear();
    } else {
      // Otherwise the next unshown, uncached network is loaded right away.
      fetchAd();
    }
  }

  @Override public void onAdUnfilled() {
    reportUnfilled();
  }

  private void fetchAd() {
    // Candidates are valid ads neither shown this round nor already cached; an empty set means no
    // fetch.
    List<AdNetwork> candidates = getUnshownCandidates();
    if (candidates.isEmpty()) {
      return;
    }

    // nextInt gives an index from 0 to size - 1, so each candidate is equally likely.
    loadAd(candidates.get(random.nextInt(candidates.size())));
  }

  private void loadAd(AdNetwork ad) {
    fetcher.fetch(getActivity(), ad, this);
  }

  private void reportUnfilled() {
    if (connectivity.isConnected()) {
      eventBus.post(new AdEvent(EventType.UNFILLED));
    }
  }

  private Activity getActivity() {
    Activity activity = activityProvider.getCurrent();
    if (activity == null) {
      throw new IllegalStateException("no activity");
    }
    return activity;
  }

  private AdNetwork pickReadyAd() {
    List<AdNetwork> ads = getReadyAds();
    if (ads.isEmpty()) {
      return null;
    }
    return ads.get(random.nextInt(ads.size()));
  }

  private List<AdNetwork> getReadyAds() {
    List<AdNetwork> ads = getCachedAds();
    if (connectivity.isConnected()) {
      return ads;
    } else {
      // without a connection only ads that work offline can be shown
      List<AdNetwork> offlineAds = new ArrayList<>();
      for (AdNetwork ad : ads) {
        if (ad.supportsOffline()) {
          offlineAds.add(ad);
        }
      }
      return offlineAds;
    }
  }

  private List<AdNetwork> getUnshownCandidates() {
    List<AdNetwork> candidates = getUnshownAds();
    // Removal goes by equals on AdNetwork.
    candidates.removeAll(getCachedAds());
    return candidates;
  }

  private List<AdNetwork> getCachedAds() {
    List<AdNetwork> cachedAds = new ArrayList<>();
    for (AdNetwork validAd : validAds) {
      if (validAd.isCached()) {
        cachedAds.add(validAd);
      }
    }
    return cachedAds;
  }

  private List<AdNetwork> getUnshownAds() {
    // Copies validAds so removing shown networks leaves the list itself intact.
    List<AdNetwork> unshown = new ArrayList<>(validAds);
    unshown.removeAll(shownAds);
    return unshown;
  }

  @Override public void showAd(AdNetwork ad) {
    // Only posts a SHOW_AD event tagged with the network's type.
    eventBus.post(new AdEvent(EventType.SHOW_AD, ad.getAdType()));
  }
}
