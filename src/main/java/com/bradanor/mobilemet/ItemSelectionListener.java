/*
 * Handles product selection from an adapter view by giving the chosen position to the activity's
 * static selectProduct and then to the application.
 */
package com.bradanor.mobilemet;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectionListener implements android.widget.AdapterView.OnItemSelectedListener
{

    final TiledProductsActivity activity;

    ItemSelectionListener(TiledProductsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The same position both selects the product and is stored through setProduct.
     */
    public final void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        TiledProductsActivity.selectProduct(this.activity, position);
        activity.app.setProduct(position);
    }

    /**
     * Clearing the selection changes nothing, so the last product stays selected.
     */
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
