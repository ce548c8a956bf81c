/*
 * Application base class that forwards lifecycle callbacks to an ApplicationDelegate. In onCreate
 * it creates the delegate by reflection from the class name a subclass returns, and the
 * configuration and memory callbacks then pass straight through to it. Subclasses decide whether
 * MultiDex is installed while the base context is attached.
 */
package com.facebook.liblite.app.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.facebook.liblite.app.delegate.ApplicationDelegate;

public abstract class DelegatingApplication extends Application
{

    public DelegatingApplication()
    {
    }

    private ApplicationDelegate createDelegate(String s)
    {
        ApplicationDelegate applicationdelegate;
        try
        {
            // The named class must have a public constructor with exactly one Application
            // parameter. A missing class or constructor, or an exception thrown by the
            // constructor, is rethrown as a RuntimeException, so application startup fails.
            applicationdelegate = (ApplicationDelegate)Class.forName(s).getConstructor(new Class[] {
                Application.class
            }).newInstance(new Object[] {
                this
            });
        }
        catch(Exception exception)
        {
            throw new RuntimeException(exception);
        }
        return applicationdelegate;
    }

    protected void attachBaseContext(Context context)
    {
        super.attachBaseContext(context);
        // MultiDex is installed before onCreate runs, so classes in secondary dex files can
        // already be loaded by the time the delegate class is resolved by name.
        if(shouldInstallMultiDex())
            MultiDex.install(this);
    }

    protected abstract String getDelegateClassName();

    protected abstract boolean shouldInstallMultiDex();

    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        delegate.onConfigurationChanged(configuration);
    }

    public void onCreate()
    {
        super.onCreate();
        // The framework's onCreate runs first, then the delegate is built and gets its own
        // onCreate, so the delegate sees an already initialised Application.
        delegate = createDelegate(getDelegateClassName());
        delegate.onCreate();
    }

    public void onLowMemory()
    {
        super.onLowMemory();
        delegate.onLowMemory();
    }

    public void onTrimMemory(int i)
    {
        super.onTrimMemory(i);
        delegate.onTrimMemory(i);
    }

    protected ApplicationDelegate delegate;
}
