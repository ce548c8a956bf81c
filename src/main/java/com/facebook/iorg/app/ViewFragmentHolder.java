/*
 * Abstract pairing of a TextView with a Fragment that subclasses supply through getFragment.
 */
package com.facebook.iorg.app;

import android.support.v4.app.Fragment;
import android.widget.TextView;

public abstract class ViewFragmentHolder {
	public final TextView textView;

	public abstract Fragment getFragment();

	protected ViewFragmentHolder(TextView textView) {
		this.textView = textView;
	}
}
