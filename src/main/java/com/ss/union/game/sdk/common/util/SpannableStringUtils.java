/*
 * Builds styled text in one chain. create copies the text into a SpannableStringBuilder, and each
 * setter adds one span over [start, end) and returns the same instance. makeText then hands back
 * that builder, not a copy.
 */
package com.ss.union.game.sdk.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

/**
 * Chains spans over ranges of one text; makeText returns the styled text.
 */
public class SpannableStringUtils {
    private final SpannableStringBuilder builder;

    private SpannableStringUtils(CharSequence text) {
        builder = new SpannableStringBuilder(text);
    }

    public static SpannableStringUtils create(CharSequence text) {
        return new SpannableStringUtils(text);
    }

    public SpannableStringUtils setTextForegroundColor(int color, int start, int end) {
        return setSpan(new ForegroundColorSpan(color), start, end);
    }

    public SpannableStringUtils setClickable(ClickableSpan span, int start, int end) {
        return setSpan(span, start, end);
    }

    public SpannableStringUtils setUnderLine(int start, int end) {
        return setSpan(new UnderlineSpan(), start, end);
    }

    /**
     * Because the live builder is returned, spans added later through this instance also show in
     * text returned earlier.
     */
    public CharSequence makeText() {
        return builder;
    }

    /**
     * With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays outside the span. start 2
     * and end 5 covers characters 2, 3 and 4. A range outside the text makes setSpan throw.
     */
    private SpannableStringUtils setSpan(Object span, int start, int end) {
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
