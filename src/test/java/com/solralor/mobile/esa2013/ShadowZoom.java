package com.solralor.mobile.esa2013;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/** Host fix: Robolectric's ZoomButtonsController builds no zoom buttons, which Map2DActivity switches on and off. */
@Implements(ZoomButtonsController.class)
public class ShadowZoom extends ShadowZoomButtonsController {

    /**
     * Does nothing, so Map2DActivity can switch zoom buttons that the shadowed controller never
     * builds.
     */
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
