/*
 * Lifecycle listener for IorgDialogManager. It ignores show requests, and when the delay elapses
 * it clears the manager's shown flag and cancels pending prompts.
 */
package com.facebook.iorg.app;

import android.support.v4.app.FragmentActivity;

class DialogResumeListener implements DelayedShowListener {
	final IorgDialogManager owner;

	DialogResumeListener(IorgDialogManager owner) {
		this.owner = owner;
	}

	@Override // com.facebook.iorg.app.DelayedShowListener
	public void onShowRequested(FragmentActivity fragmentActivity) {
		// no-op
	}

	@Override // com.facebook.iorg.app.DelayedShowListener
	public void onDelayedElapsed() {
		// Resetting the flag lets the next showIfNeeded schedule a prompt again.
		this.owner.dialogShown = false;
		this.owner.displayer.cancelPending();
	}
}
