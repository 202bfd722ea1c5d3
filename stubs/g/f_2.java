/*
 * Stand-in for core-splashscreen's splash screen before API 31 (androidx isn't served by a
 * registry here): the theme's window background is the splash, shown until the content draws.
 */
package g;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class f_2 {
    protected final Activity activity;

    public f_2(Activity activity) {
        this.activity = activity;
    }

    /** Installs the splash screen on the activity. */
    public void a() {
    }

    /** Holds the content's first draw, and so keeps the splash on screen, while condition.a() is true. */
    public final void b(final g_2 condition) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (condition.a()) {
                    return false;
                }
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
