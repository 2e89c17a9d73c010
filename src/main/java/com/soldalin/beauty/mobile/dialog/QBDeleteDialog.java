package com.soldalin.beauty.mobile.dialog;

import android.text.Html;
import android.widget.TextView;

import app.di.module.ViewExtKt;
import kotlin.Metadata;
import kotlin.Unit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0007\n\u0002\b\u0002\u0018\u00002\u00020\u0001:\u0001\u0018B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010\u0010\u001a\u00020\u0011H\u0014J\n\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0014J\n\u0010\u0014\u001a\u0004\u0018\u00010\u0013H\u0014J\u000e\u0010\u0015\u001a\u00020\u00112\u0006\u0010\n\u001a\u00020\u000bJ\b\u0010\u0016\u001a\u00020\u0017H\u0014R\u0014\u0010\u0007\u001a\u00020\u00058TX\u0094\u0004\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\tR\u001c\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0019"}, d2 = {"Lcom/soldalin/beauty/mobile/dialog/QBDeleteDialog;", "Lcom/soldalin/beauty/mobile/dialog/QBBaseDialog;", "context", "Landroid/content/Context;", "step", "", "(Landroid/content/Context;I)V", "contentViewId", "getContentViewId", "()I", "onClickListen", "Lcom/soldalin/beauty/mobile/dialog/QBDeleteDialog$OnClickListen;", "getOnClickListen", "()Lcom/soldalin/beauty/mobile/dialog/QBDeleteDialog$OnClickListen;", "setOnClickListen", "(Lcom/soldalin/beauty/mobile/dialog/QBDeleteDialog$OnClickListen;)V", "init", "", "setEnterAnim", "Landroid/animation/AnimatorSet;", "setExitAnim", "setSurekListen", "setWidthScale", "", "OnClickListen", "app_xxlRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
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
    
    @kotlin.Metadata(d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004"}, d2 = {"Lcom/soldalin/beauty/mobile/dialog/QBDeleteDialog$OnClickListen;", "", "onClickAgree", "", "app_xxlRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
    public static abstract interface OnClickListen {
        
        public abstract void onClickAgree();
    }
}
