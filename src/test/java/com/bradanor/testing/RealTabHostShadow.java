package com.bradanor.testing;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so tabs start their child activities. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
