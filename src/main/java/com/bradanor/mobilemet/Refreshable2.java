package com.bradanor.mobilemet;

public interface Refreshable2 {

	/**
	 * Single method that implementors run when asked to refresh.
	 */
	public abstract void refresh();

}
