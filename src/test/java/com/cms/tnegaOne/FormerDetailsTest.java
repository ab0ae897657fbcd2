/*
 * Robolectric tests for the farmer profile screen opened with a CAN. The screen fills its form
 * from the CAN's details and saves edited bank fields to the stub. Tests read the saved record
 * back with a direct stub request. open waits for the applicant name to appear, then clears the
 * recorded dialogs so later checks see only dialogs raised after the load. Other tests cover a
 * refused save, a refused lookup and logout while a save is pending.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormerDetailsTest {
    FormerDetailsActivity activity;

    @Before
    public void setUp() {
        Stub.init();
    }

    /** Opens the screen as the menu's btn_farmer_details does, and waits for GetCanDetails. */
    private void open(String can) {
        start(can);
        // The applicant name field stays empty until the details reply has been applied.
        Stub.waitFor(() -> !text(R.id.profile_apllNameTIE).isEmpty());
        ShadowAlertDialog.reset(); // forgets the progress dialog of the lookup
    }

    /**
     * start does not wait, which lets the refused-lookup test open the screen and watch for the
     * error toast itself.
     */
    private void start(String can) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormerDetailsActivity.class);
        intent.putExtra("CAN", can);
        intent.putExtra("mobileNo", "9876543210");
        intent.putExtra("token", "token-from-GetOTP");
        activity = Robolectric.buildActivity(FormerDetailsActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    private void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    @Test
    public void formIsFilledFromCanDetails() {
        open("1234567");
        assertEquals("திரு.முருகன்/முருகன் கந்தசாமி", text(R.id.profile_apllNameTIE));
        assertEquals("கந்தசாமி", text(R.id.profile_fatherNameTIE));
        assertEquals("234567890123", text(R.id.profile_aadhaarNoTIE));
        assertEquals("9876543210", text(R.id.profile_mobileNoTIE));
        assertEquals("Murugan K", text(R.id.profile_acHolderNameTIE));
        assertEquals("123456789012", text(R.id.profile_acNoTIE));
        assertEquals("Indian Bank", text(R.id.profile_bankNameTIE));
        assertEquals("IDIB000A001", text(R.id.profile_ifscCodeTIE));
        assertEquals("Ariyalur", text(R.id.profile_branchNameTIE));
        assertEquals("Tamil Nadu", text(R.id.profile_stateTIE));
        assertEquals("Ariyalur", text(R.id.profile_districtNameTIE));
        assertEquals("Ariyalur", text(R.id.profile_talukNameTIE));
        assertEquals("Keelapalur", text(R.id.profile_villageNameTIE));
        assertEquals("மெயின் ரோடு", text(R.id.profile_streetNameTIE));
        assertEquals("12", text(R.id.profile_doorNoTIE));
        assertEquals("621704", text(R.id.profile_pincodeTIE));
        // The applicant name is shown locked, while the bank fields stay editable.
        assertFalse(activity.findViewById(R.id.profile_apllNameTIE).isEnabled());
        assertTrue(activity.findViewById(R.id.profile_acHolderNameTIE).isEnabled());
    }

    @Test
    public void editedBankDetailsAreSavedAndOkGoesBackToTheMenu() throws Exception {
        open("1234568");
        // The spaces around the holder name are typed on purpose; the read-back below expects them
        // gone.
        type(R.id.profile_acHolderNameTIE, " Selvi M ");
        type(R.id.profile_acNoTIE, "112233445566");
        type(R.id.profile_bankNameTIE, "Canara Bank");
        type(R.id.profile_ifscCodeTIE, "CNRB0001234");
        type(R.id.profile_branchNameTIE, "Sendurai");
        activity.findViewById(R.id.okButton).performClick();
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Farmer details updated successfully", shadowOf(dialog).getMessage().toString());
        assertEquals("Farmer details updated successfully", ShadowToast.getTextOfLatestToast());

        // The button's handler runs via the main looper, so the looper is idled before reading the
        // started Intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // OK returns to the menu with only the mobile number checked, sets FLAG_ACTIVITY_CLEAR_TOP
        // and finishes this screen.
        assertEquals(FormerDetailsMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobileNo"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());

        // The saved values are read back from the stub with a fresh GetCanDetails for the same CAN
        // and number.
        JSONObject held = Stub.post("FormarDetails/GetCanDetails", "{\"CanId\":\"1234568\",\"MobileNumber\":\"9876543210\"}")
                .getJSONObject("cndetails");
        assertEquals("Selvi M", held.getString("Nameoftheaccountholder"));
        assertEquals("112233445566", held.getString("AccountNumber"));
        assertEquals("Canara Bank", held.getString("BankName"));
        assertEquals("CNRB0001234", held.getString("IFSCCode"));
        assertEquals("Sendurai", held.getString("BranchName"));
    }

    @Test
    public void emptyAccountHolderIsRefusedWithTheServersCode() throws Exception {
        open("1234568");
        // The holder name is only spaces, which the server refuses with the message awaited below.
        type(R.id.profile_acHolderNameTIE, "  ");
        type(R.id.profile_acNoTIE, "998877665544");
        type(R.id.profile_bankNameTIE, "Indian Bank");
        type(R.id.profile_ifscCodeTIE, "IDIB000A001");
        type(R.id.profile_branchNameTIE, "Ariyalur");
        activity.findViewById(R.id.okButton).performClick();
        Stub.waitFor(() -> "Name of the account holder is Required".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save shows only the toast: no dialog opens, no screen starts and the activity
        // stays open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        JSONObject held = Stub.post("FormarDetails/GetCanDetails", "{\"CanId\":\"1234568\",\"MobileNumber\":\"9876543210\"}")
                .getJSONObject("cndetails");
        // The account number typed for the refused save must not have been stored.
        assertFalse("998877665544".equals(held.getString("AccountNumber")));
    }

    @Test
    public void refusedLookupSaysSoAndClosesTheProgress() throws Exception {
        // The refusal covers only the try block, so the request is refused while the screen loads
        // and then reopened on close.
        try (AutoCloseable refused = Stub.refuse("FormarDetails/GetCanDetails")) {
            start("1234567");
            Stub.waitFor(() -> "Error! While getting the data.".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(Stub.progressShowing());
        // After the refusal the progress dialog is closed and the form stays empty.
        assertEquals("", text(R.id.profile_apllNameTIE));
    }

    @Test
    public void saveAnsweredAfterLogoutShowsNoDialogOnTheClosedScreen() {
        open("1234567");
        // The save is sent unedited, and logout is clicked before its reply is handled.
        activity.findViewById(R.id.okButton).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        Stub.waitFor(() -> "Farmer details updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // The save reply still shows its toast, but no dialog is raised on the finishing screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
