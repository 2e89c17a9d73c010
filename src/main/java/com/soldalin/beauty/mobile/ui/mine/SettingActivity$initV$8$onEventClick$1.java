package com.soldalin.beauty.mobile.ui.mine;

import com.soldalin.beauty.mobile.dialog.QBDeleteDialog;


public final class SettingActivity$initV$8$onEventClick$1 implements QBDeleteDialog.OnClickListen {
    public final SettingActivity activity;

    public SettingActivity$initV$8$onEventClick$1(SettingActivity activity) {
        this.activity = activity;
    }

    // Asks for a second confirmation before unregistering.
    @Override
    public void onClickAgree() {
        activity.showUnRegistAccoutTwo();
    }
}
