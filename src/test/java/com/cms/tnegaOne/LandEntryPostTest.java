/*
 * Drives the land-details screen and the lease-photo screen under Robolectric against the stub
 * that Stub sets up. It covers the owned path, which saves at once and shows a success alert, and
 * the leased path, which hands fourteen extras to the photo screen, takes three camera results and
 * then saves. setUp gives every test a GPS fix and an activity that answers ACTION_IMAGE_CAPTURE,
 * so the photo screen finds a location and the capture buttons resolve. The helpers run in a fixed
 * order: details opens the screen and waits for the beneficiary types, choose submits, dialog
 * waits for the answer's alert, ok presses its button and checks the next screen, and entered
 * reads the saved row back from the stub. The failure tests use Stub.refuse or
 * Stub.expectRefusalAlert to make one endpoint fail, then check which alert follows.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Spinner;

import com.cms.tnegaOne.land_entry.FormerLandDetailsPostActivity;
import com.cms.tnegaOne.land_entry.LandLeaseeImageActivity;
import com.cms.tnegaOne.land_entry.LandSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Jobs 11 and 12: FormerLandDetailsPostActivity (Owned / Leased) and LandLeaseeImageActivity. */
@RunWith(RobolectricTestRunner.class)
public class LandEntryPostTest {
    // id, Extent, Assesment, district/taluk/village codes, village name, survey, subdivision, patta, owners
    static final String[] LAND_1001 = {"1001", "0.8050", "12.50", "01", "01", "001", "Keelapalur", "12", "1A", "345", "முருகன்", "கந்தசாமி"};
    /**
     * LAND_1001 is the land the tests expect to be already entered for CAN 1234567; this one has a
     * single owner and is expected not to be, so submitting it saves.
     */
    static final String[] LAND_1002 = {"1002", "0.4500", "7.25", "01", "01", "001", "Keelapalur", "12", "2B", "345", "முருகன்"};
    /**
     * A second village code, 002, used for the leased path with CAN 1234568; leaseIntent repeats
     * these values by hand, so any change here has to be made there as well.
     */
    static final String[] LAND_1003 = {"1003", "1.2000", "18.00", "01", "01", "002", "Vilangudi", "45", "3", "678", "செல்வி", "ராமசாமி"};
    /**
     * CAPTURES[i] and IMAGES[i] pair each capture button with the ImageView that shows its photo,
     * so the two arrays must stay in the same order.
     */
    static final int[] CAPTURES = {R.id.capture_one, R.id.capture_two, R.id.capture_three};
    static final int[] IMAGES = {R.id.image_one, R.id.image_two, R.id.image_three};

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called first, so every screen built later in the test talks to a freshly initialised
        // stub.
        Stub.init();
        // FileProvider caches its roots per JVM, but each test has its own external-files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // GPS is enabled with a last-known fix, so LandLeaseeImageActivity can get a position;
        // noLocationProviderOffersTheLocationSettings turns it off again for its own case.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(11.139);
        fix.setLongitude(79.078);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Robolectric's package manager starts with no camera, so an activity with an
        // ACTION_IMAGE_CAPTURE filter in CATEGORY_DEFAULT is registered to let the capture intent
        // resolve; photo then answers that intent itself.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Test
    public void ownedLandIsSavedAndListedForTheCan() throws Exception {
        FormerLandDetailsPostActivity activity = details(LAND_1002, "1234567");
        // Owner position 1 is the first real owner, because position 0 is the prompt that
        // submitAsksForOwnerThenForBeneficiaryType expects to be refused.
        choose(activity, 1, "Owned");
        AlertDialog dialog = dialog();
        assertEquals("Land details saved successfully", shadowOf(dialog).getMessage().toString());
        // ok presses Ok, checks that FormerDetailsMenuActivity opened with CLEAR_TOP and returns
        // its intent, whose mobileNo must carry through from detailsIntent.
        assertEquals("9876543210", ok(activity, dialog, FormerDetailsMenuActivity.class).getStringExtra("mobileNo"));
        // Reads the save back through GetLandsForCropEntry, so the test checks what the stub
        // stored and not only the alert.
        JSONObject entry = entered("1234567", "1002");
        assertEquals("Owned", entry.getString("Typeofbeneficiary"));
        assertEquals("முருகன்", entry.getString("Ownername"));
    }

