/*
 * Listener interface with a single, argument-free refresh method.
 */
package com.bradanor.mobilemet;

public interface StateListener {

	/**
	 * Single method that implementors run when asked to refresh.
	 */
	public abstract void refresh();

}
