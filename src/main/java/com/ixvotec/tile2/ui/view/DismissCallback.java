package com.ixvotec.tile2.ui.view;

/**
 * Told when a FloatDialogView starts to close and when it is gone.
 */
public interface DismissCallback {
    /**
     * Called once, when the slide-out starts. onDismissed follows after the view is removed.
     */
    void onDismissing();

    void onDismissed();
}
