// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/** What a load asks for: the code id, the image size, the count and the user. */
public class AdSlot {
    String codeId;
    int adCount = 1;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /**
         * These size, deep-link, mediation slot and user setters ignore their arguments here,
         * while the real AdSlot keeps them for the request.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setUserData(String userData) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = Math.max(1, count);
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
