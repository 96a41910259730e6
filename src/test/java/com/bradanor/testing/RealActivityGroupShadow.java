package com.bradanor.testing;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;

/** Lets the real ActivityGroup run. */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends RealParentActivityShadow {
}
