/*
 * An analytics event with a type, an optional ad type and a random UUID, which turns into JSON and
 * back. equals and hashCode use only the UUID, so two events of the same type differ unless they
 * share an id.
 */
package us.telmemex.sdk.event;

import java.text.ParseException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEvent implements JsonSerializable {

  private EventType type;
  private UUID id;
  private AdType adType;

  public AdEvent(EventType type) {
    // adType is null for events not tied to a network, such as UNFILLED.
    this(type, null, UUID.randomUUID());
  }

  public AdEvent(EventType type, AdType adType) {
    this(type, adType, UUID.randomUUID());
  }

  private AdEvent(EventType type, AdType adType, UUID id) {
    this.type = type;
    this.adType = adType;
    this.id = id;
  }

  @Override public JSONObject toJson() throws JSONException {
    return toJson(false);
  }

  public JSONObject toJson(boolean sending) throws JSONException {
    JSONObject result = new JSONObject();
    // Enums are written by name, which valueOf in fromJson reads back; a null adType leaves no
    // key, hence the has check there.
    result.put("adType", adType);
    result.put("eventType", type);

    // Without sending the id is left out, and fromJson then fails on getString("id"), so only the
    // sending form parses back.
    if (sending) {
      result.put("id", id.toString());
    }
    return result;
  }

  public static AdEvent fromJson(JSONObject json) throws JSONException, ParseException {
    EventType eventType = EventType.valueOf(json.getString("eventType"));

    AdType adType = null;
    if (json.has("adType")) {
      adType = AdType.valueOf(json.getString("adType"));
    }
    UUID id = UUID.fromString(json.getString("id"));

    return new AdEvent(eventType, adType, id);
  }

  @Override public boolean equals(Object o) {
    AdEvent that = (AdEvent) o;
    return id.equals(that.id);
  }

  @Override public int hashCode() {
    return id.hashCode();
  }
}
