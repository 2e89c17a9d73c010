/*
 * Constants are declared from least to most output, so their ordinal order follows that scale.
 */
package sdk.ad.loader.download.log.config;

/** How much the SDK logs, from nothing to everything. */
public enum LogLevel {
    NONE,
    ERROR,
    WARN,
    INFO,
    DEBUG
}
