/*
 * Clears cookies on a scheduled executor, rescheduling itself with growing delays while clearing
 * throws, and logs an error instead once the shared retry count reaches five.
 */
package com.facebook.iorg.app;

import java.util.concurrent.TimeUnit;

class CookieClearRetryTask implements Runnable {
	final CookieClearer cookieManager;

	CookieClearRetryTask(CookieClearer cookieManager) {
		this.cookieManager = cookieManager;
	}

	@Override // java.lang.Runnable
	public void run() {
		try {
			CookieClearer.clearCookies(this.cookieManager.context);
		} catch (Exception e) {
			if (this.cookieManager.retryCount >= 5) {
				this.cookieManager.listener.logError("FbsCookieManager.ClearCookies", "Max retries reached - Could not clear cookies", e);
				return;
			}
			// The delay is 3 shifted left by the count before it is bumped, so retries wait 3, 6,
			// 12, 24 and then 48 seconds.
			this.cookieManager.executor.schedule(this, 3 << this.cookieManager.retryCount, TimeUnit.SECONDS);
			this.cookieManager.retryCount++;
		}
	}
}
