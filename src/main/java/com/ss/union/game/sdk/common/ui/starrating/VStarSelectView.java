/*
 * Draws a row of five star ImageViews and tracks a selection counted in half stars, from 0 to 10.
 * A touch over the row is mapped to a star index and a half or full flag. updateSelection repaints
 * every star from that pair, and dispatchSelection stores the count and reports it to one
 * listener. The view takes all touches from its children, and while a drag is mostly horizontal
 * and inside its height, it keeps ancestors from taking the gesture. Size, spacing and drawables
 * come from layout attributes with fallbacks, and init rebuilds the row so that setter changes
 * show.
 */
package com.ss.union.game.sdk.common.ui.starrating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;

public class VStarSelectView extends LinearLayout {
    private static final String TAG = "RatingView";
    public static final int NO_SELECTION = 0;
    private static final int STAR_COUNT = 5;
    /**
     * Filled by addStarViews; every touch and repaint loop walks this array.
     */
    private ImageView[] starViews;

    /**
     * When false, a touch anywhere inside a star selects it fully.
     */
    private boolean enableHalfSelect;
    /**
     * When true, a touch left of the first star clears the selection instead of re-sending the
     * current count.
     */
    private boolean clearLeft;

    private Drawable unselectedDrawable;
    private Drawable halfSelectedDrawable;
    private Drawable fullSelectedDrawable;

    /**
     * Written only by dispatchSelection: 2 per full star plus 1 for a trailing half star.
     */
    private int selectedHalfStarCount = 0;

    private OnStarSelectListener starSelectListener;

    /**
     * Coordinates of the previous handled touch event, compared with the next one to spot vertical
     * drags.
     */
    private float lastX, lastY;
    private boolean canSelect;
    private int iconSpace;
    /**
     * Count applied by init; setting it alone does not repaint.
     */
    private int ssvSelectHalfStarCount = 0;
    private int iconSize;

    public VStarSelectView(Context context) {
        this(context, null);
    }

