package us.telmemex.sdk.event;

/**
 * The credentials an ad network starts with; either may be null when the ad server sends none.
 */
public final class AdDetails {

  private final String appId;
  private final String appSignature;

  /**
   * Values are kept as given; an absent value is null.
   */
  public AdDetails(String appId, String appSignature) {
    this.appId = appId;
    this.appSignature = appSignature;
  }

  public String getAppId() {
    return appId;
  }

  public String getAppSignature() {
    return appSignature;
  }
}
