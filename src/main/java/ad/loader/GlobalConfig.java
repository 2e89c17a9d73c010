/*
 * Keeps process-wide settings in volatile static fields: a debug flag, a custom id, a logger and a
 * log level. init replaces the debug flag, logger and level together, and setCustomId changes only
 * the id. Until init runs, debug is off, the id is empty, the logger discards messages and the
 * level is NONE.
 */
package ad.loader;

import java.util.Map;

import ad.sdk.core.internal.bidding.notice.ParamEncoder;
import sdk.ad.loader.download.log.config.LogLevel;
import sdk.ad.loader.download.log.config.Logger;

public class GlobalConfig {
    private static volatile boolean debug;
    private static volatile String customId = "";
    private static volatile Logger logger = new Logger() {
        @Override
        public void log(String s, Map<String, String> map) {

        }
    };
    private static volatile LogLevel logLevel = LogLevel.NONE;

    public static void init(boolean debug,
                            Logger logger,
                            LogLevel logLevel) {
        GlobalConfig.debug = debug;
        // The logger is stored as given, with no null check.
        GlobalConfig.logger = logger;
        GlobalConfig.logLevel = logLevel;
    }

    public static void setCustomId(String customId) {
        // An id rejected by ParamEncoder.isValid is dropped, and the earlier id stays.
        if (ParamEncoder.isValid(customId)) {
            GlobalConfig.customId = customId;
        }
    }


    public static boolean isDebug() {
        return debug;
    }

    public static String getCustomId() {
        return customId;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }


}
