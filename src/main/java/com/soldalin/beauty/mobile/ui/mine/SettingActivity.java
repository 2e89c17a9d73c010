package com.soldalin.beauty.mobile.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldalin.beauty.mobile.R;
import com.soldalin.beauty.mobile.bean.QBUpdateBean;
import com.soldalin.beauty.mobile.bean.QBUpdateInfoBean;
import com.soldalin.beauty.mobile.bean.QBUpdateRequest;
import com.soldalin.beauty.mobile.dialog.QBDeleteDialog;
import com.soldalin.beauty.mobile.dialog.QBDeleteUserDialog;
import com.soldalin.beauty.mobile.dialog.QBNewVersionDialog;
import com.soldalin.beauty.mobile.model.MainViewModel;
import com.soldalin.beauty.mobile.ui.base.BaseVMActivity;
import com.soldalin.beauty.mobile.ui.webview.WebConfig;
import com.soldalin.beauty.mobile.util.AppSizeUtils;
import com.soldalin.beauty.mobile.util.ChannelUtil;
import com.soldalin.beauty.mobile.util.MmkvUtil;
import com.soldalin.beauty.mobile.util.RxUtils;
import com.soldalin.beauty.mobile.util.SharedPreUtils;
import com.soldalin.beauty.mobile.util.StatusBarUtil;
import com.soldalin.beauty.mobile.util.XIActivityUtil;

import common.data.local.prefs.agreement.AgreementStore;
import common.ext.viewmodel.android.owner.provider.LifecycleOwnerExtKt;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.jetbrains.anko.internals.AnkoInternals;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

import kotlin.Pair;
import kotlin.jvm.internal.Reflection;

public final class SettingActivity extends BaseVMActivity<MainViewModel> {
    @Nullable
    private QBDeleteUserDialog deleteUserDialog;
    @Nullable
    private QBDeleteDialog unRegistAccountDialog;
    @Nullable
    private QBDeleteDialog unRegistAccountDialogTwo;
    @Nullable
    private QBNewVersionDialog versionDialogWm;
    @NotNull
    Handler mHandler2 = new Handler(Looper.getMainLooper());
    @NotNull
    final Runnable mGoUnlockTask = () -> goUnlock(this);

    // Resets the stored consent and local data, then closes every activity.
    private static final void goUnlock(SettingActivity settingActivity) {
        settingActivity.mHandler2.removeCallbacksAndMessages((Object) null);
        MmkvUtil.set("permission", 0L);
        AgreementStore.config.setAgreed(false);
        MmkvUtil.set("person_p", Boolean.FALSE);
        SharedPreUtils.getInstance().clearAllData();
        XIActivityUtil.Companion.getINSTANCE().popAllActivity();
    }

    @Override
    public int setLayoutId() {
        return R.layout.ac_mine_d;
    }

    @Override
    public void initD() {
    }

