package com.elnoren.mobile.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens. An intent naming a fragment class is shown by
 * SwipeBackFragmentContainerActivity, with the intent's extras as the fragment's arguments.
 */
public class ActivityLauncher {

    /**
     * Starts the intent as it is, not through the container activity; the result comes back under
     * requestCode.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Context context, Intent intent) {
        context.startActivity(createIntent(context, intent));
    }

    /**
     * The intent must name a component, since its class name becomes the "fragment" extra; an
     * intent without a component cannot be wrapped.
     */
    public static Intent createIntent(Context context, Intent intent) {
        Intent container = new Intent(context, SwipeBackFragmentContainerActivity.class);
        container.putExtra("fragment", intent.getComponent().getClassName());
        if (intent.getExtras() != null) {
            container.putExtras(intent.getExtras());
        }
        return container;
    }
}
