/*
 * Shares one SQLiteOpenHelper among sessions by counting them. Each ReferenceSession acquires on
 * creation and releases once, and the helper is closed when the count drops back to zero. After
 * that, acquire throws, so openSession returns null.
 */
package com.bradanor.mobilemet;

import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseRefCounter
{
  private final SQLiteOpenHelper helper;
  private int refCount = 0;
  private boolean closed = false;

  public DatabaseRefCounter(SQLiteOpenHelper helper)
  {
    this.helper = helper;
  }

  final synchronized void acquire()
    throws DatabaseClosedException
  {
    if (closed)
      throw new DatabaseClosedException(this);
    refCount = (1 + refCount);
  }

  // closes the helper once the last session is released
  final synchronized void release()
  {
    refCount = (-1 + refCount);
    if ((refCount == 0) && (!closed))
    {
      helper.close();
      // The flag is never reset, so a closed counter cannot be reopened.
      closed = true;
    }
  }

  // returns null when the helper is already closed
  public final Callback openSession()
  {
    ReferenceSession session = null;
    try
    {
      session = new ReferenceSession(this);
    }
    catch (DatabaseClosedException e)
    {
    }
    return session;
  }
}
