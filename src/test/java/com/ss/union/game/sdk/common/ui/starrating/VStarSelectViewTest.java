/*
 * Builds a VStarSelectView from the app context and checks that a count of half stars is drawn
 * across its five child image views with the v_star_view_rating_full, half and gray drawables.
 */
package com.ss.union.game.sdk.common.ui.starrating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VStarSelectViewTest {

    @Test
    public void drawsHalfStarsFromItsCount() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(context);
        VStarSelectView view = new VStarSelectView(context, null);

        // 7 halves give three full stars (6 halves) and one half star, which leaves the fifth star
        // gray. Drawables are compared by constant state because each lookup makes a new instance.
        view.setSelectHalfStarCount(7);

        assertEquals(7, view.getSelectHalfStarCount());
        String[] expected = {"full", "full", "full", "half", "gray"};
        for (int i = 0; i < expected.length; i++) {
            assertSame("star " + i, context.getResources().getDrawable(ResourceUtils.getDrawableIdByName("v_star_view_rating_" + expected[i])).getConstantState(),
                    ((ImageView) view.getChildAt(i)).getDrawable().getConstantState());
        }
    }
}
