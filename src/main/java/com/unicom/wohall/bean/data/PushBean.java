/*
 * Holds one push payload that MyIntentService parses from JSON with Gson. Only the audio name and
 * the message title and content are read from it there.
 */
package com.unicom.wohall.bean.data;

import android.support.annotation.Keep;

@Keep
public class PushBean {

    private String audio;
    /**
     * Gson fills fields by their names, so the JSON keys must be isShake and isRing, while the
     * setters drop the "is" prefix.
     */
    private boolean isShake;
    private boolean isRing;
    private PushMessage message;
    private String action;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setShake(boolean isShake) {
        this.isShake = isShake;
    }

    public void setRing(boolean isRing) {
        this.isRing = isRing;
    }

    public PushMessage getMessage() {
        return message;
    }

    public void setMessage(PushMessage message) {
        this.message = message;
    }

    public boolean isRing() {
        return isRing;
    }

    public boolean isShake() {
        return isShake;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
