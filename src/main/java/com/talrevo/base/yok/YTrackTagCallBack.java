/*
 * Receives either a JSONObject of tags or an error message.
 */
package com.talrevo.base.yok;

import org.json.JSONObject;

public interface YTrackTagCallBack {
    void success(JSONObject tags);

    void error(String message);
}
