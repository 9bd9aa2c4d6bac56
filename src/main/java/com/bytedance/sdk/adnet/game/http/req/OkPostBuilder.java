/*
 * Builds a POST body from whichever source was set, checked in a fixed order: JSON text, then a
 * string, then bytes, then a whole file. If none of these is set, the string params become a
 * url-encoded form, or a multipart body when file params exist or multipart is forced. The setters
 * only record values. method, which NetBuilder calls while building the request, picks the body,
 * optionally gzips it in memory and attaches it. Setting JSON together with params therefore sends
 * only the JSON and drops the params.
 */
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adnet.game.http.util.ResponseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A POST. The body is the first set of: JSON, string, bytes, file; else the params as a form, or as
 * multipart when there are file params or multipart is forced. With gzip the body is compressed
 * and sent with Content-Encoding: gzip.
 */
public class OkPostBuilder extends NetBuilder<OkPostBuilder> {
    private String upJson;
    private String upString;
    /**
     * These default media types are replaced only through the two-argument setters.
     */
    private MediaType upStringType = ResponseUtils.TEXT_MEDIA_TYPE;
    private byte[] upBytes;
    private MediaType upBytesType = ResponseUtils.OCTET_STREAM_MEDIA_TYPE;
    private File upFile;
    /**
     * There is no default here; upFile(File) derives the type from the file path through
     * ResponseUtils.
     */
    private MediaType upFileType;
    /**
     * LinkedHashMap keeps insertion order, so fields go out in the order they were added; putting
     * an existing key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FileWrapper> fileParams = new LinkedHashMap<>();
    private final Map<String, List<FileWrapper>> fileListParams = new LinkedHashMap<>();
    private boolean enableGzip;
    private boolean forceMultipart;

    public OkPostBuilder upJson(String json) {
        upJson = json;
        return this;
    }

    public OkPostBuilder upJson(JSONObject json) {
        return upJson(json.toString());
    }

    public OkPostBuilder upJson(JSONArray json) {
        return upJson(json.toString());
    }

    public String upJson() {
        return upJson;
    }

    public OkPostBuilder upString(String string) {
        return upString(string, ResponseUtils.TEXT_MEDIA_TYPE);
    }

    public OkPostBuilder upString(String string, MediaType type) {
        upString = string;
        upStringType = type;
        return this;
    }

    public String upString() {
        return upString;
    }

    public OkPostBuilder upBytes(byte[] bytes) {
        return upBytes(bytes, ResponseUtils.OCTET_STREAM_MEDIA_TYPE);
    }

    public OkPostBuilder upBytes(byte[] bytes, MediaType type) {
        upBytes = bytes;
        upBytesType = type;
        return this;
    }

    public byte[] upBytes() {
        return upBytes;
    }

    public OkPostBuilder upFile(File file) {
        // file must not be null, since its path is read to choose the media type.
        return upFile(file, ResponseUtils.getMediaType(file.getPath()));
    }

    public OkPostBuilder upFile(File file, MediaType type) {
        upFile = file;
        upFileType = type;
        return this;
    }

    public File upFile() {
        return upFile;
    }

    public OkPostBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public OkPostBuilder param(String key, int value) {
        // Numbers and booleans are stored as text through String.valueOf; for example, 1.5f
        // becomes "1.5" and true becomes "true".
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, long value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, float value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, double value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, boolean value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, File file) {
        return param(key, file, ResponseUtils.getMediaType(file.getPath()));
    }

    public OkPostBuilder param(String key, File file, MediaType type) {
        // The name and length are captured when the param is added; File.length gives 0 for a file
        // that does not exist.
        fileParams.put(key, new FileWrapper(file, file.getName(), type, file.length()));
        return this;
    }

    public OkPostBuilder param(String key, List<File> files) {
        List<FileWrapper> wrappers = new ArrayList<>();
        for (File file : files) {
            // Each file gets its own media type from its path; reusing a key replaces the whole
            // list.
            wrappers.add(new FileWrapper(file, file.getName(), ResponseUtils.getMediaType(file.getPath()), file.length()));
        }
        fileListParams.put(key, wrappers);
        return this;
    }

    /**
     * These getters return the live maps, so entries added through them are sent too.
     */
    public Map<String, String> param() {
        return params;
    }

    public Map<String, FileWrapper> fileParam() {
        return fileParams;
    }

    public Map<String, List<FileWrapper>> fileParams() {
        return fileListParams;
    }

    public OkPostBuilder enableGzip(boolean enable) {
        enableGzip = enable;
        return this;
    }

    public boolean isEnableGzip() {
        return enableGzip;
    }

    public OkPostBuilder forceMultipart(boolean force) {
        forceMultipart = force;
        return this;
    }

    public boolean isForceMultipart() {
        return forceMultipart;
    }

    @Override
    protected void method(Request.Builder builder) throws Exception {
        RequestBody body;
        // The first non-null source wins; for example, with upJson and upBytes both set, only the
        // JSON is sent.
        if (upJson != null) {
            body = RequestBody.create(ResponseUtils.JSON_MEDIA_TYPE, upJson);
        } else if (upString != null) {
            body = RequestBody.create(upStringType, upString);
        } else if (upBytes != null) {
            body = RequestBody.create(upBytesType, upBytes);
        } else if (upFile != null) {
            // The file body is read from disk when the request is written, not at this point.
            body = RequestBody.create(upFileType, upFile);
        } else if (forceMultipart || !fileParams.isEmpty() || !fileListParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Parts are added as string params first, then single files, then file lists, each
            // group in insertion order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
                FileWrapper file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.fileName, RequestBody.create(file.contentType, file.file));
            }
            for (Map.Entry<String, List<FileWrapper>> entry : fileListParams.entrySet()) {
                for (FileWrapper file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.fileName, RequestBody.create(file.contentType, file.file));
                }
            }
            body = multipart.build();
        } else {
            // With no params this builds an empty form, which is a zero-length body.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        // Gzip wraps whichever body was chosen, and the whole body is first written into memory.
        if (enableGzip) {
            Buffer buffer = new Buffer();
            BufferedSink gzip = Okio.buffer(new GzipSink(buffer));
            body.writeTo(gzip);
            // close flushes the compressor and writes the gzip trailer, so the buffer must be read
            // only after it.
            gzip.close();
            // The original content type is kept; for multipart it still carries the boundary that
            // the compressed bytes use.
            body = RequestBody.create(body.contentType(), buffer.readByteString());
            // method runs after NetBuilder has merged headers, so this replaces any
            // Content-Encoding header set earlier.
            builder.header("Content-Encoding", "gzip");
        }
        builder.post(body);
    }
}
