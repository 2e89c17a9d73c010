/*
 * Static helpers that read device, app, locale, storage and network facts from Android system
 * services, Build and the proc file system, caching a few results in static fields. IMEI and
 * Android ID are computed once and then served from those fields. Location requests share one
 * static listener, LocationManager and callback slot: requestLocation stores the caller's
 * callback, registers the listener with the GPS and/or network provider, and the listener hands
 * over the first fix or a provider-disabled failure, then unregisters itself and clears the slot.
 * Because the slot holds one callback, a new request replaces the previous request's callback.
 */
package sellano.device.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.internal.Callback;
import com.tapsdk.tapad.internal.utils.TapADLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    /**
     * Once true, getImei returns the cached imei even when it is empty, so a permission granted
     * later in the same process is not picked up.
     */
    private static boolean imeiLoaded = false;
    /**
     * Stays null until the first read; getAndroidId treats null and empty alike as not yet loaded.
     */
    private static String  androidId = null;
    private static String  imei      = "";
    /**
     * Set lazily by the first requestLocation call and reused by all later requests and by the
     * listener.
     */
    private static LocationManager locationManager;
    /**
     * 定位监听器
     */
    private static final LocationListener          locationListener = new LocationListener() {

        // Only the first fix reaches the caller: after delivering it, removeUpdates drops every
        // registration of this listener, both GPS and network, and the slot is cleared.
        @SuppressLint("MissingPermission")
        @Override
        public void onLocationChanged(@NonNull Location location) {
            // The callback is held until the request ends.
            if (null != getLocationCallback() && null != getLocationCallback().get()) {
                ((Callback) getLocationCallback().get()).onSuccess(location);
            }
            if (null != getLocationManager()) {
                getLocationManager().removeUpdates(getLocationListener());
            }
            setLocationCallback(null);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            TapADLogger.d("location provider enable");
        }

        // A disabled provider fails and ends the whole request, even when the other provider was
        // still registered.
        @SuppressLint("MissingPermission")
        @Override
        public void onProviderDisabled(@NonNull String provider) {
            if (null != getLocationCallback() && null != getLocationCallback().get()) {
                ((Callback) getLocationCallback().get()).onFail(new RuntimeException(provider + " disable"));
            }
            if (null != getLocationManager()) {
                getLocationManager().removeUpdates(getLocationListener());
            }
            setLocationCallback(null);
        }
    };

    /**
     * Wraps the pending location callback; it is null when no request has been made or the last
     * one finished.
     */
    private static          AtomicReference<Callback<Location>> locationCallback;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static synchronized String getImei(Context context) {
        // Synchronized with a loaded flag, so the telephony lookup runs at most once per process
        // and concurrent callers see the same cached value.
        if (imeiLoaded) {
            return imei;
        }
        String sImei = "";
        try {

            // 检查权限
            if (!PermissionHelper.hasPhoneStatePermission(context)) {
                // Without phone-state permission the empty result is cached too, so no later call
                // retries.
                imei = "";
                imeiLoaded = true;
                return "";
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // API 29 and up needs carrier privileges or yields empty; below 26 uses
                // getDeviceId; 26 to 28 use getImei. Example: SDK 30 without privileges caches "".
                if (android.os.Build.VERSION.SDK_INT > 28) {
                    if (telephonyManager.hasCarrierPrivileges()) {
                        sImei = telephonyManager.getImei();
                    } else {
                        TapADLogger.d("Can not get IMEI info.");
                    }
                } else if (android.os.Build.VERSION.SDK_INT < 26) {
                    sImei = telephonyManager.getDeviceId();
                } else {
                    sImei = telephonyManager.getImei();
                }
            }

        } catch (Exception err) {
            TapADLogger.d(" get imei fail error = " + err.getMessage());
        }

        // Whatever was obtained, including the empty string after an exception, becomes the
        // permanent cached value.
        imei = sImei;
        imeiLoaded = true;
        return imei;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm          = context.getResources().getDisplayMetrics();
        int            screenWidth = dm.widthPixels;
        int            screenHigh  = dm.heightPixels;

        // 判断值大小,确保宽高关系
        int _screenWidth = screenWidth;
        int _screenHigh  = screenHigh;
        // Orders the pair as [longer, shorter] regardless of orientation, e.g. a 1080 by 2340
        // portrait screen gives [2340, 1080].
        if (screenHigh > screenWidth) {
            _screenWidth = screenHigh;
            _screenHigh = screenWidth;
        }
        return new int[]{_screenWidth, _screenHigh};
    }


    public static String getBluetoothName() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has no default adapter, so the resulting
            // NullPointerException is caught and "" returned.
            return bluetoothAdapter.getName();
        } catch (Exception e) {
            return "";
        }
    }


    public static String getLanguageCountry() {
        // Gives e.g. "en-US"; a locale without country yields a trailing dash such as "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }


    public static String getManufacturer() {
        String manu = Build.MANUFACTURER;
        if (manu == null || manu.length() == 0) {
            return "";
        } else {
            // Names longer than 40 characters are cut to their first 40; null or empty gives "".
            int maxLen = 40;
            if (manu.length() > maxLen) {
                manu = manu.substring(0, maxLen);
            }
            return manu;
        }
    }

    /**
     * 总内存
     */
    public static long getTotalMemory() {
        String path = "/proc/meminfo";
        String line="";
        RandomAccessFile localFileReader = null;
        long totalMemory = 0;
        try {
            // 调用本地读文件
            localFileReader = new RandomAccessFile(path, "r");
            // Only the first line is read, the MemTotal entry in kB; the loop keeps the last digit
            // run, so "MemTotal: 3812345 kB" yields 3812345, and 0 is returned on IOException.
            line = localFileReader.readLine();
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(line);
            String memory = "";
            while(m.find()) {
                memory =  m.group(1);
            }
            localFileReader.close();
            totalMemory = Double.valueOf(memory).longValue();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != localFileReader) {
                try {
                    localFileReader.close();
                } catch (IOException e) {
                }
            }
        }
        return totalMemory;
    }



    public static String getCountry() {
        Locale defaultLocale = Locale.getDefault();
        String country = defaultLocale.getCountry();
        return country;
    }


    public static String getOsVersion() {

        String release = Build.VERSION.RELEASE;
        if (release == null) {
            // "unknown" only for a null release; an empty string is returned as is.
            return "unknown";
        }

        return release;
    }


    public static String getModel() {

        String modelStr = Build.MODEL;
        if (modelStr == null || modelStr.length() == 0) {
            return "";
        } else {
            int maxLen = 40;
            if (modelStr.length() > maxLen) {
                modelStr = modelStr.substring(0, maxLen);
            }
            return modelStr;
        }
    }

    public static boolean isRunningInSandbox() {
        // Only the presence of the system property matters; its value is ignored.
        return null != System.getProperties().get("flag_running_in_sandbox");
    }

    public static synchronized String getPackageName(
            Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Both package lookups query this app's own package and return null if the lookup
            // throws.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static synchronized String getAppVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static List<ResolveInfo> queryLauncherActivities(Context context) {
        // Lists launcher activities of all apps visible to this package, not just this app's.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list;
    }

    /**
     * available and total size of the data directory
     *
     * @return bytes: [available, total]
     */
    public static long[] getStorageSize() {
        long[] size = new long[2];

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Sizes are block counts times block size, e.g. 1000 available blocks of 4096 bytes give
        // 4,096,000.
        size[0] = availableBlocks * blockSize;
        size[1] = totalBlocks * blockSize;
        return size;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context, TapAdConfig sellaNoConfig) {

        // A non-empty cached value wins before the config is checked, so a later call with a
        // restrictive config still gets the earlier ID.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        if (null == sellaNoConfig ||
            null == sellaNoConfig.mCustomController ||
            !sellaNoConfig.mCustomController.isCanUseAndroidId()) {

            // The refusal is not cached, so a later call with permission in its config can still
            // read the ID.
            return "";
        }

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // On failure a fixed fallback string is cached and returned by all later calls.
            androidId = "00000000";
            TapADLogger.d("get androidId fail error = " + e.getMessage());
        }

        return androidId;
    }


    public static boolean isTablet(Context context) {
        // A screen-layout size class of large or above decides at once; otherwise the physical
        // diagonal is used.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        WindowManager wm      = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display       display = wm.getDefaultDisplay();
        DisplayMetrics dm      = new DisplayMetrics();
        display.getMetrics(dm);
        double x     = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y     = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // Diagonal in inches from pixels over dpi, e.g. 1200 px at 213 dpi and 1920 px at 213 dpi
        // give about 5.63 and 9.01, sqrt(31.7 + 81.2) ≈ 10.6, so a tablet.
        double screenInches = Math.sqrt(x + y);
        if (screenInches >= 7.0) {
            return true;
        } else {
            return false;
        }
    }


    public static int getRegionCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String networkOperator = manager.getNetworkOperator();
            Log.i("TdsRegionHelper", "NetworkOperator=" + networkOperator);
            // Returns 1 only when the network operator code starts with one of the two prefixes;
            // no telephony service, a null operator or any other code gives 0.
            if (networkOperator != null &&
                    (networkOperator.startsWith("460") || networkOperator.startsWith("461"))) {
                return 1;
            }
        }

        return 0;
    }


    @SuppressLint("MissingPermission")
    public static void requestLocation(Context context, @NonNull Callback<Location> locationCallback) {

        // A null context fails at once; locationCallback itself must be non-null, as every path
        // calls it.
        if (null == context) {
            locationCallback.onFail(new RuntimeException("invalid params"));
            return;
        }

        try {
            if (null == getLocationManager()) {
                // The manager comes from the first non-null context and is kept for all later
                // requests.
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (null == getLocationManager()) {
                    locationCallback.onFail(new RuntimeException("request location service fail"));
                    return;
                }
            }

            // Stored before registering so the listener finds the callback as soon as the first
            // update arrives.
            setLocationCallback(new AtomicReference<>(locationCallback));

            // 可用标识
            boolean available = false;

            // GPS needs fine-location permission; the network provider below also needs an active
            // connection and coarse permission, and both may be registered together with zero
            // minimum time and distance.
            if (PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    available = true;
                    getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, getLocationListener());
                }
            }

            if (DeviceInfo.isNetworkAvailable(context) &&
                    PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                if (getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    available = true;
                    getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            0, 0, getLocationListener());
                }
            }

            if (!available) {
                // Fails only when neither provider could be registered.
                locationCallback.onFail(new RuntimeException("no valid provider"));
            }

        } catch (Exception e) {
            // Exceptions such as a SecurityException from registration are passed to the caller
            // through onFail.
            TapADLogger.e("get location fail error : " + e.getMessage());
            locationCallback.onFail(e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {

        if (null == context) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == cm) {
            return false;
        }

        // 获取当前活动网络信息
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False for a null context, a missing service or no active network; otherwise the active
        // network's availability.
        return null != info && info.isAvailable();
    }


    public static boolean isXiaomi() {
        // Case-insensitive comparison of Build.MANUFACTURER with one fixed manufacturer name.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Raw AtomicReference; callers cast the held object to Callback when reading it.
     */
    public static AtomicReference getLocationCallback() {
        return locationCallback;
    }
    public static LocationListener getLocationListener() {
        return locationListener;
    }
    public static AtomicReference setLocationCallback(AtomicReference reference) {
        locationCallback = reference;
        return locationCallback;
    }
    public static LocationManager getLocationManager() {
        return locationManager;
    }


    public static List<PackageInfo> getInstalledPackages2(Context ctx) {
        if(ctx == null) {
            return null;
        }
        List<PackageInfo> packages;
        try {
            // The flags value is passed through as is; any Throwable, like a null context, yields
            // null instead of a list.
            packages = ctx.getPackageManager().getInstalledPackages(5);
        } catch (Throwable e) {
            return null;
        }
        return packages;
    }
}
