/*
 * Supplies the ad configuration to a callback. load passes any stored AdResult at once, then, when
 * none is stored or it is older than the timeout and the device is online, submits a LoadTask to
 * the executor. The task reports through a main-looper Handler as message 1, and handleMessage
 * hands the result to the latest listener, so one call can be answered twice.
 */
package us.telmemex.sdk.e.load;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import us.telmemex.sdk.ConfigStore;
import us.telmemex.sdk.cache.AdCache;
import us.telmemex.sdk.e.network.NetworkMonitor;
import us.telmemex.sdk.event.AdResult;
import us.telmemex.sdk.utils.MessageForwarder;

public final class AdLoader implements Handler.Callback {

  private final AdCache adCache;
  private final ConfigStore adStore;
  private final ExecutorService executor;
  private final int timeoutMillis;
  private final NetworkMonitor networkMonitor;
  private final Handler handler;
  private LoadCallback listener;
  private Future pendingLoad;

  public AdLoader(AdCache adCache, ConfigStore adStore, ExecutorService executor,
      NetworkMonitor networkMonitor, int timeoutMillis) {
    this.adCache = adCache;
    this.adStore = adStore;
    this.executor = executor;
    // 300 * 1000 = 300000 ms, so a stored result counts as stale after five minutes.
    this.timeoutMillis = 300 * 1000;
    this.networkMonitor = networkMonitor;
    // Results are delivered on the main thread.
    handler = new Handler(Looper.getMainLooper(), new MessageForwarder(this));
  }

  public void load(LoadCallback listener) {
    AdResult response = adStore.loadConfiguration();
    if (response != null) {
      listener.onLoaded(response);
    }

    // reload when nothing is stored or the stored result is too old, and only while online
    boolean load = (response == null || hasTimedOut(response)) && networkMonitor.isConnected();
    if (load) {
      // Replaced even while a load is running, so that load's result reaches the newest listener.
      this.listener = listener;
      // At most one LoadTask runs at a time.
      boolean busy = pendingLoad != null && !pendingLoad.isDone();
      if (!busy) {
        pendingLoad = executor.submit(new LoadTask(adCache, adStore, handler, 1));
      }
    }
  }

  @Override public boolean handleMessage(Message msg) {
    // 1 is the code given to LoadTask above; other messages are left unhandled.
    if (msg.what != 1) {
      return false;
    }
    listener.onLoaded((AdResult) msg.obj);
    return true;
  }

  private boolean hasTimedOut(AdResult response) {
    // A timestamp 400000 ms old exceeds 300000, so it reloads; one 200000 ms old does not.
    return System.currentTimeMillis() - response.getTimestamp().getTime() > timeoutMillis;
  }

  public interface LoadCallback {
    void onLoaded(AdResult response);
  }
}
