/*
 * Pairs a numeric ad error code with a fixed description. toString renders both, for example
 * ErrorCode:{code='5002', desc='广告素材不存在'}.
 */
package ad.download;

public enum ErrorCode {
    COMMON_INIT_ERROR(5001, "激励广告无视频素材，或视频已过期"),

    COMMON_NO_AD_ERROR(5002, "广告素材不存在");

    private final int code;
    private final String desc;

    ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "ErrorCode:{" +
                   "code='" + code + '\'' +
                   ", desc='" + desc + '\'' +
                   '}';
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }
}
