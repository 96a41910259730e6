/*
 * Creates pooled objects and disposes of those the pool no longer keeps.
 */
package com.bradanor.webapi;

interface PoolFactory
{
	Object create();

	void release(Object obj);
}
