/*
 * Shows DialogTestSupport.Page instances through OperationBuilder over a freshly started top
 * activity and checks the MainDialog they are placed in. The tests cover builder options reaching
 * the window's layout params, a stack of pages navigated forward and back by the back key, and a
 * page whose onBackPressed returns true keeping the dialog open. idle() runs the main looper long
 * enough for the 400 ms page animations to finish before each check.
 */
package com.ss.union.game.sdk.common.dialog;

import static com.ss.union.game.sdk.common.dialog.DialogTestSupport.idle;
import static com.ss.union.game.sdk.common.dialog.DialogTestSupport.pressBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainDialogTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new top activity, which the builder shows the dialog over.
        activity = DialogTestSupport.startTopActivity().get();
    }

    @Test
    public void showsPageOverTopActivityWithBuilderArguments() {
        DialogTestSupport.Page page = new DialogTestSupport.Page();
        // The three options are checked below: dimAmount 0, SOFT_INPUT_ADJUST_RESIZE, and the
        // lg_style_anim_bottom window animation.
        new OperationBuilder(page).transparentBackground().adjustResize().animation(OperationBuilder.Animation.BOTTOM).show();
        idle();

        MainDialog dialog = page.getDialog();
        // The dialog is a fragment added to the activity under the tag "lg_dialog".
        assertSame(activity.getFragmentManager().findFragmentByTag("lg_dialog"), dialog);
        Dialog window = dialog.getDialog();
        assertTrue(window.isShowing());
        // initView ran exactly once, so the page's view was built a single time.
        assertEquals(1, page.inits);
        assertNotNull(page.findViewById("lg_tv_retry"));
        WindowManager.LayoutParams lp = window.getWindow().getAttributes();
        assertEquals(0f, lp.dimAmount, 0f);
        // Only the adjust bits are compared, since softInputMode can carry other state bits as
        // well.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, lp.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        assertEquals(ResourceUtils.getStyleIdByName("lg_style_anim_bottom"), lp.windowAnimations);
    }

    @Test
    public void navigatesBackAndClosesWithTheLastPage() {
        DialogTestSupport.Page first = new DialogTestSupport.Page();
        DialogTestSupport.Page second = new DialogTestSupport.Page();
        new OperationBuilder(first).cancelable(true).show();
        idle();
        MainDialog dialog = first.getDialog();

        first.navigation(second);
        idle();
        // navigation pushes second on top of first; findAllFragments lists the pages from bottom
        // to top, with the lower one hidden.
        assertEquals(Arrays.asList(first, second), dialog.findAllFragments());
        assertTrue(first.isHidden());
        assertTrue(second.canShowBack());

        // The first back press pops second and shows first again, while the dialog stays open.
        pressBack(dialog.getDialog());
        assertEquals(Arrays.asList(first), dialog.findAllFragments());
        assertFalse(second.isAdded());
        assertFalse(first.isHidden());
        assertTrue(dialog.getDialog().isShowing());

        // Back with one page left closes the whole dialog, which was made cancelable, and removes
        // that page.
        pressBack(dialog.getDialog());
        assertFalse(dialog.isShowing());
        assertFalse(first.isAdded());
    }

    @Test
    public void pageThatSwallowsBackKeepsTheDialog() {
        DialogTestSupport.Page page = new DialogTestSupport.Page();
        // With onBackPressed returning true, the page consumes the back key, so neither a page pop
        // nor a dialog close happens.
        page.swallowBack = true;
        new OperationBuilder(page).cancelable(true).show();
        idle();

        pressBack(page.getDialog().getDialog());
        assertTrue(page.getDialog().getDialog().isShowing());
        assertTrue(page.isAdded());
    }
}
