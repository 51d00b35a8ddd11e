/* Stand-in for the Hyphenate chat SDK's call manager (not served): holds no call, logs the request. */
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.EMACallSession;
import com.hyphenate.util.EMLog;

public class EmCallManager {
    public static void answerCall() {
        EMLog.d("EmCallManager", "answerCall");
    }

    public static void endCall(EMACallSession.EndReason reason) {
        EMLog.d("EmCallManager", "endCall " + reason);
    }
}
