/*
 * Adds and swaps free services through the main screen's add-services dialog and checks the result
 * in the current campaign's service list. Each test starts the app with AppRun.start. tap opens
 * the dialog from the menu, searches a name, waits for its row, taps it and returns the
 * confirmation dialog. fill brings the campaign to its limit directly through ServiceSwapper,
 * adding search results until an add is refused and then making a given number of swaps, so the
 * tap that follows meets the limit.
 */
package com.facebook.iorg.app.addservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.iorg.app.activity.IorgMainActivity;
import com.facebook.iorg.app.fragment.AppRun;
import com.facebook.iorg.app.lib.FreeServiceRow;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.campaignapi.IorgFreeService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding and swapping services from the app's start on stubs/backend.py (5 services, 3 swaps). */
@RunWith(RobolectricTestRunner.class)
public class AddServicesTest {
  private IorgMainActivity main;
  private ServiceSwapper swapper;

  @Before
  public void setUp() throws Exception {
    main = AppRun.start();
    // Uses the injector AppRun set up, so its changes reach the campaign the screen shows.
    swapper = ServiceSwapper.fromInjector(AppRun.injector);
  }

  private List<String> added() {
    // Read fresh on each call, so a waiting condition sees services as they are added or removed.
    return CampaignApi.lookup(AppRun.injector).getCurrentCampaign().getCampaign().getFreeServices()
        .stream().map(s -> s.name).collect(Collectors.toList());
  }

  /** Opens add services from the menu, searches, and taps the result with the name. */
  private Fragment tap(String name) throws Exception {
    View entry = AppRun.menu(main, R.id.add_services_button);
    assertTrue(entry.isShown());
    entry.performClick();
    View add = dialog("AddServicesFragment").getView();
    ((EditText) add.findViewById(R.id.search_text)).setText(name);
    add.findViewById(R.id.search_button).performClick();
    ListView list = add.findViewById(R.id.free_services_list);
    // Search results arrive later; the row index is looked up again after the wait.
    AppRun.until(() -> row(list, name) >= 0);
    // A null view and id 0 still pass the row's position to the list's item listener.
    list.performItemClick(null, row(list, name), 0);
    return dialog("iorg_add_service_confirmation");
  }

  private static int row(ListView list, String name) {
    for (int i = 0; i < list.getCount(); i++) {
      Object item = list.getItemAtPosition(i);
      if (item instanceof FreeServiceRow && ((FreeServiceRow) item).getService().name.equals(name)) {
        return i;
      }
    }
    return -1;
  }

  private Fragment dialog(String tag) throws Exception {
    // A dialog fragment gets its view only after its transaction runs, so both the fragment and
    // its view are awaited.
    AppRun.until(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
        && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
    return main.getSupportFragmentManager().findFragmentByTag(tag);
  }

  /** Uses up the adds (and swaps) through the app's own client, leaving the named services alone. */
  private void fill(int swaps) throws Exception {
    List<IorgFreeService> more = FreeServicesSearcher.getForScope(AppRun.injector).searchServices("a", 0, 20).get().services;
    // Adds the results in order until the swapper answers anything but TRUE, whether false or
    // null; all the work is in the loop condition.
    for (int i = 0; Boolean.TRUE.equals(swapper.addService(more.get(i)).get()); i++) {
    }
    for (int i = 0; i < swaps; i++) {
      // Pairs result 10 + i with result i: with 3 swaps, results 10, 11 and 12 go with 0, 1 and 2,
      // and each swap must succeed.
      assertTrue((Boolean) swapper.swapServices(more.get(10 + i), more.get(i)).get());
    }
  }

  /** At the limit, adding asks for a service to swap out; a default one goes. */
  @Test
  public void searchFindsAServiceToAddThenOneIsSwappedIn() throws Exception {
    tap("Weather Now").getView().findViewById(R.id.confirm_button).performClick();
    AppRun.until(() -> added().contains("Weather Now"));
    // With Weather Now in, the adds are used up, so the next add must ask to make room.
    fill(0);
    View ask = tap("Clinic Finder").getView();
    assertEquals("Make room for Clinic Finder?", ((TextView) ask.findViewById(R.id.title)).getText().toString());
    ask.findViewById(R.id.confirm_button).performClick();
    ListView remove = dialog("RemoveServicesDialog").getView().findViewById(R.id.free_services_list);
    // Daily News is picked as the service to give up.
    remove.performItemClick(null, row(remove, "Daily News"), 0);
    dialog("iorg_swap_service_confirmation").getView().findViewById(R.id.confirm_button).performClick();
    AppRun.until(() -> added().contains("Clinic Finder") && !added().contains("Daily News"));
  }

  @Test
  public void noMoreCanBeAddedAtTheLimit() throws Exception {
    fill(3);
    Fragment refused = tap("Clinic Finder");
    assertEquals(main.getString(R.string.iorg_no_more_adding_allowed_dialog_title),
        ((TextView) refused.getView().findViewById(R.id.title)).getText().toString());
    // At the limit, the refusal dialog shows no confirm button.
    assertTrue(!refused.getView().findViewById(R.id.confirm_button).isShown());
  }
}
