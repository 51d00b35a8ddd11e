/* Stand-in for BGA swipe-back's BGASwipeBackHelper (obfuscated name; a() is init). */
package cn.bingoogolapple.swipebacklayout;

import android.app.Application;
import android.view.View;

import java.util.List;

public class b {
    public static void a(Application application, List<Class<? extends View>> problemViewClassList) {
    }
}
