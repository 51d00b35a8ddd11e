/*
 * Click handler that sends a tap to NoticePraiseUserActivity's back handling, as if the back key
 * were pressed. The instrumentation enter and exit calls surround the action.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PraiseUserBackClickListener implements View.OnClickListener {
	final NoticePraiseUserActivity activity;
	
	PraiseUserBackClickListener(NoticePraiseUserActivity activity){
		this.activity= activity;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		activity.onBackPressed();
		NBSActionInstrumentation.onClickEventExit();
	}
}
