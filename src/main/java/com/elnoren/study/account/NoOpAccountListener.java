package com.elnoren.study.account;

/**
 * A LifecycleListener that does nothing; subclasses override what they need.
 */
public class NoOpAccountListener implements LifecycleListener {

    @Override
    public void onLogin() {
        // Forwards to onLoginSuccess; a subclass overriding onLogin without super skips
        // onLoginSuccess.
        onLoginSuccess();
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onCancel() {
    }

    public void onLoginSuccess() {
    }

    @Override
    public void onAccountUpdated() {
        onAccountInfoChanged();
    }

    public void onAccountInfoChanged() {
    }
}
