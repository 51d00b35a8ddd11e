/* Stand-in for the Tingyun APM agent (not served): configuration is kept, nothing is reported. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private final String licenseKey;
    private boolean locationServiceEnabled;
    private static boolean started;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        locationServiceEnabled = enabled;
        return this;
    }

    /**
     * Only sets the started flag; nothing is sent and the kept settings go unused.
     */
    public void start(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
