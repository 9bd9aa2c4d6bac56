package applog.internal.core.upload;

/**
 * Result of an UploadTask, called on the main thread. Codes: 0 offline, 1 the send failed.
 */
public interface UploadCallback {
    void onSuccess();

    /**
     * Called instead of onSuccess; code separates offline from a failed send.
     */
    void onFailure(int code);
}
