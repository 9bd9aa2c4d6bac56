/*
 * Wraps a VStarSelectView from an inflated layout in a vertical layout, together with a
 * description TextView that follows the selection. The view registers itself as the star view's
 * listener. Each selection change first rewrites the description, using the prompt at zero and a
 * rating label otherwise, and then passes on to any listener set through setOnStarSelectListener.
 * Reading, writing and clearing the selection are delegated to the inner star view, and they do
 * nothing when the layout has no star view.
 */
package com.ss.union.game.sdk.common.ui.starrating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.starrating.VStarSelectView.OnStarSelectListener;
import com.ss.union.game.sdk.common.util.ResourceUtils;

public class VStarRatingView extends LinearLayout implements VStarSelectView.OnStarSelectListener {

    /**
     * Fallback prompt, used when the layout attributes supply no description text.
     */
    private static final String defaultDescText = "点击星星评分";

    private TextView descView;

    private String descText;

    /**
     * Five labels, one per star; onStarSelect picks one through getIndex, so counts 1 to 10 land
     * on indexes 0 to 4.
     */
    private static final String[] ratingLabels = new String[]{"讨厌", "不喜欢", "还可以", "很不错", "棒极了"};
    private VStarSelectView starSelectView;

    private VStarSelectView.OnStarSelectListener starSelectListener;

    public VStarRatingView(Context context) {
        this(context, null);
    }

    public VStarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("v_view_star_rating"), this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, getStyleableInts("VStarRatingView"));

        descText = typedArray.getString(getStyleableInt("VStarRatingView_v_srvDefaultDescText"));

        // The v_isTextBottom attribute picks which of two TextViews in the layout shows the
        // description; only the chosen one is made visible here, and the other keeps the
        // visibility the layout gives it.
        descView = typedArray.getBoolean(getStyleableInt("VStarRatingView_v_isTextBottom"), false) ? (TextView) findViewById(ResourceUtils.getIdByName("v_tv_star_desc1")) : (TextView) findViewById(ResourceUtils.getIdByName("v_tv_star_desc"));
        if (descView != null) {
            descView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(descText)) {
            descText = defaultDescText;
        }

        // Paints the initial prompt; starSelectListener is still null here, so no outside listener
        // is called.
        onStarSelect(0, false);

        typedArray.recycle();

        // The listener is attached only after inflation, so a starting count that the star view
        // applies in its own constructor reaches no listener, and the description keeps the prompt
        // until the next change.
        starSelectView = (VStarSelectView) findViewById(ResourceUtils.getIdByName("v_star_select_view"));
        if (starSelectView != null) {
            starSelectView.setOnStarSelectListener(this);
        }
    }

    private int getStyleableInt(String name) {
        return ResourceUtils.getStyleableInt("styleable", name);
    }

    private int[] getStyleableInts(String name) {
        return ResourceUtils.getStyleableInts("styleable", name);
    }

    /**
     * Clears with fromUser false; the resulting callback to onStarSelect with 0 restores the
     * prompt text.
     */
    public void clearSelection() {
        if (starSelectView != null) {
            starSelectView.clearSelection(false);
        }

    }

    // Maps a half-star count to the index of the star it ends on
    public int getIndex(int halfStarCount) {
        // Examples: 1 and 2 give 0, 5 and 6 give 2, 10 gives 4.
        return halfStarCount == 0 ? 0 : (halfStarCount / 2 - (halfStarCount % 2 == 0 ? 1 : 0));
    }

    public int getSelectHalfStarCount() {
        return starSelectView != null ? starSelectView.getSelectHalfStarCount() : 0;
    }

    /**
     * At zero or below, shows descText in one fixed color; above zero, shows the matching label in
     * another color; the outside listener is called afterwards in both cases with the same
     * arguments.
     */
    @Override
    public void onStarSelect(int halfStarCount, boolean fromUser) {
        TextView textView = this.descView;
        if (halfStarCount <= 0) {
            if (textView != null) {
                textView.setText(this.descText);
                textView.setTextColor(Color.parseColor("#4d2b2318"));
            }
        } else if (textView != null) {
            textView.setTextColor(Color.parseColor("#fa9a00"));
            textView.setText(ratingLabels[getIndex(halfStarCount)]);
        }

        OnStarSelectListener onStarSelectListener = this.starSelectListener;
        if (onStarSelectListener != null) {
            onStarSelectListener.onStarSelect(halfStarCount, fromUser);
        }

    }

    /**
     * Has no effect when the layout had no description TextView.
     */
    public void setOnDescClickListener(View.OnClickListener onClickListener) {
        if (this.descView != null) {
            this.descView.setOnClickListener(onClickListener);
        }
    }

    public void setOnStarSelectListener(OnStarSelectListener onStarSelectListener) {
        this.starSelectListener = onStarSelectListener;
    }

    /**
     * The star view clamps the count to 0..10 and calls back into onStarSelect, so the description
     * updates as well.
     */
    public void setSelectHalfStarCount(int halfStarCount) {
        if (starSelectView != null) {
            starSelectView.setSelectHalfStarCount(halfStarCount);
        }

    }

}
