/*
 * Ad networks the configuration can name; AdResult stores each by its name().
 */
package us.telmemex.sdk.event;

public enum AdType {
  CHARTBOOST
}
