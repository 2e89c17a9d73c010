/*
 * Keeps a random per-install identifier in private SharedPreferences. init opens the preference
 * file once from the application context; getGuid returns the stored value or creates, saves and
 * returns a new UUID. init must run before getGuid, which isReady reports.
 */
package sellano.device.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 用户的唯一ID, 持久化存储的
 */
public enum GuidManager {

    INSTANCE;

    private static final String TAG = GuidManager.class.getSimpleName();

    private static final String GUID_KEY = "GUID";

    private SharedPreferences mSp;


    public boolean isReady() {
        return null != mSp;
    }

    public void init(Context context) {
        // Class-level lock with a null check, so repeated or concurrent init calls keep the first
        // SharedPreferences.
        synchronized (GuidManager.class) {
            if (null != mSp) {
                return;
            }
            Context appContext = context.getApplicationContext();
            mSp = appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
    }

    private void saveGuid(String guid) {
        if (null != mSp) {
            mSp.edit().putString(GUID_KEY, guid).apply();
        }
    }

    public String getGuid() {
        String guid = "";
        try {
            // Before init, mSp is null; the resulting exception is caught and "" returned without
            // creating an ID.
            guid = mSp.getString(GUID_KEY, "");
            if (!TextUtils.isEmpty(guid)) {
                return guid;
            }

            // 随机生成的
            guid = UUID.randomUUID().toString();
            // apply writes asynchronously, so the new ID is returned before it reaches disk.
            saveGuid(guid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guid;
    }
}
