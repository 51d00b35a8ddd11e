package com.elnoren.study.account;

/**
 * When run, finishes the certification screen it was created with; it holds a reference to that
 * activity until then.
 */
class CertificationFinishAction implements AccountAction
{
    final SimpleCertificationActivity activity;

    CertificationFinishAction(SimpleCertificationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void execute()
    {
        activity.finish();
    }
}
