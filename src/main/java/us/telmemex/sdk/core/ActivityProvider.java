package us.telmemex.sdk.core;

import android.app.Activity;

/**
 * Handed in by the app: the activity ads are shown over.
 */
public interface ActivityProvider {
  /** The activity in front, or null when there is none. */
  Activity getCurrent();
}
