/*
 * Registered as activity lifecycle callbacks, it listens to the accelerometer only between resume
 * and pause and passes the resumed activity to the handler. The jolt count and the start of the
 * window are shared across sensor events, and the count resets once a shake fires.
 */
package com.facebook.liblite.bugreporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Listens to the accelerometer while an activity is resumed; three jolts above 2.5 g within a
 * second are a rage shake on that activity.
 */
public class ShakeDetector implements Application.ActivityLifecycleCallbacks, SensorEventListener {
  private final RageShakeHandler handler;
  private Activity resumed;
  private int jolts;
  private long firstJolt;

  public ShakeDetector(RageShakeHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // The activity is remembered even without an accelerometer, but then no events arrive and no
    // shake is reported.
    resumed = activity;
    SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (accelerometer != null) {
      sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    if (sensors != null) {
      // Unregistering this listener detaches it from every sensor, and clearing resumed makes any
      // event already queued be ignored.
      sensors.unregisterListener(this);
    }
    resumed = null;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float x = event.values[0], y = event.values[1], z = event.values[2];
    // The reading includes gravity, so a device at rest measures about 9.8 m/s² and the threshold
    // is about 24.5 m/s².
    if (resumed == null || Math.sqrt(x * x + y * y + z * z) < 2.5 * SensorManager.GRAVITY_EARTH) {
      return;
    }
    long now = SystemClock.elapsedRealtime();
    // The window is fixed from its first jolt, not sliding. Jolts at 0, 400 and 900 ms fire a
    // shake, but with jolts at 0, 600 and 1100 ms the third opens a new window with a count of 1.
    if (now - firstJolt > 1000) {
      firstJolt = now;
      jolts = 0;
    }
    if (++jolts == 3) {
      jolts = 0;
      handler.onRageShake(resumed);
    }
  }

  @Override public void onAccuracyChanged(Sensor sensor, int accuracy) { }

  @Override public void onActivityCreated(Activity activity, Bundle state) { }

  @Override public void onActivityStarted(Activity activity) { }

  @Override public void onActivityStopped(Activity activity) { }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

  @Override public void onActivityDestroyed(Activity activity) { }
}
