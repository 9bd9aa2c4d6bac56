/*
 * Holds one file for a multipart part: the file, the part's file name, its media type and a size;
 * OkPostBuilder fills it from File.getName and File.length when a file param is added.
 */
package com.bytedance.sdk.adnet.game.http.bean;

import java.io.File;

import okhttp3.MediaType;

/**
 * A file part of a multipart POST.
 */
public class FileWrapper {
    public File file;
    public String fileName;
    public MediaType contentType;
    public long fileSize;

    public FileWrapper(File file, String fileName, MediaType contentType, long fileSize) {
        this.file = file;
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
    }
}
