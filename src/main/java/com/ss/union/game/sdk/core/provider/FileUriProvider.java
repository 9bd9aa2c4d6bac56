package com.ss.union.game.sdk.core.provider;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import android.support.v4.content.FileProvider;

/**
 * Content URIs for files under the roots of xml/lg_file_paths, served by LGCommonFileProvider.
 */
public class FileUriProvider {

    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the one the provider is declared with. FileProvider throws
        // IllegalArgumentException for a file outside its configured roots.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".lg.fileprovider", file);
    }
}
