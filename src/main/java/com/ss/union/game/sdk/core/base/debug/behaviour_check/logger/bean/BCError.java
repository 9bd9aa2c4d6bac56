/*
 * Builds and caches error descriptions for the behaviour check logger, each tagged with an error
 * type, a module and a code. The nested Init, Ad and NoAccountPay classes fix the module and type
 * and forward to getInstance, which returns null unless the app config's environment check is
 * open. getInstance fills an empty detail or solution from RegularConfigFetcher entries. It looks
 * up the code, then code_detail, then a default entry, and reports any code that matches neither
 * of the first two. Results are kept in a static map keyed on the inputs, so a repeated call
 * returns the same shared object.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.config.RegularConfigFetcher;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.event.DetectionEventReporter;
import com.ss.union.game.sdk.core.base.utils.SDKEngineUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BCError {
    /**
     * Factories for errors of the INIT module. Each one-argument form passes an empty detail,
     * solution and doc, which makes getInstance take all three from the config.
     */
    public static class Init {
        public static BCError api(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.API, BCModuleEnum.INIT, code, detail, solution, doc);
        }

        public static BCError api(String code) {
            return api(code, "", "", "");
        }

        public static BCError behavior(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.BEHAVIOR, BCModuleEnum.INIT, code, detail, solution, doc);
        }

        public static BCError behavior(String code) {
            return behavior(code, "", "", "");
        }

        public static BCError configuration(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.CONFIGURATION, BCModuleEnum.INIT, code, detail, solution, doc);
        }

        public static BCError configuration(String code) {
            return configuration(code, "", "", "");
        }

        public static BCError module(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.MODULE, BCModuleEnum.INIT, code, detail, solution, doc);
        }

        public static BCError module(String code) {
            return module(code, "", "", "");
        }

        public static BCError param(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.PARAM, BCModuleEnum.INIT, code, detail, solution, doc);
        }

        public static BCError param(String code) {
            return param(code, "", "", "");
        }
    }

    /**
     * Factories for errors of the AD module. Here only api rewrites the incoming code before the
     * lookup.
     */
    public static class Ad {
        /**
         * Joins code and detail as code_detail, which becomes the stored detail. Known ad failures
         * get a fixed internal code and an empty solution, so getInstance fetches the solution
         * from the config for that code. For example, code 402 with detail "no watch ad" gives
         * "402_no watch ad" and code 3002001. Anything unmatched keeps the caller's code and
         * solution.
         */
        public static BCError api(String code, String detail, String solution, String doc) {
            //1.通过ErrorCode映射错误码
            String finalCode = code;
            String finalSolution = solution;
            String codeAndDetail = code + "_" + detail;
            if ("402_close and no reward".equals(codeAndDetail) || "402_no watch ad".equals(codeAndDetail)) {
                //无广告
                finalCode = "3002001";
                finalSolution = "";
            } else if (codeAndDetail.contains("20005") || codeAndDetail.contains("20001") || codeAndDetail.contains("暂无广告可用")) {
                //暂无可用广告  或者 暂无广告
                finalCode = "3002002";
                finalSolution = "";
            } else if ("403_AdType is invalid".equals(codeAndDetail)) {
                //广告类型无效
                finalCode = "3002003";
                finalSolution = "";
            } else if ("100_不是国内IP".equals(codeAndDetail)) {
            	//非国内IP
            	finalCode = "3002004";
            	finalSolution = "";
            } else if ("-4_资源加载中，请稍后重试".equals(codeAndDetail)) {
            	//资源加载中
            	finalCode = "3002005";
            	finalSolution = "";
            }
            return BCError.getInstance(BCErrorType.API, BCModuleEnum.AD, finalCode, codeAndDetail, finalSolution, doc);
        }

        public static BCError behavior(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.BEHAVIOR, BCModuleEnum.AD, code, detail, solution, doc);
        }

        public static BCError behavior(String code) {
            return behavior(code, "", "", "");
        }

        public static BCError configuration(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.CONFIGURATION, BCModuleEnum.AD, code, detail, solution, doc);
        }

        public static BCError module(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.MODULE, BCModuleEnum.AD, code, detail, solution, doc);
        }

        public static BCError module(String code) {
            return module(code, "", "", "");
        }

        public static BCError param(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.PARAM, BCModuleEnum.AD, code, detail, solution, doc);
        }

        public static BCError param(String code) {
            return param(code, "", "", "");
        }
    }

    /**
     * Factories for errors of the NO_ACCOUNT_PAY module, built the same way as Init.
     */
    public static class NoAccountPay {
        public static BCError api(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.API, BCModuleEnum.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BCError api(String code) {
            return api(code, "", "", "");
        }

        public static BCError behavior(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.BEHAVIOR, BCModuleEnum.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BCError behavior(String code) {
            return behavior(code, "", "", "");
        }

        public static BCError configuration(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.CONFIGURATION, BCModuleEnum.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BCError module(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.MODULE, BCModuleEnum.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BCError module(String code) {
            return module(code, "", "", "");
        }

        public static BCError param(String code, String detail, String solution, String doc) {
            return BCError.getInstance(BCErrorType.PARAM, BCModuleEnum.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BCError param(String code) {
            return param(code, "", "", "");
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    private static final String KEY_ERROR = "error";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String KEY_GUIDE = "guide";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String KEY_GUIDE_UNITY = "guide_unity";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String KEY_DOC = "doc";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String KEY_DEFAULT = "default";
    
    /**
     * Static cache shared by all factories. Both getInstance overloads are synchronized, so access
     * through them is serialized. Nothing in this class removes entries.
     */
    private static Map<String, BCError> errorCache = new HashMap<>();

    //错误码
    public final String code;
    //所属的模块
    public final BCModuleEnum module;
    //错误的类型
    public final BCErrorType type;
    //错误简述
    public String detail;
    //解决办法
    public String solution;
    //指向文档
    public String doc;

    /**
     * True when neither the code nor code_detail had a config entry, even if a default entry
     * supplied the texts.
     */
    public final boolean isUnknownIssue;

    private BCError(BCErrorType type, BCModuleEnum module, String code, String detail, String solution, String doc, boolean isUnknownIssue) {
        this.code = code;
        this.module = module;
        this.type = type;
        this.detail = detail;
        this.solution = solution;
        this.doc = doc;
        this.isUnknownIssue = isUnknownIssue;
    }

    //精确寻址 code
    public static synchronized BCError getInstance(BCErrorType type, BCModuleEnum module, String code, String detail) {
        // The empty solution is enough to trigger the config lookup, even when the caller passes a
        // detail.
        return getInstance(type, module, code, detail, "", "");
    }

    /**
     * 错误解析
     * 1.确定配置项值优先级 传入值>配置文件>默认
     * 2.针对未收录的错误会进行上报
     */
    public static synchronized BCError getInstance(BCErrorType type, BCModuleEnum module, String code, String detail, String solution, String doc) {
        // Returns null while the environment check is off, so every factory can return null and
        // callers must check for it.
        if (!ConfigManager.AppConfig.isOpenEnvCheck()) {
            return null;
        }
        // The key uses the caller's detail before any resolution, so identical inputs hit the same
        // instance. A null detail appears in the key as the text null.
        String cacheKey = type.key + module.moduleName + code + detail;
        BCError instance = errorCache.get(cacheKey);
        if (instance == null) {
            // Kept so the report carries what the caller passed rather than text taken from the
            // config.
            String originDetail = detail;
            boolean isUnknownIssue = false;
            //1.处理参数上层传入的值
            if (TextUtils.isEmpty(detail) || TextUtils.isEmpty(solution)) {
                //2.尝试去配置文件中读取
                JSONObject errorConfig;
                //2.1 按类型 模块 错误码查找
                errorConfig = RegularConfigFetcher.findConfig(type.key, module.moduleName, code);
                // The config is consulted only when detail or solution is empty. When both are
                // given, doc also stays as passed. Each resolve helper keeps a non-empty caller
                // value and otherwise takes the config field.
                if (null != errorConfig) {
                    detail = resolveError(errorConfig, detail);
                    solution = resolveGuide(errorConfig, solution);
                    doc = resolveDoc(errorConfig, doc);
                } else {
                    //2.2 按类型 模块 错误码_错误信息查找
                    errorConfig = RegularConfigFetcher.findConfig(type.key, module.moduleName, code + "_" + detail);
                    // A miss on both code and code_detail marks the issue unknown before falling
                    // back to the default entry.
                    if (null == errorConfig) {
                        isUnknownIssue = true;
                        //3 给出默认值
                        errorConfig = RegularConfigFetcher.findConfig(type.key, module.moduleName, KEY_DEFAULT);
                        // With no "default" entry either, the caller's values stay, null ones
                        // becoming empty.
                        if (null != errorConfig) {
                            detail = resolveError(errorConfig, detail);
                            solution = resolveGuide(errorConfig, solution);
                            doc = resolveDoc(errorConfig, doc);
                        } else {
                            //初始化为空防止为空的情况
                            detail = detail == null ? "" : detail;
                            solution = solution == null ? "" : solution;
                            doc = doc == null ? "" : doc;
                        }
                    } else {
                        detail = resolveError(errorConfig, detail);
                        solution = resolveGuide(errorConfig, solution);
                        doc = resolveDoc(errorConfig, doc);
                    }
                }
            }

            // Final fallback: a detail or solution still empty after all lookups becomes a fixed
            // placeholder text, while doc may stay empty.
            detail = TextUtils.isEmpty(detail) ? "未收录错误" : detail;
            solution = TextUtils.isEmpty(solution) ? "请将错误信息提供给我们" : solution;

            //未收录上报
            if (isUnknownIssue) {
                // Sent only when the instance is first built, since later calls with the same key
                // return the cached one.
                DetectionEventReporter.reportErrorNotFound(type.key, module.moduleName, code, originDetail);
            }

            instance = new BCError(type, module, code, detail, solution, doc, isUnknownIssue);
            errorCache.put(cacheKey, instance);
        }
        return instance;
    }

    /**
     * The caller's text wins when non-empty; otherwise the config's error field is used, or an
     * empty string if it is absent.
     */
    private static String resolveError(JSONObject errorConfig, String originError) {
        return TextUtils.isEmpty(originError) ? errorConfig.optString(KEY_ERROR, "") : originError;
    }

    /**
     * On the Unity engine guide_unity is tried first, and guide fills in when it is missing or
     * empty; other engines read only guide. A non-empty caller value skips both.
     */
    private static String resolveGuide(JSONObject errorConfig, String originGuide) {
        if (TextUtils.isEmpty(originGuide)) {
            if (SDKEngineUtils.isUnityEngine()) {
                originGuide = errorConfig.optString(KEY_GUIDE_UNITY, "");
            }
            if (TextUtils.isEmpty(originGuide)) {
                originGuide = errorConfig.optString(KEY_GUIDE, "");
            }
        }
        return originGuide;
    }

    /**
     * Same precedence as resolveError, reading the doc field instead.
     */
    private static String resolveDoc(JSONObject errorConfig, String originDoc) {
        return TextUtils.isEmpty(originDoc) ? errorConfig.optString(KEY_DOC, "") : originDoc;
    }

    public SpannableStringBuilder getTrace() {
        return null;
    }

    /**
     * A failing put is swallowed, so the returned object may be only partly filled. Type is
     * written as both its key and its description.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type.key);
            obj.put("typeDesc", type.description);
            obj.put("module", module.moduleName);
            obj.put("code", code);
            obj.put("detail", detail);
            obj.put("solution", solution);
            obj.put("doc", doc);
        } catch (Throwable ignore) {

        }
        return obj;
    }

    @Override
    public String toString() {
        // Uses the enums' own string forms for type and module, unlike toJson, which writes their
        // keys.
        return "BehaviourCheckError{" +
                "type='" + type + '\'' +
                ", module='" + module + '\'' +
                ", code='" + code + '\'' +
                ", detail='" + detail + '\'' +
                ", solution='" + solution + '\'' +
                ", doc='" + doc + '\'' +
                '}';
    }
}
