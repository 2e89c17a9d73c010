package ad.download;

/**
 * Ad formats known to this package; each constant's comment names it.
 */
public enum AdType {
    Banner,       // Banner广告
    RewardedAd,   // 激励视频广告
    SplashAd,     // 启动图广告
    NativeFeedAd, // 信息流广告
    InterstitialAd // 插屏广告
}
