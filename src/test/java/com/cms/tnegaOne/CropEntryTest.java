/*
 * Robolectric tests for two crop-entry screens backed by the Stub server. One screen lists the
 * lands entered for a CAN and the other shows a single land's details. Each test starts an
 * activity from a hand-built Intent and waits for the stubbed reply. It then checks what the
 * screen shows and which Intent a click starts, comparing that Intent's string extras as key/value
 * pairs. Stub.init() runs before every test, so every test starts from the same stubbed data.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cms.tnegaOne.crop_entry.CropDetailsActivity;
import com.cms.tnegaOne.crop_entry.CropEntryFormerDetails;
import com.cms.tnegaOne.crop_entry.CropEntryLandsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 14: the CAN's entered lands, then one land's details, Proceed and history. */
@RunWith(RobolectricTestRunner.class)
public class CropEntryTest {
    /**
     * These values go in as start extras and must come back unchanged in every Intent the screens
     * start onward.
     */
    static final String MOBILE = "9876543210", TOKEN = "token-C";

    @Before
    public void setUp() {
        Stub.init();
    }

    @Test
    public void enteredLandsAreListedAndTheOwnerOpensTheLandDetails() {
        // CAN 1234567 is the one whose stubbed lands include survey 12, subdivision 1A.
        CropEntryLandsActivity activity = openLands("1234567");
        RecyclerView list = activity.findViewById(R.id.recyclerView_cropEntry_lands);
        Stub.waitFor(() -> list.getAdapter() != null);
        // RecyclerView creates its child rows only during layout, so without this measure and
        // layout getChildCount() would stay 0. The height is AT_MOST 5000, which leaves room for
        // every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);

        View row = null;
        // Scans every laid-out row for survey 12 and subdivision 1A. If several rows match, the
        // last one wins; if none match, row stays null and the next assertion fails with its
        // message.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (text(child, R.id.celAdapter_surveyNo).equals("12") && text(child, R.id.celAdapter_subDivNo).equals("1A")) {
                row = child;
            }
        }
        assertNotNull("land 1001 (12/1A) is listed", row);
        assertEquals("முருகன்", text(row, R.id.celAdapter_ownerName));
        assertEquals("கீழப்பழூர்", text(row, R.id.celAdapter_village));
        assertEquals("0.8050", text(row, R.id.celAdapter_farmerExtent));

        // The owner-name cell is clicked, so the test relies on that cell starting the next
        // screen.
        row.findViewById(R.id.celAdapter_ownerName).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropEntryFormerDetails.class.getName(), next.getComponent().getClassName());
        // The extras must carry the row's land keys plus the CAN, mobile number and token passed
        // in by openLands.
        assertExtras(next, "surveyNo", "12", "subDivNo", "1A", "pattaNo", "345", "districtCode", "01",
                "talukCode", "01", "villageCode", "001", "canNo", "1234567", "mobileNo", MOBILE, "token", TOKEN);
    }

    @Test
    public void landDetailsAreShownAndProceedAndHistoryPassTheLandOn() {
        CropEntryFormerDetails activity = openLand("12");
        // The name field stays empty until the details reply has been applied, so waiting for text
        // there waits for the whole form.
        Stub.waitFor(() -> !text(activity, R.id.nameofLandOwnerCEFD).isEmpty());
        int[] fields = {R.id.nameofLandOwnerCEFD, R.id.districtNameCEFD, R.id.talukNameCEFD, R.id.villageNameCEFD,
                R.id.surveyNoCEFD, R.id.subDivNoCEFD, R.id.pattaNoCEFD, R.id.assesmentCEFD, R.id.totalExtentCEFD,
                R.id.ownExtentCEFD, R.id.landClasificationCEFD};
        String[] shown = {"முருகன், கந்தசாமி", "அரியலூர்", "அரியலூர்", "கீழப்பழூர்", "12", "1A", "345", "25.00", "1.6100",
                "0.8050", "நன்செய்"};
        // Each field must show the stubbed value and be disabled once filled. The refusal test
        // checks that the same field stays enabled when no data arrives.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(shown[i], text(activity, fields[i]));
            assertFalse(activity.findViewById(fields[i]).isEnabled());
        }
        // The fasli year is not fixed by the stub, so it is read off the screen and then expected
        // back unchanged in the Proceed extras.
        String fasli = text(activity, R.id.fasliYearCEFD);
        assertFalse(fasli.isEmpty());

        activity.findViewById(R.id.btn_proceedCEFD).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Proceed passes landExtent as the total extent 1.6100, not the owner's share 0.8050.
        assertExtras(details, "ownerName", "முருகன், கந்தசாமி", "canNo", "1234567", "surveyNo", "12", "subDivNo", "1A",
                "villageCode", "001", "talukCode", "01", "pattaNo", "345", "districtCode", "01", "mobileNo", MOBILE,
                "landExtent", "1.6100", "fasliYear", fasli, "token", TOKEN);

        // History receives only the land's location keys and the token; it gets no CAN or mobile
        // number.
        activity.findViewById(R.id.tv_gotoHistory).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropEntryHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertExtras(history, "districtCode", "01", "talukCode", "01", "villageCode", "001", "surveyNo", "12",
                "subDivNo", "1A", "token", TOKEN);
    }

    @Test
    public void refusedLookupsShowTheServerMessage() {
        CropEntryLandsActivity lands = openLands("1111111");
        // CAN 1111111 is refused by the stub, and its message reaches the user as a toast. In that
        // case no adapter is ever attached.
        Stub.waitFor(() -> "In Valid CAN Number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) lands.findViewById(R.id.recyclerView_cropEntry_lands)).getAdapter());

        // Survey 99 has no land details in the stub.
        CropEntryFormerDetails details = openLand("99");
        Stub.waitFor(() -> "No land details found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(details, R.id.nameofLandOwnerCEFD));
        // The field stays blank and editable, because fields are only filled and disabled when
        // details arrive.
        assertTrue(details.findViewById(R.id.nameofLandOwnerCEFD).isEnabled());
    }

    @Test
    public void refusedRequestsEndInAnErrorAndCloseTheProgress() throws Exception {
        // The same request path is refused for each screen, and the screen must end in the generic
        // error alert.
        Stub.expectRefusalAlert("LandEntry/GetLandsForCropEntry", "Error! While getting the data.", () -> {
            openLands("1234567");
        });

        // Clears the recorded dialogs so the second expectation cannot match the alert left by the
        // first screen.
        ShadowAlertDialog.reset();
        Stub.expectRefusalAlert("CropEntry/GetLandDetailsForCropEntry", "Error! While getting the data.", () -> {
            openLand("12");
        });
    }

    /** Opens the lands list as FormerDetailsMenuActivity does. */
    private static CropEntryLandsActivity openLands(String can) {
        // The extras used are "CAN", "mobileNo" and "token".
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropEntryLandsActivity.class)
                .putExtra("CAN", can).putExtra("mobileNo", MOBILE).putExtra("token", TOKEN);
        return Robolectric.buildActivity(CropEntryLandsActivity.class, start).setup().get();
    }

    /** Opens the land details screen with the extras CropLandsAdapter puts, for survey number survey of 01/01/001. */
    private static CropEntryFormerDetails openLand(String survey) {
        // Only the survey number varies here. Every other key is fixed to the land 12/1A, patta
        // 345, CAN 1234567.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropEntryFormerDetails.class)
                .putExtra("surveyNo", survey).putExtra("subDivNo", "1A").putExtra("pattaNo", "345")
                .putExtra("districtCode", "01").putExtra("talukCode", "01").putExtra("villageCode", "001")
                .putExtra("canNo", "1234567").putExtra("mobileNo", MOBILE).putExtra("token", TOKEN);
        return Robolectric.buildActivity(CropEntryFormerDetails.class, start).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Walks the varargs two at a time, treating each pair as key then expected value, and uses the
     * key as the failure message. For example, ("surveyNo", "12") checks that
     * getStringExtra("surveyNo") equals "12". An odd count makes keysAndValues[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void assertExtras(Intent intent, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i], keysAndValues[i + 1], intent.getStringExtra(keysAndValues[i]));
        }
    }
}
