/*
 * Being an IOException, it travels through OkHttp and Retrofit failure paths like any network
 * error.
 */
package com.soldalin.beauty.mobile.net;

import java.io.IOException;

/**
 * A request that failed after the domain switch.
 */
public class QBApiException extends IOException {
    public QBApiException(String message) {
        super(message);
    }
}
