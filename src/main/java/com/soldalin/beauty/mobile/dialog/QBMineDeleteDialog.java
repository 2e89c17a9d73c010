package com.soldalin.beauty.mobile.dialog;

import android.animation.AnimatorSet;
import android.content.Context;

import com.soldalin.beauty.mobile.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @desc   我的删除页dialog
 */
public final class QBMineDeleteDialog extends QBBaseDialog {
    @Nullable
    private OnSelectQuitListener listener;
    /**
     * Fixed in the constructor; getContentViewId always returns this layout.
     */
    private final int contentViewId;

    @Nullable
    private Context tcontext;

    public QBMineDeleteDialog(@NotNull Context context) {
        super(context);
        this.contentViewId = R.layout.dialog_mine_delete_d;
        tcontext = context;
    }

    @Override
    public int getContentViewId() {
        return this.contentViewId;
    }

    @Nullable
    public final OnSelectQuitListener getListener() {
        return this.listener;
    }

    @Nullable
    public final Context getTcontext() {
        return this.tcontext;
    }

    @Override
    public void init() {
        findViewById(R.id.bt_sure).setOnClickListener(view -> {
            if (listener != null) {
                listener.sure();
            }
            dismiss();
        });
        findViewById(R.id.bt_cancel).setOnClickListener(view -> dismiss());
    }

    public final void setListener(@Nullable OnSelectQuitListener listener) {
        this.listener = listener;
    }

    /**
     * Same field as setListener; whichever setter is called last replaces the other.
     */
    public final void setOnSelectButtonListener(@Nullable OnSelectQuitListener listener) {
        this.listener = listener;
    }

    public final void setTcontext(@Nullable Context tcontext) {
        this.tcontext = tcontext;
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

    public interface OnSelectQuitListener {
        void sure();
    }
}
