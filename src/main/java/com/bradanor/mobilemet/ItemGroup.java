/*
 * Holds a list of expandable panels. activate expands the clicked panel and collapses every other
 * one. toggleAll flips each panel on its own, so after it several panels can be open at once.
 */
package com.bradanor.mobilemet;

import java.util.ArrayList;
import java.util.List;

abstract class ItemGroup {
	private List<ExpandablePanel> items = new ArrayList<ExpandablePanel>();

	public ItemGroup() {}

	public void addItem(ExpandablePanel panel){
		items.add(panel);
	}

	public void selectPanel(ExpandablePanel panel){
		// Selecting a panel directly always uses day index 0.
		activate(panel, 0);
	}
	
	public void activate(ExpandablePanel clicked, int dayIndex)
	{
		for (ExpandablePanel item : items) {
			if (clicked.equals(item))
				item.expand(dayIndex);
			else
				item.collapse();
		}
	}

	public void toggleAll(){
		for (ExpandablePanel item : items){
			if (item.isExpanded()) 
				item.collapse();
			else 
				item.expand();
		}
	}	
}
