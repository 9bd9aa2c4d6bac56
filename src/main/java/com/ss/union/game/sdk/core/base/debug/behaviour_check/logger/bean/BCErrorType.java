package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean;

/**
 * Kind of a behaviour-check error. The key is the first level of the error-text config; the first
 * digit of a code tells the kind: 2 param, 3 api, 4 configuration, 5 module.
 */
public enum BCErrorType {
    API("api", "接口调用错误", "接口"),
    BEHAVIOR("behavior", "行为错误", "行为"),
    CONFIGURATION("configuration", "配置错误", "配置"),
    MODULE("module", "模块错误", "模块"),
    PARAM("param", "参数错误", "参数");

    /**
     * Must match the first-level names in the error-text config, or lookups by key find nothing.
     */
    public final String key;
    public final String description;
    public final String typeName;
    public final String displayName;

    /**
     * description is the long label and displayName the short one. typeName is always the same as
     * key.
     */
    BCErrorType(String key, String description, String displayName) {
        this.key = key;
        this.description = description;
        this.typeName = key;
        this.displayName = displayName;
    }
}
