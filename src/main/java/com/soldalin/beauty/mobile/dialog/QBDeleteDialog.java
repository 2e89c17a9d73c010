package com.soldalin.beauty.mobile.dialog;

import android.text.Html;
import android.widget.TextView;

import app.di.module.ViewExtKt;
import kotlin.Unit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QBDeleteDialog extends QBBaseDialog {
    private int step;
    @Nullable
    private com.soldalin.beauty.mobile.dialog.QBDeleteDialog.OnClickListen onClickListen;
    
    public QBDeleteDialog(@NotNull
    android.content.Context context, int step) {
        super(context);
        this.step = step;
    }
    
    @Nullable
    public final com.soldalin.beauty.mobile.dialog.QBDeleteDialog.OnClickListen getOnClickListen() {
        return onClickListen;
    }
    
    public final void setOnClickListen(@Nullable
    com.soldalin.beauty.mobile.dialog.QBDeleteDialog.OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }
    
    public final void setSurekListen(@NotNull
    com.soldalin.beauty.mobile.dialog.QBDeleteDialog.OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }
    
    @java.lang.Override
    public int getContentViewId() {
        return com.soldalin.beauty.mobile.R.layout.dialog_delete;
    }
    
    @java.lang.Override
    public void init() {
        // Step 1 is the final confirmation; any other step shows the first warning
        if (step == 1) {
            ((TextView) findViewById(com.soldalin.beauty.mobile.R.id.tv_sure)).setText("\u786e\u5b9a");
            ((TextView) findViewById(com.soldalin.beauty.mobile.R.id.tv_title)).setText("\u786e\u8ba4\u6ce8\u9500");
            ((TextView) findViewById(com.soldalin.beauty.mobile.R.id.tv_content))
                    .setText(Html.fromHtml("\u6211\u4eec\u5c06<font color=\"#FF3E3E\">\u5f7b\u5e95\u5220\u9664\u4f60\u7684\u76f8\u5173\u4fe1\u606f</font>\uff0c\u4e00\u65e6\u5220\u9664\u5c06\u4e0d\u53ef\u6062\u590d\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u6ce8\u9500"));
        } else {
            ((TextView) findViewById(com.soldalin.beauty.mobile.R.id.tv_sure)).setText("\u6ce8\u9500");
            ((TextView) findViewById(com.soldalin.beauty.mobile.R.id.tv_title)).setText("\u6ce8\u9500\u63d0\u793a");
            ((TextView) findViewById(com.soldalin.beauty.mobile.R.id.tv_content))
                    .setText(Html.fromHtml("\u6ce8\u9500\u8d26\u53f7\u662f<font color=\"#FF3E3E\">\u4e0d\u53ef\u6062\u590d\u7684\u64cd\u4f5c\uff0c</font>\u64cd\u4f5c\u4e4b\u524d\u8bf7\u786e\u8ba4\u4e0e\u8d26\u53f7\u76f8\u5173\u7684\u670d\u52a1\u5747\u53ef\u8fdb\u884c\u59a5\u5584\u5904\u7406"));
        }
        // Confirm: notify the listener, then close
        ViewExtKt.setOnClick((TextView) findViewById(com.soldalin.beauty.mobile.R.id.tv_sure), view -> {
            OnClickListen onClickListen = QBDeleteDialog.this.getOnClickListen();
            if (onClickListen != null) {
                onClickListen.onClickAgree();
            }
            QBDeleteDialog.this.dismiss();
            return Unit.INSTANCE;
        });
        ViewExtKt.setOnClick((TextView) findViewById(com.soldalin.beauty.mobile.R.id.tv_cancel), view -> {
            QBDeleteDialog.this.dismiss();
            return Unit.INSTANCE;
        });
    }
    
    @java.lang.Override
    public float setWidthScale() {
        return 0.8F;
    }
    
    @java.lang.Override
    @Nullable
    public android.animation.AnimatorSet setEnterAnim() {
        return null;
    }
    
    @java.lang.Override
    @Nullable
    public android.animation.AnimatorSet setExitAnim() {
        return null;
    }
    
    public static abstract interface OnClickListen {
        
        public abstract void onClickAgree();
    }
}
