/*
 * Robolectric tests of the ad queue wired to a real fetcher, presenter, event bus and network
 * monitor with the one Chartboost network, checking the tracking events it posts as JSON strings.
 * The activity comes from a field the tests can set to null, and the Chartboost class's static
 * cache is cleared before each test.
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.chartboost.sdk.Chartboost;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.telmemex.sdk.chartboost.AdNetwork;
import us.telmemex.sdk.chartboost.ChartboostAdNetwork;
import us.telmemex.sdk.core.tracking.EventBus;
import us.telmemex.sdk.e.fetch.AdFetcher;
import us.telmemex.sdk.e.fetch.AdPresenter;
import us.telmemex.sdk.e.fetch.AdQueue;
import us.telmemex.sdk.e.network.NetworkMonitor;
import us.telmemex.sdk.event.AdDetails;
import us.telmemex.sdk.event.AdEvent;
import us.telmemex.sdk.event.AdResult;
import us.telmemex.sdk.event.AdSettings;
import us.telmemex.sdk.event.AdType;

@RunWith(RobolectricTestRunner.class)
public class AdQueueTest {

  /**
   * Compared as exact strings, so key order and any extra field in an event's JSON break the
   * match; an unfilled event carries no adType.
   */
  private static final String SHOW = "{\"adType\":\"CHARTBOOST\",\"eventType\":\"SHOW_AD\"}";
  private static final String UNFILLED = "{\"eventType\":\"UNFILLED\"}";

  private final Context context = RuntimeEnvironment.getApplication();
  private final List<AdEvent> events = new ArrayList<>();
  private final ChartboostAdNetwork chartboost = new ChartboostAdNetwork();
  /**
   * Not final: the provider lambda in newQueue reads it on each call, so setting it to null later
   * takes effect.
   */
  private Activity current = Robolectric.buildActivity(Activity.class).setup().get();
  /**
   * Must come after events and chartboost: field initializers run in order, and List.of rejects a
   * null element.
   */
  private final AdQueue queue = newQueue();

  @Before public void forgetCachedAds() {
    // the stand-in SDK, like the real one, is one per process: start each test with nothing cached
    Chartboost.startWithAppId(current, "", "");
  }

  @Test public void showsCachedAdAndFetchesAnother() throws Exception {
    queue.refresh(result("app-id"));
    queue.preload();
    queue.showOrFetch();
    // The second call still posts SHOW_AD, so another ad is expected to be ready after the first
    // is shown.
    queue.showOrFetch();
    assertEquals(List.of(SHOW, SHOW), posted());
  }

  @Test public void postsUnfilledWhenTheNetworkIsDroppedOrItsLoadFailed() throws Exception {
    // The Chartboost network treats a null app id as invalid, so no ad is loaded and the request
    // is reported unfilled.
    queue.refresh(result(null));
    queue.preload();
    queue.showOrFetch();
    assertEquals(List.of(UNFILLED), posted());

    // the failed load must leave the fetcher free for the next preload
    queue.refresh(result(""));
    queue.preload();
    queue.showOrFetch();
    queue.refresh(result("app-id"));
    queue.preload();
    // Reaching SHOW here needs AdFetcher.onLoadFailed to have cleared the failed pending ad, since
    // isBusy stays true while a pending ad is not cached.
    queue.showOrFetch();
    assertEquals(List.of(UNFILLED, UNFILLED, SHOW), posted());
  }

  @Test public void offlineTheCachedAdIsKeptAndNothingPosted() throws Exception {
    queue.refresh(result("app-id"));
    queue.preload();
    shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    queue.showOrFetch();
    assertEquals(List.of(), posted());
    // The ad stays cached, because the Chartboost class uncaches a location only when it is shown.
    assertTrue(chartboost.isReady());
  }

  @Test(expected = IllegalStateException.class)
  public void showOrFetchNeedsAnActivity() {
    current = null;
    queue.showOrFetch();
  }

  private AdQueue newQueue() {
    EventBus bus = new EventBus();
    bus.addListener(events::add);
    return new AdQueue(new AdFetcher(), new AdPresenter(), bus, new NetworkMonitor(context),
        () -> current, List.<AdNetwork>of(chartboost));
  }

  private static AdResult result(String appId) {
    return new AdResult(new AdDetails(appId, "signature"),
        new AdSettings(List.of(AdType.CHARTBOOST)), new Date());
  }

  private List<String> posted() throws JSONException {
    List<String> posted = new ArrayList<>();
    for (AdEvent event : events) {
      posted.add(event.toJson().toString());
    }
    return posted;
  }
}
