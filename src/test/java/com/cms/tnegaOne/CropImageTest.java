/*
 * Robolectric tests for saving a crop photo for a land. setUp registers a fake activity for
 * ACTION_IMAGE_CAPTURE in the shadow package manager. It then opens the lands list, clicks its
 * first row and keeps the Intent that row starts, and every test opens the photo screen from that
 * Intent. The tests feed a camera result, press save and read the stored image back with a direct
 * stub request. They also cover saving with no photo, logging out while a save is pending, and
 * refused requests.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cms.tnegaOne.crop_entry.image.CropImageDisplayActivity;
import com.cms.tnegaOne.crop_entry.image.FarmerDetailsListActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 18: FarmerDetailsListActivity -> CropImageDisplayActivity: pick a crop, take a photo, save it. */
@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
    /**
     * The first listed land must carry this transaction number, and the photo read-back request
     * uses it.
     */
    static final String TXN = "2024000001";
    /**
     * Set in setUp and reused by every test to open the photo screen exactly as the list does.
     */
    Intent display;

    @Before
    public void setUp() throws Exception {
        Stub.init();
        // Without an activity matching ACTION_IMAGE_CAPTURE, the capture Intent would resolve to
        // nothing in the shadow package manager.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));

        // The list, started as FormerDetailsMenuActivity starts it; its first land is the seeded transaction.
        Intent start = new Intent().putExtra("CAN", "1234567").putExtra("mobileNo", "9876543210").putExtra("token", "tok-18");
        FarmerDetailsListActivity lands = Robolectric.buildActivity(FarmerDetailsListActivity.class, start).setup().get();
        RecyclerView list = lands.findViewById(R.id.recyclerView_resown_lands);
        // The wait needs at least one row, not just an adapter, because row 0 is clicked next.
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // findViewHolderForAdapterPosition returns a holder only for rows that have been laid out,
        // so the list is measured and laid out first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("12", ((TextView) row.findViewById(R.id.resownAdapter_surveyNo)).getText().toString());
        assertEquals("கீழப்பழூர்", ((TextView) row.findViewById(R.id.resownAdapter_village)).getText().toString());
        // The district cell of the row is the click target.
        row.findViewById(R.id.resownAdapter_district).performClick();
        display = shadowOf(lands).getNextStartedActivity();
        assertEquals(CropImageDisplayActivity.class.getName(), display.getComponent().getClassName());
        // The key is spelled "TransactoinNo", and the screen reads it under that exact spelling.
        assertEquals(TXN, display.getStringExtra("TransactoinNo"));
    }

    /** Opens the display screen with the list's extras and picks the crop whose label holds cropName. */
    private CropImageDisplayActivity openAndPick(String cropName) {
        CropImageDisplayActivity activity = Robolectric.buildActivity(CropImageDisplayActivity.class, display).setup().get();
        Spinner crops = activity.findViewById(R.id.cropImageSpinner);
        Stub.waitFor(() -> crops.getAdapter() != null);
        // Position 0 is the placeholder, so the search starts at 1. The last label containing
        // cropName is selected.
        assertEquals("--Select Crop--", crops.getItemAtPosition(0));
        for (int i = 1; i < crops.getCount(); i++) {
            if (crops.getItemAtPosition(i).toString().contains(cropName)) crops.setSelection(i);
        }
        // If no label contains cropName the selection stays at 0, and this wait condition never
        // holds.
        Stub.waitFor(() -> crops.getSelectedItemPosition() > 0);
        return activity;
    }

    private static ImageView image(Activity activity) {
        return activity.findViewById(R.id.cropImageView);
    }

    @Test
    public void photoOfACropIsSavedAndShownWhenPickedAgain() throws Exception {
        CropImageDisplayActivity activity = openAndPick("Black gram");
        activity.findViewById(R.id.cropImageCapture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture must be started for result with request code 9, and receiveResult below
        // replies to that same Intent.
        assertEquals(9, camera.requestCode);
        Bitmap thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.GREEN);
        // The bitmap goes under the "data" extra, where the standard capture action returns its
        // thumbnail.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertNotNull(image(activity).getDrawable());

        activity.findViewById(R.id.cropImageSave).performClick();
        Stub.waitFor(() -> "Crop image saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Crop image saved successfully", shadowOf(dialog).getMessage().toString());

        // The test reads the saved image back from the stub, using the same land keys and
        // transaction number as the screen, and decodes the Base64 CropImage of the record with
        // LCROP_ID 300002.
        JSONArray stored = Stub.post("CropEntry/GetLandCropDataforImage", "{\"Survey_No\":\"12\",\"SubDivision_No\":\"1A\","
                + "\"District_Code\":\"01\",\"Taluk_Code\":\"01\",\"Village_Code\":\"001\",\"TransactoinNo\":\"" + TXN + "\"}")
                .getJSONArray("LandCropData");
        byte[] jpeg = null;
        for (int i = 0; i < stored.length(); i++) {
            if (stored.getJSONObject(i).getString("LCROP_ID").equals("300002")) {
                jpeg = java.util.Base64.getDecoder().decode(stored.getJSONObject(i).getString("CropImage"));
            }
        }
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8); // a JPEG

        // A new screen for the same land shows the stored photo (the thumbnail's size) for that crop.
        CropImageDisplayActivity again = openAndPick("Black gram");
        Bitmap shown = ((BitmapDrawable) image(again).getDrawable()).getBitmap();
        // The displayed bitmap keeps the thumbnail's 64 by 48 size, so the stored photo is shown
        // rather than a placeholder.
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
    }

    @Test
    public void saveAnsweredAfterLogoutShowsNoDialogOnTheClosedScreen() {
        CropImageDisplayActivity activity = openAndPick("Black gram");
        activity.findViewById(R.id.cropImageCapture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // Logout is clicked right after save, before the save reply is handled.
        activity.findViewById(R.id.cropImageSave).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        // The reply still arrives and shows its toast, but the screen is already finishing and
        // raises no dialog.
        Stub.waitFor(() -> "Crop image saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals("", Stub.alert());
    }

    @Test
    public void savingWithoutAPhotoAsksForOne() {
        // Paddy is picked and no capture is made, so the image view has no drawable when save is
        // pressed.
        CropImageDisplayActivity activity = openAndPick("Paddy");
        assertNull(image(activity).getDrawable());
        activity.findViewById(R.id.cropImageSave).performClick();
        // The check is made with no wait, so the toast is shown at once when the button is
        // clicked.
        assertEquals("Capture Image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRequestsEndInAnErrorAndCloseTheProgress() throws Exception {
        Stub.expectRefusalAlert("CropEntry/GetResownData", "Error! While getting the data.", () -> {
            Intent start = new Intent().putExtra("CAN", "1234567").putExtra("mobileNo", "9876543210").putExtra("token", "t");
            Robolectric.buildActivity(FarmerDetailsListActivity.class, start).setup();
        });

        // Clears the recorded dialogs so the second expectation cannot match the alert left by the
        // list screen.
        ShadowAlertDialog.reset();
        Stub.expectRefusalAlert("CropEntry/GetLandCropDataforImage", "Error! While getting the data.", () -> {
            Robolectric.buildActivity(CropImageDisplayActivity.class, display).setup();
        });
    }
}
