package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LGGridView extends GridView {
    public LGGridView(Context context) {
        super(context);
    }

    public LGGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LGGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec holds below its two mode
     * bits, so AT_MOST stays intact.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Expand to show all rows instead of scrolling; use a fixed height in the layout editor
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(!isInEditMode() ? Integer.MAX_VALUE >> 2 : 360,
                MeasureSpec.AT_MOST));
    }
}
