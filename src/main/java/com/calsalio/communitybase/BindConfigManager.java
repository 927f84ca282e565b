package com.calsalio.communitybase;

/**
 * Which account bindings the host app hides on the account-safety screen: flag one hides the
 * phone binding, flag two the e-mail binding. Without a config both are shown.
 */
public class BindConfigManager {
    private static final BindConfigManager INSTANCE = new BindConfigManager();
    private ToggleState config;

    public static BindConfigManager getInstance() {
        return INSTANCE;
    }

    public ToggleState getConfig() {
        return config;
    }

    public void setConfig(ToggleState config) {
        this.config = config;
    }
}
