package com.bradanor.mobilemet;

final class RefreshRunnable2
  implements Runnable
{

  final BaronWeatherApplication app;

  RefreshRunnable2(BaronWeatherApplication baronweatherapplication)
  {
    app = baronweatherapplication;
  }

  /**
   * Hands the stored app to the static closeConnections when this runnable is run.
   */
  @Override
public final void run()
  {
    BaronWeatherApplication.closeConnections(app);
  }
}
