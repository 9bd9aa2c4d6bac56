/*
 * Static helpers that find and cache the account whose type is the package name and whose name is
 * the app label, check whether a package is installed, and check the classes of a JSON object's
 * values. They also turn an event string into UTF-8 bytes, gzipped and encrypted when
 * com.apm.applog.a_2.f() returns true. Only cachedAccount is shared state.
 */
package applog.sdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import applog.sdk.report.CrashReporter;

import com.bytedance.applog.encryptor.EncryptorUtil;
import com.bytedance.common.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtils {

    public static Account cachedAccount;

    public static Account getAppAccount(Context context) {
        Account account = cachedAccount;
        // Only a found account is cached; when none matches, cachedAccount stays null and the
        // lookup runs again on the next call.
        if (account == null) {

            AccountManager accountManager = AccountManager.get(context);
            String packageName = context.getPackageName();
            int labelId = context.getApplicationInfo().labelRes;
            String appLabel = null;
            // If the label cannot be resolved, the error is logged and appLabel stays null, so the
            // method returns null.
            try {
                appLabel = context.getString(labelId);
            } catch (Throwable th) {
                Logger.d("NewUserModeUtil", "getAccount:" + th);
            }
            if (!TextUtils.isEmpty(appLabel) && !TextUtils.isEmpty(packageName)) {
                Account[] accountsByType;
                accountsByType = accountManager.getAccountsByType(packageName);
                for (Account candidate : accountsByType) {
                    if (candidate != null && appLabel.equals(candidate.name)) {
                        cachedAccount = candidate;
                        break;
                    }
                }
                return cachedAccount;
            } else {
                return null;
            }
        } else {
            return account;
        }
    }


    /**
     * 检测包安装情况
     *
     * @return true 说明以安装 false则反之
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A missing package throws NameNotFoundException, which is swallowed so the method returns
        // false.
        return false;
    }

    public static boolean checkJsonTypes(JSONObject jsonObject, Class<?>[] objTypes, Class<?>[] arrTypes) throws JSONException {
        if (jsonObject == null) {
            return false;
        }
        Iterator<String> itr = jsonObject.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = jsonObject.get(key);
            if (value == null) {
                return false;
            }
            if (value instanceof JSONArray) {
                JSONArray arr = (JSONArray) value;
                // Elements are matched by exact class, so with arrTypes {String.class} the array
                // ["x", 1] fails on the Integer; a null arrTypes accepts any element.
                for (int i = 0; i < arr.length(); i++) {
                    Object obj = arr.get(i);
                    if (arrTypes != null && !containsReference(arrTypes, obj.getClass())) {
                        return false;
                    }
                }
                // array elements are checked against arrTypes only
                continue;
            }
            // A Long value fails objTypes {Integer.class}, and a nested object passes only if
            // JSONObject.class is listed. An empty object returns true.
            if (objTypes != null && !containsReference(objTypes, value.getClass())) {
                return false;
            }
        }
        return true;
    }

    public static <T>boolean containsReference(T[] list, T what){
        for (T t : list) {
            // Compares by reference, which for Class objects means exact class identity, not
            // subtypes.
            if (t == what){
                return true;
            }
        }
        return false;
    }

    public static byte[] compressAndEncrypt(String eventStr) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        GZIPOutputStream gos = null;

        try {
            if (com.apm.applog.a_2.f()) {
                gos = new GZIPOutputStream(out);
                gos.write(eventStr.getBytes("UTF-8"));

            } else {
                out.write(eventStr.getBytes("UTF-8"));
            }
        } catch (Throwable e) {
            CrashReporter.report(e);
        } finally {
            if (gos != null) {
                try {
                    // Closing finishes the gzip stream; it must happen before out.toByteArray() or
                    // the output would lack its trailer.
                    gos.close();
                } catch (IOException e) {
                    CrashReporter.report(e);
                }
            }

        }

        // If writing failed, the exception was already reported, and whatever bytes reached the
        // buffer are still returned, possibly none.
        byte[] eventArr = out.toByteArray();
        if (com.apm.applog.a_2.f()) {
            // Encrypts the whole buffer, passing its length explicitly.
            return EncryptorUtil.encrypt(eventArr, eventArr.length);
        } else {
            return eventArr;
        }
    }
}
