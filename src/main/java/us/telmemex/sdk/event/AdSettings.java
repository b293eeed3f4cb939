/*
 * Wraps the order of ad networks that AdResult writes to and reads from JSON.
 */
package us.telmemex.sdk.event;

import java.util.List;

public final class AdSettings {

  private final List<AdType> adOrder;

  public AdSettings(List<AdType> adOrder) {
    this.adOrder = adOrder;
  }

  public List<AdType> getAdOrder() {
    return adOrder;
  }
}
