/*
 * Checks the verification-code input under Robolectric. Text typed into its inner EditText is
 * spread one character per cell, and characters past the last cell are not kept. The finish
 * listener gets the whole code once every cell is filled, and deleting a character empties its
 * cell. The keyboard listener writes into the same list as the finish listener, so the test also
 * checks which of the two fires first.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeEditTextTest {

    @Test
    public void typingFillsTheCellsAndReportsTheCompleteCode() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        VerifyCodeEditText input = new VerifyCodeEditText(RuntimeEnvironment.getApplication());
        // Default params; the expected lists show that they give four cells.
        input.initStyle(new VerifyCodeEditText.VerifyCodeEditTextParams());
        final List<String> codes = new ArrayList<>();
        input.setOnTextFinishListener(new VerifyCodeEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String code) {
                codes.add(code);
            }
        });
        input.setOnKeyboardWillShowListener(new VerifyCodeEditText.OnKeyboardWillShowListener() {
            @Override
            public void onKeyboardWillShow() {
                codes.add("keyboard");
            }
        });
        EditText editText = (EditText) input.findViewById(ResourceUtils.getIdByName("lg_input_verify_code_edit_text"));
        // Focus comes before typing, and the expected events put "keyboard" ahead of the code, so
        // the keyboard listener has fired by the time the cells fill.
        editText.requestFocus();

        editText.append("12");
        assertEquals(Arrays.asList("1", "2", "", ""), cells(input));
        // "12" plus "345" makes five characters for four cells, yet the cells and the reported
        // code stay "1234", so the fifth is dropped.
        editText.append("345");

        assertEquals(Arrays.asList("1", "2", "3", "4"), cells(input));
        assertEquals(Arrays.asList("keyboard", "1234"), codes);
        assertEquals("1234", input.getVerifyCodeText());

        // Delete clears the last digit's cell.
        editText.getText().delete(3, 4);
        assertEquals(Arrays.asList("1", "2", "3", ""), cells(input));
    }

    /**
     * The cell row is the widget's second child, and its cells sit at even indices; the loop steps
     * by two so that the odd children are never cast to CodeView.
     */
    private static List<String> cells(VerifyCodeEditText input) {
        LinearLayout row = (LinearLayout) input.getChildAt(1);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i += 2) {
            texts.add(((CodeView) row.getChildAt(i)).text);
        }
        return texts;
    }
}
