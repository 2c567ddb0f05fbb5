package com.unicom.wohall.bean.data;

import android.support.annotation.Keep;

/**
 * The message part of a pushed payload: the notification's title and text.
 */
@Keep
public class PushMessage {
    private String messageTitle;
    private String messageContent;

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }
}
