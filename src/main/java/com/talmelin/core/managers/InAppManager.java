package com.talmelin.core.managers;

import java.util.ArrayList;

/**
 * The user's in-app purchases as the store's billing service reports them. The billing service
 * here answers unpaid, so no purchase is recorded unless the store reports one.
 */
public class InAppManager {

    private static final InAppManager instance = new InAppManager();
    private final ArrayList<String> purchases = new ArrayList<>();

    public static InAppManager getInstance() {
        return instance;
    }

    /** QA reset of purchases, allowed by the internal configuration only. */
    public static boolean isResetEnabled() {
        return ConfigManager.getInstance().getInternalConfig().inAppReset;
    }

    public void consumeAllPurchases() {
        purchases.clear();
    }
}
