/*
 * Tracking events fan out synchronously: post calls each registered listener's onEvent on the
 * caller's thread before it returns.
 */
package us.telmemex.sdk.core.tracking;

import java.util.HashSet;
import java.util.Set;

import us.telmemex.sdk.event.AdEvent;

/**
 * Hands each posted tracking event to every listener.
 */
public final class EventBus {

  /**
   * A set, so adding the same listener twice still delivers each event to it once; delivery order
   * is unspecified.
   */
  private final Set<EventListener> listeners = new HashSet<>();

  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  public void post(AdEvent event) {
    for (EventListener listener : listeners) {
      listener.onEvent(event);
    }
  }

  public interface EventListener {
    void onEvent(AdEvent event);
  }
}
