/* Stand-in for androidx core's WindowInsetsCompat.Impl: reads the platform insets by type mask (as WindowInsets.Type). */
package i;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class v {
    final WindowInsets insets;

    v(WindowInsets insets) {
        this.insets = insets;
    }

    public Insets f(int typeMask) {
        android.graphics.Insets i = insets.getInsets(typeMask);
        return new Insets(i.left, i.top, i.right, i.bottom);
    }
}
