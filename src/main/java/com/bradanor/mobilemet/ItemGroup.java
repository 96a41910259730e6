package com.bradanor.mobilemet;

import java.util.ArrayList;
import java.util.List;

abstract class ItemGroup {
	private List<ExpandablePanel> items = new ArrayList<ExpandablePanel>();

	public ItemGroup() {}

	public void addItem(ExpandablePanel panel){
		items.add(panel);
	}

	public void addItemAtDefault(ExpandablePanel panel){
		activate(panel, 0);
	}
	
	/**
	 * Expands only the clicked panel and collapses every other one in the group.
	 */
	public void activate(ExpandablePanel clicked, int height)
	{
		for (ExpandablePanel item : items) {
			if (clicked.equals(item))
				item.expand(height);
			else
				item.collapse();
		}
	}

	/**
	 * Flips every panel: expanded ones collapse and collapsed ones expand.
	 */
	public void refresh(){
		for (ExpandablePanel item : items){
			if (item.isExpanded()) 
				item.collapse();
			else 
				item.expand();
		}
	}	
}
