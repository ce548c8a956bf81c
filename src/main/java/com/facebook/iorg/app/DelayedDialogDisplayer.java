/*
 * Gates the rating prompt. A request must first pass the suppressor and is then counted as a
 * launch. Only once enough launches are recorded is a DelayedDialogTask posted to the handler
 * after the prompt delay. cancelPending drops every task still queued.
 */
package com.facebook.iorg.app;

import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.rating.AppRatingManager;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.dialog.DialogSuppressor;

public class DelayedDialogDisplayer {
	final AppRatingManager delayPolicy;
	private final Handler handler;
	private final DialogSuppressor suppressor;

	public static final DelayedDialogDisplayer getFromInjector(Injector injector) {
		return (DelayedDialogDisplayer) BindingDispatcher.getBinding(ServiceBindings.dialogDisplayerService, injector);
	}

	/**
	 * Builds a new instance on each call, unlike getFromInjector, which resolves the shared
	 * binding.
	 */
	public static final DelayedDialogDisplayer create(Injector context) {
		return new DelayedDialogDisplayer(DialogSuppressor.getFromInjector(context), AppRatingManager.getInstance(context));
	}

	public DelayedDialogDisplayer(DialogSuppressor suppressor, AppRatingManager delayPolicy) {
		this.delayPolicy = delayPolicy;
		// new Handler() binds to the constructing thread's Looper, so posted tasks run on that
		// thread.
		this.handler = new Handler();
		this.suppressor = suppressor;
	}

	public void scheduleDialog(FragmentManager fragment, IorgDialogDisplayContext displayContext) {
		if (!this.suppressor.shouldSuppress(displayContext)) {
			// A suppressed request is never counted as a launch.
			this.delayPolicy.recordLaunch();
			if (this.delayPolicy.hasEnoughLaunches()) {
				this.handler.postDelayed(new DelayedDialogTask(this, fragment, displayContext), AppRatingManager.PROMPT_DELAY.toMillis());
			}
		}
	}

	public void cancelPending() {
		// A null token removes all callbacks and messages on this handler, so every pending
		// DelayedDialogTask is dropped.
		this.handler.removeCallbacksAndMessages(null);
	}
}
