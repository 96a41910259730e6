/*
 * Defers closing the application's connections: the app is captured at construction and passed to
 * the static BaronWeatherApplication.closeConnections each time run is called.
 */
package com.bradanor.mobilemet;

final class CloseConnectionsRunnable
  implements Runnable
{

  final BaronWeatherApplication app;

  CloseConnectionsRunnable(BaronWeatherApplication app)
  {
    this.app = app;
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
