/*
 * Robolectric tests of the ad loader against a result file read through a file URL. Each load runs
 * on a one-thread executor, then the main looper is drained so callbacks arrive, and each
 * delivered app id is recorded in order. The tests cover a fresh download that gets stored, a
 * stale stored result that is served and replaced only by a successful download, and no download
 * while offline.
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.telmemex.sdk.cache.AdCache;
import us.telmemex.sdk.e.load.AdLoader;
import us.telmemex.sdk.e.network.NetworkMonitor;
import us.telmemex.sdk.event.AdDetails;
import us.telmemex.sdk.event.AdResult;
import us.telmemex.sdk.event.AdSettings;
import us.telmemex.sdk.event.AdType;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

  // the ad-server stand-in's result, read through a file address
  private static final String SERVER = new File("stubs/ad-server/result.json").toURI().toString();

  private final Context context = RuntimeEnvironment.getApplication();
  private final ConfigStore store = new ConfigStore(context);
  /**
   * App ids in the order the loader's callbacks delivered them.
   */
  private final List<String> loaded = new ArrayList<>();

  @Test public void downloadsAndStoresThenServesTheStoredResultWhileFresh() throws Exception {
    load(SERVER);
    assertEquals(List.of("stand-in-app-id"), loaded);
    assertEquals(List.of(AdType.CHARTBOOST), store.loadConfiguration().getSettings().getAdOrder());

    load(SERVER);
    assertEquals(List.of("stand-in-app-id", "stand-in-app-id"), loaded);
  }

  @Test public void staleResultIsReplacedOnlyOnlineFromAReadableAddress() throws Exception {
    // 301 seconds old, which the test name treats as stale.
    store.saveConfiguration(new AdResult(new AdDetails("stale", null), new AdSettings(List.of()),
        new Date(System.currentTimeMillis() - 301 * 1000)));
    // Opening a file URL that does not exist makes the download throw, so only the stored result
    // reaches the callback and the store keeps it.
    load(new File("stubs/ad-server/missing.json").toURI().toString());
    assertEquals(List.of("stale"), loaded);

    load(SERVER);
    // The stale result is delivered again before the fresh one, giving three entries in all.
    assertEquals(List.of("stale", "stale", "stand-in-app-id"), loaded);
    assertEquals("stand-in-app-id", store.loadConfiguration().getAdDetails().getAppId());
  }

  @Test public void offlineNothingIsDownloaded() throws Exception {
    shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    load(SERVER);
    assertEquals(List.of(), loaded);
    // Holds only because the preferences start empty in each test.
    assertNull(store.loadConfiguration());
  }

  private void load(String address) throws InterruptedException {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    new AdLoader(new AdCache(address), store, executor, new NetworkMonitor(context), 0)
        .load(response -> {
          assertSame(Looper.getMainLooper(), Looper.myLooper());
          loaded.add(response.getAdDetails().getAppId());
        });
    // Shutting down and awaiting the executor before idling the main looper lets background work
    // post its message first; idling earlier could leave the callback undelivered.
    executor.shutdown();
    executor.awaitTermination(10, TimeUnit.SECONDS);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
