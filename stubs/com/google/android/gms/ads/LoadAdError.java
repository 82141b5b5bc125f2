/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members this app
 * calls. Ad services are not rebuilt here, so every load fails with "No fill." (code 3) through
 * the SDK's own failure callback, posted on the main looper; no load ever succeeds.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
