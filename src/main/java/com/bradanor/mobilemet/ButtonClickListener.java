package com.bradanor.mobilemet;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener
{

	final ExpandablePanel owner;

	private final ItemGroup group;
	private final ExpandablePanel item;

	ButtonClickListener(ExpandablePanel owner, ItemGroup group, ExpandablePanel item)
	{
		this.owner = owner;

		this.group = group;
		this.item = item;
	}

	/**
	 * Every click calls selectPanel on group with item. The clicked view is ignored.
	 */
	public final void onClick(View v)
	{
		group.selectPanel(item);
	}

}
