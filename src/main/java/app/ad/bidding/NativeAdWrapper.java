/*
 * Holds a NativeResponse as WMNativeAdData and reads its title and description at each call. Once
 * release() drops the reference, both read as empty strings and getNativeResponse returns null.
 */
package app.ad.bidding;

import android.content.Context;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.Map;

/**
 * 百青藤 自渲染广告 as Windmill native ad data: its title and text, with the channel id.
 */
public class NativeAdWrapper extends WMNativeAdData {
    private NativeResponse nativeResponse;
    private final String channelId;

    public NativeAdWrapper(Context context, NativeResponse nativeResponse, String channelId, Map<String, Object> info) {
        this.nativeResponse = nativeResponse;
        this.channelId = channelId;
    }

    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }

    @Override
    public String getTitle() {
        return nativeResponse == null ? "" : nativeResponse.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeResponse == null ? "" : nativeResponse.getDesc();
    }

    public void release() {
        // Wrappers that callers still hold keep working after this, but they show empty text.
        nativeResponse = null;
    }
}
