/*
 * Reuses objects made by a factory. acquire takes the oldest released object or else creates a new
 * one. release keeps the object unless the pool is closed, in which case the object goes back to
 * the factory.
 */
package com.bradanor.webapi;

import java.util.LinkedList;

/**
 * Keeps released objects for reuse; once closed, released objects go back to the factory.
 */
final class ObjectPool
{
	final PoolFactory factory;
	volatile boolean closed;
	private final LinkedList idle;

	ObjectPool(PoolFactory factory)
	{
		this.factory = factory;
		closed = false;
		idle = new LinkedList();
	}

	final Object acquire()
	{
		Object obj = poll();

		// create runs outside the lock, so a slow factory never blocks release or poll.
		return obj != null ? obj : factory.create();
	}

	final void release(Object obj)
	{
		// closed is checked while holding the idle lock, so the check and the add happen as one
		// step.
		synchronized (idle)
		{
			if (!closed)
			{
				idle.addLast(obj);
				return;
			}
		}

		factory.release(obj);
	}

	/** Takes an idle object, or null when none is left. */
	final Object poll()
	{
		synchronized (idle)
		{
			return idle.poll();
		}
	}
}
