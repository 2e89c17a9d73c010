/*
 * Declares what a full-screen ad wrapper must provide: load by code id, readiness check, show in
 * an activity, release, bid win or loss reporting with prices, and the ad's media extra info.
 */
package ads.tt.adapter;

import android.app.Activity;

import java.util.Map;

/**
 * BaseTtAdapter.java
 * <p> For full-screen ad
 *
 */

public abstract class BaseTtAdapter {

    public abstract void load(String codeId, Map<String, Object> localExtra);

    public abstract boolean isReady();

    public abstract void show(Activity activity, Map<String, Object> localExtra);

    public abstract void release();


    /**
     * reportWin 代表上报胜出竞价方
     */
    public abstract void reportWin(double price);


    /**
     * reportLoss 代表上报失败竞价方
     */
    public abstract void reportLoss(double winnerPrice, String lossReason, String adnId);



    public abstract Map<String, Object> getMediaExtraInfo();

}
