package com.soldalin.beauty.mobile.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.soldalin.beauty.mobile.util.AppVersionUtils;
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
    Handler mHandler = new Handler(Looper.getMainLooper());
    @NotNull
    final Runnable mGoUnlockTask = () -> goUnlock(this);

    // Resets the stored consent and local data, then closes every activity.
    private static final void goUnlock(SettingActivity settingActivity) {
        settingActivity.mHandler.removeCallbacksAndMessages(null);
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
        StatusBarUtil.INSTANCE.setPaddingSmart(this, findViewById(R.id.rl_pro_top));
        StatusBarUtil.INSTANCE.darkMode(this, false);
        ((TextView) findViewById(R.id.tv_version)).setText("V " + AppUtils.getAppVersionName());
        RxUtils rxUtils = RxUtils.INSTANCE;
        rxUtils.doubleClick(findViewById(R.id.rl_about), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                AnkoInternals.internalStartActivity(SettingActivity.this, QBAboutUsActivity.class, new Pair[0]);
            }
        });
        ((CheckBox) findViewById(R.id.cb_switch)).setChecked(MmkvUtil.getBoolean("person_p"));
        ((CheckBox) findViewById(R.id.cb_switch)).setOnCheckedChangeListener((compoundButton, z) -> onPersonSwitchChanged(compoundButton, z));
        rxUtils.doubleClick(findViewById(R.id.rl_ys), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                WebConfig.INSTANCE.showWeb(SettingActivity.this, "privacy_agreement", "隐私政策", 0);
            }
        });
        rxUtils.doubleClick(findViewById(R.id.rl_xy), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                WebConfig.INSTANCE.showWeb(SettingActivity.this, "user_agreement", "用户协议", 0);
            }
        });
        rxUtils.doubleClick(findViewById(R.id.rl_fb), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                AnkoInternals.internalStartActivity(SettingActivity.this, QBFeedbackActivity.class, new Pair[0]);
            }
        });
        rxUtils.doubleClick(findViewById(R.id.iv_back), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                SettingActivity.this.finish();
            }
        });
        rxUtils.doubleClick(findViewById(R.id.rl_update), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                QBUpdateRequest qBUpdateRequest = new QBUpdateRequest();
                qBUpdateRequest.setAppSource("camera_spxj");
                qBUpdateRequest.setChannelName(ChannelUtil.getChannel(SettingActivity.this));
                qBUpdateRequest.setConfigKey("version_message_info");
                SettingActivity.this.getMViewModel().getMainUpdate(qBUpdateRequest);
            }
        });
        rxUtils.doubleClick(findViewById(R.id.rl_delete), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                if (SettingActivity.this.unRegistAccountDialog == null) {
                    SettingActivity.this.unRegistAccountDialog = new QBDeleteDialog(SettingActivity.this, 0);
                }
                SettingActivity.this.unRegistAccountDialog.setSureListen(new AskAgainBeforeUnregistering(SettingActivity.this));
                SettingActivity.this.unRegistAccountDialog.show();
            }
        });
        rxUtils.doubleClick(findViewById(R.id.rl_delete_user), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                if (SettingActivity.this.deleteUserDialog == null) {
                    SettingActivity.this.deleteUserDialog = new QBDeleteUserDialog(SettingActivity.this);
                }
                SettingActivity.this.deleteUserDialog.setSureListen(new ExitAfterWithdrawal(SettingActivity.this));
                SettingActivity.this.deleteUserDialog.show();
            }
        });
    }

    private static final void onPersonSwitchChanged(CompoundButton compoundButton, boolean z) {
        MmkvUtil.set("person_p", z);
    }

    public final void showUnRegistAccountTwo() {
        if (this.unRegistAccountDialogTwo == null) {
            this.unRegistAccountDialogTwo = new QBDeleteDialog(this, 1);
        }
        this.unRegistAccountDialogTwo.setSureListen(new QBDeleteDialog.OnClickListen() {
            @Override
            public void onClickAgree() {
                Toast.makeText(SettingActivity.this, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show();
                SettingActivity.this.mHandler.postDelayed(SettingActivity.this.mGoUnlockTask, 3000L);
            }
        });
        this.unRegistAccountDialogTwo.show();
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
        } else if (AppVersionUtils.Companion.isUpdate(AppUtils.getAppVersionName(), qBUpdateInfoBean.getVersionId())) {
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

    /** The first unregister step's confirmation: asks a second time before unregistering. */
    static final class AskAgainBeforeUnregistering implements QBDeleteDialog.OnClickListen {
        public final SettingActivity activity;

        AskAgainBeforeUnregistering(SettingActivity activity) {
            this.activity = activity;
        }

        // Asks for a second confirmation before unregistering.
        @Override
        public void onClickAgree() {
            activity.showUnRegistAccountTwo();
        }
    }

    /** The withdrawal's confirmation. */
    static final class ExitAfterWithdrawal implements QBDeleteUserDialog.OnClickListen {
        public final SettingActivity activity;

        ExitAfterWithdrawal(SettingActivity activity) {
            this.activity = activity;
        }

        // Schedules the reset and exit three seconds after the withdrawal is confirmed.
        @Override
        public void onClickSure() {
            Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show();
            activity.mHandler.postDelayed(activity.mGoUnlockTask, 3000L);
        }
    }
}
