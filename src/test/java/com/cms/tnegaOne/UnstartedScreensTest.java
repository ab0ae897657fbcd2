/*
 * Starts three screens directly and checks them against the API server that Stub points the app
 * at. The history search loads district, taluk and village spinners in a chain. The image screen
 * loads village and crop lists and shows a camera thumbnail. The sample screen prints three list
 * extras. Spinner lists arrive asynchronously, so loadedThenPick waits for an adapter before it
 * reads any items, and the test's pick is what loads the next spinner in the chain. Stub.refuse
 * and Stub.expectRefusalAlert force HTTP failures, one endpoint at a time.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cms.tnegaOne.helper.SampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 19-21: the registered screens nothing in the app starts. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    /**
     * Names the network types before any screen sends its first request.
     */
    @Before
    public void setUp() {
        Stub.init();
    }

    /** Waits for the spinner's list, checks its items and picks the one at position. */
    private static void loadedThenPick(Spinner spinner, int position, String... items) {
        // Only the arrival of an adapter is awaited, so the items compared are those of the first
        // list that was set.
        Stub.waitFor(() -> spinner.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        // getCount includes the hint at position 0, so the expected items begin with it.
        for (int i = 0; i < spinner.getCount(); i++) shown.add(spinner.getItemAtPosition(i).toString());
        assertEquals(Arrays.asList(items), shown);
        // Position 0 is the hint, so passing 0 checks the list without picking anything.
        if (position > 0) spinner.setSelection(position);
    }

    @Test
    public void historySearchLoadsDistrictThenTalukThenVillage() {
        CropEntryHistorySearchActivity activity = Robolectric.buildActivity(CropEntryHistorySearchActivity.class).setup().get();
        Spinner districts = activity.findViewById(R.id.spinner_district_cehistory);
        Spinner taluks = activity.findViewById(R.id.spinner_taluk_cehistory);
        Spinner villages = activity.findViewById(R.id.spinner_village_cehistory);
        // The taluk and village spinners start hidden and are checked as visible after their lists
        // load.
        assertEquals(View.GONE, taluks.getVisibility());
        assertEquals(View.GONE, villages.getVisibility());

        // Picking position 1, Ariyalur, loads its taluks. Picking position 2 of the taluks,
        // Sendurai, then loads that taluk's villages.
        loadedThenPick(districts, 1, "--Select District--", "Ariyalur", "Thanjavur", "Karur");
        loadedThenPick(taluks, 2, "--Select Taluk--", "Ariyalur", "Sendurai");
        assertEquals(View.VISIBLE, taluks.getVisibility());
        loadedThenPick(villages, 0, "--Select Village--", "Nallampalayam", "Ponparappi");
        assertEquals(View.VISIBLE, villages.getVisibility());
    }

    @Test
    public void historySearchSaysSoWhenADistrictHasNoTaluks() {
        CropEntryHistorySearchActivity activity = Robolectric.buildActivity(CropEntryHistorySearchActivity.class).setup().get();
        Spinner districts = activity.findViewById(R.id.spinner_district_cehistory);
        Stub.waitFor(() -> districts.getAdapter() != null);
        districts.setSelection(3); // Karur: GetTaluk answers 200
        // The toast shows the ReturnMessage the server sends when a district has no taluks.
        Stub.waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedListsEndInTheirErrorAlerts() throws Exception {
        // The history search's district load is refused at the HTTP level; the helper also checks
        // that no progress dialog is left showing.
        Stub.expectRefusalAlert("districtdata/GetDistrict", "Error! While getting the Districts data.", () -> {
            Robolectric.buildActivity(CropEntryHistorySearchActivity.class).setup();
        });
        // ImageActivity asks for villages as soon as it starts. Unlike expectRefusalAlert, this
        // block does not check for a progress dialog afterwards.
        try (AutoCloseable refused = Stub.refuse("districtdata/GetVillage")) {
            Robolectric.buildActivity(ImageActivity.class).setup();
            Stub.waitFor(() -> Stub.alert().equals("Error! While getting the Villages data."));
        }
    }

    @Test
    public void imageScreenLoadsItsListsAndShowsTheCameraThumbnail() throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE in Robolectric's package manager, so the
        // capture intent can resolve to a handler.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        // Both lists are checked but not picked, because the position passed is 0.
        loadedThenPick(activity.findViewById(R.id.img_villageSpinner), 0,
                "--Select Village--", "Keelapalur", "Vilangudi", "Thelur");
        loadedThenPick(activity.findViewById(R.id.img_cropNameSpinner), 0,
                "Name of Crop/பயிரின் பெயர்*", "Coconut/தென்னை", "Banana/வாழை", "Tomato/தக்காளி");

        activity.findViewById(R.id.img_capture).performClick();
        // The capture intent is only recorded, never run; receiveResult then delivers the result a
        // camera would return.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The bitmap goes under the data extra, the key ACTION_IMAGE_CAPTURE uses for a small
        // thumbnail when no output URI is given.
        Bitmap thumbnail = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        ImageView shown = activity.findViewById(R.id.img_cropimage);
        // assertSame shows that the ImageView holds the very bitmap object that was returned.
        assertSame(thumbnail, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void sampleScreenShowsTheThreeLists() {
        // SampleActivity reads the three string-list extras and writes them out one per line.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SampleActivity.class)
                .putStringArrayListExtra("nameArrays", new ArrayList<>(Arrays.asList("Paddy", "Black gram")))
                .putStringArrayListExtra("hectareArrays", new ArrayList<>(Arrays.asList("0", "1")))
                .putStringArrayListExtra("areArrays", new ArrayList<>(Arrays.asList("60", "20")));
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class, intent).setup().get();
        // The screen's content view is a single TextView, the first child of android.R.id.content.
        // Its text is each list's toString() on its own line.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("[Paddy, Black gram]\n[0, 1]\n[60, 20]", ((TextView) content).getText().toString());
    }
}
