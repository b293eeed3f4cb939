/*
 * Tests the tracking event's JSON form and the Chartboost network's load, show and validation
 * paths, recording listener callbacks by name in heard.
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.telmemex.sdk.chartboost.AdNetwork;
import us.telmemex.sdk.chartboost.ChartboostAdNetwork;
import us.telmemex.sdk.event.AdDetails;
import us.telmemex.sdk.event.AdEvent;
import us.telmemex.sdk.event.AdType;
import us.telmemex.sdk.event.EventType;

@RunWith(RobolectricTestRunner.class)
public class EventModelTest {

  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final List<String> heard = new ArrayList<>();
  private final ChartboostAdNetwork chartboost = new ChartboostAdNetwork();

  @Test public void sentEventReadsBackEqual() throws Exception {
    AdEvent event = new AdEvent(EventType.SHOW_AD, AdType.CHARTBOOST);
    // Reparsing the text checks the form as sent rather than the live object; toJson(true) is the
    // variant expected to carry an id, while plain toJson leaves it out.
    JSONObject sent = new JSONObject(event.toJson(true).toString());

    assertEquals("SHOW_AD", sent.getString("eventType"));
    assertEquals("CHARTBOOST", sent.getString("adType"));
    assertEquals(event, AdEvent.fromJson(sent));
    assertFalse(event.toJson().has("id"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownTypeNameThrows() throws Exception {
    // EventType has only UNFILLED and SHOW_AD, so CLICK is unknown and reading it is expected to
    // throw IllegalArgumentException.
    AdEvent.fromJson(new JSONObject().put("eventType", "CLICK").put("id", UUID.randomUUID()));
  }

  @Test public void chartboostShowsCachedAdAndReportsDisplay() {
    start("app-id");
    assertTrue(chartboost.isReady());

    chartboost.show(activity);
    assertEquals(List.of("displayed"), heard);
    // Showing consumes the cached interstitial, so the network is no longer ready.
    assertFalse(chartboost.isReady());
  }

  @Test public void chartboostRefusesMissingDetailsAndReportsFailedLoad() {
    assertFalse(chartboost.isValidAd(new AdDetails(null, "signature")));
    assertFalse(chartboost.isValidAd(new AdDetails("app-id", null)));

    // These details reach initialize, but the Chartboost class fails the load for this app id,
    // which the listener hears as failed.
    start("");
    assertFalse(chartboost.isReady());
    assertEquals(List.of("failed"), heard);
  }

  private void start(String appId) {
    // Added before initialize because a failed load is reported during that call, and AdNetwork
    // notifies only listeners already registered.
    chartboost.addListener(new AdNetwork.Listener() {
      @Override public void onLoadFailed(AdNetwork ad) {
        heard.add("failed");
      }

      @Override public void onDisplayed(AdNetwork ad) {
        heard.add("displayed");
      }
    });
    chartboost.setAdDetails(new AdDetails(appId, "signature"));
    chartboost.initialize(activity);
  }
}
