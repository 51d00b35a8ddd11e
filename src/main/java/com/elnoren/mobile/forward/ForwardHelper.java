package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.widget.UserForwordInfo;

/**
 * Hands an item to the chooser of where to send it; the item travels as the "sourceData" extra.
 */
public class ForwardHelper {

    public static void forward(Activity activity, SourceData sourceData) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        UserForwordInfo user = sourceData.getUserForwordInfo();
        if (user != null) {
            // Other apps only see this text. Without a card the intent carries no EXTRA_TEXT.
            intent.putExtra(Intent.EXTRA_TEXT, user.getName() + " " + user.getUid());
        }
        // The receiving screen reads the item back from this extra. SourceData and the card it
        // holds are Serializable, so both can travel in the intent.
        intent.putExtra("sourceData", sourceData);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
