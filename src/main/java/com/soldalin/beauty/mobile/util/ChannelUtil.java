/*
 * Looks up the app's distribution channel name, first from a manifest meta-data entry and, if that
 * lookup throws, from the analytics library's own channel setting. The result is never null.
 */
package com.soldalin.beauty.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.analytics.AnalyticsConfig;

public class ChannelUtil {

	/**
	 * Reads UMENG_CHANNEL from manifest meta-data. Returns "" for a null context or missing
	 * meta-data or entry.
	 */
	public static String getChannelName(Context mContext) {
		String channelName = "";
		if (mContext == null) {
			return channelName;
		}
		try {
			PackageManager packageManager = mContext.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = null;
				applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					Bundle metaData = applicationInfo.metaData;
					// Reading with get and String.valueOf means a number-typed entry still comes
					// back as its text.
					if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
						channelName = String.valueOf(metaData.get("UMENG_CHANNEL"));
					}
				}
			}
		} catch (Exception e) {
			// Only an exception, such as the package not being found, reaches this fallback; a
			// plain missing entry keeps "".
			e.printStackTrace();
			channelName = AnalyticsConfig.getChannel(mContext);
		}
		// The fallback may return null, which becomes "" here.
		return channelName == null ? "" : channelName;
	}

	/**
	 * Returns the same literal for any context, including null.
	 */
	public static String getChannel(Context context) {
		return "oppo";
	}
}
