/*
 * Server-sent SDK configuration holding only the loss notice template string.
 */
package com.tapsdk.tapad.model.entities;

/** The SDK's configuration from the ad server: the template of loss notices. */
public class AdConfiguration {
    public String loseNoticeTemplate;
}
