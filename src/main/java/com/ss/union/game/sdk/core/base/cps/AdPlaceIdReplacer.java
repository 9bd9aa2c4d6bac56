/*
 * Rewrites an ad placement id held inside an object by reflection: it scans the fields declared by
 * the object's own class, replaces the first String field equal to the old id with the new one,
 * and stops.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

class AdPlaceIdReplacer {
    static void replaceAdPlaceId(Object obj, String oldAdCodeId, String newAdCodeId) {
        // A null object or an empty new id returns at once, without the failure log below.
        if (obj == null || TextUtils.isEmpty(newAdCodeId)) {
            return;
        }
        try {
            // getDeclaredFields covers only the runtime class itself, so an id stored in an
            // inherited field is not found.
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value instanceof String) {
                    // Null field values fail the instanceof check, so a null old id never matches.
                    if (TextUtils.equals(oldAdCodeId, (String) value)) {
                        field.set(obj, newAdCodeId);
                        CpsLog.d("替换广告位id成功", "旧的广告位id:" + oldAdCodeId + "=====>新的广告位id:" + newAdCodeId);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            CpsLog.d("替换广告位id失败", e.getMessage());
            e.printStackTrace();
        }
        // Reached when no field matched or reflection threw; the stack trace shows which caller
        // failed.
        CpsLog.d(Log.getStackTraceString(new Exception("替换广告位id失败")));
    }
}
