package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * A view that fills itself with the layout named by getLayoutName(), then runs initView(), so a
 * card is ready as soon as it is inflated from XML.
 */
public abstract class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs in the constructor, before subclass fields are set, so getLayoutName and initView
        // must not rely on those fields.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName(getLayoutName()), this, true);
        initView();
    }

    public abstract String getLayoutName();

    public void initView() {
    }

    /**
     * Returns the listener wrapped in AntiShakeClickListener.
     */
    protected View.OnClickListener antiShake(View.OnClickListener listener) {
        return new AntiShakeClickListener(listener);
    }
}
