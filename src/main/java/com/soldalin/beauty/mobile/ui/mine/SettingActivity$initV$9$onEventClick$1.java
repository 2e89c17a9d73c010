package com.soldalin.beauty.mobile.ui.mine;

import android.widget.Toast;

import com.soldalin.beauty.mobile.dialog.QBDeleteUserDialog;


public final class SettingActivity$initV$9$onEventClick$1 implements QBDeleteUserDialog.OnClickListen {
    public final SettingActivity activity;

    public SettingActivity$initV$9$onEventClick$1(SettingActivity activity) {
        this.activity = activity;
    }

    // Schedules the reset and exit three seconds after the withdrawal is confirmed.
    @Override
    public void onClickSure() {
        Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", 0).show();
        activity.mHandler2.postDelayed(activity.mGoUnlockTask, 3000L);
    }
}
