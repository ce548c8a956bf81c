/*
 * Coordinates the rating prompt so it is scheduled at most once until reset. showIfNeeded sets
 * dialogShown and hands the request to DelayedDialogDisplayer. The DialogResumeListener added
 * through registerListener clears that flag and cancels pending tasks when the scheduler reports
 * that the delay elapsed. Instances come from the injector binding or from the double-checked
 * singleton.
 */
package com.facebook.iorg.app;

import android.support.v4.app.FragmentActivity;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;

import javax.inject.Singleton;

@Singleton
public class IorgDialogManager {
	private static volatile IorgDialogManager instance;
	final DelayedDialogDisplayer displayer;
	private final DeferredShowScheduler lifecycle;
	/**
	 * Package-visible so DialogResumeListener can reset it. It is written from both showIfNeeded
	 * and the listener without a lock.
	 */
	boolean dialogShown = false;
	private final DelayedShowListener fragmentListener = new DialogResumeListener(this);
	private boolean listening = false;

	public static final IorgDialogManager getFromInjector(Injector injector) {
		return (IorgDialogManager) BindingDispatcher.getBinding(ServiceBindings.dialogManagerService, injector);
	}

	/**
	 * Uses double-checked locking on the volatile field. If InitializationGuard.enter returns
	 * null, nothing is built here and the field is returned as it stands.
	 */
	public static final IorgDialogManager getInstance(Injector injector) {
		if (instance == null) {
			synchronized (IorgDialogManager.class) {
				InitializationGuard guard = InitializationGuard.enter(instance, injector);
				if (guard != null) {
					try {
						Injector injector2 = injector.getScopedInjector();
						instance = new IorgDialogManager(DeferredShowScheduler.getInstanceFromRegistry(injector2), DelayedDialogDisplayer.getFromInjector(injector2));
					} finally {
						guard.release();
					}
				}
			}
		}
		return instance;
	}

	public IorgDialogManager(DeferredShowScheduler lifecycle, DelayedDialogDisplayer displayer) {
		this.lifecycle = lifecycle;
		this.displayer = displayer;
	}

	/**
	 * The listening flag is checked under the lock, so the listener is added to the scheduler at
	 * most once.
	 */
	public synchronized void registerListener() {
		if (!this.listening) {
			this.lifecycle.addListener(this.fragmentListener);
			this.listening = true;
		}
	}

	public void showIfNeeded(FragmentActivity fragmentActivity) {
		// The activity must implement ReadinessCheck or the cast throws ClassCastException. The
		// flag is set before scheduling, so later calls do nothing until the listener resets it.
		if (((ReadinessCheck) fragmentActivity).isReady() && !this.dialogShown) {
			this.dialogShown = true;
			this.displayer.scheduleDialog(fragmentActivity.getSupportFragmentManager(), IorgDialogDisplayContext.IORG_APP);
		}
	}
}
