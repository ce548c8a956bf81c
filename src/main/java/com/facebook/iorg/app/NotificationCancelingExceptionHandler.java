/*
 * Uncaught-exception handler that cancels all of the app's notifications and then passes the
 * exception on to the default handler that was set when it was constructed.
 */
package com.facebook.iorg.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationCancelingExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public NotificationCancelingExceptionHandler(Context appContext) {
		this.context = appContext;
		// Captured at construction, before this handler is installed, so the chain reaches the
		// previous default.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		// "notification" is the value of Context.NOTIFICATION_SERVICE.
		if (this.context != null) {
			((NotificationManager) this.context.getSystemService("notification")).cancelAll();
		}
		if (this.defaultHandler != null) {
			this.defaultHandler.uncaughtException(thread, exception);
		}
	}
}