    public VStarSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, getStyleableInts("VStarSelectView"));
        // Falls back to 32 dp icons and 16 dp gaps when the attributes are absent.
        this.iconSize = typedArray.getDimensionPixelSize(getStyleableInt("VStarSelectView_v_ssvIconSize"), UIUtils.dip2Px(32.0f));
        this.iconSpace = typedArray.getDimensionPixelSize(getStyleableInt("VStarSelectView_v_ssvIconSpace"), UIUtils.dip2Px(16.0f));
        this.canSelect = typedArray.getBoolean(getStyleableInt("VStarSelectView_v_ssvSelectable"), true);
        this.enableHalfSelect = typedArray.getBoolean(getStyleableInt("VStarSelectView_v_ssvEnableHalfSelect"), false);
        this.clearLeft = typedArray.getBoolean(getStyleableInt("VStarSelectView_v_ssvClearLeft"), false);
        this.unselectedDrawable = typedArray.getDrawable(getStyleableInt("VStarSelectView_v_ssvUnselectedDrawable"));
        if (this.unselectedDrawable == null) {
            this.unselectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_gray");
        }
        this.halfSelectedDrawable = typedArray.getDrawable(getStyleableInt("VStarSelectView_v_ssvHalfSelectedDrawable"));
        if (this.halfSelectedDrawable == null) {
            this.halfSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_half");
        }
        this.fullSelectedDrawable = typedArray.getDrawable(getStyleableInt("VStarSelectView_vss_vFullSelectedDrawable"));
        if (this.fullSelectedDrawable == null) {
            this.fullSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_full");
        }
        int selectHalfStarCount = typedArray.getInt(getStyleableInt("VStarSelectView_vss_vSelectHalfStarCount"), 0);
        typedArray.recycle();
        // The stars must exist before the starting count is applied, since updateSelection paints
        // into starViews; no listener is set yet, so this dispatch reaches nobody.
        addStarViews();
        setSelectHalfStarCount(selectHalfStarCount);
    }

    private int getStyleableInt(String name) {
        return ResourceUtils.getStyleableInt("styleable", name);
    }

    private void addStarViews() {
        // STAR_COUNT also bounds the clamp in setSelectHalfStarCount.
        this.starViews = new ImageView[STAR_COUNT];
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);
            // A gap goes before each star except the first, so the row is 5 * iconSize + 4 *
            // iconSpace wide.
            if (i > 0) {
                layoutParams.leftMargin = this.iconSpace;
            }
            imageView.setLayoutParams(layoutParams);
            Drawable drawable = this.unselectedDrawable;
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
            addView(imageView);
            this.starViews[i] = imageView;
        }
    }

    /**
     * Repaints every star as unselected, then stores and reports a count of 0.
     */
    public void clearSelection(boolean fromUser) {
        for (ImageView imageView : this.starViews) {
            Drawable drawable = this.unselectedDrawable;
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }
        dispatchSelection(0, fromUser);
    }

    private void dispatchSelection(int selectedHalfStars, boolean fromUser) {
        this.selectedHalfStarCount = selectedHalfStars;
        OnStarSelectListener onStarSelectListener = this.starSelectListener;
        if (onStarSelectListener != null) {
            onStarSelectListener.onStarSelect(selectedHalfStars, fromUser);
        }
    }

    public int getSelectHalfStarCount() {
        return this.selectedHalfStarCount;
    }

    /**
     * Call this after the setters: it fills any drawable left null, rebuilds the stars with the
     * current iconSize and iconSpace, and reapplies ssvSelectHalfStarCount.
     */
    public void init() {
        if (this.unselectedDrawable == null) {
            this.unselectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_gray");
        }
        if (this.halfSelectedDrawable == null) {
            this.halfSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_half");
        }
        if (this.fullSelectedDrawable == null) {
            this.fullSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_full");
        }
        // The old stars are dropped first, so addStarViews does not append a second row.
        removeAllViews();
        addStarViews();
        setSelectHalfStarCount(this.ssvSelectHalfStarCount);
    }

    /**
     * Other masked actions, such as extra pointers going down or up, fall through to default
     * handling in onTouchEvent.
     */
    private boolean isTouchAction(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        return actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_MOVE || actionMasked == MotionEvent.ACTION_CANCEL;
    }

    private int[] getStyleableInts(String name) {
        return ResourceUtils.getStyleableInts("styleable", name);
    }

    /**
     * Claiming every event keeps touches from the star ImageViews, so onTouchEvent here sees the
     * whole gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.canSelect || !isTouchAction(motionEvent)) {
            return super.onTouchEvent(motionEvent);
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // The previous point is read before it is overwritten, so the deltas below compare
        // consecutive events.
        float previousX = this.lastX;
        float previousY = this.lastY;
        this.lastX = x;
        this.lastY = y;
        // Let the parent take mostly vertical drags and touches outside the view, except on cancel
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_CANCEL && (((Math.abs(y - previousY) - Math.abs(x - previousX)) > 20.0f) || y < 0.0f || y > getHeight())) {
            // For example, a move 5 px across and 30 px down gives 30 - 5 = 25, over the 20 px
            // limit, so ancestors may take the gesture and the selection is left as it is.
            requestDisallowInterceptTouchEvent(false);
            return super.onTouchEvent(motionEvent);
        }
        // Otherwise ancestors are asked not to intercept, so a horizontal slide across the stars
        // keeps changing the selection.
        requestDisallowInterceptTouchEvent(true);

        // Only the last event of a gesture reports fromUser true; down and move events repaint the
        // stars with fromUser false.
        boolean isClick = motionEvent.getActionMasked() == MotionEvent.ACTION_UP
                || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL;
        boolean handled = false;
        int index = 0;
        while (true) {
            if (index >= this.starViews.length) {
                break;
            }
            ImageView imageView = this.starViews[index];
            // Star bounds and getX share this view's coordinate space; a point in a gap between
            // stars matches no star.
            if (imageView.getLeft() < x && imageView.getRight() > x) {
                // With 32 px stars and half select on, an x 10 px into the third star (index 2)
                // gives a half selection, count 5; 16 px or more gives count 6.
                if (!this.enableHalfSelect || x - imageView.getLeft() >= imageView.getWidth() / 2.0f) {
                    updateSelection(index, true, isClick);
                } else {
                    updateSelection(index, false, isClick);
                }
                handled = true;
                break;
            }
            index++;
        }
        if (!handled) {
            // When no star was hit, the current count is re-sent unchanged, unless clearLeft is
            // set and the touch is left of the first star, which clears it.
            if (x >= this.starViews[0].getLeft() || !this.clearLeft) {
                dispatchSelection(getSelectHalfStarCount(), isClick);
            } else {
                updateSelection(-1, false, isClick);
            }
        }
        return true;
    }

    public void setCanSelect(boolean selectable) {
        this.canSelect = selectable;
    }

    public void setClearLeft(boolean clearLeft) {
        this.clearLeft = clearLeft;
    }

    public void setEnableHalfSelect(boolean enableHalfSelect) {
        this.enableHalfSelect = enableHalfSelect;
    }

    /**
     * The drawable setters change only the field; stars pick up the new drawable at their next
     * repaint.
     */
    public void setFullSelectedDrawable(Drawable drawable) {
        this.fullSelectedDrawable = drawable;
    }

    public void setHalfSelectedDrawable(Drawable drawable) {
        this.halfSelectedDrawable = drawable;
    }

    /**
     * Size and spacing are read only when the star views are built, so init must run afterwards
     * for these to show.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconSpace(int iconSpace) {
        this.iconSpace = iconSpace;
    }

    public void setOnStarSelectListener(OnStarSelectListener onStarSelectListener) {
        this.starSelectListener = onStarSelectListener;
    }

    public void setSelectHalfStarCount(int halfStarCount) {
        // Clamped to 0..10: 7 gives index 3 half (count 7), 6 gives index 2 full (count 6), and 0
        // gives index -1, which clears.
        int halfStar = Math.min(halfStarCount, 2 * STAR_COUNT);
        halfStar = Math.max(halfStar, 0);

        // An even half-star count ends on a full star
        boolean full = halfStar % 2 == 0;
        updateSelection(halfStar / 2 - (full ? 1 : 0), full, true);
    }

    public void setSsvSelectHalfStarCount(int halfStarCount) {
        this.ssvSelectHalfStarCount = halfStarCount;
    }

    public void setUnselectedDrawable(Drawable unselectedDrawable) {
        this.unselectedDrawable = unselectedDrawable;
    }

    /**
     * Index -1 means no star. Otherwise stars before index are full, the star at index is half or
     * full, and the rest are unselected. The count sent is index * 2 + 2 for full, or index * 2 +
     * 1 for half.
     */
    private void updateSelection(int index, boolean full, boolean fromUser) {
        if (index != -1) {
            for (int i = 0; i < this.starViews.length; i++) {
                ImageView imageView = this.starViews[i];
                Drawable drawable;
                if (i < index) {
                    drawable = this.fullSelectedDrawable;
                } else if (i == index) {
                    if (!full) {
                        drawable = this.halfSelectedDrawable;
                    } else {
                        drawable = this.fullSelectedDrawable;
                    }
                } else {
                    drawable = this.unselectedDrawable;
                }
                imageView.setImageDrawable(drawable);
            }
            dispatchSelection(index * 2 + (full ? 2 : 1), fromUser);
        } else {
            clearSelection(fromUser);
        }
    }

    /**
     * fromUser is true at the end of a touch gesture and from setSelectHalfStarCount, and false
     * from clearSelection(false) and from down or move events.
     */
    public interface OnStarSelectListener {
        void onStarSelect(int halfStarCount, boolean fromUser);
    }
}
