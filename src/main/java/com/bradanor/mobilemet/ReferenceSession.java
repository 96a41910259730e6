/*
 * One counted use of a DatabaseRefCounter. The constructor acquires, or throws if the counter is
 * closed. The first call releases, and later calls do nothing.
 */
package com.bradanor.mobilemet;

final class ReferenceSession
  implements Callback
{
  final DatabaseRefCounter owner;
  private boolean closed;

  public ReferenceSession(DatabaseRefCounter owner)
    throws DatabaseClosedException
  {
    this.owner = owner;
    closed = false;
    owner.acquire();
  }

  @Override
  public final void call()
  {
    if (!closed)
    {
      closed = true;
      owner.release();
    }
  }
}
