package com.soldalin.beauty.mobile.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.widget.TextView;

import com.soldalin.beauty.mobile.R;
import com.blankj.utilcode.util.SpanUtils;

import app.di.module.ViewExtKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class QBDeleteUserDialog extends QBBaseDialog {
    @Nullable
    private OnClickListen onClickListen;

    public QBDeleteUserDialog(@NotNull Context context) {
        super(context);
    }

    @Nullable
    public final OnClickListen getOnClickListen() {
        return this.onClickListen;
    }

    @Override
    public void init() {
        // Both buttons close the dialog; only the sure button tells the listener first.
        ViewExtKt.click((TextView) findViewById(R.id.tv_sure), view -> {
            // Read on each click, so a listener set after init still takes effect. With none set,
            // the click only dismisses.
            OnClickListen onClickListen = QBDeleteUserDialog.this.getOnClickListen();
            if (onClickListen != null) {
                onClickListen.onClickSure();
            }

            // Runs after the callback, so the listener sees the dialog still showing.
            QBDeleteUserDialog.this.dismiss();
            return Unit.INSTANCE;
        });
        ViewExtKt.click((TextView) findViewById(R.id.tv_cancel), view -> {
            QBDeleteUserDialog.this.dismiss();
            return Unit.INSTANCE;
        });
        // The string resource for the app name is inserted three times, so the text follows
        // whatever name the build supplies.
        SpanUtils.with(findViewById(R.id.tv_content))
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
                .append(getContext().getString(R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
                .append(getContext().getString(R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
                .append(getContext().getString(R.string.app_name))
                .append("的服务。确定撤销?")
                .create();
    }

    public final void setOnClickListen(@Nullable OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    /**
     * Unlike setOnClickListen this rejects null with an exception; both write the same field, so
     * the last call wins.
     */
    public final void setSureListen(@NotNull OnClickListen onClickListen) {
        Intrinsics.checkNotNullParameter(onClickListen, "onClickListen");
        this.onClickListen = onClickListen;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_delete_user;
    }

    @Override
    @Nullable
    public AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    @Nullable
    public AnimatorSet setExitAnim() {
        return null;
    }

    @Override
    public float setWidthScale() {
        return 0.8F;
    }

    public interface OnClickListen {
        void onClickSure();
    }
}
