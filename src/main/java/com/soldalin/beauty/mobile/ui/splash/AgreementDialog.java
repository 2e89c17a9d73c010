/*
 * Shows a modal consent dialog whose text links to two web pages and reports the user's choice
 * through a callback. The static showAgreementDialog forwards to the companion, which builds the
 * dialog only for a non-null activity, stores the callback, records the activity as owner and
 * shows it. onCreate then sets up a borderless, full-width window and calls initView, which builds
 * the linked text and wires the cancel and agree buttons to the callback. The back key finishes
 * the owner activity rather than closing the dialog, so the dialog is left through its buttons or
 * by ending the page.
 */
package com.soldalin.beauty.mobile.ui.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.soldalin.beauty.mobile.R;
import com.soldalin.beauty.mobile.ui.webview.WebConfig;
import com.blankj.utilcode.util.SpanUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * desc: 协议弹框
 */
public final class AgreementDialog extends Dialog {
    /**
     * Read only when a button is tapped, so it may be set or replaced at any time before then.
     */
    @Nullable
    private AgreementCallBack mCallBack;

    public void setCallBack(@Nullable AgreementCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Singleton that opens the two agreement pages through WebConfig, each with its own page key
     * and title and the same trailing argument 1.
     */
    public static final class Helper {
        @NotNull
        public static final Helper INSTANCE = new Helper();

        private Helper() {
        }

        public void showPrivacy(@NotNull Context context) {
            WebConfig.INSTANCE.showWeb(context, "privacy_agreement", "隐私政策", 1);
        }

        public void showAgreement(@NotNull Context context) {
            WebConfig.INSTANCE.showWeb(context, "user_agreement", "用户协议", 1);
        }
    }

    /**
     * Single holder of the creation logic; the static method below forwards to it.
     */
    @NotNull
    public static final Companion Companion = new Companion();

    /** The companion's call as a static one, as Kotlin callers make it. */
    @Nullable
    public static AgreementDialog showAgreementDialog(@Nullable Activity activity, @Nullable AgreementCallBack callBack) {
        return Companion.showAgreementDialog(activity, callBack);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * @param activity 当前页面
         * @param callBack 接口回调
         */
        @Nullable
        public AgreementDialog showAgreementDialog(@Nullable Activity activity, @Nullable AgreementCallBack callBack) {
            // With a null activity no dialog is built, nothing is shown and the method returns
            // null.
            AgreementDialog dialog = null;
            if (activity != null) {
                dialog = new AgreementDialog(activity);
            }
            if (dialog != null) {
                dialog.setCallBack(callBack);
                // The owner is what onKeyDown finishes on back; without an owner, back does
                // nothing.
                dialog.setOwnerActivity(activity);
                dialog.show();
            }
            return dialog;
        }
    }

    public AgreementDialog(@NotNull Context context) {
        super(context);
    }


    public AgreementDialog(@NotNull Context context, int i) {
        super(context, i);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_splash_dialog_agreement_d);
        // Only outside touches are blocked here; the back key is handled in onKeyDown.
        setCanceledOnTouchOutside(false);
        // The transparent background lets the layout draw its own shape, and the layout call makes
        // the window span the full width while wrapping its height.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        TextView textView = findViewById(R.id.tv_agreement);
        assert textView != null;
        // A transparent highlight stops the TextView from drawing a colored box over a link while
        // it is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
        // SpanUtils applies setForegroundColor and setClickSpan to the piece appended just before
        // them, so each pair styles only the bracketed title it follows; create() builds the final
        // text.
        SpanUtils.with(findViewById(R.id.tv_agreement))
                .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
                .append("《隐私政策》")
                .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View widget) {
                        Helper.INSTANCE.showPrivacy(getContext());
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                        // Calling super first keeps the default link styling; color and underline
                        // are then set again so the link matches its foreground color.
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#48C9E6"));
                        ds.setUnderlineText(true);
                    }
                })
                .append("和")
                .append("《用户服务协议》")
                .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View widget) {
                        Helper.INSTANCE.showAgreement(getContext());
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#48C9E6"));
                        ds.setUnderlineText(true);
                    }
                })
                .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
                .create();
        // Cancel only notifies the callback and leaves the dialog open.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            mCallBack.onDelay();
        });
        findViewById(R.id.tv_agree).setOnClickListener(v ->
        {
            // The callback runs before dismiss, so it sees the dialog still showing.
            mCallBack.onAgree();
            dismiss();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NotNull KeyEvent event) {
        // Every key returns true, back or not, so the default handling, including cancelling the
        // dialog on back, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Activity ownerActivity = getOwnerActivity();
            if (ownerActivity != null)
                ownerActivity.finish();
        }
        return true;
    }


    /**
     * onDelay is sent by the cancel button, and onAgree by the agree button, which also dismisses
     * the dialog.
     */
    public interface AgreementCallBack {
        void onDelay();

        void onAgree();
    }
}
