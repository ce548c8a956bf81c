package com.facebook.iorg.app.activity;

import android.support.v4.app.ab;
import android.support.v4.app.z;

import com.facebook.ResourceIds;
import com.facebook.iorg.app.lib.ServiceBaseFragment;

public class FragmentNavigator {
  private final ab fragmentManager;
  private final CharSequence defaultTitle;

  public FragmentNavigator(ab fragmentManager, CharSequence defaultTitle) {
    this.fragmentManager = fragmentManager;
    this.defaultTitle = defaultTitle;
  }

  public ServiceBaseFragment getCurrent() {
    int count = fragmentManager.f();
    if (count == 0) {
      return null;
    }
    z entry = fragmentManager.a(count - 1);
    return (ServiceBaseFragment) fragmentManager.a(entry.c());
  }

  public void show(ServiceBaseFragment fragment) {
    String tag = fragment.getLogTag();
    fragmentManager.a()
        .b(ResourceIds.fragment_container, fragment, tag)
        .a(tag)
        .a();
  }

  public void goBack() {
    fragmentManager.d();
  }

  public CharSequence getTitle() {
    ServiceBaseFragment fragment = getCurrent();
    if (fragment != null) {
      return fragment.getTitle();
    }
    return defaultTitle;
  }
}
