/*
 * Static helpers that read device, app, locale, memory and storage facts from the Android
 * framework and mostly return them as strings. The helpers that query system services catch their
 * own failures and return a fallback (an empty string, null or 0) instead of throwing, so callers
 * must check for these. Memory and storage come in two shapes: available amounts as raw byte
 * counts, totals as display sizes from Formatter. The only state is the static Android ID cache,
 * shared by every caller.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Public, so it can also be set from outside; getAndroidId queries Settings only while this is
     * null or empty.
     */
    public static String cachedAndroidId = "";

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static Locale getLocale() {
        // On API 24 and later the user's preferred locale list is consulted and its first entry
        // taken; older releases expose only the single default locale.
        if (Build.VERSION.SDK_INT >= 24)
            return LocaleList.getDefault().get(0);
        else
            return Locale.getDefault();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        ApplicationInfo info = null;
        try {
            // getApplicationInfo throws for an unknown package, which leaves info null, so the
            // result is true only when the lookup succeeds.
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }


    public static String getAvailableMemory(Context context) {
        String availableMemory = "";
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            // availMem is in bytes and is returned as an unformatted number, unlike
            // getTotalMemory; any failure leaves the empty string.
            availableMemory = String.valueOf(mi.availMem);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return availableMemory;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }

        try {
            // If Settings yields null, the cache stays null and the next call queries again.
            cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure stores a fixed fallback in the cache, so later calls return it without
            // retrying.
            cachedAndroidId = "00000000";
        }

        return cachedAndroidId;
    }

    public static String getTotalMemory(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            // A missing service returns null, the same as a caught failure below.
            if (activityManager == null) {
                return null;
            }
            activityManager.getMemoryInfo(memoryInfo);
            // Formatter turns the byte count into a localized size string such as "3.7 GB", meant
            // for display rather than arithmetic.
            return Formatter.formatFileSize(context, memoryInfo.totalMem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 signals that the package lookup failed.
        return 0;
    }


    public static String getOsName() {
        return "Android";
    }

    public static String getAvailableStorage() {
        String availableStorage = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Multiplies free blocks by block size in long arithmetic: 500,000 free blocks of 4096
            // bytes give 2,048,000,000, returned as a raw digit string.
            availableStorage = String.valueOf(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return availableStorage;
    }

    public static String getLanguageTag() {
        Locale locale = getLocale();

        // Joins language and country with a hyphen, giving "en-US"; a locale with no country
        // yields "en-".
        String universalLocaleString = locale.getLanguage() + "-" + locale.getCountry();
        return universalLocaleString;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getTotalStorage(Context context) {
        String totalStorage = null;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockCount = 0;
            long blockSize = 0;
            // Before API 18 only the int-returning getters are used; their values widen into the
            // long locals, so the product below is still computed as a long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockCount = stat.getBlockCountLong();
                blockSize = stat.getBlockSizeLong();
            } else {
                blockCount = stat.getBlockCount();
                blockSize = stat.getBlockSize();
            }

            // Long multiplication keeps large volumes correct: 1,000,000 blocks of 4096 bytes is
            // 4,096,000,000, beyond the int range.
            totalStorage = Formatter.formatFileSize(context, blockCount * blockSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalStorage;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
