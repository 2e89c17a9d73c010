/*
 * Loads the ad configuration section matching a position type from the bundled ads.json asset and
 * keeps it, with that type and the last init and error texts, in static fields shared by all
 * callers. Until loadAdConfig succeeds, getAdConfig returns an empty JSONObject and getAdType
 * returns 0.
 */
package app.ad.manager2;

import android.content.Context;
import android.util.Log;

import com.tapsdk.tapad.internal.utils.TapADLogger;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.sdk.model.proto.ad.AdResponse;
import ads.sdk.core.model.proto.request.AdSpaceRequest;

public class AdConfigLoader {

  /**
   * Starts empty and is replaced by whatever section loadAdConfig selects, including an empty one.
   */
  private static JSONObject adConfig = new JSONObject();
  private static int adType = 0;
  private static String initError;
  private static String errorMessage;

  public static JSONObject getAdConfig() {
    adConfig.length();
    return adConfig;
  }

  public static void setInitError(AdResponse adError) {
    AdConfigLoader.initError = adError.toString();
  }

  public static void setErrorMessage(AdSpaceRequest adError) {
    AdConfigLoader.errorMessage = adError.toString();
  }

  /**
   * Concatenating an empty string makes the logged text "null" when no error message was stored.
   */
  public static String logAndGetError(){
    TapADLogger.e(errorMessage + "");
    return errorMessage;
  }

  public static boolean loadAdConfig(Context appContext, int tPosType) throws IOException, JSONException {
    // The whole asset is read as UTF-8 before parsing, so a missing asset or malformed JSON
    // surfaces as IOException or JSONException.
    InputStream stream = appContext.getAssets().open("ads.json");
    BufferedSource source = Okio.buffer(Okio.source(stream));
    String config =  source.readUtf8();
    source.close();
    JSONObject root = new JSONObject(config);
    // Position types 1 to 4 select their own section; any other value, including 0, falls back to
    // this default key.
    String adType = "tap";
    switch (tPosType){
      case 1 :
        adType = "tobid";
        break;
      case 2 :
        adType = "tradplus";
        break;
      case 3 :
        adType = "topon";
        break;
      case 4 :
        adType = "soul";
        break;
    }
    // getJSONObject throws JSONException when the section is absent, leaving the previous type and
    // config; an empty section resets adType to 0 and throws IOException.
    adConfig = root.getJSONObject(adType);
    // The class-qualified name is required because the local String adType shadows the static int
    // field.
    AdConfigLoader.adType = tPosType;
    if(adConfig.length() < 1){
      AdConfigLoader.adType = 0;
      throw new IOException("缺少广告位信息");
    }
    Log.e("ads", tPosType + "");
    Log.e("ads", adConfig.toString());
    return true;
  }

  public static int getAdType() {
    return adType;
  }

  public static String getInitError() {
    return initError;
  }
}
