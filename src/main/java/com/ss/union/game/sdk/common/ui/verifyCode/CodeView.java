/*
 * The cell's look comes from its text and three flags: selected, error and cursorOn. Each state
 * call (setText, setSelected, deleteText, setError) sets these flags and invalidates the view, and
 * onDraw repaints from them. Blinking is done by a Runnable that posts itself again. Every path
 * that starts or stops the cursor removes it from the queue first, so at most one copy is queued.
 * The cursor switches in the style are read only when showCursor runs, so initCodeView has to come
 * first.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;

/**
 * One cell of VerifyCodeEditText: a character over an underline. The underline takes the
 * selected, unselected or error colour; a selected empty cell may show a (flickering) cursor.
 */
public class CodeView extends View {
    /**
     * Half a blink: the cursor toggles every 500 ms, so a full on-off cycle takes 1 s.
     */
    private static final long FLICKER_MS = 500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These defaults hold until initCodeView. Their colours are 0, which Android draws as
     * transparent, and the cursor is off.
     */
    private Parameters parameters = new Parameters();
    /**
     * Starts empty, so a new cell draws only its underline.
     */
    String text = "";
    private boolean selected;
    private boolean error;
    private boolean cursorOn;
    /**
     * Toggles, repaints and posts itself again, so it keeps running until removeCallbacks takes it
     * off the queue.
     */
    private final Runnable flicker = new Runnable() {
        @Override
        public void run() {
            cursorOn = !cursorOn;
            invalidate();
            postDelayed(this, FLICKER_MS);
        }
    };

    public CodeView(Context context) {
        super(context);
    }

    /**
     * Changing the style does not restart or stop a running cursor; only the next showCursor or
     * hideCursor applies the new cursor switches.
     */
    public void initCodeView(Parameters parameters) {
        this.parameters = parameters;
        invalidate();
    }

    /**
     * A filled cell loses its selection and error state and its cursor, and onDraw then draws the
     * character instead.
     */
    public void setText(String text) {
        this.text = text;
        selected = false;
        error = false;
        hideCursor();
    }

    /**
     * Clearing the text sends onDraw to its cursor branch.
     */
    public void setSelected() {
        text = "";
        selected = true;
        error = false;
        showCursor();
    }

    public void deleteText() {
        text = "";
        selected = false;
        error = false;
        hideCursor();
    }

    /**
     * Removing first keeps a repeated call from queueing a second blinker. The blink is posted
     * only when the style both shows and flickers the cursor.
     */
    public void showCursor() {
        removeCallbacks(flicker);
        cursorOn = parameters.showCursor;
        if (cursorOn && parameters.flickerCursor) {
            postDelayed(flicker, FLICKER_MS);
        }
        invalidate();
    }

    /**
     * Leaves text and cursor as they are. Only setText, setSelected or deleteText clear the error.
     */
    public void setError() {
        error = true;
        invalidate();
    }

    private void hideCursor() {
        removeCallbacks(flicker);
        cursorOn = false;
        invalidate();
    }

    /**
     * Stops the blinker once the view leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // 1 dp in pixels. It is the underline's thickness and half the cursor's width.
        float line = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Error takes precedence over selected for the underline colour.
        paint.setColor(error ? parameters.errorColor : selected ? parameters.selectedLineColor : parameters.unSelectedLineColor);
        canvas.drawRect(0, h - line, w, h, paint);
        if (text.length() > 0) {
            paint.setColor(parameters.textColor);
            // textSize is taken as sp, so it follows the user's font scale.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, parameters.textSize, getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            // Password input types show a dot instead of the character.
            int variation = parameters.inputType & InputType.TYPE_MASK_VARIATION;
            boolean hidden = variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            // The baseline is (h - ascent - descent) / 2, which centres the glyph because ascent
            // is negative. For example, h = 100, ascent = -30 and descent = 8 give y = (100 + 30 -
            // 8) / 2 = 61.
            canvas.drawText(hidden ? "•" : text, w / 2f, (h - paint.ascent() - paint.descent()) / 2f, paint);
        } else if (cursorOn) {
            paint.setColor(error ? parameters.errorColor : parameters.cursorColor);
            // A 2 dp bar, centred horizontally, that covers the middle half of the height: for h =
            // 100 it runs from 25 to 75.
            canvas.drawRect(w / 2f - line, h / 4f, w / 2f + line, h * 3 / 4f, paint);
        }
    }

    /**
     * Style of a cell; every setter returns this so calls can be chained.
     */
    public static class Parameters {
        private int cursorColor;
        private boolean flickerCursor;
        private int selectedLineColor;
        private int unSelectedLineColor;
        private boolean showCursor;
        /**
         * Default size of 17 sp, used until setTextSize changes it.
         */
        private int textSize = 17;
        private int textColor;
        /**
         * Only its variation bits matter: onDraw checks them for the password variations.
         */
        private int inputType;
        private int errorColor;

        public Parameters setCursorColor(int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        public Parameters setFlickerCursor(boolean flickerCursor) {
            this.flickerCursor = flickerCursor;
            return this;
        }

        public Parameters setSelectedLineColor(int selectedLineColor) {
            this.selectedLineColor = selectedLineColor;
            return this;
        }

        public Parameters setUnSelectedLineColor(int unSelectedLineColor) {
            this.unSelectedLineColor = unSelectedLineColor;
            return this;
        }

        public Parameters setShowCursor(boolean showCursor) {
            this.showCursor = showCursor;
            return this;
        }

        public Parameters setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Parameters setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Parameters setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Parameters setErrorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }
    }
}
