/*
 * Reports connectivity and tells listeners when the network is up after a change. The first
 * addListener registers a broadcast receiver for connectivity changes; the receiver ignores other
 * actions and any change that leaves the device offline, and otherwise calls each listener.
 * isConnected reads the active network from ConnectivityManager.
 */
package us.telmemex.sdk.e.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public final class NetworkMonitor {

  /**
   * A set, so a listener added twice is called once per change.
   */
  private final Set<ConnectivityListener> listeners = new HashSet<>();
  private final BroadcastReceiver receiver;
  private final Context context;
  private boolean registered;

  public NetworkMonitor(Context context) {
    receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
          return;
        }
        // Listeners hear only about changes that end connected, not about losses.
        if (!isConnected()) {
          return;
        }
        for (ConnectivityListener listener : listeners) {
          listener.onConnectivityChanged();
        }
      }
    };
    this.context = context;
  }

  public void addListener(ConnectivityListener listener) {
    // The flag keeps the receiver from being registered more than once.
    if (!registered) {
      context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      registered = true;
    }
    listeners.add(listener);
  }

  public boolean isConnected() {
    try {
      ConnectivityManager manager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      // No active network means offline.
      if (networkInfo == null) {
        return false;
      }
      return networkInfo.isConnected();
    } catch (Exception ex) {
      // assume a connection when the state cannot be read
      return true;
    }
  }

  public interface ConnectivityListener {
    void onConnectivityChanged();
  }
}
