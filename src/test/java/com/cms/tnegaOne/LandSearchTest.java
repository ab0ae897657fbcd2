/*
 * Drives LandSearchActivity against the stub: the district, taluk and village spinners load one
 * after another, and a search by survey, subdivision and patta numbers either opens
 * FormerLandDetailsPostActivity with the land's extras or shows the stub's message and returns to
 * the menu. setUp opens the screen with the extras the menu passes and waits for the district
 * list, so every test starts with four district items loaded. pick selects without the immediate
 * listener call and idles the main looper. search walks the three spinners down to the first
 * village, then types the numbers and presses search.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cms.tnegaOne.land_entry.FormerLandDetailsPostActivity;
import com.cms.tnegaOne.land_entry.LandSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 9 and 10: the land search screen, opened from the menu's land entry button. */
@RunWith(RobolectricTestRunner.class)
public class LandSearchTest {
    LandSearchActivity activity;
    Spinner district, taluk, village;

    @Before
    public void setUp() {
        Stub.init();
        // As FormerDetailsMenuActivity puts them for btn_landEntry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandSearchActivity.class)
                .putExtra("CAN", "1234567").putExtra("mobileNo", "9876543210").putExtra("token", "T1");
        activity = Robolectric.buildActivity(LandSearchActivity.class, intent).setup().get();
        district = activity.findViewById(R.id.landDistrictSpinner);
        taluk = activity.findViewById(R.id.landTalukSpinner);
        village = activity.findViewById(R.id.landVillageSpinner);
        // Four items, the prompt plus three districts; every test relies on this before picking.
        Stub.waitFor(() -> items(district).size() == 4);
    }

    @Test
    public void districtTalukAndVillageListsLoadInTurn() {
        assertEquals(Arrays.asList("--Select District--", "Ariyalur", "Thanjavur", "Karur"), items(district));
        assertEquals("1234567", ((TextView) activity.findViewById(R.id.landCANNumInputEditText)).getText().toString());
        // Taluk and village stay hidden until a district is picked.
        assertEquals(View.GONE, taluk.getVisibility());
        assertEquals(View.GONE, village.getVisibility());

        // Picking a district reveals the taluk spinner and fills it with that district's taluks.
        pick(district, 1);
        Stub.waitFor(() -> items(taluk).size() == 3);
        assertEquals(View.VISIBLE, taluk.getVisibility());
        assertEquals(Arrays.asList("--Select Taluk--", "Ariyalur", "Sendurai"), items(taluk));

        pick(taluk, 2);
        Stub.waitFor(() -> items(village).size() == 3);
        assertEquals(View.VISIBLE, village.getVisibility());
        assertEquals(Arrays.asList("--Select Village--", "Nallampalayam", "Ponparappi"), items(village));
    }

    @Test
    public void districtWithoutTaluksSaysNoDataFound() {
        // The third district has no taluks in the stub, so the taluk spinner must stay empty.
        pick(district, 3);
        Stub.waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, items(taluk).size());
    }

    @Test
    public void searchOpensTheLandDetailsWithItsOwners() {
        search("12", "2B", "345");
        // Waits with peek so the intent stays queued for getNextStartedActivity below.
        Stub.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormerLandDetailsPostActivity.class.getName(), next.getComponent().getClassName());
        // Each pair is a key and its value; the key doubles as the assertion message.
        String[][] expected = {{"Land_Id", "1002"}, {"Extent", "0.4500"}, {"Assesment", "7.25"},
                {"survey_no", "12"}, {"subdiv_no", "2B"}, {"patta_no", "345"}, {"district_code", "01"},
                {"taluk_code", "01"}, {"village_code", "001"}, {"district", "Ariyalur"}, {"taluk", "Ariyalur"},
                {"village", "Keelapalur"}, {"CanNo", "1234567"}, {"mobileNo", "9876543210"}, {"own_num", "1"},
                {"tot_tax", "7.25"}, {"Owner_Count", "1"}};
        for (String[] e : expected) {
            assertEquals(e[0], e[1], next.getStringExtra(e[0]));
        }
        assertEquals(new ArrayList<>(Arrays.asList("முருகன்")), next.getStringArrayListExtra("farmerNameArrays"));
    }

    @Test
    public void unknownLandShowsTheServerMessageAndReturnsToTheMenu() {
        // Survey 999 matches no land.
        search("999", "", "");
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = "No land details found for the given survey, subdivision and patta number";
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // The same message is also toasted.
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        // Ok leads back to the menu, not to the search, and closes this screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormerDetailsMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobileNo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVillagePickedUnderAnotherTalukIsNotSearched() {
        pick(district, 1);
        Stub.waitFor(() -> items(taluk).size() == 3);
        pick(taluk, 1);
        Stub.waitFor(() -> items(village).size() == 4);
        pick(village, 1);
        // Taluk 1 gave four villages and its first was picked; switching to taluk 2 reloads the
        // list to three items.
        pick(taluk, 2);
        Stub.waitFor(() -> items(village).size() == 3);
        searchFor("12", "2B", "345");
        // The search must not send the village picked under the other taluk, so the screen reports
        // the village code as missing.
        Stub.waitFor(() -> Stub.alert().equals("Village Code is Required"));
    }

    @Test
    public void refusedRequestsEndInTheirErrorAlerts() throws Exception {
        Stub.expectRefusalAlert("LandEntry/GetLandEntry", "Error! While getting the data.", () -> {
            search("12", "2B", "345");
        });
        Stub.expectRefusalAlert("districtdata/GetDistrict", "Error! While getting the Districts data.", () -> {
            // Rebuilding from the same intent repeats the district load that setup triggered, this
            // time refused.
            activity = Robolectric.buildActivity(LandSearchActivity.class, activity.getIntent()).setup().get();
        });
    }

    /** Picks Ariyalur / Ariyalur / Keelapalur, types the numbers and presses search. */
    private void search(String survey, String subdiv, String patta) {
        pick(district, 1);
        Stub.waitFor(() -> items(taluk).size() == 3);
        pick(taluk, 1);
        Stub.waitFor(() -> items(village).size() == 4);
        // Village position 1 is the first real village after the prompt.
        pick(village, 1);
        searchFor(survey, subdiv, patta);
    }

    /** Types the numbers and presses search. */
    private void searchFor(String survey, String subdiv, String patta) {
        ((TextView) activity.findViewById(R.id.landSurveyNumInputEditText)).setText(survey);
        ((TextView) activity.findViewById(R.id.landSubDivisionNumInputEditText)).setText(subdiv);
        ((TextView) activity.findViewById(R.id.landPattaNumInputEditText)).setText(patta);
        activity.findViewById(R.id.searchButton).performClick();
    }

    /**
     * Robolectric's setSelection(int) calls the listener at once and the layout calls it again, which
     * would load the next list twice; setSelection(int, false) is reported once, by the layout.
     */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        // Idling lets the layout pass report the selection, which starts loading the next list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list instead of an exception, so waits can poll before a
        // list exists.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return out;
    }
}
