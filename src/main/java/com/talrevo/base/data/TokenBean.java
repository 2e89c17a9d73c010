/*
 * A token and its expire value; nothing in the class itself sets either field, so a plain new
 * instance answers null and 0.
 */
package com.talrevo.base.data;

public class TokenBean {
    private String token;
    private long expire;

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }
}
