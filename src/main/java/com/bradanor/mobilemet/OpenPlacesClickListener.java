/*
 * Click handler that opens PlacesChooserActivity from the CurrentConditionsActivity it holds,
 * using an explicit Intent with no extras.
 */
package com.bradanor.mobilemet;

import android.content.Intent;
import android.view.View;

final class OpenPlacesClickListener
  implements View.OnClickListener
{
  final CurrentConditionsActivity activity;

  OpenPlacesClickListener(CurrentConditionsActivity activity)
  {
    this.activity = activity;
  }

  @Override
public final void onClick(View view)
  {
    Intent intent = new Intent(activity, PlacesChooserActivity.class);
    activity.startActivity(intent);
  }
}
