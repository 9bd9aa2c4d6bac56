/*
 * Shows a verification code as a row of CodeView cells driven by one hidden EditText: the EditText
 * holds the real text with zero text size and a hidden cursor, and each text change is mirrored
 * into the cells by initData. initStyle must run before any other method, because it sets
 * codeLength and then builds the EditText and the cells in that order; until then editText and
 * codeViews are null. Text-watcher, editor-action, click and focus events on the EditText become
 * the four optional listener callbacks. The params builder only carries style values, which are
 * read once, in initStyle.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import java.lang.reflect.Field;

public class VerifyCodeEditText extends RelativeLayout {

    /**
     * Context passed to the constructor, used to create the EditText, the cell views and the
     * spacers.
     */
    private Context context;
    private LinearLayout codeLayout;
    private EditText editText;
    private CodeView[] codeViews;
    /**
     * Number of cells and the maximum text length; the default 4 is replaced by params.codeLength
     * in initStyle before any view is built.
     */
    private int codeLength = 4;

    private OnInputCompleteListener inputCompleteListener;                      // 输入完成监听
    private OnTextFinishListener textFinishListener;                            // 验证码输入框输入完毕后的回调（当输入长度等于验证码长度）
    private OnKeyboardWillShowListener keyboardWillShowListener;                // 键盘将要显示的监听
    private OnTextEditorStartListener textEditorStartListener;                  // 开始输入监听（输入框为空时内容即将改变）

    /**
     * 验证码输入框样式参数
     */
    public static class VerifyCodeEditTextParams {
        private boolean showCursor = true;                                          // 是否显示光标
        private int cursorColor = Color.rgb(51, 119, 255);                          // 光标颜色
        private boolean flickerCursor;                                              // 是否闪烁光标
        private int textSize = 17;                                                  // 输入框文字大小
        private int textColor = Color.rgb(20, 31, 51);                              // 输入框文字颜色
        private int unSelectedLineColor = Color.rgb(237, 237, 240);                 // 未选中的下划线颜色
        private int selectedLineColor = Color.rgb(51, 119, 255);                    // 选中的下划线颜色
        private int errorColor = Color.rgb(255, 91, 76);                            // 请求错误时光标项颜色
        /**
         * With the default 0 the spacers are still added but take no width, so the cells touch.
         */
        private int splitWidth;                                                     // 输入框之间的间隔 单位:dp
        private int codeLength = 4;                                                 // 验证码长度
        private int bgColor = Color.TRANSPARENT;                                    // 输入框背景色
        /**
         * The default is numeric with the password variation, so the keyboard offers digits; the
         * value goes to the EditText and also to each CodeView.
         */
        private int inputType = InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD;                         //输入类型

        /**
         * Each setter returns the same params object, so calls can be chained before it is passed
         * to initStyle.
         */
        public VerifyCodeEditTextParams setShowCursor(boolean showCursor) {
            this.showCursor = showCursor;
            return this;
        }

        public VerifyCodeEditTextParams setCursorColor(int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        public VerifyCodeEditTextParams setFlickerCursor(boolean flickerCursor) {
            this.flickerCursor = flickerCursor;
            return this;
        }

        public VerifyCodeEditTextParams setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public VerifyCodeEditTextParams setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public VerifyCodeEditTextParams setUnSelectedLineColor(int unSelectedLineColor) {
            this.unSelectedLineColor = unSelectedLineColor;
            return this;
        }

        public VerifyCodeEditTextParams setSelectedLineColor(int selectedLineColor) {
            this.selectedLineColor = selectedLineColor;
            return this;
        }

        public VerifyCodeEditTextParams setErrorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }

        public VerifyCodeEditTextParams setSplitWidth(int splitWidth) {
            this.splitWidth = splitWidth;
            return this;
        }

        public VerifyCodeEditTextParams setCodeLength(int codeLength) {
            this.codeLength = codeLength;
            return this;
        }

        public VerifyCodeEditTextParams setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public VerifyCodeEditTextParams setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }
    }


    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here and only store the context; no child views exist until
     * initStyle is called.
     */
    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 显示 光标
     */
    private void showCurrentCursor() {
        // The cell at the current text length is the next one to fill; with codeLength 4 and "12"
        // typed, cell 2 gets the cursor.
        int index = editText.getText().length();
        CodeView codeView;
        // A full code has no next cell, so the index is clamped to the last one; with 4 of 4
        // characters, cell 3 shows the cursor.
        if (index >= codeLength) {
            codeView = codeViews[codeLength - 1];
        } else {
            codeView = codeViews[index];
        }
        codeView.showCursor();
    }

    /**
     * Builds the invisible EditText that receives key and IME input; codeLength must already be
     * set, because the length filter is built from it.
     */
    private void initEditText(int backgroundColor, int inputType) {
        editText = new EditText(context);
        editText.setId(ResourceUtils.getIdByName("lg_input_verify_code_edit_text"));
        try {
            // Sets TextView's private cursor drawable field by reflection; if the field is missing
            // or inaccessible, the stack trace is printed and the platform cursor drawable stays.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, ResourceUtils.getDrawableIdByName("lg_verify_code_cursor_bg"));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Text size 0 and a hidden cursor keep the real field invisible, so only the CodeView
        // cells show the characters.
        editText.setCursorVisible(false);
        editText.setBackgroundColor(backgroundColor);
        editText.setTextSize(0);
        editText.setInputType(inputType);
        // The length filter caps input at codeLength characters, which keeps initData's cell
        // indexes in range.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        // Asks the IME not to switch to its full-screen editor, so input stays within this layout.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before every change the selection is forced to the end, so typing and deletion
                // act on the last character and the cells fill strictly left to right.
                Editable editable = editText.getText();
                Selection.setSelection(editable, editable.length());
                // Fires only when the field is empty just before a change, that is, when the first
                // character is about to be entered.
                if (editable.length() == 0 && textEditorStartListener != null) {
                    textEditorStartListener.onStart();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑框内容发生改变
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框在文字改变后调用，这个方法在代码改变编辑框的时候也会调用
                initData(s);
                // After initData has updated the cells, the finish listener gets the trimmed text
                // whenever the length equals codeLength; the length filter keeps it from going
                // higher.
                if (s.length() == codeLength && textFinishListener != null) {
                    textFinishListener.onFinish(s.toString().trim());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed, and only when a complete listener is set;
                // returning true stops the default editor action, while other actions return
                // false. The text passed here is not trimmed.
                if (actionId == EditorInfo.IME_ACTION_DONE && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete(v.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        // The EditText fills the whole layout, underneath the cell row that initCodeViews adds
        // afterwards.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(editText, layoutParams);
        editText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press reveals the cursor and returns false, so the platform's own
                // long-click handling still runs.
                editText.setCursorVisible(true);
                return false;
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports that the keyboard is about to appear, and hides the cursor again
                // if a long press showed it.
                if (keyboardWillShowListener != null) {
                    keyboardWillShowListener.onKeyboardWillShow();
                }
                editText.setCursorVisible(false);
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus also reports that the keyboard will show; losing focus reports
                // nothing.
                if (keyboardWillShowListener != null && hasFocus) {
                    keyboardWillShowListener.onKeyboardWillShow();
                }
            }
        });
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
        super.setOnCreateContextMenuListener(l);
    }

    /**
     * 初始化验证码框
     */
    private void initCodeViews(VerifyCodeEditTextParams params) {
        // Builds the visible row; it is added after the EditText, so it is drawn above it.
        codeLayout = new LinearLayout(context);
        codeLayout.setBackgroundColor(params.bgColor);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        codeLayout.setLayoutParams(layoutParams);
        codeLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(codeLayout);

        codeViews = new CodeView[codeLength];
        // One Parameters object is shared by all cells, so every cell gets identical styling.
        CodeView.Parameters parameters = new CodeView.Parameters()
                .setCursorColor(params.cursorColor)
                .setFlickerCursor(params.flickerCursor)
                .setSelectedLineColor(params.selectedLineColor)
                .setUnSelectedLineColor(params.unSelectedLineColor)
                .setShowCursor(params.showCursor)
                .setTextSize(params.textSize)
                .setTextColor(params.textColor)
                .setInputType(params.inputType)
                .setErrorColor(params.errorColor);
        // Cells have zero width and weight 1, so they share equally the width left over after the
        // spacers.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        cellParams.weight = 1;
        cellParams.gravity = Gravity.CENTER;
        // Spacers go only between cells: codeLength 4 with splitWidth 10 gives cell, spacer, cell,
        // spacer, cell, spacer, cell, which is three 10 dp gaps.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(dipToPx(context, params.splitWidth), LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < codeViews.length; i++) {
            codeViews[i] = new CodeView(context);
            codeViews[i].initCodeView(parameters);
            codeLayout.addView(codeViews[i], cellParams);
            if (i < codeViews.length - 1) {
                View view = new View(context);
                view.setBackgroundColor(Color.TRANSPARENT);
                codeLayout.addView(view, spacerParams);
            }
        }
        // Syncs the new cells with whatever the EditText already holds; with empty text, all cells
        // are cleared and the first one is selected.
        initData(editText.getText());
    }

    /**
     * 清除
     */
    public void clearText() {
        // Clearing the EditText already triggers afterTextChanged and initData; the loop then
        // clears every cell again and selects the first.
        editText.setText("");
        for (int i = 0; i < codeLength; i++) {
            codeViews[i].deleteText();
            if (i == 0) {
                codeViews[i].setSelected();
            }
        }
    }

    /**
     * Returns "" before initStyle has created the EditText; otherwise returns the trimmed text.
     */
    public String getVerifyCodeText() {
        if (editText != null) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Mirrors s onto the cells; s must not be longer than codeLength, which the length filter
     * guarantees for text coming from the EditText.
     */
    public void initData(Editable s) {

        // With codeLength 4 and s = "12", cells 0 and 1 get "1" and "2", cell 2 is selected and
        // cell 3 is cleared; with s = "1234", every cell gets a character and none is selected.
        if (s.length() > 0) { // 当有字符输入
            //将所有长度的文本框都设置成输入的数字(覆盖之前已经输入的数字)
            int index = s.length();
            for (int i = 0; i < codeLength; i++) {
                if (i < index) {
                    char c = s.charAt(i);
                    codeViews[i].setText(String.valueOf(c));
                } else {
                    if (i == index) {//当i和index相当的时候将文本选中
                        codeViews[i].setSelected();
                    } else {
                        codeViews[i].deleteText();
                    }
                }
            }
        } else {//删除所有的文本框
            // Empty text clears every cell and selects the first, so it shows as the active one.
            for (int i = 0; i < codeLength; i++) {
                codeViews[i].deleteText();
                if (i == 0) {//强制默认第一个
                    codeViews[i].setSelected();
                }
            }
        }
    }

    /**
     * 初始化输入框
     */
    public void initStyle(VerifyCodeEditTextParams params) {
        // Order matters: both builders need codeLength, and initCodeViews reads editText in its
        // final initData call.
        codeLength = params.codeLength;
        initEditText(params.bgColor, params.inputType);
        initCodeViews(params);
    }

    /**
     * 移除输入完成监听
     */
    public void removeOnInputCompleteListener() {
        this.inputCompleteListener = null;
    }

    /**
     * 输入框获取焦点
     */
    public void requestInputFocus() {
        if (editText != null) {
            // Makes the field focusable in both touch and non-touch modes, then focuses it.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // getContext() is cast to Activity, so this view must be created with an Activity
            // context; the keyboard is shown 500 ms later, and only if it was not already visible
            // at call time.
            if (!KeyboardUtils.isSoftShowing((Activity) getContext())) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(getContext());
                    }
                }, 500);
            }
        }
    }

    /**
     * 请求错误,显示错误样式
     */
    public void setError() {
        // Does nothing before initStyle; otherwise gives every cell the error style and shows the
        // cursor on the current cell.
        if (codeViews != null) {
            for (CodeView codeView : codeViews) {
                codeView.setError();
                showCurrentCursor();
            }
        }
    }

    /**
     * 设置输入完成监听
     */
    public void setOnInputCompleteListener(OnInputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * 输入完成监听接口
     */
    public interface OnInputCompleteListener {
        /**
         * Called with the untrimmed text when the IME Done action is pressed.
         */
        void onInputComplete(String code);
    }

    /**
     * 设置键盘监听
     */
    public void setOnKeyboardWillShowListener(OnKeyboardWillShowListener listener) {
        this.keyboardWillShowListener = listener;
    }

    /**
     * 键盘事件监听接口
     */
    public interface OnKeyboardWillShowListener {
        /**
         * Called when the field is tapped and whenever it gains focus.
         */
        void onKeyboardWillShow();
    }

    /**
     * 验证码输入完成
     */
    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.textFinishListener = listener;
    }

    public interface OnTextFinishListener {
        /**
         * Receives the trimmed code each time the text length equals codeLength.
         */
        void onFinish(String code);
    }

    public void setOnTextEditorStartListener(OnTextEditorStartListener listener) {
        this.textEditorStartListener = listener;
    }

    public interface OnTextEditorStartListener {
        /**
         * Called just before the first character goes into an empty field.
         */
        void onStart();
    }

}
