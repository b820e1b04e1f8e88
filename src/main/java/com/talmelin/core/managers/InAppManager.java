package com.talmelin.core.managers;

/** The user's in-app purchases: the store's billing service here answers unpaid, so none is recorded. */
public class InAppManager {

    private static final InAppManager instance = new InAppManager();

    public static InAppManager getInstance() {
        return instance;
    }

    /** QA reset of purchases, allowed by the internal configuration only. */
    public static boolean isResetEnabled() {
        return ConfigManager.getInstance().getInternalConfig().inAppReset;
    }

    /** No purchase is recorded, so none is left to consume. */
    public void consumeAllPurchases() {
    }
}
