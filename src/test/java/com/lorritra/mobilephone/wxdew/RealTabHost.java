/*
 * These empty shadows for TabHost and TabSpec keep Robolectric from substituting its own, so the
 * framework's tab code runs, including the listener call for the first tab.
 */
package com.lorritra.mobilephone.wxdew;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tabs in a list of its own and never tells the listener
 * about the first tab; these leave the platform's TabHost at work, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
