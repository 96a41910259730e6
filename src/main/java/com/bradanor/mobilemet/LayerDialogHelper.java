/*
 * Single-method callback; callers invoke refresh, and each implementer defines its effect.
 */
package com.bradanor.mobilemet;

interface LayerDialogHelper {
	void refresh();
}
