/* Stand-in for the Hyphenate chat SDK's call session (not served): only the end reasons. */
package com.hyphenate.chat.adapter;

public class EMACallSession {
    public enum EndReason {
        HANGUP, BUSY
    }
}
