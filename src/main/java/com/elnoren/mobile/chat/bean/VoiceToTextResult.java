package com.elnoren.mobile.chat.bean;

/**
 * Text recognised from a voice message.
 */
public class VoiceToTextResult {
    /**
     * The recognised text, read-only once the object exists.
     */
    private String result;

    public String getResult() {
        return result;
    }
}
