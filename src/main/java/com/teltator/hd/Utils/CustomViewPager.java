package com.teltator.hd.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The seasons pager of the series screen.
 */
public class CustomViewPager extends ViewPager {

    /**
     * The two-argument constructor is the one used when the pager is inflated from XML.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
