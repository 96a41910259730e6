/*
 * Parameterless action interface; PrefsStore keeps its database session as one and calls it to
 * release it.
 */
package com.bradanor.mobilemet;

/**
 * Parameterless callback. Implementers decide what call performs.
 */
public interface Callback
{
	void call();
}
