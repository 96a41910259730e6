/*
 * Callback for bringing a units control in line with the saved unit setting.
 */
package com.bradanor.mobilemet;

interface UnitsSelectionListener {

	public abstract void updateUnitsSelection();
	
}
