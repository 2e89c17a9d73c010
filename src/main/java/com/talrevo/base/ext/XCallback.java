/*
 * Registration result: the server's register info on success, or an error text.
 */
package com.talrevo.base.ext;

import org.json.JSONObject;

/** The outcome of YSky.init's device registration. */
public interface XCallback {
    void successful(JSONObject registerInfo);

    void error(String info);
}
