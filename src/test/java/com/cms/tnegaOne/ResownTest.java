/*
 * Drives the resow flow from the land list through the details screen to the crops screen. Each
 * step launches the next activity with the intent that Robolectric recorded as started by the
 * previous one. Requests go over HTTP to the API server that Stub points the app at, and the
 * answers arrive off the main thread, so every check on loaded data sits inside Stub.waitFor.
 * tapLand, openCrops and cropRow build on one another, and each test calls the deepest one it
 * needs. Saved remarks are read back from the server itself rather than from the screen.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cms.tnegaOne.resown.ResownActivity;
import com.cms.tnegaOne.resown.ResownCropsActivity;
import com.cms.tnegaOne.resown.ResownDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 17: ResownActivity -> ResownDetailsActivity -> ResownCropsActivity -> SubmitResownDetails. */
@RunWith(RobolectricTestRunner.class)
public class ResownTest {
    /**
     * Transaction number that the land list is expected to carry for CAN 1234567; the details
     * intent and the mismatch message are both checked against it.
     */
    static final String TXN = "2024000001";

    /**
     * Runs before each test, so the network types the app reads already have names when the first
     * screen sends its request.
     */
    @Before
    public void setUp() {
        Stub.init();
    }

    /** Starts ResownActivity as FormerDetailsMenuActivity does and taps the first land. */
    private Intent tapLand(String can) {
        // The CAN selects the lands that GetResownData returns, while the mobile number and token
        // are passed on and come back in the details and menu intents checked later.
        Intent start = new Intent().putExtra("CAN", can).putExtra("mobileNo", "9876543210").putExtra("token", "tok-17");
        ResownActivity lands = Robolectric.buildActivity(ResownActivity.class, start).setup().get();
        RecyclerView list = lands.findViewById(R.id.recyclerView_resown_lands);
        // The adapter appears only after the server has answered, so the wait needs both an
        // adapter and at least one row; without it rowOf finds no view holder for position 0.
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View row = rowOf(list, 0);
        // Row 0 must be the expected land. District, village, survey and subdivision are joined
        // into one string, so a wrong row fails here before it is tapped.
        assertEquals("அரியலூர் கீழப்பழூர் 12 1A", text(row, R.id.resownAdapter_district) + " "
                + text(row, R.id.resownAdapter_village) + " " + text(row, R.id.resownAdapter_surveyNo) + " " + text(row, R.id.resownAdapter_subDivNo));
        // The click goes to the row's district view. getNextStartedActivity removes the recorded
        // intent, so a later call in the same test will not return it again.
        row.findViewById(R.id.resownAdapter_district).performClick();
        Intent next = shadowOf(lands).getNextStartedActivity();
        assertEquals(ResownDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out. The fixed 1080 by 6000 size
     * is the room the rows get. A position outside the laid-out rows has no view holder, and
     * reading its itemView then throws NullPointerException.
     */
    private static View rowOf(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches the whole window's view tree, so an id from any part of the activity's layout is
     * found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The id must name a TextView, or a subclass, inside this view; otherwise the cast or the
     * getText call throws.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the details of the seeded transaction, checks them, presses Proceed and opens the crops screen. */
    private ResownCropsActivity openCrops() {
        Intent details = tapLand("1234567");
        // The details intent must carry the transaction, survey number and mobile number of the
        // land that was tapped.
        assertEquals(TXN, details.getStringExtra("TransactoinNo"));
        assertEquals("12", details.getStringExtra("Survery_No"));
        assertEquals("9876543210", details.getStringExtra("MobileNo"));
        ResownDetailsActivity land = Robolectric.buildActivity(ResownDetailsActivity.class, details).setup().get();
        // The owner name is the field the wait keys on; the asserts that follow expect the other
        // fields to be filled by the same answer.
        Stub.waitFor(() -> text(land, R.id.nameofLandOwnerRD).length() > 0);
        assertEquals("12", text(land, R.id.surveyNoRD));
        assertEquals("1A", text(land, R.id.subDivNoRD));
        assertEquals("345", text(land, R.id.pattaNoRD));
        assertEquals("அரியலூர்", text(land, R.id.districtNameRD));

        // Proceed's intent is launched unchanged, so the crops screen gets whatever the details
        // screen put in it, including the LCROP_IDArrayList extra that cropRow reads.
        land.findViewById(R.id.btn_proceedResownDetails).performClick();
        Intent crops = shadowOf(land).getNextStartedActivity();
        assertEquals(ResownCropsActivity.class.getName(), crops.getComponent().getClassName());
        return Robolectric.buildActivity(ResownCropsActivity.class, crops).setup().get();
    }

    /** The row of the crop with this LCROP_ID, as the crops screen lists them. */
    private static View cropRow(ResownCropsActivity crops, String lcropId) {
        // indexOf turns the LCROP_ID into an adapter position. An id missing from the extra gives
        // -1, which has no view holder, so rowOf then throws.
        List<String> ids = crops.getIntent().getStringArrayListExtra("LCROP_IDArrayList");
        View row = rowOf((RecyclerView) crops.findViewById(R.id.recyclerView_resownCrops), ids.indexOf(lcropId));
        // Every test uses crop 300002, which is expected to be Black gram; this check catches a
        // position that points at another crop.
        assertEquals("Black gram/உளுந்து", ((TextView) row.findViewById(R.id.resownCropAdapter_cropName)).getText().toString());
        return row;
    }

    @Test
    public void remarksOnACropAreSavedAndTheMenuOpens() throws Exception {
        ResownCropsActivity crops = openCrops();
        View row = cropRow(crops, "300002");
        // System.nanoTime() makes this remark differ from any remark stored earlier, so the
        // read-back below can only match this submission.
        String remarks = "Resown after flood " + System.nanoTime();
        ((TextView) row.findViewById(R.id.resownRemarksET)).setText(remarks);
        // Ticking the row's check box sends its remark to SubmitResownDetails.
        row.findViewById(R.id.resownCropAdapter_check).performClick();

        // The menu is started from the crops activity itself (an application context without
        // NEW_TASK throws on startActivity and never gets here).
        Stub.waitFor(() -> shadowOf(crops).peekNextStartedActivity() != null);
        assertEquals("Resown details saved successfully", ShadowToast.getTextOfLatestToast());
        // Using peekNextStartedActivity inside the wait leaves the intent in place, so
        // getNextStartedActivity can take it here.
        Intent menu = shadowOf(crops).getNextStartedActivity();
        assertEquals(FormerDetailsMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("9876543210", menu.getStringExtra("mobileNo"));
        assertEquals("tok-17", menu.getStringExtra("token"));

        // Asks GetResownDetails directly over HTTP for the same land and transaction, bypassing
        // the app, and reads the remarks the server now holds.
        JSONArray stored = Stub.post("CropEntry/GetResownDetails", "{\"Survery_No\":\"12\",\"SubDivision_No\":\"1A\","
                + "\"District_Code\":\"01\",\"Taluk_Code\":\"01\",\"Village_Code\":\"001\",\"TransactoinNo\":\"" + TXN + "\"}")
                .getJSONArray("ResownCropData");
        String saved = null;
        // If crop 300002 is absent from the answer, saved stays null and the assertion below
        // fails.
        for (int i = 0; i < stored.length(); i++) {
            JSONObject crop = stored.getJSONObject(i);
            if (crop.getString("LCROP_ID").equals("300002")) saved = crop.getString("ResownRemarks");
        }
        assertEquals(remarks, saved);
    }

    @Test
    public void emptyRemarksAreRefusedWithoutSubmitting() {
        ResownCropsActivity crops = openCrops();
        View row = cropRow(crops, "300002");
        ((TextView) row.findViewById(R.id.resownRemarksET)).setText("   ");
        // The remark is only spaces, so the app is expected to refuse it before anything is sent.
        row.findViewById(R.id.resownCropAdapter_check).performClick();
        Stub.waitFor(() -> "Enter remarks.".equals(ShadowToast.getTextOfLatestToast()));
        // No started intent means the flow stayed on the crops screen after the refusal.
        assertNull(shadowOf(crops).getNextStartedActivity());
    }

    @Test
    public void serverRefusalsShowItsMessage() {
        // GetResownData refuses an unknown CAN: its message, and no list.
        Intent start = new Intent().putExtra("CAN", "9999999").putExtra("mobileNo", "9876543210").putExtra("token", "t");
        // For a CAN the server does not know, the toast shows the server's own ReturnMessage.
        ResownActivity lands = Robolectric.buildActivity(ResownActivity.class, start).setup().get();
        Stub.waitFor(() -> "In Valid CAN Number".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must leave the list with no adapter at all, not with an empty one.
        assertNull(((RecyclerView) lands.findViewById(R.id.recyclerView_resown_lands)).getAdapter());

        // GetResownDetails refuses land keys that do not belong to the transaction: its message, fields stay empty.
        Intent details = tapLand("1234567").putExtra("Survery_No", "45");
        ResownDetailsActivity land = Robolectric.buildActivity(ResownDetailsActivity.class, details).setup().get();
        Stub.waitFor(() -> ("The land details do not match Transaction No " + TXN).equals(ShadowToast.getTextOfLatestToast()));
        // An empty owner name shows that the refusal left the fields as they were inflated.
        assertEquals("", text(land, R.id.nameofLandOwnerRD));
    }

    @Test
    public void refusedRequestsEndInAnErrorAndCloseTheProgress() throws Exception {
        // Stub.refuse makes the endpoint answer HTTP 403, so the request fails at the HTTP level
        // rather than with a JSON refusal. expectRefusalAlert also checks that no progress dialog
        // stays up.
        Stub.expectRefusalAlert("CropEntry/GetResownData", "Error! While getting the data.", () -> {
            Intent start = new Intent().putExtra("CAN", "1234567").putExtra("mobileNo", "9876543210").putExtra("token", "t");
            // setup() alone sends the request; expectRefusalAlert waits for the alert after this
            // action returns.
            Robolectric.buildActivity(ResownActivity.class, start).setup();
        });

        // The refusal was removed when the previous block closed, so GetResownData answers
        // normally again here.
        Intent details = tapLand("1234567");
        // The earlier alert, with the same message, would still be the latest one. Clearing it
        // makes the next wait see only the details screen's alert.
        ShadowAlertDialog.reset();
        Stub.expectRefusalAlert("CropEntry/GetResownDetails", "Error! While getting the data.", () -> {
            Robolectric.buildActivity(ResownDetailsActivity.class, details).setup();
        });

        // openCrops builds a new land list and details screen; only the crops screen it returns is
        // used below.
        ResownCropsActivity crops = openCrops();
        View row = cropRow(crops, "300002");
        ((TextView) row.findViewById(R.id.resownRemarksET)).setText("Resown after flood");
        // Clears earlier toasts, so the wait below cannot match an old message.
        ShadowToast.reset();
        // Only SubmitResownDetails is refused. The remark is not empty, so the request is actually
        // sent.
        try (AutoCloseable refused = Stub.refuse("CropEntry/SubmitResownDetails")) {
            row.findViewById(R.id.resownCropAdapter_check).performClick();
            Stub.waitFor(() -> "Error! While getting the data.".equals(ShadowToast.getTextOfLatestToast()));
        }
        // A failed submit must leave the user on the crops screen.
        assertNull(shadowOf(crops).getNextStartedActivity());
    }
}
