/*
 * Drives the prompt activity through the blocked-data flow under Robolectric: start with the
 * PROMPT_DATA_BLOCKED action, confirm in the leaving-free-services dialog, then check the
 * data-allowed dialog and the VPN end time saved in the "iorg_vpn" preferences.
 */
package com.facebook.iorg.app.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.iorg.app.fragment.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Data is blocked: the user, told of leaving the free services, allows it; the VPN timer runs until then, and the campaign's message says data is allowed. */
@RunWith(RobolectricTestRunner.class)
public class IorgDataManagerPromptActivityTest {
  @Test
  public void allowingBlockedDataShowsDataAllowed() throws Exception {
    // The app run is started before the activity is built so that the activity finds the app's
    // state already set up when it is created.
    AppRun.start();
    Context app = RuntimeEnvironment.getApplication();
    IorgDataManagerPromptActivity activity = Robolectric.buildActivity(IorgDataManagerPromptActivity.class,
        new Intent(app, IorgDataManagerPromptActivity.class).setAction("PROMPT_DATA_BLOCKED")).setup().get();
    // Running the main looper's queued work lets the prompt dialog, committed during setup, attach
    // before it is looked up by tag.
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("iorg_background_external_url_prompt");
    assertEquals("You are leaving the free services", ((TextView) prompt.getView().findViewById(R.id.content)).getText().toString());
    // performClick returns true only when a click listener is set, so this also checks that the
    // confirm button is wired.
    assertTrue(prompt.getView().findViewById(R.id.confirm_button).performClick());
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment allowed = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("iorg_data_now_allowed");
    assertTrue(((TextView) allowed.getView().findViewById(R.id.content)).getText().toString().startsWith("Mobile data is allowed"));
    // The saved end time must be more than 29 minutes (29 × 60000 = 1,740,000 ms) past the time of
    // this check, so confirming granted a timer at least that long.
    assertTrue(app.getSharedPreferences("iorg_vpn", 0).getLong("end_time", 0) > System.currentTimeMillis() + 29 * 60000);
  }
}
