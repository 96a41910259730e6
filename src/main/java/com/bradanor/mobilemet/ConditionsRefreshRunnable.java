/*
 * Runnable that, when run, calls scheduleRefresh on the CurrentConditionsActivity it was built
 * with.
 */
package com.bradanor.mobilemet;

final class ConditionsRefreshRunnable
  implements Runnable
{
  final CurrentConditionsActivity activity;

  ConditionsRefreshRunnable(CurrentConditionsActivity activity)
  {
    this.activity = activity;
  }

  @Override
public final void run()
  {
    activity.scheduleRefresh();
  }
}
