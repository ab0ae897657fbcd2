/*
 * Robolectric tests for the menu opened after login with a mobile number and token. The screen
 * loads that number's CANs into a spinner. Picking a CAN fetches its details into the header, and
 * each section button forwards the CAN, mobile number and token to its screen. open stores the
 * activity and spinner in fields. pick chooses a spinner entry and then waits for the header to
 * show that CAN, which marks the details reply as applied. Other tests cover a number with no CAN,
 * logout and refused requests.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.cms.tnegaOne.crop_entry.CropEntryLandsActivity;
import com.cms.tnegaOne.crop_entry.image.FarmerDetailsListActivity;
import com.cms.tnegaOne.land_entry.LandSearchActivity;
import com.cms.tnegaOne.resown.ResownActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormerDetailsMenuTest {
    static final String TOKEN = "token-from-GetOTP";
    /**
     * Reassigned by each open call, so a later open replaces the screen the helpers act on.
     */
    FormerDetailsMenuActivity activity;
    Spinner cans;

    @Before
    public void setUp() {
        Stub.init();
    }

    /** Opens the menu as MainActivity does after VerifyOtp 100. */
    private void open(String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormerDetailsMenuActivity.class);
        intent.putExtra("mobileNo", mobile);
        intent.putExtra("token", TOKEN);
        activity = Robolectric.buildActivity(FormerDetailsMenuActivity.class, intent).setup().get();
        cans = activity.findViewById(R.id.spinner_canSelect);
    }

    private void openWithCans() {
        open("9876543210");
        Stub.waitFor(() -> cans.getAdapter() != null);
    }

    private void pick(String can) {
        for (int i = 0; i < cans.getAdapter().getCount(); i++) {
            // Entries are compared by equals against the adapter items, and a CAN not in the list
            // leaves the selection as it was.
            if (can.equals(cans.getAdapter().getItem(i))) {
                cans.setSelection(i);
            }
        }
        Stub.waitFor(() -> can.equals(text(R.id.farmer_canNo)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void canListLoadsAndPickingACanFillsTheHeader() {
        openWithCans();
        // There are three entries: the placeholder plus the two CANs the stub holds for
        // 9876543210.
        assertEquals(3, cans.getAdapter().getCount());
        assertEquals("--Select CAN Number--", cans.getAdapter().getItem(0));
        assertEquals("1234567", cans.getAdapter().getItem(1));
        assertEquals("1234568", cans.getAdapter().getItem(2));
        // The header shows "---" until a CAN is picked.
        assertEquals("---", text(R.id.farmar_name));
        assertEquals("---", text(R.id.farmer_canNo));

        pick("1234567");
        assertEquals("முருகன் / \nமுருகன் கந்தசாமி", text(R.id.farmar_name));
        assertEquals("9876543210", text(R.id.farmer_mobileNo));
        assertEquals("1234567", text(R.id.farmer_canNo));
    }

    @Test
    public void sectionButtonWithNoCanChosenAsksForOne() {
        openWithCans();
        // Runs queued main-thread work, such as the spinner's first selection report, so the click
        // happens after it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_landEntry).performClick();
        assertEquals("Please, Select the CAN Number.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachSectionButtonOpensItsScreenWithCanMobileAndToken() {
        openWithCans();
        pick("1234568");
        // The buttons and screens arrays line up by index, so each button is checked against the
        // screen at the same position.
        int[] buttons = {R.id.btn_landEntry, R.id.btn_cropEntry, R.id.btn_resown, R.id.btn_CropEntry_Image, R.id.btn_farmer_details};
        Class<?>[] screens = {LandSearchActivity.class, CropEntryLandsActivity.class, ResownActivity.class,
                FarmerDetailsListActivity.class, FormerDetailsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("1234568", next.getStringExtra("CAN"));
            assertEquals("9876543210", next.getStringExtra("mobileNo"));
            assertEquals(TOKEN, next.getStringExtra("token"));
        }
    }

    @Test
    public void numberWithNoCanShowsTheServersMessageAndOkGoesBackToLogin() {
        open("9000000000");
        // ProgressDialog is itself an AlertDialog, so the wait skips it to reach the server's
        // message dialog.
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server's message arrives as a toast, while the dialog shows its own fixed text.
        assertEquals("No CAN Number available for this Mobile No", ShadowToast.getTextOfLatestToast());
        assertEquals("Mobile No Not available.", shadowOf(dialog).getMessage().toString());
        assertNull(cans.getAdapter());

        // The dialog's button handler runs via the main looper, so the looper is idled before
        // reading the started Intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login is started with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void logoutGoesBackToLoginAndClosesTheScreen() {
        openWithCans();
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedRequestsEndInAnErrorAndCloseTheProgress() throws Exception {
        Stub.expectRefusalAlert("FormarDetails/SearchCanno", "Error! While getting the data.", () -> {
            open("9876543210");
        });
        // A refused CAN lookup leaves the spinner without an adapter.
        assertNull(cans.getAdapter());

        // This opens a fresh screen whose CAN lookup succeeds. The toast record is cleared so the
        // wait below sees only the details error.
        openWithCans();
        ShadowToast.reset();
        try (AutoCloseable refused = Stub.refuse("FormarDetails/GetCanDetails")) {
            cans.setSelection(1, false); // reported once, by the layout
            Stub.waitFor(() -> "Error! While getting the data.".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The progress dialog must be closed after the refusal, and the header keeps its
        // placeholder.
        assertFalse(Stub.progressShowing());
        assertEquals("---", text(R.id.farmer_canNo));
    }
}
