package com.soldalin.beauty.mobile.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.soldalin.beauty.mobile.R;

import app.di.module.ViewExtKt;
import kotlin.Unit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QBDeleteDialog extends QBBaseDialog {
    private int step;
    @Nullable
    private OnClickListen onClickListen;
    
    public QBDeleteDialog(@NotNull Context context, int step) {
        super(context);
        this.step = step;
    }
    
    @Nullable
    public final OnClickListen getOnClickListen() {
        return onClickListen;
    }
    
    public final void setOnClickListen(@Nullable OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }
    
    public final void setSureListen(@NotNull OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }
    
    @Override
    public int getContentViewId() {
        return R.layout.dialog_delete;
    }
    
    @Override
    public void init() {
        // Step 1 is the final confirmation; any other step shows the first warning
        if (step == 1) {
            ((TextView) findViewById(R.id.tv_sure)).setText("确定");
            ((TextView) findViewById(R.id.tv_title)).setText("确认注销");
            ((TextView) findViewById(R.id.tv_content))
                    .setText(Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销"));
        } else {
            ((TextView) findViewById(R.id.tv_sure)).setText("注销");
            ((TextView) findViewById(R.id.tv_title)).setText("注销提示");
            ((TextView) findViewById(R.id.tv_content))
                    .setText(Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理"));
        }
        // Confirm: notify the listener, then close
        ViewExtKt.setOnClick(findViewById(R.id.tv_sure), view -> {
            OnClickListen onClickListen = QBDeleteDialog.this.getOnClickListen();
            if (onClickListen != null) {
                onClickListen.onClickAgree();
            }
            QBDeleteDialog.this.dismiss();
            return Unit.INSTANCE;
        });
        ViewExtKt.setOnClick(findViewById(R.id.tv_cancel), view -> {
            QBDeleteDialog.this.dismiss();
            return Unit.INSTANCE;
        });
    }
    
    @Override
    public float setWidthScale() {
        return 0.8F;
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
    
    public interface OnClickListen {
        
        void onClickAgree();
    }
}
