// Stand-in for the Baidu (百青藤) ad SDK: a plain ad service holding placement ids; once initialised, loads of a
// held placement fill with a plain ad carrying its ECPM (unless under the bid floor), others find no ad.
package com.baidu.mobads.sdk.api;

/** How the download confirmation dialog looks. */
public final class BDDialogParams {
    final int dialogType;
    final int animStyle;

    private BDDialogParams(Builder builder) {
        dialogType = builder.dialogType;
        animStyle = builder.animStyle;
    }

    public static final class Builder {
        private int dialogType;
        private int animStyle;

        public Builder setDlDialogType(int type) {
            dialogType = type;
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            animStyle = style;
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams(this);
        }
    }
}
