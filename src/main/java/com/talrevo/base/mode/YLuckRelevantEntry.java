package com.talrevo.base.mode;

/** The switch config: whether ads may show. */
public class YLuckRelevantEntry {
    private boolean isShow;

    public YLuckRelevantEntry() {
    }

    public YLuckRelevantEntry(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
