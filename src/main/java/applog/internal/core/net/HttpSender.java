package applog.internal.core.net;

import java.util.Map;

/**
 * Posts a body; returns only when the server answered with a 2xx code, else throws.
 */
public interface HttpSender {
    /**
     * Any exception, a non-2xx answer included, means the body was not accepted.
     */
    void post(String url, byte[] body, Map<String, String> headers) throws Exception;
}