    @Test
    public void submitAsksForOwnerThenForBeneficiaryType() {
        FormerLandDetailsPostActivity activity = details(LAND_1002, "1234567");
        // Position 0 is the owner spinner's prompt, so validation stops at the owner before it
        // looks at the type.
        choose(activity, 0, "Owned");
        assertEquals("Please, Select Owner Name.", ShadowToast.getTextOfLatestToast());
        // With an owner chosen, the type spinner's own prompt item is picked by its text, which
        // must give the second message.
        choose(activity, 1, "--Select Beneficiary Type --");
        assertEquals("Please, Select the beneficiary Type of Farmer. ", ShadowToast.getTextOfLatestToast());
        // Neither of the refused submits may start a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void landAlreadyEnteredGoesBackToTheSearch() {
        FormerLandDetailsPostActivity activity = details(LAND_1001, "1234567");
        choose(activity, 1, "Owned");
        AlertDialog dialog = dialog();
        assertEquals("Land already entered for this CAN", shadowOf(dialog).getMessage().toString());
        // Unlike a save, Ok here returns to the search and passes the CAN and mobile number, so
        // another land can be looked up.
        Intent next = ok(activity, dialog, LandSearchActivity.class);
        assertEquals("1234567", next.getStringExtra("CAN"));
        assertEquals("9876543210", next.getStringExtra("mobileNo"));
    }

