/*
 * Stand-in for the push SDK's command result message (not served).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final String appid;
    private final String pkgName;
    private final String clientId;

    public GTCmdMessage(String appid, String pkgName, String clientId) {
        this.appid = appid;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    public String getAppid() {
        return appid;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
