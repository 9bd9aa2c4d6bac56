package com.bytedance.sdk.adtnc.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A TNC config: which strategies run, after how many failures the local one asks for a new
 * config, and the host replacements (original host to replacement host).
 */
public class TNCConfig {
    public boolean probeEnable;
    public boolean localEnable;
    /**
     * LocalManager's failure count is compared against this. It is 3 when the config omits it.
     */
    public int localErrorLimit;
    public Map<String, String> hostReplaceMap = new HashMap<>();
}
