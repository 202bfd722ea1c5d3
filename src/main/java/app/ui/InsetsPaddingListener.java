/*
 * Listener that sizes the top and bottom bar views and the container's side padding from the
 * insets it receives, reading two inset type masks from them. It returns CONSUMED instead of the
 * insets passed in.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    public final View topBar;
    public final View bottomBar;
    public final LinearLayout container;

    public InsetsPaddingListener(View topBar, View bottomBar, LinearLayout container) {
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.container = container;
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        int mainTypes = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();
        // The system bars and display cutout supply the top, left and right values and one bottom
        // candidate; the IME supplies only a second bottom candidate.
        Insets mainInsets = insets.getInsets(mainTypes);
        Intrinsics.checkNotNullExpressionValue(mainInsets, "getInsets(...)");
        int extraTypes = WindowInsetsCompat.Type.ime();
        Insets extraInsets = insets.getInsets(extraTypes);
        Intrinsics.checkNotNullExpressionValue(extraInsets, "getInsets(...)");
        View topBar = this.topBar;
        ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
        layoutParams.height = mainInsets.top;
        topBar.setLayoutParams(layoutParams);
        View bottomBar = this.bottomBar;
        ViewGroup.LayoutParams bottomLayoutParams = bottomBar.getLayoutParams();
        // Taking the larger bottom keeps the bar tall enough for both: bottoms of 48 and 300 give
        // a 300-pixel bar.
        bottomLayoutParams.height = Math.max(mainInsets.bottom, extraInsets.bottom);
        bottomBar.setLayoutParams(bottomLayoutParams);
        // Vertical padding stays 0 because the bar views already fill the top and bottom space.
        this.container.setPadding(mainInsets.left, 0, mainInsets.right, 0);
        topBar.requestLayout();
        bottomBar.requestLayout();
        return WindowInsetsCompat.CONSUMED;
    }
}
