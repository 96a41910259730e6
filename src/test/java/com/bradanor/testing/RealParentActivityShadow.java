/*
 * Makes getParent fall back to the activity's own mParent field when the shadow reports no parent.
 */
package com.bradanor.testing;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** A tab's child activity sees the tab host as its parent. */
@Implements(Activity.class)
public class RealParentActivityShadow extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// A parent known to the shadow wins; the real field is read only when the shadow has none.
		return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
	}
}
