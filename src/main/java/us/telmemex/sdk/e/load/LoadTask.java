package us.telmemex.sdk.e.load;

import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;

import us.telmemex.sdk.ConfigStore;
import us.telmemex.sdk.cache.AdCache;
import us.telmemex.sdk.event.AdResult;

/**
 * Downloads a fresh result, stores it and hands it to the handler under the given what; a failed
 * download delivers nothing and leaves the store as it was.
 */
public final class LoadTask implements Runnable {

  private final AdCache adCache;
  private final ConfigStore adStore;
  private final Handler handler;
  private final int what;

  public LoadTask(AdCache adCache, ConfigStore adStore, Handler handler, int what) {
    this.adCache = adCache;
    this.adStore = adStore;
    this.handler = handler;
    this.what = what;
  }

  @Override public void run() {
    AdResult result;
    try {
      result = adCache.download();
      // Saving comes first, so the store already holds the result by the time the handler gets it.
      adStore.saveConfiguration(result);
    } catch (IOException | JSONException ex) {
      // A result that cannot be serialized is dropped as well, unsent.
      return;
    }
    // The message runs on the handler's looper, not on this worker thread.
    handler.obtainMessage(what, result).sendToTarget();
  }
}
