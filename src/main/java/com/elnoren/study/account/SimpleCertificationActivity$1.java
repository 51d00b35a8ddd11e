package com.elnoren.study.account;

/**
 * Destroy action that closes the captured activity when run, e.g. from
 * AccountManager.fireDestroyListeners.
 */
class SimpleCertificationActivity$1 implements AccountAction
{
    final SimpleCertificationActivity this$0;

    SimpleCertificationActivity$1(SimpleCertificationActivity simplecertificationactivity)
    {
        this$0 = simplecertificationactivity;
    }

    @Override
    public void execute()
    {
        this$0.finish();
    }
}
