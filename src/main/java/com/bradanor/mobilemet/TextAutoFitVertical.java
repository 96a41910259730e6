/*
 * Text view that, when its height changes, picks the largest text size whose font line height
 * (bottom minus top of the font metrics) fits inside the vertical padding. It tries sizes upward
 * from its starting size to double that size.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextAutoFitVertical extends TextView {

  private TextPaint paint;

  private int maxTextSize, minTextSize; 

  private float[] measuredHeights;

  private final Context context;

	public TextAutoFitVertical(Context context) {
		super(context);
		this.context = context; 
		initTextState();
	}
	
	public TextAutoFitVertical(Context context, AttributeSet attrs) {
		super(context,attrs); 
		this.context = context; 
		initTextState();
	}
	
	private void initTextState()
	{
	  paint = new TextPaint();
    paint.set(getPaint());
    minTextSize = (int)getTextSize();
    maxTextSize = 2*minTextSize; 
    // Uses the same indexing as a per-size cache: minimum plus 1 plus i sits at index i, and 0
    // means the size is not yet measured.
    measuredHeights = new float[minTextSize]; 
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		if (h != oldH)
		{
			int targetHeight = h - getPaddingTop() - getPaddingBottom();
			if (targetHeight > 0)
			{
        int optimalTextSize = minTextSize;
        for (int testSize = minTextSize + 1; testSize <= maxTextSize; ++testSize) {
          float height;
          int index = testSize - minTextSize - 1;
          if (measuredHeights[index] != 0)
            height = measuredHeights[index];
          else { 
            paint.setTextSize(testSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            height = fontMetrics.bottom - fontMetrics.top;
            measuredHeights[index] = height;
          }

            // The first size that is too tall ends the search, leaving the last size that fit, or
            // the minimum if none did.
            if (height <= targetHeight)
              optimalTextSize = testSize;
            else
              break;
        }
        
			  // Set in pixels, since the sizes come from getTextSize, which reports pixels.
			  setTextSize(TypedValue.COMPLEX_UNIT_PX, optimalTextSize);
			}
		}
	}
}
