/*
 * Stand-in for the push SDK's pass-through message (not served).
 */
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTNotificationMessage {
    private final byte[] payload;

    public GTTransmitMessage(String appid, String taskId, String messageId, String pkgName, String clientId,
                             byte[] payload) {
        super(appid, taskId, messageId, pkgName, clientId, null, null);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
