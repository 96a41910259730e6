/*
 * Checked exception thrown when acquiring a closed DatabaseRefCounter; it carries that counter.
 */
package com.bradanor.mobilemet;

final class DatabaseClosedException extends Exception
{
  final DatabaseRefCounter owner;

  public DatabaseClosedException(DatabaseRefCounter owner)
  {
    this.owner = owner;
  }
}
