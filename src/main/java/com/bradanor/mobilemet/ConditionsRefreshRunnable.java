package com.bradanor.mobilemet;

final class ConditionsRefreshRunnable
  implements Runnable
{
  final CurrentConditionsActivity activity;

  private ConditionsRefreshRunnable(CurrentConditionsActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument is ignored; it only makes this signature differ from the private
   * constructor.
   */
  ConditionsRefreshRunnable(CurrentConditionsActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
public final void run()
  {
    activity.scheduleRefresh();
  }
}
