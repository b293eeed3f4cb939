package us.telmemex.sdk.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Passes each message on to the callback it wraps.
 */
public final class MessageForwarder implements Handler.Callback {

  private final Handler.Callback callback;

  public MessageForwarder(Handler.Callback callback) {
    this.callback = callback;
  }

  @Override public boolean handleMessage(Message msg) {
    // The wrapped callback's answer is returned as is; true keeps Handler from running its own
    // handleMessage.
    return callback.handleMessage(msg);
  }
}
