package ad.sdk.core.exception;

import ads.sdk.core.common.http.error.ApiException;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.TrackBackData;

import org.json.JSONObject;

/**
 * Turns a failed load into its listener's onError: an SDK or server error keeps its code and message, any
 * other failure is the unknown error. A bid result (JSON with request_id, req_uuid and space_id)
 * gives back what ties a lost bid to its request.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static int code(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return ((ApiException) throwable).code;
        }
        return throwable instanceof SdkException ? ((SdkException) throwable).errorCode : ErrorCodeEnum.COMMON_UNKOWN_ERROR.getCode();
    }

    public static String message(Throwable throwable, long spaceId) {
        TapADLogger.e("load failed, spaceId:" + spaceId + " " + throwable);
        if (throwable instanceof ApiException) {
            return throwable.getMessage();
        }
        return throwable instanceof SdkException ? ((SdkException) throwable).errorMessage : ErrorCodeEnum.COMMON_UNKOWN_ERROR.getDesc();
    }

    public static void handleError(Throwable throwable, TapAdNative.BannerAdListener listener, long spaceId) {
        if (listener != null) listener.onError(code(throwable), message(throwable, spaceId));
    }

    public static void handleError(Throwable throwable, TapAdNative.FeedAdListener listener, long spaceId) {
        if (listener != null) listener.onError(code(throwable), message(throwable, spaceId));
    }

    public static void handleError(Throwable throwable, TapAdNative.SplashAdListener listener, long spaceId) {
        if (listener != null) listener.onError(code(throwable), message(throwable, spaceId));
    }

    public static void handleError(Throwable throwable, TapAdNative.RewardVideoAdListener listener, long spaceId) {
        if (listener != null) listener.onError(code(throwable), message(throwable, spaceId));
    }

    public static void handleError(Throwable throwable, TapAdNative.InterstitialAdListener listener, long spaceId) {
        if (listener != null) listener.onError(code(throwable), message(throwable, spaceId));
    }

    /** The request a bid result names; null when the text is not such a JSON object. */
    public static TrackBackData parseTrackBackData(String bidResult) {
        try {
            JSONObject json = new JSONObject(bidResult);
            return new TrackBackData(json.optString("request_id"), json.optString("req_uuid"), json.optLong("space_id", -1));
        } catch (Exception e) {
            return null;
        }
    }
}
