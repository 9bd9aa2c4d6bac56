/*
 * Runs three startup checks and reports each problem it finds through LGBehaviourCheck as a
 * BCError.Init entry. start() first asks DetectClient for a server detection report and maps known
 * failure texts of its "init" item to error codes. It then checks the app's declared minimum SDK
 * and whether the SDK modules present share one version. The two local checks run right after
 * detect() returns, without waiting for the report's callback, and each swallows its own
 * exceptions.
 */
package com.ss.union.game.sdk.core.debug.env;

import android.os.Build;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.utils.ModuleUtils;
import com.ss.union.game.sdk.core.debug.env.detect.DetectClient;
import com.ss.union.game.sdk.core.debug.env.detect.callback.DetectCallback;
import com.ss.union.game.sdk.core.debug.env.detect.model.DetectItem;
import com.ss.union.game.sdk.core.debug.env.detect.model.DetectReport;

import java.util.List;

public class InitChecker {

    public static void start() {
        // A failed detection request reaches onFail and produces no report.
        DetectClient.getInstance().detect(new DetectCallback<DetectReport>() {
            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onSuccess(DetectReport report) {
                DetectItem item = findInitItem(report);
                // The branch runs only when an "init" item exists and the server marked it FAIL
                // (successful == 2); a PASS or undetected item reports nothing.
                if (item != null && item.getStatus() == DetectItem.Status.FAIL) {
                    List<String> errors = item.getErrors();
                    if ("init".equals(item.key) && errors != null) {
                        // Each error string is matched exactly against known server texts. Strings
                        // that match nothing are skipped. A repeated string is reported once per
                        // occurrence.
                        for (String error : errors) {
                            String code = null;
                            if ("包名与app_id不匹配".equals(error) || "包名不存在于本平台".equals(error)) {
                                code = "2001006";
                            } else if ("归一化app_id 不合法：未包含app_id".equals(error) || "归一化app_id与请求体中的不匹配".equals(error) || "归一化id无法解析".equals(error)) {
                                code = "2001005";
                            }
                            if (code != null) {
                                LGBehaviourCheck.behaviour().error(BCError.Init.param(code));
                            }

                        }

                    }
                }
            }

            // Returns the first item whose key is "init", or null when the report or its item list
            // is null or empty.
            private DetectItem findInitItem(DetectReport report) {
                if (report == null || report.items == null || report.items.isEmpty()) return null;
                for (DetectItem item : report.items) {
                    // key is never null here, because DetectItem.fromJson fills it with optString,
                    // which yields "" for a missing field.
                    if (item.key.equals("init")) {
                        return item;
                    }
                }
                return null;
            }
        });
        checkMinSdk();
        checkModuleVersions();
    }

    /**
     * A minimum SDK below KITKAT (API 19), for example "16", is reported as configuration error
     * 4001001. A value that is null or not a number makes parseInt throw, and the catch drops it
     * without a report.
     */
    private static void checkMinSdk() {
        try {
            String minSdkStr = DeviceUtils.appMinSdkVersion();
            int minSdk = Integer.parseInt(minSdkStr);
            if (minSdk < Build.VERSION_CODES.KITKAT) {
                LGBehaviourCheck.behaviour().error(BCError.Init.configuration("4001001"));
            }
        } catch (Throwable ignore) {

        }
    }

    private static void checkModuleVersions() {
        try {
            boolean hasAd = ModuleUtils.hasAdModule();
            boolean hasPay = ModuleUtils.hasPayModule();
            boolean hasAccount = ModuleUtils.hasAccountModule();

            int coreModuleVersion = ModuleUtils.coreModuleVersion();
            // A module that is absent takes the core version, so it can never cause a mismatch.
            // For example, core 500, ad 490 and no pay module gives pay 500, and the mismatch
            // comes only from ad.
            int adModuleVersion = hasAd ? ModuleUtils.adModuleVersion() : coreModuleVersion;
            int payModuleVersion = hasPay ? ModuleUtils.payModuleVersion() : coreModuleVersion;
            int accountModuleVersion = hasAccount ? ModuleUtils.accountModuleVersion() : coreModuleVersion;

            if (coreModuleVersion != adModuleVersion || coreModuleVersion != payModuleVersion || coreModuleVersion != accountModuleVersion) {
                StringBuilder versions = new StringBuilder();
                versions.append("请保持各模块版本一致，当前接入模块版本为： \n")
                        .append("VGame-Core-").append(coreModuleVersion).append(".aar\n");
                // The message lists only the modules that are present. In the example above it
                // lists Core-500 and Ad-490.
                if (hasAd)
                    versions.append("VGame-Ad-").append(adModuleVersion).append(".aar\n");
                if (hasPay)
                    versions.append("VGame-Pay-").append(payModuleVersion).append(".aar\n");
                if (hasAccount)
                    versions.append("VGame-Account-").append(accountModuleVersion).append(".aar\n");
                LGBehaviourCheck.behaviour().error(BCError.Init.module("5001009", "模块版本不一致，可能会导致程序崩溃", versions.toString(), ""));
            }
        } catch (Throwable ignore) {

        }

    }
}
