package us.telmemex.sdk.event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad configuration from the ad server: the networks' credentials, their order and when it was
 * read.
 */
public final class AdResult implements JsonSerializable {

  private final AdDetails adDetails;
  private final AdSettings settings;
  private final Date timestamp;

  public AdResult(AdDetails adDetails, AdSettings settings, Date timestamp) {
    this.adDetails = adDetails;
    this.settings = settings;
    this.timestamp = timestamp;
  }

  public AdDetails getAdDetails() {
    return adDetails;
  }

  public AdSettings getSettings() {
    return settings;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  @Override public JSONObject toJson() throws JSONException {
    JSONArray adOrder = new JSONArray();
    // Stored by enum name, so renaming an AdType makes saved results unreadable.
    for (AdType adType : settings.getAdOrder()) {
      adOrder.put(adType.name());
    }
    JSONObject result = new JSONObject();
    // put drops a key whose value is null, and optString then reads it back as null.
    result.put("appId", adDetails.getAppId());
    result.put("appSignature", adDetails.getAppSignature());
    result.put("adOrder", adOrder);
    // Milliseconds since the epoch, read back by getLong.
    result.put("timestamp", timestamp.getTime());
    return result;
  }

  /**
   * Throws on an unknown ad type name or a missing adOrder; a result without a timestamp, as the
   * ad server sends it, is stamped with the time it is read.
   */
  public static AdResult fromJson(JSONObject json) throws JSONException {
    List<AdType> adOrder = new ArrayList<>();
    JSONArray names = json.getJSONArray("adOrder");
    for (int i = 0; i < names.length(); i++) {
      // valueOf throws IllegalArgumentException, not JSONException, on an unknown name.
      adOrder.add(AdType.valueOf(names.getString(i)));
    }
    Date timestamp = json.has("timestamp") ? new Date(json.getLong("timestamp")) : new Date();
    AdDetails adDetails =
        new AdDetails(json.optString("appId", null), json.optString("appSignature", null));
    return new AdResult(adDetails, new AdSettings(adOrder), timestamp);
  }
}
