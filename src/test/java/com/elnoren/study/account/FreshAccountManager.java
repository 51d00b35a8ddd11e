package com.elnoren.study.account;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts as a new process does, without the AccountManager of the test before: the
 * manager is a process-wide singleton that the application creates in onCreate, and Robolectric
 * keeps static fields from one test to the next.
 */
public class FreshAccountManager implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // reset can throw checked exceptions that this override cannot declare, so they are
        // wrapped; the setup then fails instead of running on the last test's manager.
        try {
            AccountTests.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
