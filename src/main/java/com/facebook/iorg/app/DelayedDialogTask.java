/*
 * Runs after the displayer's delay and shows the rating prompt on the captured fragment manager.
 */
package com.facebook.iorg.app;

import android.support.v4.app.FragmentManager;

import com.facebook.iorg.common.zero.IorgDialogDisplayContext;

class DelayedDialogTask implements Runnable {
	final DelayedDialogDisplayer displayer;
	final FragmentManager fragment;
	final IorgDialogDisplayContext displayContext;

	DelayedDialogTask(DelayedDialogDisplayer displayer, FragmentManager fragment, IorgDialogDisplayContext displayContext) {
		this.displayer = displayer;
		this.fragment = fragment;
		this.displayContext = displayContext;
	}

	@Override // java.lang.Runnable
	public void run() {
		// Launch state is checked again because it can change during the delay, and the prompt is
		// shown only if it still holds.
		if (this.displayer.delayPolicy.hasEnoughLaunches()) {
			this.displayer.delayPolicy.showRatingPrompt(this.fragment, this.displayContext);
		}
	}
}
