package com.ss.union.game.sdk.common.net.http.base.response;

import java.io.File;

/**
 * A file part of a multipart POST.
 */
public class CoreNetFileWrapper {
    public File file;
    public String fileName;
    public MediaType contentType;
    public long fileSize;

    /**
     * fileSize is stored as given and is not read from the file.
     */
    public CoreNetFileWrapper(File file, String fileName, MediaType contentType, long fileSize) {
        this.file = file;
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
    }

    /**
     * A media type such as "image/png"; its text is what toString gives.
     */
    public static class MediaType {
        private final String text;

        /**
         * Private, so every instance comes from parse and holds OkHttp's normalised form of the
         * text.
         */
        private MediaType(String text) {
            this.text = text;
        }

        /**
         * Null when the text is not a media type.
         */
        public static MediaType parse(String text) {
            // Null text gives null without calling OkHttp.
            okhttp3.MediaType type = text == null ? null : okhttp3.MediaType.parse(text);
            return type == null ? null : new MediaType(type.toString());
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
