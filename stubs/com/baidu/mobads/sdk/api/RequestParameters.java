// Stand-in for the Baidu (百青藤) ad SDK: a plain ad service holding placement ids; once initialised, loads of a
// held placement fill with a plain ad carrying its ECPM (unless under the bid floor), others find no ad.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/** One ad request's options and the app's extras. */
public final class RequestParameters {
    final int downloadAppConfirmPolicy;
    final Map<String, String> custExt;

    private RequestParameters(Builder builder) {
        downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
        custExt = builder.custExt;
    }

    public Map<String, String> getExtras() {
        return custExt;
    }

    public static final class Builder {
        private int downloadAppConfirmPolicy;
        private final Map<String, String> custExt = new HashMap<>();

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder addCustExt(String key, String value) {
            custExt.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
