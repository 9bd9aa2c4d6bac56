/*
 * Builder for the dialog's texts and button flags: each setter stores one value and returns this
 * for chaining, and the dialog reads the values back through the getters and the three enable
 * checks.
 */
package com.ss.union.game.sdk.core.base.dialog.model;

import java.io.Serializable;

/**
 * Texts and optional buttons of StandardFragmentDialog. Back, close and the weakness button are
 * hidden unless enabled.
 */
public class StandardDialogParams implements Serializable {
    /**
     * Every field starts as null or false, so a text that is never set reads back as null.
     */
    private String title;
    private String description;
    private String enhanceBtnText;
    private String weaknessBtnText;
    private boolean backBtnEnable;
    private boolean closeBtnEnable;
    private boolean weaknessBtnEnable;

    public StandardDialogParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public StandardDialogParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public StandardDialogParams setEnhanceBtnText(String enhanceBtnText) {
        this.enhanceBtnText = enhanceBtnText;
        return this;
    }

    public StandardDialogParams setWeaknessBtnText(String weaknessBtnText) {
        this.weaknessBtnText = weaknessBtnText;
        return this;
    }

    /**
     * Turns on the weakness button; its label comes separately from setWeaknessBtnText.
     */
    public StandardDialogParams setWeaknessBtnEnable(boolean weaknessBtnEnable) {
        this.weaknessBtnEnable = weaknessBtnEnable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEnhanceBtnText() {
        return enhanceBtnText;
    }

    public String getWeaknessBtnText() {
        return weaknessBtnText;
    }

    /**
     * The flag readers drop the get prefix that the string getters use.
     */
    public boolean backBtnEnable() {
        return backBtnEnable;
    }

    public boolean closeBtnEnable() {
        return closeBtnEnable;
    }

    public boolean weaknessBtnEnable() {
        return weaknessBtnEnable;
    }
}
