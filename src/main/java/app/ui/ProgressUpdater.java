/*
 * Runnable that moves a ProgressBar to a fixed value captured at construction, leaving
 * indeterminate mode first.
 */
package app.ui;

import android.widget.ProgressBar;

public final class ProgressUpdater implements Runnable {

    public final ProgressBar progressBar;
    public final int progress;

    public ProgressUpdater(ProgressBar progressBar, int progress) {
        this.progressBar = progressBar;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ProgressBar progressBar = this.progressBar;
        // An indeterminate bar does not show its progress value, so the mode is cleared before the
        // value is set.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(this.progress);
    }
}
