/*
 * Horizontal scroll view that shows one page at a time: page n sits at x = n * pageWidth, so with
 * a width of 480 page 2 starts at 960. setContent adds the single content layout, records its
 * child count and installs the touch and fling listeners, which receive this view. onLayout
 * scrolls back to the current page after every layout.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HomeFeatureLayout extends HorizontalScrollView {
	int pageWidth;
	
	int currentPage = 0;

	GestureDetector gestureDetector;

	int childCount;

	public HomeFeatureLayout(Context context) {
		super(context);
	}

	public HomeFeatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be set before paging; while it is 0 every page maps to x = 0.
	 */
	public final void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public final void setContent(LinearLayout content) {
		addView(content);
		childCount = content.getChildCount();
		setOnTouchListener(new PagerTouchListener(this));
		gestureDetector = new GestureDetector(new PagerFlingListener(this));
	}

	public final void setCurrentPage(int page) {
		currentPage = page;
		scrollTo(currentPage * pageWidth, 0);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		scrollTo(currentPage * pageWidth, 0);
	}
}
