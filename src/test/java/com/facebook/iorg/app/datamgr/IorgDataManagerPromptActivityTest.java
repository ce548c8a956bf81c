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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Data is blocked: the user allows it, the VPN timer runs until then, and the app says data is allowed. */
@RunWith(RobolectricTestRunner.class)
public class IorgDataManagerPromptActivityTest {
  @Test
  public void allowingBlockedDataShowsDataAllowed() {
    Context app = RuntimeEnvironment.getApplication();
    IorgDataManagerPromptActivity activity = Robolectric.buildActivity(IorgDataManagerPromptActivity.class,
        new Intent(app, IorgDataManagerPromptActivity.class).setAction("PROMPT_DATA_BLOCKED")).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("iorg_background_external_url_prompt");
    assertTrue(prompt.getView().findViewById(R.id.confirm_button).performClick());
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment allowed = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("iorg_data_now_allowed");
    assertEquals(app.getString(R.string.iorg_data_now_allowed),
        ((TextView) allowed.getView().findViewById(R.id.content)).getText().toString());
    assertTrue(app.getSharedPreferences("iorg_vpn", 0).getLong("end_time", 0) > System.currentTimeMillis() + 29 * 60000);
  }
}
