/*
 * Text view that, when its width changes, picks the largest text size that fits its single-line
 * text inside the horizontal padding. It tries sizes upward from its starting size to double that
 * size and stops at the first that overflows.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextAutoFitHorizontal extends TextView {

  private TextPaint paint;

  private int maxTextSize, minTextSize;

  private float[] measuredWidths;

  private String text;

  private final Context context;

	public TextAutoFitHorizontal(Context context) {
		super(context);
		this.context = context; 
		initTextState();
	}
	
	public TextAutoFitHorizontal(Context context, AttributeSet attrs) {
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
	  // Holds one cached width per size above the minimum. With a 20 px minimum, sizes 21 to 40
	  // map to indexes 0 to 19, and 0 marks a size not yet measured.
	  measuredWidths = new float[minTextSize]; 
	  text = getText().toString();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		if (w != oldW)
		{
			int targetWidth = w - getPaddingLeft() - getPaddingRight();
			if (targetWidth > 0)
			{
        int optimalTextSize = minTextSize;
        for (int testSize = minTextSize + 1; testSize <= maxTextSize; ++testSize) {
          String shrunkText = text;
          float width;
          int index = testSize - minTextSize - 1; 
          if (measuredWidths[index] != 0)
            width = measuredWidths[index];
          else {  
            paint.setTextSize(testSize);
            width = paint.measureText(shrunkText); 
            measuredWidths[index] = width;
          }

          // If even the first size above the minimum overflows, the minimum is kept.
          if (width <= targetWidth)
            optimalTextSize = testSize;
          else
            break;
        }
        
			  setTextSize(TypedValue.COMPLEX_UNIT_PX, optimalTextSize);
			}
		}
	}
}
