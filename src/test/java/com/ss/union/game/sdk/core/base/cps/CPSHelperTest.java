/*
 * Checks CPSHelper against a CPS asset built at run time. The JSON is XOR-ed with a repeating key,
 * Base64-encoded and zipped into a temp APK. While isEnable reads it, the app context returns that
 * APK's AssetManager. The test then checks that push and simple-channel report false. A known key
 * is replaced and an unknown one throws. AdPlaceIdReplacer changes only the codeId field of a
 * plain object.
 */
package com.ss.union.game.sdk.core.base.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.util.Base64;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CPSHelperTest {
    /**
     * Empty push section, one ad code mapping 901 to 902 and one parameter mapping wx_key to
     * cps_wx_key.
     */
    private static final String CPS_JSON = "{\"push\":{},"
            + "\"ad\":{\"adCodeIds\":[{\"originAdCodeId\":\"901\",\"newAdCodeId\":\"902\"}]},"
            + "\"cpSelfParams\":[{\"cpApkValue\":\"wx_key\",\"cpNewValue\":\"cps_wx_key\"}]}";

    /**
     * A plain object for AdPlaceIdReplacer; the asserts expect codeId, which holds "901", to
     * change and slot to stay "banner".
     */
    static class AdRequest {
        String slot = "banner";
        String codeId = "901";
    }

    /** The host ships the CPS asset XOR-encoded like the lg_app_id meta-data. */
    private static AssetManager assetsWithCpsFile() throws Exception {
        byte[] key = "LGSdkXor".getBytes(StandardCharsets.UTF_8);
        byte[] bytes = CPS_JSON.getBytes(StandardCharsets.UTF_8);
        // Byte i is XOR-ed with key[i % 8], since the key is eight bytes long: byte 8 uses key[0]
        // again, byte 9 key[1], and so on.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        File apk = File.createTempFile("cps", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry sits under assets/, so the AssetManager offers it as the asset
            // "lg-cps-sdk-services.json".
            zip.putNextEntry(new ZipEntry("assets/lg-cps-sdk-services.json"));
            zip.write(Base64.encode(bytes, Base64.NO_WRAP));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    @Test
    public void readsTheCpsAssetAndReplacesAnAdPlaceId() throws Exception {
        AssetManager assets = assetsWithCpsFile();
        Context previous = GlobalApplicationUtils.getContext();
        // Only getAssets is overridden; everything else goes to the test application.
        GlobalApplicationUtils.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // The real context is restored in finally even if the read fails; the checks after it pass
        // with the original context, so what isEnable read stays in use.
        try {
            assertTrue(CPSHelper.isEnable());
        } finally {
            GlobalApplicationUtils.init(previous);
        }
        assertFalse(CPSHelper.isSimpleCpsChannel());
        assertFalse(CPSHelper.isPushEnable());
        assertEquals("cps_wx_key", CPSHelper.replace("wx_key"));
        // A key with no mapping throws rather than coming back unchanged.
        assertThrows(RuntimeException.class, () -> CPSHelper.replace("qq_key"));

        AdRequest request = new AdRequest();
        // getAdCpsCodeId("901") gives "902", which the replacer writes into the field holding
        // "901".
        AdPlaceIdReplacer.replaceAdPlaceId(request, "901", CPSHelper.getAdCpsCodeId("901"));
        assertEquals("902", request.codeId);
        assertEquals("banner", request.slot);
    }
}
