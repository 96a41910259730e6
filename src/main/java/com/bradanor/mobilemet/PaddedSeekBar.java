/*
 * Seek bar that, on each layout, computes the offset that would centre its content vertically
 * inside its parent and, whenever that offset changes, posts a SeekBarPaddingRunnable to run 100
 * ms later.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.SeekBar;

public class PaddedSeekBar extends SeekBar {
  
  private final Handler handler = new Handler();

  /**
   * Starts at -1 so the first real layout always counts as a change.
   */
  int paddingOffset = -1;
  

  public PaddedSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public PaddedSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PaddedSeekBar(Context context) {
    super(context);
 
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    if (!isInEditMode()) {
      ViewParent parent = getParent();
      if (parent instanceof View) {
        int parentHeight = ((View)parent).getHeight();
        int myHeight = bottom - top - (getPaddingTop() + getPaddingBottom());
        // For a parent 100 px high and a 60 px bar with 10 px padding top and bottom, the content
        // is 40 px and the offset is 30.
        int newOffset = (parentHeight - myHeight) / 2;
        if (newOffset != paddingOffset) {
          paddingOffset = newOffset;
          handler.postDelayed(new SeekBarPaddingRunnable(this), 100);
        }
      }
    }
    super.onLayout(changed, left, top, right, bottom);
  }
}
