/*
 * Draws a full-width divider by filling its background with a color, taken from the color
 * attribute or, by default, from a grey resource.
 */
package com.bellezo.lib.android.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellezo.lib.android.R;

public class HorizontalLine extends View{
    private int type = 1;
    private int color;

    public HorizontalLine(Context context) {
        super(context);
        this.setBackgroundColor(context.getResources().getColor(R.color.moni_grey_300));
        init();
    }

    /**
     * Reads the XML attributes with defaults of 1 for type and the grey resource for color, and
     * recycles the TypedArray once both values are copied out.
     */
    public HorizontalLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HorizontalLine);
        type = attributes.getInt(R.styleable.HorizontalLine_type,1);
        color = attributes.getColor(R.styleable.HorizontalLine_color,context.getResources().getColor(R.color.moni_grey_300));
        attributes.recycle();
        this.setBackgroundColor(color);
        init();

    }

    private void init(){

        // Width fills the parent, and height is set to 2 raw pixels, not scaled by screen density.
        ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.height = 2;
        setLayoutParams(p);
        invalidate();
        requestLayout();

    }
}