    @Test
    public void leasedLandIsSentWithThreeWatermarkedPhotos() throws Exception {
        FormerLandDetailsPostActivity details = details(LAND_1003, "1234568");
        // Leased does not save at this point; it starts the photo screen and passes the land on to
        // it.
        choose(details, 1, "Leased");
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(LandLeaseeImageActivity.class.getName(), intent.getComponent().getClassName());
        Bundle expected = leaseIntent().getExtras();
        // Exactly 14 extras, the count leaseIntent puts: an extra added or dropped by the screen
        // fails here even when every expected key matches.
        assertEquals(14, intent.getExtras().size());
        for (String key : expected.keySet()) {
            // The key is the assertion message, so a mismatch names the extra.
            assertEquals(key, expected.getString(key), intent.getStringExtra(key));
        }

        LandLeaseeImageActivity activity = Robolectric.buildActivity(LandLeaseeImageActivity.class, intent).setup().get();
        // setup runs onCreate, which would toast a location complaint if the fix from setUp were
        // missing.
        assertNull("no location complaint with a GPS fix", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            photo(activity, CAPTURES[i]);
            Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(IMAGES[i])).getDrawable()).getBitmap();
            // The shown bitmap must be 600×800, five times each side of the 120×160 JPEG that
            // photo writes, with the same 3:4 shape.
            assertEquals(600, shown.getWidth());
            assertEquals(800, shown.getHeight());
        }
        activity.findViewById(R.id.sendImageButton).performClick();
        AlertDialog dialog = dialog();
        assertEquals("Land details saved successfully", shadowOf(dialog).getMessage().toString());
        assertEquals("9876543210", ok(activity, dialog, FormerDetailsMenuActivity.class).getStringExtra("mobileNo"));
        JSONObject entry = entered("1234568", "1003");
        assertEquals("Leased", entry.getString("Typeofbeneficiary"));
        // Expects the stub's row to count all three photos, so each one must reach the request.
        assertEquals("3 documents", entry.getString("LeaseDoc"));
    }

    @Test
    public void sendWithAPhotoMissingAsksForImages() throws Exception {
        LandLeaseeImageActivity activity = Robolectric.buildActivity(LandLeaseeImageActivity.class, leaseIntent()).setup().get();
        // The middle photo is skipped, so send must be refused even though the first and last
        // slots are filled.
        photo(activity, R.id.capture_one);
        photo(activity, R.id.capture_three);
        activity.findViewById(R.id.sendImageButton).performClick();
        assertEquals("Capture Images.", ShadowToast.getTextOfLatestToast());
        // Idling lets anything queued run; since no alert may appear afterwards, no request went
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noLocationProviderOffersTheLocationSettings() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so neither can supply a position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LandLeaseeImageActivity activity = Robolectric.buildActivity(LandLeaseeImageActivity.class, leaseIntent()).setup().get();
        assertEquals("Unable to detect the location.", ShadowToast.getTextOfLatestToast());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location is not enabled. Do you want to go to the settings?", shadowOf(alert).getMessage().toString());
        // The positive button of the settings prompt must start the location-source settings
        // screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void refusedRequestsEndInTheirErrorAlerts() throws Exception {
        FormerLandDetailsPostActivity activity = details(LAND_1002, "1234567");
        // The refusal is scoped to this try block, which closes its AutoCloseable on exit, so the
        // later steps run without it.
        try (AutoCloseable refused = Stub.refuse("LandEntry/InsrtLandEntryDetails")) {
            choose(activity, 1, "Owned");
            assertEquals("Error! While getting the data.", shadowOf(dialog()).getMessage().toString());
        }
        // The progress dialog must be gone once the error alert is up.
        assertFalse(Stub.progressShowing());
        // Ok on the error alert leads back to the search, as in the already-entered case.
        ok(activity, dialog(), LandSearchActivity.class);

        LandLeaseeImageActivity lease = Robolectric.buildActivity(LandLeaseeImageActivity.class, leaseIntent()).setup().get();
        for (int capture : CAPTURES) photo(lease, capture);
        // The lease send posts to the same insert endpoint as the owned submit, so one refusal
        // name covers both screens.
        Stub.expectRefusalAlert("LandEntry/InsrtLandEntryDetails", "Error! While getting the data.", () -> {
            lease.findViewById(R.id.sendImageButton).performClick();
        });

        // The beneficiary types load during setup, so building the screen is enough to reach this
        // refusal.
        Stub.expectRefusalAlert("LandEntry/GetTypeofBeneficiary", "Error! While getting the Districts data.", () -> {
            Robolectric.buildActivity(FormerLandDetailsPostActivity.class, detailsIntent(LAND_1002, "1234567")).setup();
        });
    }

    @Test
    public void answersAfterLogoutShowNoDialogOnTheClosedScreens() throws Exception {
        FormerLandDetailsPostActivity details = details(LAND_1001, "1234567");
        // Submit sends the save, then logout closes the screen while that request is still out;
        // the later answer must not put an alert on the finished screen.
        choose(details, 1, "Owned");
        shadowOf(details).clickMenuItem(R.id.menu_logout);
        // The progress dialog going away marks the answer as handled.
        Stub.waitFor(() -> !Stub.progressShowing());
        assertTrue(details.isFinishing());
        // Stub.alert() must still read empty, so the late answer raised no dialog.
        assertEquals("", Stub.alert());

        // Points the lease at land 1001 on CAN 1234567, the pair the owned tests expect to be
        // already entered.
        Intent intent = leaseIntent().putExtra("landId", "1001").putExtra("can_number", "1234567");
        LandLeaseeImageActivity lease = Robolectric.buildActivity(LandLeaseeImageActivity.class, intent).setup().get();
        for (int capture : CAPTURES) photo(lease, capture);
        lease.findViewById(R.id.sendImageButton).performClick();
        shadowOf(lease).clickMenuItem(R.id.menu_logout);
        Stub.waitFor(() -> !Stub.progressShowing());
        assertTrue(lease.isFinishing());
        assertEquals("", Stub.alert());
    }

    /** The extras FormerLandDetailsPostActivity puts for "Leased" (land 1003, CAN 1234568). */
    private Intent leaseIntent() {
        // These values must match LAND_1003 and detailsIntent's fixed extras, because
        // leasedLandIsSentWithThreeWatermarkedPhotos compares each of them with what the details
        // screen actually passes.
        return new Intent(app, LandLeaseeImageActivity.class).putExtra("landId", "1003")
                .putExtra("extent", "1.2000").putExtra("assessment", "18.00").putExtra("classificationOfLands", "ரயத்துவாரி")
                .putExtra("surveyNum", "45").putExtra("subDivNum", "3").putExtra("pattaNum", "678")
                .putExtra("district_code", "01").putExtra("taluk_code", "01").putExtra("village_code", "002")
                .putExtra("ownerName", "செல்வி").putExtra("can_number", "1234568").putExtra("mobileNo", "9876543210")
                .putExtra("beneficiary_selected_item", "Leased");
    }

    /** Opens the details screen and waits for its beneficiary types. */
    private FormerLandDetailsPostActivity details(String[] land, String can) {
        // setup runs onCreate, which starts loading the beneficiary types.
        FormerLandDetailsPostActivity activity = Robolectric.buildActivity(FormerLandDetailsPostActivity.class, detailsIntent(land, can)).setup().get();
        Spinner types = activity.findViewById(R.id.typeOfBeneficiarySpinner);
        // Three items (the prompt plus Owned and Leased, as the tests use them) show that the
        // types have arrived; choose needs them to find a type by its text.
        Stub.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        return activity;
    }

    /** The extras LandSearchActivity puts after GetFarmers. */
    private Intent detailsIntent(String[] land, String can) {
        // Indices follow the layout noted above LAND_1001: 3 to 5 are the codes, 6 the village, 7
        // to 9 survey, subdivision and patta, and 10 onward the owners; Owner_Count is land.length
        // - 10, for example 12 - 10 = 2 for LAND_1001 and 1 for LAND_1002.
        return new Intent(app, FormerLandDetailsPostActivity.class)
                .putExtra("district_code", land[3]).putExtra("taluk_code", land[4]).putExtra("village_code", land[5])
                .putExtra("CanNo", can).putExtra("mobileNo", "9876543210").putExtra("district", "Ariyalur")
                .putExtra("taluk", "Ariyalur").putExtra("village", land[6]).putExtra("Land_Id", land[0])
                .putExtra("Extent", land[1]).putExtra("Assesment", land[2]).putExtra("classificationoflands", "ரயத்துவாரி")
                .putExtra("survey_no", land[7]).putExtra("subdiv_no", land[8]).putExtra("patta_no", land[9])
                .putStringArrayListExtra("farmerNameArrays", new ArrayList<>(Arrays.asList(land).subList(10, land.length)))
                .putExtra("land_type", "நன்செய்").putExtra("own_num", "1").putExtra("tot_tax", land[2])
                .putExtra("Owner_Count", String.valueOf(land.length - 10));
    }

    /** Picks the owner at that position and the beneficiary type by its text, then submits. */
    private static void choose(FormerLandDetailsPostActivity activity, int owner, String type) {
        ((Spinner) activity.findViewById(R.id.farmerNameSpinner)).setSelection(owner, false);
        // The type is matched by the item's text, so a label missing from the adapter leaves the
        // spinner where it was instead of failing here.
        Spinner types = activity.findViewById(R.id.typeOfBeneficiarySpinner);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (type.equals(types.getAdapter().getItem(i))) {
                types.setSelection(i, false);
            }
        }
        // Idling delivers the selection callbacks before submit reads the spinners;
        // setSelection(..., false) avoids the double callback that LandSearchTest.pick describes.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.submitButton).performClick();
    }

    /** Answers the camera intent the button starts: a JPEG in the EXTRA_OUTPUT file, then RESULT_OK. */
    private static void photo(LandLeaseeImageActivity activity, int button) throws Exception {
        // The click must start ACTION_IMAGE_CAPTURE for a result, which resolves through the
        // camera registered in setUp.
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The test takes the last path segment of the EXTRA_OUTPUT uri as the file name inside the
        // app's external Pictures directory, which assumes the screen's FileProvider maps the uri
        // there.
        Uri uri = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank 120×160 JPEG at quality 90 into that file, as a camera would.
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with an empty data intent, so the screen has to read the photo from the
        // file it chose and not from the result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the answer's dialog, not the progress dialog. */
    private static AlertDialog dialog() {
        // Skips the ProgressDialog, which is also an AlertDialog and is the latest one while a
        // request runs, and requires the alert to be showing.
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses Ok: the screen closes and the given one opens (CLEAR_TOP). */
    private static Intent ok(Activity activity, AlertDialog dialog, Class<?> next) {
        // Idling after the click lets the button's handler start the next screen and finish this
        // one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, so any added flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertTrue(activity.isFinishing());
        return started;
    }

    /** The stub's GetLandsForCropEntry row of that land for the CAN. */
    private static JSONObject entered(String can, String landId) throws Exception {
        // The request body is built by hand as {"CanNo":"<can>"}.
        JSONArray lands = Stub.post("LandEntry/GetLandsForCropEntry", "{\"CanNo\":\"" + can + "\"}").getJSONArray("LandEntryResponse");
        for (int i = 0; i < lands.length(); i++) {
            if (landId.equals(lands.getJSONObject(i).getString("LAND_ID"))) {
                return lands.getJSONObject(i);
            }
        }
        // Throws instead of returning null, so a missing save fails with the land and CAN in the
        // message.
        throw new AssertionError("land " + landId + " not listed for CAN " + can);
    }
}
