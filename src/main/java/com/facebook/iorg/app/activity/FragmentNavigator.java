/*
 * Wraps a FragmentManager so activities can push, pop and query fragments held in
 * R.id.fragment_container. show replaces the container and pushes a back-stack entry named by the
 * fragment's log tag. getCurrent later uses that name to find the top fragment again. getTitle
 * falls back to the default title when the stack is empty.
 */
package com.facebook.iorg.app.activity;

import android.support.v4.app.FragmentManager;

import com.facebook.R;
import com.facebook.iorg.app.lib.ServiceBaseFragment;

public class FragmentNavigator {
  private final FragmentManager fragmentManager;
  private final CharSequence defaultTitle;

  public FragmentNavigator(FragmentManager fragmentManager, CharSequence defaultTitle) {
    this.fragmentManager = fragmentManager;
    this.defaultTitle = defaultTitle;
  }

  public ServiceBaseFragment getCurrent() {
    int count = fragmentManager.getBackStackEntryCount();
    if (count == 0) {
      return null;
    }
    // The top entry sits at count - 1, and its name is the tag that show passed to addToBackStack.
    FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
    return (ServiceBaseFragment) fragmentManager.findFragmentByTag(entry.getName());
  }

  public void show(ServiceBaseFragment fragment) {
    String tag = fragment.getLogTag();
    fragmentManager.beginTransaction()
        .replace(R.id.fragment_container, fragment, tag)
        .addToBackStack(tag)
        .commit();
  }

  public void goBack() {
    fragmentManager.popBackStack();
  }

  public CharSequence getTitle() {
    ServiceBaseFragment fragment = getCurrent();
    if (fragment != null) {
      return fragment.getTitle();
    }
    return defaultTitle;
  }
}
