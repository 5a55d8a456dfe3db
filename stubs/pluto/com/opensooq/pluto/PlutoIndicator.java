package com.opensooq.pluto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Pluto slider library, which no registry serves: a plain, empty view. */
public class PlutoIndicator extends FrameLayout {
    public PlutoIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
