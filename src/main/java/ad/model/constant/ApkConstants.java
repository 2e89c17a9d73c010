package ad.model.constant;

public final class ApkConstants {
    private ApkConstants() {
    }

    /** How an APK URL is downloaded: the default passes a task whose file is already complete. */
    public static final class DownloadType {
        public static final int DEFAULT = 0;

        private DownloadType() {
        }
    }
}
