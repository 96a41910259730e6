package com.bradanor.mobilemet;

final class ConditionsRefreshRunnable
  implements Runnable
{
  final CurrentConditionsActivity activity;

  private ConditionsRefreshRunnable(CurrentConditionsActivity currentconditionsactivity)
  {
    activity = currentconditionsactivity;
  }

  /**
   * The byte argument is ignored; it only makes this signature differ from the private
   * constructor.
   */
  ConditionsRefreshRunnable(CurrentConditionsActivity currentconditionsactivity, byte unused)
  {
    this(currentconditionsactivity);
  }

  @Override
public final void run()
  {
    activity.scheduleRefresh();
  }
}
