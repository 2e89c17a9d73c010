package com.soldalin.beauty.mobile.ui.mine;

import android.widget.Toast;

import com.soldalin.beauty.mobile.dialog.QBDeleteUserDialog;

import kotlin.Metadata;

@Metadata(d1 = {"\0\u0011\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H\u0016\u00a8\u0006\u0004"}, d2 = {"com/soldalin/beauty/mobile/ui/mine/SettingActivity$initV$9$onEventClick$1", "Lcom/soldalin/beauty/mobile/dialog/QBDeleteUserDialog$OnClickListen;", "onClickSure", "", "app_xxlRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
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
