package com.bytedance.sdk.adtnc.strategy;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

/**
 * Fallback strategy; it holds the focus callback but has no trigger of its own.
 */
public class FallbackManager extends BaseStrategy {
    /**
     * update is never called from this class itself.
     */
    public FallbackManager(ITNCDepend depend) {
        super(depend);
    }
}
