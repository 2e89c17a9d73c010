/*
 * One shared instance, config, keeps a single boolean under a fixed key through MmkvUtil's
 * getBoolean and set.
 */
package common.data.local.prefs.agreement;

import com.soldalin.beauty.mobile.util.MmkvUtil;

/**
 * Whether the user agreed to the privacy policy and user agreement.
 */
public final class AgreementStore {
    private static final String KEY = "agreement_agreed";

    public static final AgreementStore config = new AgreementStore();

    private AgreementStore() {
    }

    /**
     * Before any setAgreed call, this returns whatever MmkvUtil gives for a missing key.
     */
    public boolean isAgreed() {
        return MmkvUtil.getBoolean(KEY);
    }

    public void setAgreed(boolean agreed) {
        MmkvUtil.set(KEY, agreed);
    }
}
