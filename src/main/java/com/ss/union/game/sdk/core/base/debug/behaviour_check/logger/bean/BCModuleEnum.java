package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean;

/**
 * Business module a behaviour-check log belongs to. The name is the second level of the
 * error-text config and the prefix of log ids.
 */
public enum BCModuleEnum {
    INIT("init"),
    AD("ad"),
    NO_ACCOUNT_PAY("no_account_pay");

    /**
     * Renaming this changes log ids and config lookups for the module.
     */
    public final String moduleName;

    BCModuleEnum(String moduleName) {
        this.moduleName = moduleName;
    }
}
