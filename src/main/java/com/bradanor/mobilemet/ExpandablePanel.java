/*
 * Base for a panel that opens and closes under an ItemGroup controller. The constructor registers
 * click listeners on the header and the toggle image that pass this panel and the controller
 * along. expand and collapse keep the expanded flag and swap the toggle image between the collapse
 * and expand buttons. Subclasses override both to change their own views, and call super.
 */
package com.bradanor.mobilemet;

import android.view.View;
import android.widget.ImageView;

import com.wboy.wboystormtracker12.R;

abstract class ExpandablePanel {

	public ExpandablePanel(
		final View header,
		final ItemGroup controller,
		final View panel,
		final ImageView toggleImage) {
		
		this.panel = panel;
		this.header = header;
		this.controller = controller;
		this.toggleButton = toggleImage;
		
		header.setOnClickListener(new ButtonClickListener(this, controller, this));
		toggleImage.setOnClickListener(new ClickBinding(this, controller));
	}
	
	private final ImageView toggleButton;
	
	private final View header;
	private final View panel;
	
	private final ItemGroup controller;
	
	private boolean expanded = false;

    /**
     * True until the first expand or collapse; subclasses read it before calling super so that the
     * first change is not logged.
     */
    protected boolean unchanged = true;
	
	public void expand(final int dayIndex) {
		this.expanded = true;
		this.toggleButton.setImageResource(R.drawable.button_collapse);
		this.unchanged = false;
	}

    /**
     * Opens at index 0.
     */
    public void expand() {
        this.expand(0);
    }
	
	public void collapse() {
		this.expanded = false;
		this.toggleButton.setImageResource(R.drawable.button_expand);
		this.unchanged = false;
	}
	
	public View getPanel() {
		return this.panel;
	}
	
	public ItemGroup getController() {
		return this.controller;
	}
	
	public boolean isExpanded() {
		return this.expanded;
	}
	
}
