/*
 * Checks that the network monitor passes a connectivity broadcast on to its listeners only while a
 * network is active.
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.telmemex.sdk.e.network.NetworkMonitor;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

  @Test public void listenersHearBroadcastsThatArriveWhileConnected() {
    Context context = RuntimeEnvironment.getApplication();
    NetworkMonitor monitor = new NetworkMonitor(context);
    // A one-element array, since the lambda can capture only effectively final locals.
    int[] heard = {0};
    monitor.addListener(() -> heard[0]++);

    assertTrue(monitor.isConnected());
    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Delivery goes through the main looper here, so it is idled before counting.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, heard[0]);

    shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    assertFalse(monitor.isConnected());
    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    // Still 1: with no active network the second broadcast is not passed on.
    assertEquals(1, heard[0]);
  }
}
