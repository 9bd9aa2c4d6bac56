/*
 * Shows a standard dialog fragment with a title, text and two buttons, then checks the texts and
 * the hidden close icon. It also checks how each button's callback result decides whether the
 * fragment stays: a click the callback reports as handled keeps it, and one reported as unhandled
 * removes it along with its fragment tag.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogTestSupport;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StandardFragmentDialogTest {

    @Test
    public void buttonsReachTheCallbackAndUnhandledClickCloses() throws Exception {
        Activity activity = DialogTestSupport.startTopActivity().get();
        final List<String> calls = new ArrayList<>();
        // The listener's show callback hands over the fragment, which is held here so the test can
        // reach its view and its added state.
        final BaseFragment[] shown = new BaseFragment[1];
        StandardFragmentDialog.show(new StandardDialogParams().setTitle("Title").setDescription("Text")
                .setEnhanceBtnText("Share").setWeaknessBtnEnable(true).setWeaknessBtnText("Close"),
                new StandardDialogListenerAdapter() {
                    @Override
                    public void show(BaseFragment fragment) {
                        shown[0] = fragment;
                    }

                    @Override
                    public boolean onWeaknessBtnClick(BaseFragment fragment) {
                        calls.add("weakness");
                        // Returning true marks the click as handled, so the dialog stays added.
                        return true;
                    }

                    @Override
                    public boolean onEnhanceBtnClick(BaseFragment fragment) {
                        calls.add("enhance");
                        // Returning false leaves the click unhandled, and the dialog then closes
                        // itself.
                        return false;
                    }
                });
        DialogTestSupport.idle();
        View root = shown[0].getView();
        assertEquals("Title", text(root, "lg_sdk_common_dialog_tv_title"));
        assertEquals("Share", text(root, "lg_sdk_common_enhance_btn"));
        // The params ask for no close button, so its icon is gone.
        assertEquals(View.GONE, find(root, "lg_sdk_common_dialog_iv_close").getVisibility());

        find(root, "lg_sdk_common_weakness_btn").performClick();
        DialogTestSupport.idle();
        assertTrue(shown[0].isAdded());

        find(root, "lg_sdk_common_enhance_btn").performClick();
        DialogTestSupport.idle();
        assertEquals(Arrays.asList("weakness", "enhance"), calls);
        assertFalse(shown[0].isAdded());
        // The dialog was added under the tag lg_dialog, and that tag is no longer found after it
        // closes.
        assertTrue(activity.getFragmentManager().findFragmentByTag("lg_dialog") == null);
    }

    /**
     * Resolves an id name against the view's own package resources.
     */
    private static View find(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }
}
