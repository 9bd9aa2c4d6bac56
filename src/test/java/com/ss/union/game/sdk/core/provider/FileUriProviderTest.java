/*
 * Checks that FileUriProvider turns a file under external storage's VGame/tmp into a content URI
 * of the app's file provider. The URI must open, through the content resolver, to the same bytes.
 * A file outside the provider's paths must be rejected with IllegalArgumentException.
 */
package com.ss.union.game.sdk.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUriProviderTest {

    @Test
    public void givesAContentUriThatOpensTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "VGame/tmp");
        // Creates the directory tree, then writes known bytes so the read-back can be compared.
        dir.mkdirs();
        File file = new File(dir, "log 1.zip");
        Files.write(file.toPath(), "zip bytes".getBytes(StandardCharsets.UTF_8));
        // Created from its manifest entry, which grants URI permissions as FileProvider requires.
        ProviderInfo info = context.getPackageManager().resolveContentProvider("com.game.toponad.lg.fileprovider", 0);
        // The provider is created first so the content resolver can open URIs on this authority.
        Robolectric.buildContentProvider(LGCommonFileProvider.class).create(info);

        Uri uri = FileUriProvider.getUriForFile(context, file);
        // The directory appears under the path name vgame_tmp, and the space in "log 1.zip" is
        // percent-encoded as %20.
        assertEquals("content://com.game.toponad.lg.fileprovider/vgame_tmp/log%201.zip", uri.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals("zip bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The app's files directory is not one of the provider's paths, so no URI is given for it.
        assertThrows(IllegalArgumentException.class,
                () -> FileUriProvider.getUriForFile(context, new File(context.getFilesDir(), "other.zip")));
    }
}
