package us.telmemex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.event.AdResult;

/**
 * Keeps the last ad result in shared preferences, as its JSON.
 */
public final class ConfigStore {

  /**
   * One entry holds the whole result; each save overwrites the last.
   */
  private static final String KEY = "configuration";
  private final SharedPreferences preferences;

  public ConfigStore(Context context) {
    preferences = context.getSharedPreferences("us.telmemex.sdk", Context.MODE_PRIVATE);
  }

  /** The stored result, or null when none is stored or it cannot be read. */
  public AdResult loadConfiguration() {
    String json = preferences.getString(KEY, null);
    if (json == null) {
      return null;
    }
    try {
      return AdResult.fromJson(new JSONObject(json));
    } catch (JSONException ex) {
      // Unparsable JSON or a missing adOrder reads as nothing stored. The bad entry stays until
      // the next save overwrites it.
      return null;
    }
  }

  public void saveConfiguration(AdResult result) throws JSONException {
    // apply writes to disk in the background, but a read right after already sees the new value.
    preferences.edit().putString(KEY, result.toJson().toString()).apply();
  }
}
