/*
 * Base class for the objects DelegatingApplication creates by reflection. Its single-Application
 * constructor is the signature that reflection looks up, and every callback is a no-op unless a
 * subclass overrides it.
 */
package com.facebook.liblite.app.delegate;

import android.app.Application;
import android.content.res.Configuration;

public abstract class ApplicationDelegate
{

    public ApplicationDelegate(Application application)
    {
        mApplication = application;
    }

    public void onConfigurationChanged(Configuration configuration)
    {
    }

    public void onCreate()
    {
    }

    public void onLowMemory()
    {
    }

    public void onTrimMemory(int i)
    {
    }

    protected final Application mApplication;
}
