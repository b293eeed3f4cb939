/*
 * Types that write themselves as a JSON object, such as AdResult.
 */
package us.telmemex.sdk.event;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
  JSONObject toJson() throws JSONException;
}
