/*
 * The switch config that YRequest saves as Gson JSON and YDetailHelper searches.
 */
package com.talrevo.base.mode;

import java.util.List;

/** The switch config: whether ads may show, and the placement of each ad position. */
public class YLuckRelevantEntry {
    /**
     * Gson maps this field by its name, so the JSON key is isShow.
     */
    private boolean isShow;
    private List<XBean> positions;

    /**
     * Both constructors leave positions null, which YDetailHelper treats as no match.
     */
    public YLuckRelevantEntry() {
    }

    public YLuckRelevantEntry(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    public List<XBean> getPositions() {
        return positions;
    }
}
