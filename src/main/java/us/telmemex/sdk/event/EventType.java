/*
 * Kinds of tracking event: an unfilled request or a shown ad.
 */
package us.telmemex.sdk.event;

public enum EventType {
  UNFILLED,
  SHOW_AD
}