    @Override
    public void initV(@Nullable Bundle bundle) {
        StatusBarUtil statusBarUtil = StatusBarUtil.INSTANCE;
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_pro_top);
        statusBarUtil.setPaddingSmart(this, relativeLayout);
        statusBarUtil.darkMode(this, false);
        ((TextView) findViewById(R.id.tv_version)).setText("V " + AppUtils.getAppVersionName());
        RxUtils rxUtils = RxUtils.INSTANCE;
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_about);
        rxUtils.doubleClick(relativeLayout2, new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                AnkoInternals.internalStartActivity(SettingActivity.this, QBAboutUsActivity.class, new Pair[0]);
            }
        });
        ((CheckBox) findViewById(R.id.cb_switch)).setChecked(MmkvUtil.getBoolean("person_p"));
        ((CheckBox) findViewById(R.id.cb_switch)).setOnCheckedChangeListener((compoundButton, z) -> onPersonSwitchChanged(compoundButton, z));
        RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.rl_ys);
        rxUtils.doubleClick(relativeLayout3, new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                WebConfig.INSTANCE.showWeb(SettingActivity.this, "privacy_agreement", "隐私政策", 0);
            }
        });
        RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.rl_xy);
        rxUtils.doubleClick(relativeLayout4, new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                WebConfig.INSTANCE.showWeb(SettingActivity.this, "user_agreement", "用户协议", 0);
            }
        });
        RelativeLayout relativeLayout5 = (RelativeLayout) findViewById(R.id.rl_fb);
        rxUtils.doubleClick(relativeLayout5, new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                AnkoInternals.internalStartActivity(SettingActivity.this, QBFeedbackActivity.class, new Pair[0]);
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        rxUtils.doubleClick(imageView, new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                SettingActivity.this.finish();
            }
        });
        RelativeLayout relativeLayout6 = (RelativeLayout) findViewById(R.id.rl_update);
        rxUtils.doubleClick(relativeLayout6, new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                QBUpdateRequest qBUpdateRequest = new QBUpdateRequest();
                qBUpdateRequest.setAppSource("camera_spxj");
                qBUpdateRequest.setChannelName(ChannelUtil.getChannel(SettingActivity.this));
                qBUpdateRequest.setConfigKey("version_message_info");
                SettingActivity.this.getMViewModel().getMainUpdate(qBUpdateRequest);
            }
        });
        RelativeLayout relativeLayout7 = (RelativeLayout) findViewById(R.id.rl_delete);
        rxUtils.doubleClick(relativeLayout7, new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                if (SettingActivity.this.unRegistAccountDialog == null) {
                    SettingActivity.this.unRegistAccountDialog = new QBDeleteDialog(SettingActivity.this, 0);
                }
                QBDeleteDialog qBDeleteDialog = SettingActivity.this.unRegistAccountDialog;
                qBDeleteDialog.setSurekListen(new SettingActivity$initV$8$onEventClick$1(SettingActivity.this));
                Dialog dialog = SettingActivity.this.unRegistAccountDialog;
                dialog.show();
            }
        });
        RelativeLayout relativeLayout8 = (RelativeLayout) findViewById(R.id.rl_delete_user);
        rxUtils.doubleClick(relativeLayout8, new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                if (SettingActivity.this.deleteUserDialog == null) {
                    SettingActivity.this.deleteUserDialog = new QBDeleteUserDialog(SettingActivity.this);
                }
                QBDeleteUserDialog qBDeleteUserDialog = SettingActivity.this.deleteUserDialog;
                qBDeleteUserDialog.setSureListen(new SettingActivity$initV$9$onEventClick$1(SettingActivity.this));
                Dialog dialog = SettingActivity.this.deleteUserDialog;
                dialog.show();
            }
        });
    }

    private static final void onPersonSwitchChanged(CompoundButton compoundButton, boolean z) {
        MmkvUtil.set("person_p", z);
    }

    public final void showUnRegistAccoutTwo() {
        if (this.unRegistAccountDialogTwo == null) {
            this.unRegistAccountDialogTwo = new QBDeleteDialog(this, 1);
        }
        QBDeleteDialog qBDeleteDialog = this.unRegistAccountDialogTwo;
        qBDeleteDialog.setSurekListen(new QBDeleteDialog.OnClickListen() {
            @Override
            public void onClickAgree() {
                Toast.makeText(SettingActivity.this, "已注销，3s后将自动退出应用", 0).show();
                SettingActivity.this.mHandler2.postDelayed(SettingActivity.this.mGoUnlockTask, 3000L);
            }
        });
        Dialog dialog = this.unRegistAccountDialogTwo;
        dialog.show();
    }

    @Override
    public void startObserve() {
        MainViewModel mViewModel = getMViewModel();
        if (mViewModel != null) {
            mViewModel.getData().observe(this, qBUpdateBean -> onUpdateInfo(this, qBUpdateBean));
        }
    }

    private static final void onUpdateInfo(SettingActivity settingActivity, QBUpdateBean qBUpdateBean) {
        QBUpdateInfoBean qBUpdateInfoBean = new Gson().fromJson(qBUpdateBean.getConfigValue(), QBUpdateInfoBean.class);
        if (qBUpdateBean.getStatus() != 1) {
            ToastUtils.showShort("您已是最新版本");
        } else if (qBUpdateInfoBean == null || qBUpdateInfoBean.getVersionId() == null) {
            // Without version information there is nothing to report.
        } else if (AppSizeUtils.Companion.isUpdata(AppUtils.getAppVersionName(), qBUpdateInfoBean.getVersionId())) {
            String versionId = qBUpdateInfoBean.getVersionId();
            String versionBody = qBUpdateInfoBean.getVersionBody();
            String downloadUrl = qBUpdateInfoBean.getDownloadUrl();
            String mustUpdate = qBUpdateInfoBean.getMustUpdate();
            QBNewVersionDialog qBNewVersionDialog = new QBNewVersionDialog(settingActivity, versionId, versionBody, downloadUrl, mustUpdate);
            settingActivity.versionDialogWm = qBNewVersionDialog;
            qBNewVersionDialog.show();
        } else {
            ToastUtils.showShort("您已是最新版本");
        }
    }

    @Override
    @NotNull
    public MainViewModel initVM() {
        return (MainViewModel) LifecycleOwnerExtKt.getViewModel(this, Reflection.getOrCreateKotlinClass(MainViewModel.class), null, null);
    }
}
