/*
 * One method, so callers can pass a lambda.
 */
package com.talrevo.base.yok;

import com.talrevo.base.mode.YLuckRelevantEntry;

/** Receives the switch config, from the server or the local one. */
public interface YSwitchCallBack {
    void success(YLuckRelevantEntry entry);
}
