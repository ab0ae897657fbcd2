package com.cms.tnegaOne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cms.tnegaOne.crop_entry.CropDetailsActivity;
import com.cms.tnegaOne.crop_entry.CropEntryLandsActivity;
import com.cms.tnegaOne.helper.MultiSelectionSpinner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** Job 15 (crop details of land 1001, CAN 1234567) and helper.MultiSelectionSpinner. */
@RunWith(RobolectricTestRunner.class)
public class CropDetailsTest {
    static final String TOKEN = "token-C", PROMPT = "Name of Inter Crop/ஊடு பயிரின் பெயர்";
    CropDetailsActivity activity;

    @Before
    public void setUp() {
        Stub.init();
        // The extras CropEntryFormerDetails puts for land 1001 (12/1A, patta 345, 01/01/001).
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropDetailsActivity.class)
                .putExtra("ownerName", "முருகன், கந்தசாமி").putExtra("canNo", "1234567").putExtra("surveyNo", "12")
                .putExtra("subDivNo", "1A").putExtra("villageCode", "001").putExtra("talukCode", "01")
                .putExtra("pattaNo", "345").putExtra("districtCode", "01").putExtra("mobileNo", "9876543210")
                .putExtra("landExtent", "1.6100").putExtra("fasliYear", "1435").putExtra("token", TOKEN);
        activity = Robolectric.buildActivity(CropDetailsActivity.class, start).setup().get();
        for (int id : new int[]{R.id.seasonSpinner, R.id.irrigationSourceSpinner, R.id.typeOfBeneficiarySpinner,
                R.id.licenseOfIrrigationSpinner, R.id.modeOfPumpingSpinner, R.id.wellConditionSpinner}) {
            Stub.waitFor(() -> ((Spinner) activity.findViewById(id)).getCount() > 1);
        }
    }

    @Test
    public void wellIrrigatedCropWithInterCropsIsSubmittedAndStored() throws Exception {
        chooseCrop("Cereals", "Paddy");
        pick(R.id.irrigationSourceSpinner, "Well");
        Stub.waitFor(() -> position(R.id.subIrrigationSourceSpinner, "Tube well") > 0);
        pick(R.id.subIrrigationSourceSpinner, "Tube well");
        pick(R.id.licenseOfIrrigationSpinner, "Licensed");
        pick(R.id.modeOfPumpingSpinner, "Electric motor");
        pick(R.id.wellConditionSpinner, "Good");
        activity.findViewById(R.id.dugYesRadioButton).performClick();
        fillRest("0", "37", 2024, Calendar.MARCH, 5);
        assertEquals("5/3/2024", text(R.id.dateOfShowing));

        openInterCrops();
        tick(0);
        tick(2);
        activity.findViewById(R.id.selectButton).performClick();
        assertEquals("Black gram/உளுந்து, Cowpea/தட்டைப்பயறு", text(R.id.spinnerItemTextView));
        RecyclerView rows = activity.findViewById(R.id.interCropRecyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 3000);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            ((TextView) rows.getChildAt(i).findViewById(R.id.hectareEditText)).setText("0." + (i + 1));
            ((TextView) rows.getChildAt(i).findViewById(R.id.areEditText)).setText("1" + i);
        }

        activity.findViewById(R.id.captureCropImage).performClick();
        Stub.waitFor(() -> message().startsWith("Crop details saved successfully"));
        String transaction = message().replaceAll(".*Transaction No: ", "");
        assertFalse(activity.findViewById(R.id.captureCropImage).isEnabled());
        clickYes();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropEntryLandsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1234567", back.getStringExtra("CAN"));
        assertEquals("9876543210", back.getStringExtra("mobileNo"));
        assertEquals(TOKEN, back.getStringExtra("token"));

        assertTrue(history().contains("Kuruvai/குறுவை|Well/கிணறு|Cereals/தானியங்கள்|Paddy/நெல்|Black gram/உளுந்து, Cowpea/தட்டைப்பயறு|0|37\n"));
        JSONArray crops = Stub.post("CropEntry/GetResownDetails", "{\"TransactoinNo\":\"" + transaction + "\"}")
                .getJSONArray("ResownCropData");
        assertEquals("Paddy/நெல்|0|37\nBlack gram/உளுந்து|0.1|10\nCowpea/தட்டைப்பயறு|0.2|11\n",
                rows(crops, "Crop_Name", "Ha", "Are"));
    }

    @Test
    public void submitChecksAndServerRefusalKeepTheForm() throws Exception {
        submit("Please, fill All required fields.");
        chooseCrop("Cereals", "Paddy");
        fillRest(".", "73", -1, 0, 0);
        submit("Please, Select Sowing Date.");

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickSowingDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("Please, Select the date beyond today.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.dateOfShowing));

        pickSowingDate(2024, Calendar.JUNE, 1);
        // No irrigation source chosen: Integer.parseInt(null) ends in this misworded message.
        submit("Please, Enter Inter  Crop Hectare and Are values.");

        pick(R.id.irrigationSourceSpinner, "Rainfed");
        activity.findViewById(R.id.captureCropImage).performClick();
        Stub.waitFor(() -> message().equals("Hectare must be a number")); // the stub's 101 for hectare "."
        assertTrue(activity.findViewById(R.id.captureCropImage).isEnabled());
        clickYes();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("73", text(R.id.extentInAreTIE));
        assertFalse(history().contains("|Rainfed/மானாவாரி|Cereals/தானியங்கள்|Paddy/நெல்|-|.|73\n"));
    }

    @Test
    public void quotedRemarksAreSentAsJsonAndARefusedSubmitCanBeRetried() throws Exception {
        chooseCrop("Cereals", "Paddy");
        pick(R.id.irrigationSourceSpinner, "Rainfed");
        fillRest("0", "12", 2024, Calendar.MAY, 2);
        ((TextView) activity.findViewById(R.id.remarks)).setText("said \"good\" at C:\\field");
        try (AutoCloseable refused = Stub.refuse("CropEntry/SubmitCropDetils")) {
            activity.findViewById(R.id.captureCropImage).performClick();
            Stub.waitFor(() -> message().equals("Error! While getting the data."));
        }
        assertTrue(activity.findViewById(R.id.captureCropImage).isEnabled());
        clickYes();
        activity.findViewById(R.id.captureCropImage).performClick();
        Stub.waitFor(() -> message().startsWith("Crop details saved successfully"));
    }

    @Test
    public void answerAfterLogoutShowsNoDialogOnTheClosedScreen() {
        chooseCrop("Cereals", "Paddy");
        pick(R.id.irrigationSourceSpinner, "Rainfed");
        fillRest(".", "12", 2024, Calendar.MAY, 2);
        activity.findViewById(R.id.captureCropImage).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        Stub.waitFor(() -> !Stub.progressShowing());
        assertTrue(activity.isFinishing());
        assertEquals("", message());
    }

    @Test
    public void choicesShowTheirOwnFields() {
        int[] layouts = {R.id.riverNameTIL, R.id.tankLayout, R.id.canalNameTIL, R.id.wellLayout};
        String[] sources = {"River", "Tank", "Canal", "Well", "Rainfed"};
        for (int s = 0; s < sources.length; s++) {
            pick(R.id.irrigationSourceSpinner, sources[s]);
            for (int l = 0; l < layouts.length; l++) {
                assertEquals(sources[s] + " " + l, l == s ? View.VISIBLE : View.GONE, activity.findViewById(layouts[l]).getVisibility());
            }
        }
        chooseCrop("Horticulture", "Coconut");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plantationCountTIL).getVisibility());
        ((TextView) activity.findViewById(R.id.plantationCountTIE)).setText("120");
        pick(R.id.nameOfCropSpinner, "Tomato");
        assertEquals(View.GONE, activity.findViewById(R.id.plantationCountTIL).getVisibility());
        assertEquals("", text(R.id.plantationCountTIE));

        for (String type : new String[]{"Leased", "Owned"}) {
            pick(R.id.typeOfBeneficiarySpinner, type);
            int shown = type.equals("Leased") ? View.VISIBLE : View.GONE;
            assertEquals(shown, activity.findViewById(R.id.leaseeNameTIL).getVisibility());
            assertEquals(shown, activity.findViewById(R.id.leaseeFatherNameTIL).getVisibility());
        }
    }

    @Test
    public void multiSelectionSpinnerTicksInItsDialogAndResetsOnNewItems() {
        MultiSelectionSpinner inter = activity.findViewById(R.id.nameOfInterCropSpinner);
        openInterCrops();
        assertEquals(PROMPT, inter.getSelectedItem());
        tick(1);
        tick(2);
        assertEquals(Arrays.asList(2, 3), inter.getSelectedIndices());
        assertEquals("Green gram/பாசிப்பயறு, Cowpea/தட்டைப்பயறு", inter.getSelectedItemsAsString());
        assertEquals("Green gram/பாசிப்பயறு, Cowpea/தட்டைப்பயறு", inter.getSelectedItem());
        tick(1);
        assertEquals(Collections.singletonList(3), inter.getSelectedIndices());

        activity.findViewById(R.id.interCropCheckBox).performClick();
        openInterCrops(); // GetInternalCrop again: setItems
        assertEquals(Collections.emptyList(), inter.getSelectedIndices());
        assertEquals("", inter.getSelectedItemsAsString());
        assertEquals(PROMPT, inter.getSelectedItem());
    }

    private void chooseCrop(String type, String crop) {
        pick(R.id.seasonSpinner, "Kuruvai");
        Stub.waitFor(() -> position(R.id.typeOfCropSpinner, type) > 0);
        pick(R.id.typeOfCropSpinner, type);
        Stub.waitFor(() -> position(R.id.nameOfCropSpinner, crop) > 0);
        pick(R.id.nameOfCropSpinner, crop);
    }

    /** Beneficiary "Owned", extent, sowing date through the picker (none if year < 0) and remarks. */
    private void fillRest(String hectare, String are, int year, int month, int day) {
        pick(R.id.typeOfBeneficiarySpinner, "Owned");
        ((TextView) activity.findViewById(R.id.extentInHaTIE)).setText(hectare);
        ((TextView) activity.findViewById(R.id.extentInAreTIE)).setText(are);
        if (year >= 0) pickSowingDate(year, month, day);
        ((TextView) activity.findViewById(R.id.remarks)).setText("crop test " + are);
    }

    /** Checks the inter-crop box and waits until GetInternalCrop answered (the progress dialog closed). */
    private void openInterCrops() {
        activity.findViewById(R.id.interCropCheckBox).performClick();
        Stub.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Ticks or unticks the index-th inter crop (after the prompt) in the spinner's dialog, then Ok. */
    private void tick(int index) {
        activity.findViewById(R.id.nameOfInterCropSpinner).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PROMPT, shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickSowingDate(int year, int month, int day) {
        activity.findViewById(R.id.dateOfShowing).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void submit(String expectedToast) {
        activity.findViewById(R.id.captureCropImage).performClick();
        idle();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.captureCropImage).isEnabled());
    }

    private void pick(int spinnerId, String prefix) {
        int at = position(spinnerId, prefix);
        assertTrue(prefix, at > 0);
        ((Spinner) activity.findViewById(spinnerId)).setSelection(at);
        idle();
    }

    private int position(int spinnerId, String prefix) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().startsWith(prefix)) return i;
        }
        return -1;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
        return message == null ? "" : message.toString();
    }

    /** GetCropHistory of land 1001, one line per row: Season|Irrigation|CropType|CropName|InterCrop|HectAre|Ares. */
    private static String history() throws Exception {
        return rows(Stub.post("CropEntry/GetCropHistory", "{\"RoleId\":\"1\",\"District_Code\":\"01\",\"Taluk_Code\":\"01\","
                        + "\"Village_Code\":\"001\",\"SurvayNo\":\"12\",\"SubDivisionNo\":\"1A\"}").getJSONArray("CropHistory"),
                "Season", "Irrigation", "CropType", "CropName", "InterCrop", "HectAre", "Ares");
    }

    private static String rows(JSONArray items, String... keys) throws Exception {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            for (int k = 0; k < keys.length; k++) all.append(k == 0 ? "" : "|").append(items.getJSONObject(i).getString(keys[k]));
            all.append('\n');
        }
        return all.toString();
    }
}
