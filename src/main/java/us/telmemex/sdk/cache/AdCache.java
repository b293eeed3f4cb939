package us.telmemex.sdk.cache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.event.AdResult;

/**
 * Downloads the fresh ad result from the ad server at the given address.
 */
public final class AdCache {

  private final String url;

  public AdCache(String url) {
    this.url = url;
  }

  public AdResult download() throws IOException, JSONException {
    // Any scheme URL can open works here, including the file: addresses the tests use.
    try (InputStream in = new URL(url).openStream()) {
      // The \\A delimiter makes next() return the whole body as one token.
      return AdResult.fromJson(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
    }
  }
}
