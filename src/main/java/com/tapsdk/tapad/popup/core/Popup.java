/*
 * show() first tells the touch interceptor it has started, then builds a new Dialog. It detaches
 * the outer, content and target views from any earlier parent, lays them into the shared
 * AdPopupView root, and sizes the window from the builder's width and height or as a share of the
 * screen. Every way the dialog goes away ends in close(): a target click, a cancel, dismiss() or
 * any other dismissal. The closed flag in close() makes the stop and close callbacks fire at most
 * once.
 */
package com.tapsdk.tapad.popup.core;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import ad.sdk.core.popup.base.PopupCallbacks;
import ad.sdk.core.widget.popup.AdPopupView;
import app.ads.popup.PopupBuilder;
import app.ui.util.ViewUtils;

/**
 * A popup dialog built from a builder's values: its outer view, its content view at the top start and
 * its anchor (target) view at the top end, which closes it. Its listeners hear start, shown, stop, close
 * and error.
 */
public class Popup<T> implements PopupCallbacks {
    private final PopupBuilder<?, ?> builder;
    private final AdPopupView root;
    private Dialog dialog;
    /**
     * Set once and never cleared; it is also set when show() fails, so no close callbacks follow
     * an error.
     */
    private boolean closed;

    public Popup(PopupBuilder<?, ?> builder) {
        this.builder = builder;
        this.root = new AdPopupView(builder.getContext());
    }

    public void show() {
        try {
            if (builder.getTouchInterceptor() != null) {
                builder.getTouchInterceptor().onStart();
            }
            dialog = new Dialog(builder.getContext(), builder.getEnterStyle());
            // Must come before setContentView, because the platform only accepts window features
            // requested before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A view may have only one parent, and addView throws if it still has one, so each
            // view is detached first.
            detach(builder.getOuterView());
            boolean fullScreen = builder.getScale() > 0; // a share of the screen, else the builder's size
            root.addView(builder.getOuterView(), new RelativeLayout.LayoutParams(builder.getWidth(),
                    fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : builder.getHeight()));
            if (builder.getContentView() != null) {
                detach(builder.getContentView());
                root.addView(builder.getContentView());
            }
            View target = builder.getTargetView();
            if (target != null) {
                detach(target);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                if (builder.margins != null) {
                    // Only the top margin is used, converted from dp to pixels for this context.
                    params.topMargin = (int) ViewUtils.dpToPx(builder.getContext(), builder.margins.top);
                }
                root.addView(target, params);
                target.setOnClickListener(v -> dismiss());
            }
            dialog.setContentView(root);
            // When the dialog is cancelable, back and outside touches cancel it, which ends in the
            // dismiss listener and so in close().
            dialog.setCancelable(builder.isOutsideTouchable());
            dialog.setOnDismissListener(d -> close());
            Window window = dialog.getWindow();
            // A gravity of 0 means none was set, so the dialog is centered.
            window.setGravity(builder.getGravity() == 0 ? Gravity.CENTER : builder.getGravity());
            DisplayMetrics screen = builder.getContext().getResources().getDisplayMetrics();
            // For example, scale 0.8 on a 1080 by 1920 screen gives an 864 by 1536 window, while
            // scale 0 uses the builder's own width and height.
            window.setLayout(fullScreen ? (int) (screen.widthPixels * builder.getScale()) : builder.getWidth(),
                    fullScreen ? (int) (screen.heightPixels * builder.getScale()) : builder.getHeight());
            window.setDimAmount(builder.getDimAmount());
            window.setWindowAnimations(builder.getExitStyle());
            if (!builder.isFocusable()) {
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            dialog.show();
            if (builder.getDismissCallback() != null) {
                builder.getDismissCallback().onShown(this);
            }
        } catch (RuntimeException e) {
            // Marking the popup closed keeps a later dismiss() from firing the stop and close
            // callbacks after a failed show; String.valueOf passes a null message on as the text
            // null.
            closed = true;
            if (builder.getCancelListener() != null) {
                builder.getCancelListener().onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dismiss listener also calls close(), so whichever call runs second returns at once
        // on the closed flag; this direct call covers a dialog that never showed.
        close();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (builder.getKeyListener() != null) {
            builder.getKeyListener().onStop();
        }
        if (builder.getDismissListener() != null) {
            builder.getDismissListener().onClose();
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
