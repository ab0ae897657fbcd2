/*
 * Collects one crop record for a land parcel and posts it to the server as JSON. onCreate reads
 * the parcel identity, owner, CAN, mobile number and token from the launching Intent. With a
 * network connection it starts independent loads that fill the season, irrigation source,
 * beneficiary, license, pumping mode, well condition and well usage spinners. Choices then
 * cascade: a season loads crop types, a type loads crop names, and an irrigation source reveals
 * its river, canal, tank or well fields. Spinner and radio listeners store ids and names in
 * fields, which onClick validates before handing them to submitCropDetails.
 */
package com.cms.tnegaOne.crop_entry;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.cms.tnegaOne.ApiUrls;
import com.cms.tnegaOne.MainActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.adapter.CropDetailsAdapter;
import com.cms.tnegaOne.helper.MultiSelectionSpinner;
import com.cms.tnegaOne.helper.NetworkChecker;
import com.cms.tnegaOne.listener.ItemCheckListener;
import com.cms.tnegaOne.location.LocalStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the sowing-date view, the tank-repair-date view and the capture
 * button. It is also the ItemCheckListener handed to CropDetailsAdapter, and per-row values come
 * back by position through onRowChecked and onRowUnchecked. All form state lives in the fields
 * below: network handlers and spinner listeners write them, and onClick reads them at submit time.
 * There is no separate model object, so a field that no listener has set is still at its declared
 * default when submit runs.
 */
public class CropDetailsActivity extends AppCompatActivity implements View.OnClickListener, ItemCheckListener {
    /**
     * Shows one row per selected inter crop. It stays hidden until the select button finds at
     * least one selected index, and it is hidden again when the inter-crop box is unchecked.
     */
    RecyclerView interCropRecycler;
    /**
     * A new LinearLayoutManager is assigned here each time a selection is confirmed, and it is
     * then set on interCropRecycler.
     */
    RecyclerView.LayoutManager interCropLayoutManager;
    /**
     * Rebuilt as a new CropDetailsAdapter over the selected ids, names and plantation flags on
     * every confirmed selection. The previous adapter is replaced rather than updated.
     */
    RecyclerView.Adapter interCropAdapter;
    // Text Views
    TextView sowingDateView;
    /**
     * Countdown shown under the general remarks field. The TextWatcher installed in onCreate
     * updates it after every edit.
     */
    TextView remarksCountView;
    /**
     * Holds the text from getSelectedItemsAsString once a selection is confirmed. It is cleared
     * and hidden when the inter-crop box is unchecked.
     */
    TextView interCropSelectedView;
    /**
     * tankRepairDateView shows the date accepted by the tank repair picker, and onClick reads it
     * when the repair flag is "Y". tankRemarksCountView counts down the same way remarksCountView
     * does.
     */
    TextView tankRepairDateView, tankRemarksCountView;
    // Integer Values For Date
    private int pickerYear;
    /**
     * These three fields are set to today's year, month and day each time either picker opens, and
     * they become its initial selection. pickerMonth is zero-based, as Calendar returns it.
     */
    private int pickerMonth;
    private int pickerDay;
    // Date Picker
    private DatePickerDialog datePickerDialog;
    // Buttons
    Button captureButton, selectButton;
    // LogCat
    String logTag = "logcat";
    // Edit Text
    EditText remarksInput;
    /**
     * onCreate fills this with the Intent's owner name and disables editing. The LandOwner value
     * sent comes from the ownerName field, not from this view.
     */
    TextInputEditText ownerNameInput;
    /**
     * Visible only when irrigation source id 18 is chosen. For that source, onClick reads its
     * trimmed text at submit and sends it as the irrigation name.
     */
    TextInputEditText canalNameInput;
    /**
     * Visible only when irrigation source id 2 is chosen. For that source, onClick reads its
     * trimmed text at submit and sends it as the irrigation name.
     */
    TextInputEditText riverNameInput;
    /**
     * Lives inside tankLayout, which is shown for source id 17. onClick reads it directly for that
     * source and sends it as the irrigation name.
     */
    TextInputEditText tankNameInput;
    /**
     * Read into tankRepairType when Yes is checked, and read again in onClick while the flag is
     * "Y". The text present at submit is therefore the text sent.
     */
    TextInputEditText repairTypeInput;
    /**
     * Once No has been checked, a watcher copies its trimmed text into tankRemarks after every
     * edit.
     */
    TextInputEditText tankRemarksInput;
    /**
     * onClick reads this into leaseeName at submit, whatever beneficiary type is selected.
     */
    TextInputEditText leaseeNameInput;
    /**
     * onClick reads this into leaseeFatherName at submit, whatever beneficiary type is selected.
     */
    TextInputEditText leaseeFatherNameInput;
    /**
     * Required. An empty trimmed value stops the submit with a toast. Otherwise the trimmed text
     * is sent as Aries with no numeric check.
     */
    TextInputEditText extentInAreInput;
    /**
     * Required. An empty trimmed value stops the submit with a toast. Otherwise the trimmed text
     * is sent as Hectare with no numeric check.
     */
    TextInputEditText extentInHaInput;
    /**
     * Shown only when the chosen crop's Is_Plantation is "1". Choosing a crop with "0" hides it
     * and clears it.
     */
    TextInputEditText plantationCountInput;
    // Text Input Layouts
    TextInputLayout canalNameLayout;
    /**
     * Made visible by irrigation source id 2 and hidden by every other handled source id.
     */
    TextInputLayout riverNameLayout;
    /**
     * Made visible when the No radio of the tank-repair group is checked.
     */
    TextInputLayout tankRemarksLayout;
    /**
     * Shown together with the tank date view when Yes is checked, and hidden with it when No is
     * checked.
     */
    TextInputLayout repairTypeLayout;
    /**
     * Visible only while Leased is the chosen beneficiary type; choosing Owned hides it.
     */
    TextInputLayout leaseeNameLayout;
    /**
     * Toggled together with leaseeNameLayout by the beneficiary spinner listener.
     */
    TextInputLayout leaseeFatherNameLayout;
    /**
     * Toggled by the chosen crop's Is_Plantation value in the crop name listener.
     */
    TextInputLayout plantationCountLayout;
    // LinearLayout
    LinearLayout tankLayout, wellLayout;
    // RadioGroups
    RadioGroup tankRepairRadioGroup, dugInRadioGroup;
    // Radio Buttons
    RadioButton yesTankRadioButton, noTankRadioButton;
    /**
     * Their checked state feeds dugInCurrentFasli through the listener that is installed when
     * source id 19 is chosen.
     */
    RadioButton dugYesRadioButton, dugNoRadioButton;
    // Spinner Values
    Spinner seasonSpinner;
    /**
     * The irrigation source selection decides which extra layouts are visible.
     * subIrrigationSpinner is filled only after source id 19 is chosen.
     */
    Spinner irrigationSourceSpinner, subIrrigationSpinner;
    /**
     * Filled only after a season is chosen. Picking a real crop type here calls loadCropNames.
     */
    Spinner cropTypeSpinner;
    /**
     * Filled after a crop type is chosen. The id recorded for a crop is its CROPPLANTATIONID, not
     * its Id.
     */
    Spinner cropNameSpinner;
    /**
     * Items are plain type names with no ids, so the choice is recorded by its text. Owned and
     * Leased also change which fields are visible.
     */
    Spinner beneficiarySpinner;
    /**
     * Multi-select list of inter crops, refilled each time the inter-crop box is checked. Its
     * selected indices are read only when the select button is pressed.
     */
    MultiSelectionSpinner interCropSpinner;
    /**
     * Filled in onCreate. Its listener stores licenseId for the chosen entry.
     */
    Spinner licenseSpinner;
    /**
     * Filled in onCreate. Its listener stores modeOfPumpingId only; no name is kept.
     */
    Spinner modeOfPumpingSpinner;
    /**
     * Filled in onCreate. Its listener stores both wellConditionId and wellConditionName.
     */
    Spinner wellConditionSpinner;
    /**
     * Filled in onCreate with a placeholder at the top, like the other spinners.
     */
    Spinner wellUsageSpinner;
    // Check Boxes
    CheckBox interCropCheckBox;
    // Array List Declaration
    ArrayList<String> selectedCropIds, selectedCropNames,selectedCropIdsCopy,selectedPlantations;
    /**
     * Holds one entry per selected inter crop, seeded with the words hectare and area. The adapter
     * callbacks overwrite entries by row position. Both lists are null until the select button
     * confirms a selection.
     */
    ArrayList<String> hectareList, areaList;
    // Strings
    String seasonName, seasonId;
    /**
     * The irrigation source listener sets irrigationSourceName and irrigationSourceId together.
     * The id must parse as an int, both in that listener and in onClick, whose switch on it picks
     * which input supplies the irrigation name.
     */
    String irrigationSourceName, irrigationSubtype, irrigationSourceId;
    /**
     * These stay null until the matching spinner has a real selection. onClick checks cropTypeId
     * and cropNameId first, and calling equals on a null there throws NullPointerException, which
     * onClick turns into the fill-all-fields toast.
     */
    String cropTypeName, cropTypeId, cropName, cropNameId;
    /**
     * Is_Plantation of the chosen crop, as the response sends it. "1" shows the plantation count,
     * "0" hides and clears it, and any other value leaves the field as it was.
     */
    String isPlantation;
    /**
     * The parcel codes come from the Intent, and submitCropDetails trims most of them, so a
     * missing extra there surfaces as NullPointerException at submit. sowingDate holds the last
     * string a picker built; the date actually sent is the text of sowingDateView.
     */
    String sowingDate, districtCode, talukCode, villageCode, surveyNo, subdivisionNo, pattaNo;
    /**
     * Read from the Intent extra "canNo" and sent as CanNo. On success it is passed back under the
     * key "CAN" when returning to CropEntryLandsActivity.
     */
    String canNo;
    /**
     * Read from the Intent, shown in the disabled owner field, and sent trimmed as LandOwner. A
     * missing extra leaves it null, and the trim in submitCropDetails then throws.
     */
    String ownerName;
    /**
     * beneficiarySelection records the chosen beneficiary text. canalName, riverName and tankName
     * copy their inputs only at the moment the source is chosen; submit reads the inputs directly
     * instead.
     */
    String beneficiarySelection, canalName, riverName, tankName;
    /**
     * This field and the ones below start as empty strings rather than null. submitCropDetails can
     * then trim them even if the matching spinner or radio group was never used, and an unused one
     * is sent as an empty value.
     */
    String subIrrigationId = "";
    String subIrrigationName = "";
    String dugInCurrentFasli = "";
    String wellConditionId = "";
    String wellConditionName = "";
    String licenseId = "";
    String modeOfPumpingId = "";
    /**
     * Empty until a tank-repair radio is checked, then "Y" or "N". onClick rereads the repair type
     * and date inputs only when it is "Y".
     */
    String tankRepairFlag = "";
    String tankRemarks = "";
    String tankRepairType = "";
    String tankRepairDate = "";
    /**
     * beneficiaryType and the leasee names stay null until a beneficiary type is picked. mobileNo
     * and token come from the Intent and are passed back on a successful submit.
     */
    String beneficiaryType, leaseeFatherName, leaseeName, mobileNo, token;
    // Progress Dialog
    ProgressDialog progressDialog;
    // Connection Detector
    NetworkChecker connectionDetector;
    // Global Variables
    String landExtent, fasliYear;
    LocalStore localStore;
    // Request Queue
    RequestQueue requestQueue;

    /**
     * Reads the Intent extras before building any request, because loadSeasons needs districtCode
     * and several loaders need token; a missing extra is null. It then binds every view and wires
     * the listeners. Only when a network connection is found does it start the independent loads
     * that each fill one spinner. Without a connection no spinner is filled and a non-cancellable
     * alert is shown instead, so season and irrigation choices cannot be made in that session.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_details);
        // Activity Title
        getSupportActionBar().setTitle(getResources().getString(R.string.crop_details_act));
        // Intent Values
        ownerName = getIntent().getStringExtra("ownerName");
        canNo = getIntent().getStringExtra("canNo");
        surveyNo = getIntent().getStringExtra("surveyNo");
        subdivisionNo = getIntent().getStringExtra("subDivNo");
        villageCode = getIntent().getStringExtra("villageCode");
        talukCode = getIntent().getStringExtra("talukCode");
        pattaNo = getIntent().getStringExtra("pattaNo");
        districtCode = getIntent().getStringExtra("districtCode");
        mobileNo = getIntent().getStringExtra("mobileNo");
        landExtent = getIntent().getStringExtra("landExtent");
        fasliYear = getIntent().getStringExtra("fasliYear");
        // token goes into the body of the license, pumping, well condition and well usage loads
        // and into the submit, but not into the season, crop or irrigation source loads.
        token = getIntent().getStringExtra("token");
        Log.i(logTag, "Fasli year " + fasliYear);
        // Connection Detector
        connectionDetector = new NetworkChecker(this);
        // Request Queue
        requestQueue = Volley.newRequestQueue(this);
        // Local Store
        localStore = new LocalStore(CropDetailsActivity.this);
        // Progress Dialog
        progressDialog = new ProgressDialog(CropDetailsActivity.this);
        // One dialog serves every request in this class through showProgress and hideProgress.
        progressDialog.setTitle("Processing your request.Please wait.");
        // Because back cannot cancel it, the dialog closes only when a response or error handler
        // calls hideProgress.
        progressDialog.setCancelable(false);
        // Season Spinner
        seasonSpinner = (Spinner) findViewById(R.id.seasonSpinner);
        // Irrigation Source Spinner
        irrigationSourceSpinner = (Spinner) findViewById(R.id.irrigationSourceSpinner);
        // Type of Crop Spinner
        cropTypeSpinner = (Spinner) findViewById(R.id.typeOfCropSpinner);
        // Name of Crop Spinner
        cropNameSpinner = (Spinner) findViewById(R.id.nameOfCropSpinner);
        // Type of Beneficiary Spinner
        beneficiarySpinner = (Spinner) findViewById(R.id.typeOfBeneficiarySpinner);
        // Inter Crop Spinner
        interCropSpinner = (MultiSelectionSpinner) findViewById(R.id.nameOfInterCropSpinner);
        interCropRecycler = (RecyclerView) findViewById(R.id.interCropRecyclerView);
        // Inter Crop Check Box
        interCropCheckBox = (CheckBox) findViewById(R.id.interCropCheckBox);
        // Select Button
        selectButton = (Button) findViewById(R.id.selectButton);
        // Selected Inter Crops View
        interCropSelectedView = (TextView) findViewById(R.id.spinnerItemTextView);
        // Owner Name Text
        ownerNameInput = (TextInputEditText) findViewById(R.id.nameOfOwnerTIE);
        // Extent in Ha Text
        extentInHaInput = (TextInputEditText) findViewById(R.id.extentInHaTIE);
        // Extent in Are Text
        extentInAreInput = (TextInputEditText) findViewById(R.id.extentInAreTIE);
        // Leasee Name Input
        leaseeNameInput = (TextInputEditText) findViewById(R.id.leaseeNameTIE);
        leaseeFatherNameInput = (TextInputEditText) findViewById(R.id.leaseeFatherNameTIE);
        // Leasee Name Layout
        leaseeNameLayout = (TextInputLayout) findViewById(R.id.leaseeNameTIL);
        // Leasee Father Name Layout
        leaseeFatherNameLayout = (TextInputLayout) findViewById(R.id.leaseeFatherNameTIL);
        // Both of these route their clicks to onClick, which tells them apart by view id.
        sowingDateView = (TextView) findViewById(R.id.dateOfShowing);
        captureButton = (Button) findViewById(R.id.captureCropImage);
        // Edit Text
        remarksInput = (EditText) findViewById(R.id.remarks);
        // Text View
        remarksCountView = (TextView) findViewById(R.id.remarksCountTV);
        // Canal Name Layout
        canalNameLayout = (TextInputLayout) findViewById(R.id.canalNameTIL);
        // Canal Edit Name
        canalNameInput = (TextInputEditText) findViewById(R.id.canalNameTIE);
        // River Name Layout
        riverNameLayout = (TextInputLayout) findViewById(R.id.riverNameTIL);
        // River Name Edit
        riverNameInput = (TextInputEditText) findViewById(R.id.riverTIE);
        // Tank Layout
        tankLayout = (LinearLayout) findViewById(R.id.tankLayout);
        // Tank Name Input
        tankNameInput = (TextInputEditText) findViewById(R.id.tankNameTIE);
        // Tank Repair Radio Group
        tankRepairRadioGroup = (RadioGroup) findViewById(R.id.tankRepairRadioGroup);
        // Yes Tank Repair Radio Button
        yesTankRadioButton = (RadioButton) findViewById(R.id.yesTankRadioButton);
        // No Tank Repair Radio Button
        noTankRadioButton = (RadioButton) findViewById(R.id.noTankRadioButton);
        // Repair Type Layout
        repairTypeLayout = (TextInputLayout) findViewById(R.id.typeOfRepairTIL);
        // Repair Type Input
        repairTypeInput = (TextInputEditText) findViewById(R.id.typeOfRepairTIE);
        // Tank Repair Date
        tankRepairDateView = (TextView) findViewById(R.id.dateOfTankRepair);
        // Remarks Text Layout
        tankRemarksLayout = (TextInputLayout) findViewById(R.id.tankRemarksTIL);
        // Remarks Text Input
        tankRemarksInput = (TextInputEditText) findViewById(R.id.tankRemarksTIE);
        // Tank Remarks Count View
        tankRemarksCountView = (TextView) findViewById(R.id.tankRemarksTV);
        // Well Layout
        wellLayout = (LinearLayout) findViewById(R.id.wellLayout);
        // Sub Irrigation Source Spinner
        subIrrigationSpinner = (Spinner) findViewById(R.id.subIrrigationSourceSpinner);
        // License of Irrigation Spinner
        licenseSpinner = (Spinner) findViewById(R.id.licenseOfIrrigationSpinner);
        // Mode of Pumping Spinner
        modeOfPumpingSpinner = (Spinner) findViewById(R.id.modeOfPumpingSpinner);
        // Dug In Current Fasli Radio Group
        dugInRadioGroup = (RadioGroup) findViewById(R.id.dugInCurrentFosilRadioGroup);
        // Yes Radio Button
        dugYesRadioButton = (RadioButton) findViewById(R.id.dugYesRadioButton);
        // No Radio Button
        dugNoRadioButton = (RadioButton) findViewById(R.id.dugNoRadioButton);
        // Well Condition Spinner
        wellConditionSpinner = (Spinner) findViewById(R.id.wellConditionSpinner);
        // Well Usage Spinner
        wellUsageSpinner = (Spinner) findViewById(R.id.wellUsageSpinner);
        // Extent in Hectare
        extentInHaInput = (TextInputEditText) findViewById(R.id.extentInHaTIE);
        // Extent in Are Input
        extentInAreInput = (TextInputEditText) findViewById(R.id.extentInAreTIE);
        // Plantation Count Layout
        plantationCountLayout = (TextInputLayout) findViewById(R.id.plantationCountTIL);
        // Plantation Count Input
        plantationCountInput = (TextInputEditText) findViewById(R.id.plantationCountTIE);
        // remarks count
        remarksInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 150 characters are left. For example, "abc" gives 150 - 3 =
                // 147, displayed as "147/150". Empty or all-space text shows "0 / 150". The count
                // uses the untrimmed length, so spaces after a word are counted.
                if (remarksInput.getText().toString().trim().equals("")) {
                    remarksCountView.setText("0 / 150");
                } else {
                    remarksCountView.setText("" + (150 - s.toString().length()) + "/" + "150");
                }

            }
        });
        // Owner Name is shown but not editable
        ownerNameInput.setText(ownerName);
        ownerNameInput.setEnabled(false);
        // Date Text Input Field
        sowingDateView.setOnClickListener(this);
        // Capture Crop Image
        captureButton.setOnClickListener(this);
        // Tank Repair Date
        tankRepairDateView.setOnClickListener(this);
        // Inter Crop Check Box Listener
        interCropCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box fetches the inter-crop list again every time and replaces the
                // spinner items. The select button gets its click handler only when that response
                // arrives.
                if (isChecked) {
                    selectButton.setVisibility(View.VISIBLE);
                    loadInterCrops();
                    interCropSpinner.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking hides the controls and clears the summary, but it does not reset
                    // selectedCropIds, hectareList or areaList, and onClick still passes those
                    // lists to submitCropDetails.
                    selectButton.setVisibility(View.GONE);
                    interCropSpinner.setVisibility(View.GONE);
                    interCropRecycler.setVisibility(View.GONE);
                    interCropSelectedView.setText("");
                    interCropSelectedView.setVisibility(View.GONE);
                }
            }
        });
        // Check Network Availability
        if (connectionDetector.isNetworkAvailable()) {
            // Load Season Names
            loadSeasons(districtCode);
            // Load Irrigation Sources
            loadIrrigationSources();
            // Load Beneficiary Types
            loadBeneficiaryTypes();
            // load licensee of irrigations
            loadLicenses(token);
            // load pumping modes
            loadPumpingModes(token);
            // load well conditions
            loadWellConditions(token);
            // Load Well Usages
            loadWellUsages(token);
        } else {
            // Connection Alert if it is not Available
            Toast.makeText(this, "Please, Check your internet connection and Try again.", Toast.LENGTH_SHORT).show();
            // Shown instead of all the loads, in addition to the toast above, so with no
            // connection every spinner stays empty.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please, check your internet connection and Try again.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.setCancelable(true);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Set after show so the dialog cannot be closed by back or an outside touch. Only the
            // Ok button closes it.
            dialog.setCancelable(false);
        }
    }

    /**
     * Loads the crop names of a crop type
     *
     * @param cropTypeId : id of the crop type
     */
    private void loadCropNames(final String cropTypeId) {
        // Crop Names List

        final ArrayList<String> nameArrays, nameIds;
        final ArrayList<String> isPlant;
        final ArrayList<String> cropPlantationId;

        // The four lists stay index-aligned with the spinner items. Each response row appends to
        // all four, and the placeholder goes in at index 0 of each, so a spinner position maps to
        // the same index in every list.
        nameIds = new ArrayList<String>();
        nameArrays = new ArrayList<String>();
        isPlant = new ArrayList<String>();
        cropPlantationId = new ArrayList<String>();
        // Shows the shared dialog. The response handler hides it only when the response is not
        // null, while the error handler always hides it.
        showProgress();
        String cropNameUrl = ApiUrls.getCropNameUrl;
        Log.i("2016", "get crop name url " + cropNameUrl);
        JSONObject cropNamePostParams = new JSONObject();
        try {
            // The crop type id, under the key Id, is the only body field.
            cropNamePostParams.put("Id", cropTypeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest getCropName = new StringRequest(Request.Method.POST, cropNameUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            hideProgress();
                            Log.i("2016", "get crop name response " + response);
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                // Only ReturnCode "100" fills the spinner. Any other code shows
                                // ReturnMessage as a toast, and the crop name spinner keeps
                                // whatever adapter it already had.
                                if (returnCode.equals("100")) {
                                    // Every element must carry Id, name, Is_Plantation and
                                    // CROPPLANTATIONID. getString throws JSONException on a
                                    // missing key, which abandons the whole parse before the
                                    // adapter is set.
                                    JSONArray dataArray = respObj.getJSONArray("CropNames");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String name_id = dataObj.getString("Id");
                                        String name = dataObj.getString("name");
                                        String Is_Plantation = dataObj.getString("Is_Plantation");
                                        String CROPPLANTATIONID = dataObj.getString("CROPPLANTATIONID");
                                        nameIds.add(name_id);
                                        nameArrays.add(name);
                                        isPlant.add(Is_Plantation);
                                        cropPlantationId.add(CROPPLANTATIONID);
                                    }
                                    // The placeholders are inserted after the loop so they land at
                                    // index 0. For example, a response with crops A and B gives
                                    // cropPlantationId ["id", pA, pB], so choosing position 2
                                    // reads pB and isPlant at index 2.
                                    nameIds.add(0, "id");
                                    nameArrays.add(0, "Name of Crop/பயிரின் பெயர்*");
                                    isPlant.add(0, "id");
                                    cropPlantationId.add(0, "id");
                                    // Set Up Arrays Adapter Name of Crop
                                    ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, nameArrays);
                                    nameAdapter
                                            .setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    // Set Up Adapter to Spinner Crop Name
                                    cropNameSpinner.setAdapter(nameAdapter);
                                    // Replaces any listener left from an earlier crop type.
                                    // Setting the adapter selects position 0, so the listener
                                    // first sees the placeholder with id "id". The check below
                                    // ignores it, and cropName keeps its old value until a real
                                    // crop is picked.
                                    cropNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Spinner Value Inserted into Name of Crop
                                            String name = parent.getItemAtPosition(position).toString();
                                            // Crop Name Id is the crop plantation id
                                            String nameId = cropPlantationId.get(position);
                                            // Skips the placeholder and any row whose
                                            // CROPPLANTATIONID is empty. The earlier crop choice
                                            // and the plantation field stay as they were.
                                            if (!nameId.equals("id") && !nameId.equals("")) {
                                                // Insert into Global Crop Name
                                                cropName = name;
                                                // Insert Crop Name Id into class id
                                                cropNameId = nameId;
                                                // isPlantation is taken from the same index as the
                                                // id, which relies on the lists staying aligned.
                                                isPlantation = isPlant.get(position);
                                                if (isPlantation.equals("1")) {
                                                    plantationCountLayout.setVisibility(View.VISIBLE);
                                                } else if (isPlantation.equals("0")) {
                                                    plantationCountLayout.setVisibility(View.GONE);
                                                    plantationCountInput.setText("");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }

                                    });
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed body is only printed. The dialog was already hidden
                                // before parsing began, so the screen stays usable but the spinner
                                // is unchanged.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors hide the dialog and are logged. The user sees no message, and the spinner
                // keeps its previous items.
                hideProgress();

                Log.i("2016", "get crop name error " + volleyError.toString());
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                // Both headers say application/json, matching the JSON text that getBody() returns
                // and the type that getBodyContentType() returns. The same overrides repeat on
                // every request in this class.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                // Returns the parameter object as JSON text. getBytes uses the platform default
                // charset, which on Android is UTF-8.
                String s = cropNamePostParams.toString();
                Log.i("2016", "get crop name post params " + s);
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // This RetryPolicy returns 50000 from getCurrentTimeout() and 5000 from
        // getCurrentRetryCount(). The other requests in this class return 50000 from both.
        getCropName.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // Hands the request to requestQueue and returns at once. The spinner is filled later, in
        // the response handler.
        requestQueue.add(getCropName);
    }

    /**
     * Loads the crop types of a season and district
     *
     * @param seasonId     : id of the season
     * @param districtCode : code of district as string
     */
    private void loadCropTypes(final String seasonId, final String districtCode) {
        // Crop Type ID List
        final ArrayList<String> typeIds;
        // Crop Type Name List
        final ArrayList<String> typeArrays;
        // typeIds and typeArrays stay index-aligned, with the placeholder at index 0 of both.
        typeIds = new ArrayList<String>();
        typeArrays = new ArrayList<String>();
        showProgress();
        // Crop Type Url
        String cropTypeUrl = ApiUrls.getCropTypeUrl;
        Log.i("2016", "crop type url " + cropTypeUrl);
        // Post Parameters
        JSONObject typeParams = new JSONObject();
        try {
            // A null value makes JSONObject.put remove the key, so a missing district extra leaves
            // only SeasonID in the body.
            typeParams.put("SeasonID", seasonId);
            typeParams.put("District_Code", districtCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest getTypes = new StringRequest(Request.Method.POST, cropTypeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            hideProgress();
                            Log.i("2016", "crop type response " + response);
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                // As with the other loaders, only "100" replaces the crop type
                                // adapter. Other codes only toast ReturnMessage.
                                if (returnCode .equals("100")) {
                                    JSONArray dataArray = respObj.getJSONArray("CropTypes");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String type_id = dataObj.getString("Id");
                                        String type = dataObj.getString("name");
                                        typeIds.add(type_id);
                                        typeArrays.add(type);
                                    }
                                    // For example, a response with types X and Y gives typeIds
                                    // ["id", idX, idY] beside labels [placeholder, X, Y], so
                                    // position 1 maps to idX.
                                    typeIds.add(0, "id");
                                    typeArrays.add(0, "Type of Crop/பயிரின் வகை*");
                                    // Set Up Arrays Adapter Type of Crop
                                    ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, typeArrays);
                                    typeAdapter
                                            .setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    // Set Up Adapter of Crop Type
                                    cropTypeSpinner.setAdapter(typeAdapter);
                                    // Choosing a real type records it and calls loadCropNames,
                                    // which replaces the crop name adapter. cropName and
                                    // cropNameId keep the previous crop until a new one is
                                    // selected from the refreshed list.
                                    cropTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Spinner Value Insert into Crop Type
                                            String type = parent.getItemAtPosition(position).toString();
                                            // Initialize Crop Type Id
                                            String typeId = typeIds.get(position);
                                            // Catches the selection of position 0 that follows
                                            // setAdapter, so no crop-name request is sent for the
                                            // placeholder.
                                            if (!typeId.equals("id") && !typeId.equals("")) {
                                                // Insert it into Class Crop Type
                                                cropTypeName = type;
                                                // Insert Crop Type Id into Class Variable
                                                cropTypeId = typeId;
                                                loadCropNames(cropTypeId);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }
                                else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors hide the dialog and are logged. The crop type spinner keeps its previous
                // adapter.
                hideProgress();
                Log.i("2016", "Error Type OF Crop Error " + volleyError.toString());
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                String s = typeParams.toString();
                Log.i("2016", "get Crop Type post params " + s);
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // Here both getCurrentTimeout() and getCurrentRetryCount() return 50000.
        getTypes.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getTypes);
    }

    /**
     * submitCropDetails
     *
     * @param seasonName         season name
     * @param seasonId           season id
     * @param irrigationSourceId irrigation source id
     * @param irrigationType     irrigation type
     * @param irrigationName     irrigation name
     * @param subIrrigationId    sub irrigation source id
     * @param subIrrigationName  sub irrigation source name
     * @param dugInCurrentFasli  dug in current fasli value
     * @param wellConditionId    well condition id
     * @param wellConditionName  well condition name
     * @param licenseId          license id
     * @param modeOfPumpingId    mode of pumping id
     * @param tankRepairFlag     tank repair flag
     * @param tankRemarks        tank remarks
     * @param tankRepairType     tank repair type
     * @param tankRepairDate     tank repair date
     * @param cropTypeId         crop type id
     * @param cropTypeName       crop type name
     * @param cropNameId         crop name id
     * @param cropName           crop name
     * @param sowingDate         sowing date
     * @param hectare            hectare
     * @param area               are
     * @param remarks            remarks
     * @param ownerName          owner name
     * @param interCropIds       inter crop ids
     * @param interCropNames     inter crop names
     * @param hectares           hectares
     * @param areas              areas
     * @param beneficiaryType    beneficiary type
     * @param leaseeName         leasee name
     * @param leaseeFatherName   leasee father name
     * @param plantationCount    plantation count, not sent
     * @param canNo              can no
     * @param token              token
     */
    private void submitCropDetails(String districtCode, String talukCode, String villageCode, String surveyNo,
                                   String subDivNo, String pattaNo, final String seasonId, final String seasonName,
                                   final String irrigationSourceId, String irrigationType, String irrigationName,
                                   String subIrrigationId, String subIrrigationName, String dugInCurrentFasli,
                                   String wellConditionId, String wellConditionName, String licenseId,
                                   String modeOfPumpingId, String tankRepairFlag, String tankRemarks,
                                   String tankRepairType, String tankRepairDate, String cropTypeId, String cropTypeName,
                                   String cropNameId, String cropName, final String sowingDate, String hectare, String area,
                                   String remarks, String ownerName, ArrayList<String> interCropIds,
                                   ArrayList<String> interCropNames, ArrayList<String> hectares,
                                   ArrayList<String> areas, String beneficiaryType, String leaseeName,
                                   String leaseeFatherName, String plantationCount, final String canNo,
                                   String token) {
        // Show Progress Bar
        showProgress();
        // Crop Details Send Post Parameters
        JSONObject cropParams = new JSONObject();
        // Builds the whole body before sending anything. Values passed through trim() must not be
        // null: a null parcel code, season name, irrigation id, crop field, extent, remarks or
        // owner name throws NullPointerException. That exception is not a JSONException, so it
        // leaves this method and reaches onClick's catch. Values put without trim, such as
        // pattaNo, seasonId, the beneficiary fields, sowingDate, canNo and token, may be
        // null, and put then drops the key.
        try {
            cropParams.put("District_Code", districtCode.trim());
            cropParams.put("Taluk_Code", talukCode.trim());
            cropParams.put("Village_Code", villageCode.trim());
            cropParams.put("Patta_No", pattaNo);
            // JSON keys are sent exactly as written, including spellings such as SurveryNo, Aries
            // and LESSI_NAME. Changing a key changes the request the server receives.
            cropParams.put("SurveryNo", surveyNo.trim());
            cropParams.put("SubdivisionNo", subDivNo.trim());
            cropParams.put("SeasonID", seasonId);
            cropParams.put("Season", seasonName.trim());
            cropParams.put("IrrigationID", irrigationSourceId.trim());
            cropParams.put("OWNERTYPE", beneficiaryType);
            cropParams.put("LESSI_NAME", leaseeName);
            cropParams.put("LESSI_FATHER", leaseeFatherName);
            cropParams.put("Crop_TypeID", cropTypeId.trim());
            cropParams.put("Crop_Type", cropTypeName.trim());
            cropParams.put("Crop_NameID", cropNameId.trim());
            cropParams.put("Crop_Name", cropName.trim());
            cropParams.put("DateofSowing", sowingDate);
            cropParams.put("Hectare", hectare.trim());
            cropParams.put("Aries", area.trim());
            cropParams.put("Remarks", remarks.trim());
            cropParams.put("LandOwner", ownerName.trim());
            cropParams.put("CanNo", canNo);
            cropParams.put("Token", token);
            // In this inner block, a NullPointerException is only logged. Keys put before the
            // failure stay and the rest are missing. The usual case is no inter crop selection:
            // interCropIds is null, so the loop's size() throws after every irrigation key is in
            // place, and InterCrops is left out.
            try {
                // irrigation Type
                cropParams.put("IrrigationType", irrigationType.trim());
                // irrigation source name
                cropParams.put("Irrigation_Name", irrigationName);
                // sub irrigation source id
                cropParams.put("SubIrrigationvalue", subIrrigationId.trim());
                // sub irrigation name
                cropParams.put("SubIrrigationtext", subIrrigationName.trim());
                // dug in current fasli id
                cropParams.put("DuginCurrentFasli", dugInCurrentFasli.trim());
                // well condition id
                cropParams.put("WellConditionId", wellConditionId.trim());
                // well condition name
                cropParams.put("WellConditionType", wellConditionName.trim());
                // license id
                cropParams.put("LicenseforIrrigationID", licenseId.trim());
                // mode of pumping id
                cropParams.put("ModeofPumpingID", modeOfPumpingId.trim());
                // tank repair flag
                cropParams.put("IS_IRRI_REPAIR", tankRepairFlag.trim());
                // tank remarks
                cropParams.put("IRRI_REMARKS", tankRemarks.trim());
                // tank repair type
                cropParams.put("IRRI_TYPE_REPAIR", tankRepairType.trim());
                // tank repair date
                cropParams.put("IRRI_DATE_REPAIR", tankRepairDate.trim());
                // Inter Crop Array
                JSONArray interCropArray = new JSONArray();
                // Load Json Array of Inter Crops
                for (int i = 0; i < interCropIds.size(); i++) {
                    // Reads the four lists at the same index, so interCropNames, hectares and
                    // areas must be at least as long as interCropIds; the select button builds
                    // them with equal sizes. For example, two selected crops give two objects,
                    // each carrying the values the adapter reported, or the seed words hectare and
                    // area for a row never reported.
                    JSONObject object = new JSONObject();
                    object.put("INTER_CROPNAMEID", interCropIds.get(i));
                    object.put("INTER_CROPTEXT", interCropNames.get(i));
                    object.put("INTER_HECTARE", hectares.get(i));
                    object.put("INTER_ARIES", areas.get(i));
                    interCropArray.put(object);
                }
                // Put only after the loop finishes, so a failure inside the loop leaves no
                // InterCrops key at all.
                cropParams.put("InterCrops", interCropArray);
            } catch (NullPointerException npe) {
                Log.i(logTag, "null pointer exception " + npe.toString());
            }
            // token is left out of the log
            JSONObject loggedParams = new JSONObject(cropParams.toString());
            loggedParams.remove("Token");
            Log.i(logTag, "sendCropData request : " + loggedParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String submitCropUrl = ApiUrls.submitCropUrl;
        StringRequest sendCrop = new StringRequest(Request.Method.POST, submitCropUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Hide Progress Bar
                            hideProgress();
                            // Logger
                            Log.i(logTag, "post crop details response " + response);
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                // Only "100" keeps the capture button disabled and offers the
                                // dialog that leaves this screen. "101" and any other code
                                // re-enable it so the user can correct the form and submit again.
                                if (returnCode.equals("100")) {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                    // A screen the user already left has no window to show a dialog in.
                                    if (isFinishing()) return;
                                    // Alert Dialog
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CropDetailsActivity.this);
                                    builder.setMessage(returnMessage);
                                    // The Yes handler is the only way out of the success dialog.
                                    // It starts CropEntryLandsActivity with the CAN, mobile number
                                    // and token it needs.
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Back to the crop entry lands
                                            Intent intent = new Intent(CropDetailsActivity.this, CropEntryLandsActivity.class);
                                            // Pass can no
                                            intent.putExtra("CAN", canNo);
                                            // Pass Mobile Number
                                            intent.putExtra("mobileNo", mobileNo);
                                            // Pass Token
                                            intent.putExtra("token", token);
                                            // With CLEAR_TOP, if CropEntryLandsActivity is already
                                            // in the task, the activities above it are cleared
                                            // instead of a second copy being stacked on top.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    // Non-cancellable, so the user must press Yes, and that
                                    // navigates away.
                                    dialog.setCancelable(false);
                                } else if (returnCode.equals("101")) {
                                    // Enable Capture Button
                                    captureButton.setEnabled(true);
                                    // For "101", the server message appears in a dialog whose Yes
                                    // button only dismisses it. The entered values stay for
                                    // another attempt.
                                    if (isFinishing()) return;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CropDetailsActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    dialog.setCancelable(false);
                                }
                                else {
                                    // Any other code re-enables the button and shows ReturnMessage
                                    // briefly as a toast.
                                    captureButton.setEnabled(true);
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Logger
                Log.i(logTag, "onErrorResponse: " + volleyError.toString());
                // Progress Bar Hide
                hideProgress();
                // Enable Capture Button
                captureButton.setEnabled(true);
                //Toast Message
                Toast.makeText(CropDetailsActivity.this, "Error! While getting the data.", Toast.LENGTH_SHORT).show();
                // A transport error shows both a toast and an alert. The alert is made
                // non-cancellable after show, so Ok is needed to close it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(CropDetailsActivity.this);
                builder.setMessage("Error! While getting the data.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setCancelable(false);

            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                // Android's org.json writes a slash as \/; turning those back into plain slashes
                // sends values such as the d/M/yyyy sowing date as typed, and keeps every other
                // escape, so quotes and backslashes in text fields stay valid JSON.
                String s = cropParams.toString().replace("\\/", "/");
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // Both getCurrentTimeout() and getCurrentRetryCount() return 50000 for the submit request.
        sendCrop.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(sendCrop);
    }

    /**
     * loadLicenses
     *
     * @param token : current token
     */
    private void loadLicenses(String token) {
        // Array Lists
        final ArrayList<String> licenseIds, licenseNames;
        // initialize array list
        licenseIds = new ArrayList<String>();
        licenseNames = new ArrayList<String>();
        // All the loads started together in onCreate share this one dialog. The first response to
        // arrive hides it, even while other loads are still pending.
        showProgress();
        // Get  Irrigation Licenses Url
        String licenseUrl = ApiUrls.getIrrigationLicenseUrl;
        // Create Post Map
        JSONObject postParams = new JSONObject();
        try {
            // The token from the Intent is the only body field. If it is null, put drops the key
            // and the body is {}.
            postParams.put("Token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest getLicenses = new StringRequest(Request.Method.POST, licenseUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Hide Progress
                            hideProgress();
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                if (returnCode.equals("100")) {
                                    JSONArray dataArray = respObj.getJSONArray("LicenseforIrrigations");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String id = dataObj.getString("LicenseforIrrigationID");
                                        String name = dataObj.getString("LicenseforIrrigationName");
                                        licenseIds.add(id);
                                        licenseNames.add(name);
                                    }
                                    // The placeholder label goes at index 0 of licenseNames, and
                                    // "id" at index 0 of licenseIds, keeping positions aligned.
                                    licenseIds.add(0, "id");
                                    licenseNames.add(0, "--Select License--");
                                    // Arrays Adapter for License Spinner
                                    ArrayAdapter<String> licenseAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, licenseNames);
                                    // Set Up Adapter to License Spinner
                                    licenseSpinner.setAdapter(licenseAdapter);
                                    // Drop Down Style for Licenses
                                    licenseAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    // listener for license spinner
                                    licenseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Recognises the placeholder by its displayed text,
                                            // not its id, so changing the label at index 0
                                            // requires changing the check below. licenseId stays
                                            // "" until a real license is picked.
                                            String licenseName = parent.getItemAtPosition(position).toString();
                                            // Initialize License ID
                                            if (!licenseName.equals("--Select License--") && !licenseName.equals("")) {
                                                licenseId = licenseIds.get(position);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors only hide the dialog. Nothing is logged, and licenseId stays at its
                // current value.
                hideProgress();
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                String s = postParams.toString();
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        getLicenses.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getLicenses);
    }

    /**
     * load Sub Irrigation
     *
     * @param token              secure access token
     * @param irrigationSourceId irrigation Source Id
     */
    private void loadSubIrrigations(String token, String irrigationSourceId) {
        // Called each time irrigation source 19 is selected. Each call builds a new adapter for
        // subIrrigationSpinner and replaces its listener.
        showProgress();
        // Get Sub Irrigation URL
        String subIrrigationsUrl = ApiUrls.getSubIrrigationSourceUrl;
        // Post Parameters
        final ArrayList<String> subIrrigationIds, subIrrigationNames;
        subIrrigationIds = new ArrayList<String>();
        subIrrigationNames = new ArrayList<String>();
        JSONObject subIrrigation = new JSONObject();
        try {
            subIrrigation.put("Token", token);
            // IIR_ID carries the selected irrigation source id next to the Token field.
            subIrrigation.put("IIR_ID", irrigationSourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Post Request
        StringRequest getSubIrrigations = new StringRequest(Request.Method.POST, subIrrigationsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Hide Progress Bar
                            hideProgress();
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                if (returnCode.equals("100")) {
                                    JSONArray dataArray = respObj.getJSONArray("SubIrrigations");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String id = dataObj.getString("SubIrrigationID");
                                        String name = dataObj.getString("SIIR_NAME");
                                        subIrrigationIds.add(id);
                                        subIrrigationNames.add(name);
                                    }
                                    // The placeholder goes at index 0 of both lists, so the
                                    // spinner position maps directly to subIrrigationIds.
                                    subIrrigationIds.add(0, "id");
                                    subIrrigationNames.add(0, "Sub Irrigation Source/நீர்ப்பாசன ஆதாரம்*");
                                    ArrayAdapter<String> subIrrigationAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, subIrrigationNames);
                                    subIrrigationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    subIrrigationSpinner.setAdapter(subIrrigationAdapter);
                                    subIrrigationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            String selectedName = parent.getItemAtPosition(position).toString();
                                            // Compares against the exact placeholder label
                                            // inserted above, so the two strings must stay
                                            // identical. On the placeholder, subIrrigationId and
                                            // subIrrigationName keep their earlier values;
                                            // otherwise both are set together.
                                            if (!selectedName.equals("Sub Irrigation Source/நீர்ப்பாசன ஆதாரம்*") &&
                                                    !selectedName.equals("")) {
                                                subIrrigationId = subIrrigationIds.get(position);
                                                subIrrigationName = selectedName;
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Progress Bar Hide
                hideProgress();
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                // Sends Token and IIR_ID as JSON text.
                String s = subIrrigation.toString();
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        getSubIrrigations.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getSubIrrigations);
    }

    /**
     * Load Well Usages
     *
     * @param token token
     */
    private void loadWellUsages(String token) {
        // Get Well Usage URL
        String wellUsageRequestUrl = ApiUrls.getWellUsageUrl;
        // Array Lists
        final ArrayList<String> wellUsageIds, wellUsageNames;
        // initialize array list
        wellUsageIds = new ArrayList<String>();
        wellUsageNames = new ArrayList<String>();
        // Shares the one progress dialog with the other loads started in onCreate.
        showProgress();
        // Create Post Map
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("Token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest getWellUsages = new StringRequest(Request.Method.POST, wellUsageRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Hide Progress
                            hideProgress();
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                // Only "100" fills the well usage spinner. Other codes toast
                                // ReturnMessage.
                                if (returnCode.equals("100")) {
                                    JSONArray dataArray = respObj.getJSONArray("WellUsages");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String id = dataObj.getString("WellUsageID");
                                        String name = dataObj.getString("WellUsageName");
                                        wellUsageIds.add(id);
                                        wellUsageNames.add(name);
                                    }
                                    wellUsageIds.add(0, "id");
                                    // The placeholder goes at index 0 of both lists, following the
                                    // same pattern as the other loaders.
                                    wellUsageNames.add(0, "Well Usage");
                                    // Arrays Adapter for Well Usage Spinner
                                    ArrayAdapter<String> wellUsageAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, wellUsageNames);
                                    // Set Up Adapter to Well Usage Spinner
                                    wellUsageSpinner.setAdapter(wellUsageAdapter);
                                    // Drop Down Style for Well Usages
                                    wellUsageAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors only hide the dialog. The well usage spinner stays empty if it was never
                // filled.
                hideProgress();
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                String s = postParams.toString();
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        getWellUsages.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getWellUsages);

    }

    /**
     * loadWellConditions
     *
     * @param token : secure access token
     */
    private void loadWellConditions(String token) {
        // Array Lists
        final ArrayList<String> wellConditionIds, wellConditionNames;
        wellConditionIds = new ArrayList<String>();
        wellConditionNames = new ArrayList<String>();
        // Get Well Conditions Url
        String wellConditionRequestUrl = ApiUrls.getWellConditionUrl;
        // Shows the shared dialog, which the first finished load hides.
        showProgress();
        // Create Post Map
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("Token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest getWellConditions = new StringRequest(Request.Method.POST, wellConditionRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Hide Progress
                            hideProgress();
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                if (returnCode.equals("100")) {
                                    // Each entry must carry WellConditionID and WellConditionName,
                                    // or the whole parse is abandoned.
                                    JSONArray dataArray = respObj.getJSONArray("WellConditions");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String id = dataObj.getString("WellConditionID");
                                        String name = dataObj.getString("WellConditionName");
                                        wellConditionIds.add(id);
                                        wellConditionNames.add(name);
                                    }
                                    // The placeholder label is the plain text "Well Condition",
                                    // and the listener below matches it exactly.
                                    wellConditionIds.add(0, "id");
                                    wellConditionNames.add(0, "Well Condition");
                                    // Arrays Adapter for Well Condition Spinner
                                    ArrayAdapter<String> wellConditionAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, wellConditionNames);
                                    // Set Up Adapter to Well Condition Spinner
                                    wellConditionSpinner.setAdapter(wellConditionAdapter);
                                    // Drop Down Style for Well Conditions
                                    wellConditionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    // listener for well condition spinner
                                    wellConditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // wellConditionId and wellConditionName stay "" until
                                            // a real entry is picked. They are passed to
                                            // submitCropDetails whatever irrigation source is
                                            // chosen.
                                            String selectedName = parent.getItemAtPosition(position).toString();
                                            // Initialize Well Condition ID and Name
                                            if (!selectedName.equals("Well Condition") && !selectedName.equals("")) {
                                                wellConditionId = wellConditionIds.get(position);
                                                wellConditionName = selectedName;
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors only hide the dialog, and the well condition fields keep their values.
                hideProgress();
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                String s = postParams.toString();
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        getWellConditions.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getWellConditions);
    }

    /**
     * loadPumpingModes
     *
     * @param token : secure access token
     */
    private void loadPumpingModes(String token) {
        // Shows the shared dialog before building the request.
        showProgress();
        // Array Lists
        final ArrayList<String> pumpingModeIds, pumpingModesNames;
        // Initialize array lists
        pumpingModeIds = new ArrayList<String>();
        pumpingModesNames = new ArrayList<String>();
        // Get Mode of Pumping Url
        String pumpingModeUrl = ApiUrls.getPumpingModeUrl;
        // Create Post Map
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("Token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest getPumpingModes = new StringRequest(Request.Method.POST, pumpingModeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Hide Progress
                            hideProgress();
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                if (returnCode.equals("100")) {
                                    // Each entry must carry ModeofPumpingID and ModeofPumpingName;
                                    // a missing key abandons the parse.
                                    JSONArray dataArray = respObj.getJSONArray("ModeofPumpings");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String id = dataObj.getString("ModeofPumpingID");
                                        String name = dataObj.getString("ModeofPumpingName");
                                        pumpingModeIds.add(id);
                                        pumpingModesNames.add(name);
                                    }
                                    // Placeholder label at index 0. The listener below recognises
                                    // it by this exact text.
                                    pumpingModeIds.add(0, "id");
                                    pumpingModesNames.add(0, "Mode of Pumping/உந்தி வழிமுறை");
                                    // Arrays Adapter for Pumping Mode Spinner
                                    ArrayAdapter<String> pumpingModesAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, pumpingModesNames);
                                    // Set Up Adapter to Pumping Mode Spinner
                                    modeOfPumpingSpinner.setAdapter(pumpingModesAdapter);
                                    // Drop Down Style for Pumping Modes
                                    pumpingModesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    // listener for pumping mode spinner
                                    modeOfPumpingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Only the id is recorded, and modeOfPumpingId stays
                                            // "" until a real mode is chosen.
                                            String modeName = parent.getItemAtPosition(position).toString();
                                            // Initialize Mode of Pumping ID
                                            if (!modeName.equals("Mode of Pumping/உந்தி வழிமுறை") && !modeName.equals("")) {
                                                modeOfPumpingId = pumpingModeIds.get(position);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors only hide the dialog, without logging.
                hideProgress();
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                String s = postParams.toString();
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        getPumpingModes.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getPumpingModes);

    }

    /**
     * Load Seasons
     *
     * @param districtCode: code of district as string
     */
    private void loadSeasons(final String districtCode) {
        // Season IDs List
        final ArrayList<String> seasonIds, seasonNames;
        seasonIds = new ArrayList<String>();
        seasonNames = new ArrayList<String>();
        // Shows the shared dialog. This load starts the season, crop type and crop name cascade.
        showProgress();
        // Get Season Url
        String getseasonUrl = ApiUrls.getSeasonUrl;
        Log.i("2016", "getSeason url " + getseasonUrl);
        // Post Parameters of Season
        JSONObject seasonParams = new JSONObject();
        try {
            // District_Code from the Intent is the only body field. A null value drops the key.
            seasonParams.put("District_Code", districtCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest getSeasons = new StringRequest(Request.Method.POST, getseasonUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            hideProgress();
                            Log.i("2016", "get_Season response " + response);
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                // Only "100" fills the season spinner. Without it, no crop type
                                // can ever be loaded.
                                if (returnCode.equals("100")) {
                                    JSONArray dataArray = respObj.getJSONArray("Seasons");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String id = dataObj.getString("SEASON_ID");
                                        String name = dataObj.getString("SEASON_NAME");
                                        // read but not used
                                        dataObj.getString("SEASONTYPE_ID");
                                        dataObj.getString("OFF_SEASON");
                                        seasonIds.add(id);
                                        seasonNames.add(name);
                                    }
                                    // The placeholder goes at index 0 of both lists, so the
                                    // listener's index lookup stays aligned.
                                    seasonIds.add(0, "id");
                                    seasonNames.add(0, "--Select Season--");
                                    // Arrays Adapter for Season Spinner
                                    ArrayAdapter<String> seasonAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, seasonNames);
                                    // Drop Down Style for Season Spinner
                                    seasonAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    // Set Up Adapter to Season Spinner
                                    seasonSpinner.setAdapter(seasonAdapter);
                                    // The season choice heads the crop cascade. Each real
                                    // selection calls loadCropTypes with the new season id and the
                                    // districtCode captured by this method, which replaces the
                                    // crop type adapter. The crop name spinner keeps its items
                                    // until a new crop type is chosen.
                                    seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Spinner Value inserted into Season Name
                                            String season = parent.getItemAtPosition(position).toString();
                                            // Season ID Array List Value Assign it to season id
                                            String seasonIdText = seasonIds.get(position);
                                            // Skips the placeholder chosen when the adapter is
                                            // first set, so no crop type request is sent for it.
                                            if (!seasonIdText.equals("id") && !seasonIdText.equals("")) {
                                                // Insert Season Name into Season Name Field
                                                seasonName = season;
                                                // Season Id inserted into seasonId
                                                seasonId = seasonIdText;
                                                loadCropTypes(seasonId, districtCode);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                hideProgress();
                Log.i("2016", "Error in getSeason " + volleyError.toString());
            }
        }) {

            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                String s = seasonParams.toString();
                // The body is logged each time getBody() runs. It holds only the district code.
                Log.i("2016", "getBody() method parameters of get_season " + s);
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        getSeasons.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getSeasons);

    }

    /**
     * Load Beneficiaries
     */
    private void loadBeneficiaryTypes() {
        // Shows the shared dialog before building the request.
        showProgress();
        // Get Beneficiary Type Url
        String beneficiaryTypeUrl = ApiUrls.getBeneficiaryTypeUrl;
        // Beneficiary Type Drop Down Values List
        final ArrayList<String> types;
        types = new ArrayList<String>();
        // No fields are added, so the body sent is the empty JSON object {}.
        final JSONObject beneficiaryTypeParams = new JSONObject();
        StringRequest getBeneficiaryTypes = new StringRequest(Request.Method.POST, beneficiaryTypeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Hide Loader
                            hideProgress();
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                if (returnCode.equals("100")) {
                                    JSONArray dataArray = respObj.getJSONArray("TypeOfBeneficaries");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        // Only the TypeOfBeneficary text is read, spelled as in
                                        // the response key. This list has no ids.
                                        String type = dataObj.getString("TypeOfBeneficary");
                                        types.add(type);
                                    }
                                    // The placeholder goes only into the names list, since there
                                    // is no id list to keep aligned.
                                    types.add(0, "Select Beneficiary");
                                    // Arrays Adapter For Beneficiary Type
                                    ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, types);
                                    // Drop Down View Style
                                    typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    // Set Up Adapter to Spinner
                                    beneficiarySpinner.setAdapter(typeAdapter);
                                    beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            String type = parent.getItemAtPosition(position).toString();
                                            // Owned and Leased are matched by their exact text.
                                            // Any other real type is stored in
                                            // beneficiarySelection but leaves beneficiaryType and
                                            // the leasee fields unchanged.
                                            if (!type.equals("Select Beneficiary") && !type.equals("")) {
                                                beneficiarySelection = type;
                                                if (type.equals("Owned")) {
                                                    // hide Leasee name and father name
                                                    leaseeNameLayout.setVisibility(View.GONE);
                                                    leaseeFatherNameLayout.setVisibility(View.GONE);
                                                    beneficiaryType = type;
                                                    // Owned sets the leasee names to empty strings, but
                                                    // onClick rereads both leasee inputs at submit and
                                                    // replaces these values.
                                                    leaseeFatherName = "";
                                                    leaseeName = "";
                                                } else if (type.equals("Leased")) {
                                                    // show Leasee name and father name
                                                    leaseeNameLayout.setVisibility(View.VISIBLE);
                                                    leaseeFatherNameLayout.setVisibility(View.VISIBLE);
                                                    beneficiaryType = type;
                                                    // Reads whatever the inputs hold at the moment
                                                    // Leased is picked. The values actually sent are the
                                                    // ones onClick reads at submit.
                                                    leaseeName = leaseeNameInput.getText().toString().trim();
                                                    leaseeFatherName = leaseeFatherNameInput.getText().toString().trim();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Hide Loader
                hideProgress();
                // Errors hide the dialog and are logged. The beneficiary spinner stays as it was.
                Log.i(logTag, "get beneficiary type error " + volleyError.toString());
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() {
                String s = beneficiaryTypeParams.toString();
                Log.i(logTag, "get beneficiary type post params " + s);
                return s.getBytes();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        getBeneficiaryTypes.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getBeneficiaryTypes);
    }

    /**
     * Load Inter Crops
     */
    private void loadInterCrops() {
        // Called on every check of the inter-crop box, so each check shows the shared dialog and
        // sends a new request.
        showProgress();

        String interCropUrl = ApiUrls.getInternalCropUrl;
        final ArrayList<String> interCropIds, interCropNames;
        final ArrayList<String> isPlant;
        interCropIds = new ArrayList<String>();
        interCropNames = new ArrayList<String>();
        // interCropIds, interCropNames and isPlant stay index-aligned. interCropNames becomes the
        // spinner items, so a selected index maps to the same position in all three.
        isPlant = new ArrayList<String>();
        StringRequest getInterCrops = new StringRequest(Request.Method.POST, interCropUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {

                            hideProgress();
                            Log.i("2016", "inter crop response " + response);
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");
                                if (returnCode.equals("100")) {
                                    // Reads the same CropNames key as loadCropNames but skips
                                    // CROPPLANTATIONID, so inter crops are identified by their Id.
                                    JSONArray dataArray = respObj.getJSONArray("CropNames");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String id = dataObj.getString("Id");
                                        String name = dataObj.getString("name");
                                        String Is_Plantation = dataObj.getString("Is_Plantation");
                                        interCropIds.add(id);
                                        interCropNames.add(name);
                                        isPlant.add(Is_Plantation);
                                    }
                                    // The placeholder is inserted at index 0 of all three lists,
                                    // so item indices reported by the spinner line up with the id
                                    // and flag lists.
                                    interCropIds.add(0, "id");
                                    interCropNames.add(0, "Name of Inter Crop/ஊடு பயிரின் பெயர்");
                                    isPlant.add(0, "id");
                                    Log.i("multiSpinner", "nameArrays array list " + interCropNames.toString());
                                    // Replaces the multi-select items with the new list. Indices
                                    // selected before are read later, when the select button is
                                    // pressed.
                                    interCropSpinner.setItems(interCropNames);
                                    Log.i("multiSpinner", "selected items " + interCropSpinner.getSelectedIndices().toString());
                                    // The click handler is set inside the response. Until the
                                    // first successful load, this class gives the select button no
                                    // handler, and each later load replaces it with one bound to
                                    // the newest lists.
                                    selectButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            List<Integer> selectedIndices = interCropSpinner.getSelectedIndices();
                                            Log.e("getSelected", "" + selectedIndices.toString());
                                            // An empty selection does nothing, leaving any earlier
                                            // recycler contents and lists in place.
                                            if (selectedIndices.size() > 0) {
                                                interCropRecycler.setVisibility(View.VISIBLE);
                                                // Fresh lists are made on every confirmed selection,
                                                // so pressing again discards earlier inter-crop
                                                // values, including any hectare or are values the
                                                // adapter already reported.
                                                selectedCropIds = new ArrayList<String>();
                                                selectedCropNames = new ArrayList<String>();
                                                selectedCropIdsCopy = new ArrayList<String>();
                                                selectedPlantations = new ArrayList<String>();
                                                // Walks ids in list order and keeps those whose
                                                // index is selected, so the result follows list
                                                // order, not the order of selection. For example,
                                                // ids ["id","11","12","13"] with selected indices
                                                // [3,1] give selectedCropIds ["11","13"].
                                                for ( int i = 0 ; i < interCropIds.size() ; i++) {
                                                    for ( int j = 0 ; j < selectedIndices.size() ; j++) {
                                                        if ( i == selectedIndices.get(j)) {
                                                            selectedCropIds.add(interCropIds.get(i));
                                                            selectedCropNames.add(interCropNames.get(i));
                                                            selectedCropIdsCopy.add(interCropIds.get(i));
                                                            selectedPlantations.add(isPlant.get(i));
                                                            // The summary is rewritten on every match. The
                                                            // string is the same each time, since it comes from
                                                            // the spinner rather than the loop.
                                                            String selected = interCropSpinner.getSelectedItemsAsString();
                                                            interCropSelectedView.setText(selected);
                                                        }
                                                    }
                                                }
                                                interCropLayoutManager = new LinearLayoutManager(CropDetailsActivity.this);
                                                interCropRecycler.setLayoutManager(interCropLayoutManager);
                                                // Seeded to the size of selectedCropIds with the
                                                // words hectare and area. The adapter callbacks can
                                                // then set entries by position, and
                                                // submitCropDetails can index all four lists
                                                // together. A row never reported is sent with these
                                                // seed words.
                                                hectareList = new ArrayList<>(selectedCropIds.size());
                                                areaList = new ArrayList<>(selectedCropIds.size());
                                                for (int i = 0; i < selectedCropIds.size(); i++) {
                                                    hectareList.add(i, "hectare");
                                                    areaList.add(i, "area");
                                                }
                                                Log.i("2019", "Final area sample data " + areaList.toString() + " , " + hectareList.toString());
                                                // The activity is passed both as the context and as
                                                // the ItemCheckListener, whose onRowChecked and
                                                // onRowUnchecked update areaList and hectareList.
                                                interCropAdapter = new CropDetailsAdapter(CropDetailsActivity.this, selectedCropIds, selectedCropNames, selectedPlantations, CropDetailsActivity.this);
                                                interCropRecycler.setAdapter(interCropAdapter);
                                            }
                                        }
                                    });
                                }
                                else {
                                    Toast.makeText(CropDetailsActivity.this, ""+returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                hideProgress();
                Log.i("2016","Inter crop error "+volleyError.toString());
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() throws AuthFailureError {
                // No parameters are built for this request; getBody() defers to the parent.
                return super.getBody();
            }

            // Retry
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // Overriding Retry Policy
        getInterCrops.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(getInterCrops);
    }

    /**
     * Load Irrigation Source To Spinners
     */
    private void loadIrrigationSources() {
        // Shows the shared dialog. This load drives which extra layouts appear and how onClick
        // chooses the irrigation name.
        showProgress();
        final ArrayList<String> irrigationIds, irrigationNames;
        irrigationIds = new ArrayList<String>();
        irrigationNames = new ArrayList<String>();
        // Irrigation Source Url to get data
        String irrigationLoadRequestUrl = ApiUrls.getIrrigationSourceUrl;
        // Service Request to Get Irrigation Source Data
        StringRequest irrigations = new StringRequest(Request.Method.POST, irrigationLoadRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            hideProgress();
                            try {
                                JSONObject respObj = new JSONObject(response);
                                String returnCode = respObj.getString("ReturnCode");
                                String returnMessage = respObj.getString("ReturnMessage");

                                if (returnCode.equals("100")) {
                                    // Each entry must carry IRR_ID and IRR_NAME, or the parse is
                                    // abandoned and the spinner stays empty.
                                    JSONArray dataArray = respObj.getJSONArray("Irrigations");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        String id = dataObj.getString("IRR_ID");
                                        String name = dataObj.getString("IRR_NAME");
                                        irrigationIds.add(id);
                                        irrigationNames.add(name);
                                    }
                                    // Placeholder "id" at index 0 of the id list, checked by the
                                    // listener before any parse.
                                    irrigationIds.add(0, "id");
                                    irrigationNames.add(0, "Irrigation Source/நீர்ப்பாசன ஆதாரம்*");
                                    ArrayAdapter<String> irrigationAdapter = new ArrayAdapter<String>(
                                            CropDetailsActivity.this, R.layout.spinner_textview, irrigationNames);
                                    irrigationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    irrigationSourceSpinner.setAdapter(irrigationAdapter);
                                    // Replaces any earlier listener and receives the placeholder
                                    // first, right after setAdapter.
                                    irrigationSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            String irrigationSource = parent.getItemAtPosition(position).toString();
                                            String irrigationId = irrigationIds.get(position);
                                            // Skips the placeholder. A real id must parse as an
                                            // int, both for the switch below and again in onClick.
                                            if (!irrigationId.equals("id") && !irrigationId.equals("")) {
                                                irrigationSourceName = irrigationSource;
                                                irrigationSourceId = irrigationId;
                                                int selectedIrrigationId = Integer.parseInt(irrigationSourceId);
                                                // Each handled case sets all four extra areas, so
                                                // switching sources hides the previous one. Ids
                                                // other than 2, 6, 17, 18 and 19 match no case and
                                                // leave the layouts as they were.
                                                switch (selectedIrrigationId) {
                                                    // Shows only the river field.
                                                    case 2:
                                                        // River Layout only
                                                        canalNameLayout.setVisibility(View.GONE);
                                                        tankLayout.setVisibility(View.GONE);
                                                        wellLayout.setVisibility(View.GONE);
                                                        riverNameLayout.setVisibility(View.VISIBLE);
                                                        // Copies the river input as it is at selection time,
                                                        // which is normally still empty. onClick reads
                                                        // riverNameInput directly at submit.
                                                        riverName = riverNameInput.getText().toString().trim();
                                                        break;
                                                    // Shows no extra area. onClick then sends
                                                    // irrigationSubtype as the irrigation name.
                                                    case 6:
                                                        // No extra layout
                                                        canalNameLayout.setVisibility(View.GONE);
                                                        riverNameLayout.setVisibility(View.GONE);
                                                        tankLayout.setVisibility(View.GONE);
                                                        wellLayout.setVisibility(View.GONE);
                                                        break;
                                                    // Shows the tank area with its repair radio group,
                                                    // installing that group's listener each time this
                                                    // source is chosen.
                                                    case 17:
                                                        // Canal Layout
                                                        canalNameLayout.setVisibility(View.GONE);
                                                        // River Layout
                                                        riverNameLayout.setVisibility(View.GONE);
                                                        // Well Layout
                                                        wellLayout.setVisibility(View.GONE);
                                                        // Tank
                                                        tankLayout.setVisibility(View.VISIBLE);
                                                        // Copies the tank input at selection time only. The
                                                        // name sent comes from tankNameInput in onClick.
                                                        tankName = tankNameInput.getText().toString().trim();
                                                        // Radio Group
                                                        tankRepairRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                                // Yes sets the flag to "Y" and shows the repair type
                                                                // and date fields. The copies taken here are read
                                                                // again in onClick while the flag stays "Y".
                                                                if (checkedId == R.id.yesTankRadioButton) {
                                                                    tankRepairFlag = "Y";
                                                                    // Yes for Tank Repair
                                                                    repairTypeLayout.setVisibility(View.VISIBLE);
                                                                    tankRepairDateView.setVisibility(View.VISIBLE);
                                                                    // These copies reflect the inputs when Yes is
                                                                    // checked. onClick overwrites them, so the submitted
                                                                    // type and date are the ones shown at submit time.
                                                                    tankRepairType = repairTypeInput.getText().toString().trim();
                                                                    tankRepairDate = tankRepairDateView.getText().toString().trim();
                                                                } else if (checkedId == R.id.noTankRadioButton) {
                                                                    // No for Tank Repair
                                                                    tankRepairFlag = "N";
                                                                    repairTypeLayout.setVisibility(View.GONE);
                                                                    tankRepairDateView.setVisibility(View.GONE);
                                                                    // No reveals the remarks area and installs a watcher
                                                                    // that keeps tankRemarks in step with the input. The
                                                                    // type and date keep whatever they already held, and
                                                                    // onClick does not reread them for "N".
                                                                    tankRemarksLayout.setVisibility(View.VISIBLE);
                                                                    tankRemarksCountView.setVisibility(View.VISIBLE);
                                                                    tankRemarksInput.addTextChangedListener(new TextWatcher() {
                                                                        @Override
                                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                                        }

                                                                        @Override
                                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                        }

                                                                        @Override
                                                                        public void afterTextChanged(Editable s) {
                                                                            // Same countdown as the general remarks: "ab" gives
                                                                            // 150 - 2 = 148, shown as "148/150", and empty text
                                                                            // shows "0 / 150".
                                                                            if (tankRemarksInput.getText().toString().trim().equals("")) {
                                                                                tankRemarksCountView.setText("0 / 150");
                                                                            } else {
                                                                                tankRemarksCountView.setText("" + (150 - s.toString().length()) + "/" + "150");
                                                                            }
                                                                            // Remarks
                                                                            tankRemarks = tankRemarksInput.getText().toString().trim();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                                        break;
                                                    // Shows only the canal field. The name submitted
                                                    // comes from canalNameInput in onClick, not from the
                                                    // canalName copy taken here.
                                                    case 18:
                                                        // Canal
                                                        canalNameLayout.setVisibility(View.VISIBLE);
                                                        // river
                                                        riverNameLayout.setVisibility(View.GONE);
                                                        // tank
                                                        tankLayout.setVisibility(View.GONE);
                                                        // well layout
                                                        wellLayout.setVisibility(View.GONE);
                                                        // Canal Name
                                                        canalName = canalNameInput.getText().toString().trim();
                                                        break;
                                                    // Shows the well area, wires the dug radios, and
                                                    // loads the sub-irrigation sources for this id.
                                                    case 19:
                                                        // Canal Layout
                                                        canalNameLayout.setVisibility(View.GONE);
                                                        // River Layout
                                                        riverNameLayout.setVisibility(View.GONE);
                                                        // Tank Layout
                                                        tankLayout.setVisibility(View.GONE);
                                                        // Well Layout
                                                        wellLayout.setVisibility(View.VISIBLE);
                                                        // Radio Group
                                                        dugInRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                                // dugInCurrentFasli stays "" until one of these
                                                                // radios is checked. It keeps its value if the
                                                                // source changes afterwards.
                                                                if (checkedId == R.id.dugYesRadioButton) {
                                                                    // Yes Radio Buttons
                                                                    dugInCurrentFasli = "Y";
                                                                } else if (checkedId == R.id.dugNoRadioButton) {
                                                                    // No Radio Buttons
                                                                    dugInCurrentFasli = "N";
                                                                }
                                                            }
                                                        });
                                                        // Load Sub Irrigation Source, sent with an empty token
                                                        loadSubIrrigations("", irrigationSourceId);
                                                        break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                } else {
                                    Toast.makeText(CropDetailsActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                hideProgress();
                Log.i("2016", "Error in getIrrigationSource " + volleyError.toString());
            }
        }) {
            // Headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Post Parameters

            @Override
            public byte[] getBody() throws AuthFailureError {
                // No parameters are built for this request; getBody() defers to the parent.
                return super.getBody();
            }

            // Retry Policy
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // Timeout Limit in Request Queue
        irrigations.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // Queue the Request
        requestQueue.add(irrigations);
    }

    /**
     * Show Tank Repair Date Picker
     */
    private void showTankRepairDatePicker() {
        // Created Calendar Instance
        Calendar calendar = Calendar.getInstance();
        // Integer Value of Current Year
        pickerYear = calendar.get(Calendar.YEAR);
        // Same for Month
        pickerMonth = calendar.get(Calendar.MONTH);
        // The picker always opens on today, not on a date chosen earlier.
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Load Date Picker Dialog
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Date Format
                try {
                    // Builds day/month/year without zero padding. monthOfYear is zero-based, so
                    // adding 1 gives the calendar month; for example, day 5 with monthOfYear 2
                    // gives "5/3/" followed by the year. The dd/MM/yyyy format still parses
                    // unpadded numbers.
                    sowingDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    String inputText = sowingDate;
                    // Format of Date Input
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // Input
                    Date inputData = dateFormat.parse(inputText);
                    // current date
                    Date currentDate = new Date();

                    // The parsed date is midnight of the chosen day, while currentDate includes
                    // the current time. Picking today therefore compares as earlier and is
                    // accepted, and only a later day clears the view. The equal branch needs an
                    // exact millisecond match.
                    if (inputData.compareTo(currentDate) > 0) {
                        Toast.makeText(CropDetailsActivity.this, "Please, select the date beyond today.", Toast.LENGTH_SHORT).show();
                        tankRepairDateView.setText("");
                    } else if (inputData.compareTo(currentDate) < 0) {
                        tankRepairDateView.setText(sowingDate);
                    } else if (inputData.compareTo(currentDate) == 0) {
                        tankRepairDateView.setText(sowingDate);
                    }
                } catch (ParseException e) {
                }
            }
        }, pickerYear, pickerMonth, pickerDay);
        // Returns right after showing. The view is updated later, in onDateSet.
        datePickerDialog.show();
    }

    /**
     * Show Sowing Date Picker
     */
    private void showSowingDatePicker() {
        // Starts on today's date, like the tank repair picker.
        Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Date Format
                try {
                    // Same unpadded d/M/yyyy text as the tank picker. It becomes the
                    // sowingDateView text that onClick validates and sends.
                    sowingDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    String inputText = sowingDate;
                    // Format of Date Input
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // Input
                    Date inputData = dateFormat.parse(inputText);
                    // current date
                    Date currentDate = new Date();
                    // A later day clears sowingDateView, which then fails onClick's sowing date
                    // check. Today and earlier days are shown.
                    if (inputData.compareTo(currentDate) > 0) {
                        Toast.makeText(CropDetailsActivity.this, "Please, Select the date beyond today.", Toast.LENGTH_SHORT).show();
                        sowingDateView.setText("");
                    } else if (inputData.compareTo(currentDate) < 0) {
                        sowingDateView.setText(sowingDate);
                    } else if (inputData.compareTo(currentDate) == 0) {
                        sowingDateView.setText(sowingDate);
                    }
                } catch (ParseException | NullPointerException e) {
                }
            }
        }, pickerYear, pickerMonth, pickerDay);
        // Returns at once. onDateSet fills the view after the user confirms a date.
        datePickerDialog.show();
    }

    /**
     * Stores the reported value in areaList at the row's index. areaList exists only after the
     * select button confirms a selection, and position must be below its size, or set throws.
     */
    @Override
    public void onRowChecked(String area, int position) {
        Log.i("2019", "interface position " + position + " , value " + area);
        areaList.set(position, area);
        Log.i("2019", "Final Area Arrays " + areaList.toString());
    }

    /**
     * Stores the reported value in hectareList at the row's index. The same preconditions as
     * onRowChecked apply.
     */
    @Override
    public void onRowUnchecked(String hectare, int position) {
        hectareList.set(position, hectare);
        Log.i("2019", "FInal Hectare Arrays " + hectareList.toString());
    }

    /**
     * show progress dialog
     */
    public void showProgress() {
        // Guarded so that the overlapping loads in onCreate show the dialog only once.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * hide progress dialog
     */
    public void hideProgress() {
        // Dismisses only if showing, so responses that arrive after the first hide change nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dispatches on view id: the two date views open their pickers, and the capture button
     * validates the form and submits it. Submitting reads the inputs at this moment and the fields
     * set by the spinner and radio listeners, then chooses the irrigation name by source id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dateOfShowing:
                showSowingDatePicker();
                // The picker has only been shown at this point, so this logs the sowingDate from
                // before this pick.
                Log.i(logTag, "onClick: " + sowingDate);
                break;
            case R.id.captureCropImage: {
                // Disabled before validation so repeated taps cannot start a second submit. Every
                // failure branch below re-enables it, while a "100" response leaves it disabled.
                captureButton.setEnabled(false);
                String extentInHa = extentInHaInput.getText().toString().trim();
                String extentInAre = extentInAreInput.getText().toString().trim();
                String remarks = remarksInput.getText().toString().trim();
                String plantationCount = plantationCountInput.getText().toString().trim();
                // The leasee names are reread here for every beneficiary type, replacing the
                // values set by the beneficiary listener.
                leaseeName = leaseeNameInput.getText().toString().trim();
                leaseeFatherName = leaseeFatherNameInput.getText().toString().trim();
                // The sowing date sent is the view's text, which the picker only fills for today
                // or an earlier day.
                String selectedSowingDate = sowingDateView.getText().toString();
                // Tank repair details are entered after "Yes" is checked, so read them now
                if (tankRepairFlag.equals("Y")) {
                    tankRepairType = repairTypeInput.getText().toString().trim();
                    tankRepairDate = tankRepairDateView.getText().toString().trim();
                }
                // Checks run in a fixed order, and the first failure shows its toast: crop type,
                // crop name, hectare, are, sowing date, remarks. Season, irrigation and
                // beneficiary have no explicit check. A null among them surfaces in the catches
                // below, either here or from the trims in submitCropDetails.
                try {
                    // Type Of Crop id
                    if (!cropTypeId.equals("")) {
                        // Check Name of Crop Selected or Not
                        if (!cropNameId.equals("")) {
                            // Check Crop Hectare selected or Not
                            if (!extentInHa.equals("")) {
                                // Check Are Selected or not
                                if (!extentInAre.equals("")) {
                                    // Check Sowing Date Selected or Not
                                    if (!selectedSowingDate.equals("")) {
                                        // Check Remarks Selected or Not
                                        if (!remarks.equals("")) {
                                            // The irrigation name sent depends on the irrigation source
                                            switch (Integer.parseInt(irrigationSourceId)) {
                                                // Every case passes irrigationSourceName as the
                                                // irrigation type, and only the eleventh argument,
                                                // the irrigation name, differs by source. Ids
                                                // outside these five cases match nothing, so no
                                                // request is sent and the button stays disabled.
                                                case 6:
                                                    submitCropDetails(districtCode, talukCode, villageCode, surveyNo,
                                                            subdivisionNo, pattaNo, seasonId, seasonName,
                                                            irrigationSourceId, irrigationSourceName, irrigationSubtype,
                                                            subIrrigationId, subIrrigationName,
                                                            dugInCurrentFasli, wellConditionId, wellConditionName,
                                                            licenseId, modeOfPumpingId, tankRepairFlag, tankRemarks,
                                                            tankRepairType, tankRepairDate,
                                                            cropTypeId, cropTypeName, cropNameId, cropName, selectedSowingDate,
                                                            extentInHa, extentInAre, remarks, ownerName,
                                                            selectedCropIds, selectedCropNames, hectareList,
                                                            areaList, beneficiaryType, leaseeName, leaseeFatherName,
                                                            plantationCount, canNo, token);
                                                    break;
                                                // River Name
                                                case 2:
                                                    // For the river source, the name comes from the
                                                    // river input as it reads now.
                                                    submitCropDetails(districtCode, talukCode, villageCode, surveyNo,
                                                            subdivisionNo, pattaNo, seasonId, seasonName,
                                                            irrigationSourceId, irrigationSourceName,
                                                            riverNameInput.getText().toString().trim(),
                                                            subIrrigationId, subIrrigationName,
                                                            dugInCurrentFasli, wellConditionId, wellConditionName,
                                                            licenseId, modeOfPumpingId, tankRepairFlag, tankRemarks,
                                                            tankRepairType, tankRepairDate,
                                                            cropTypeId, cropTypeName, cropNameId, cropName, selectedSowingDate,
                                                            extentInHa, extentInAre, remarks, ownerName,
                                                            selectedCropIds, selectedCropNames, hectareList, areaList,
                                                            beneficiaryType, leaseeName, leaseeFatherName,
                                                            plantationCount, canNo, token);
                                                    break;
                                                // Canal Name
                                                case 18:
                                                    // For the canal source, the name comes from the
                                                    // canal input as it reads now.
                                                    submitCropDetails(districtCode, talukCode, villageCode, surveyNo,
                                                            subdivisionNo, pattaNo, seasonId, seasonName,
                                                            irrigationSourceId, irrigationSourceName,
                                                            canalNameInput.getText().toString().trim(),
                                                            subIrrigationId, subIrrigationName,
                                                            dugInCurrentFasli, wellConditionId, wellConditionName,
                                                            licenseId, modeOfPumpingId, tankRepairFlag, tankRemarks,
                                                            tankRepairType, tankRepairDate,
                                                            cropTypeId, cropTypeName, cropNameId, cropName, selectedSowingDate,
                                                            extentInHa, extentInAre, remarks, ownerName,
                                                            selectedCropIds, selectedCropNames, hectareList, areaList,
                                                            beneficiaryType, leaseeName, leaseeFatherName,
                                                            plantationCount, canNo, token);
                                                    break;
                                                // Tank Name
                                                case 17:
                                                    // For the tank source, the name comes from the tank
                                                    // input as it reads now.
                                                    submitCropDetails(districtCode, talukCode, villageCode, surveyNo,
                                                            subdivisionNo, pattaNo, seasonId, seasonName,
                                                            irrigationSourceId, irrigationSourceName,
                                                            tankNameInput.getText().toString().trim(),
                                                            subIrrigationId, subIrrigationName,
                                                            dugInCurrentFasli, wellConditionId, wellConditionName,
                                                            licenseId, modeOfPumpingId, tankRepairFlag, tankRemarks,
                                                            tankRepairType, tankRepairDate,
                                                            cropTypeId, cropTypeName, cropNameId, cropName, selectedSowingDate,
                                                            extentInHa, extentInAre, remarks, ownerName,
                                                            selectedCropIds, selectedCropNames, hectareList, areaList,
                                                            beneficiaryType, leaseeName, leaseeFatherName,
                                                            plantationCount, canNo, token);
                                                    break;
                                                case 19:
                                                    // The well source sends an empty irrigation name.
                                                    // Its details travel in the sub-irrigation, dug,
                                                    // condition, license and pumping fields.
                                                    submitCropDetails(districtCode, talukCode, villageCode, surveyNo,
                                                            subdivisionNo, pattaNo, seasonId, seasonName,
                                                            irrigationSourceId, irrigationSourceName,
                                                            "", subIrrigationId, subIrrigationName,
                                                            dugInCurrentFasli, wellConditionId, wellConditionName,
                                                            licenseId, modeOfPumpingId, tankRepairFlag, tankRemarks,
                                                            tankRepairType, tankRepairDate,
                                                            cropTypeId, cropTypeName, cropNameId, cropName, selectedSowingDate,
                                                            extentInHa, extentInAre, remarks, ownerName,
                                                            selectedCropIds, selectedCropNames, hectareList, areaList,
                                                            beneficiaryType, leaseeName, leaseeFatherName,
                                                            plantationCount, canNo, token);
                                                    break;
                                            }
                                        } else {
                                            captureButton.setEnabled(true);
                                            Toast.makeText(this, "Please, Select Remarks.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        captureButton.setEnabled(true);
                                        Toast.makeText(this, "Please, Select Sowing Date.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    captureButton.setEnabled(true);
                                    Toast.makeText(this, "Please, Select Are value", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                captureButton.setEnabled(true);
                                Toast.makeText(this, "Please, Select Hectare value.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            captureButton.setEnabled(true);
                            Toast.makeText(this, "Please, Select Crop Name.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        captureButton.setEnabled(true);
                        Toast.makeText(this, "Please, Select Crop Type.", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException npe) {
                    // Reached when a required field is still null, such as cropTypeId before any
                    // type is chosen, or when a trimmed value in submitCropDetails is null.
                    captureButton.setEnabled(true);
                    Toast.makeText(this, "Please, fill All required fields.", Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException nfe) {
                    // Reached when irrigationSourceId is null or not numeric, because
                    // Integer.parseInt throws NumberFormatException in both cases.
                    captureButton.setEnabled(true);
                    Toast.makeText(this, "Please, Enter Inter  Crop Hectare and Are values.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.dateOfTankRepair:
                // Opens the tank repair picker. Its result is read in the capture branch while the
                // flag is "Y".
                showTankRepairDatePicker();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout returns to MainActivity, clearing the activities above it if it is already in the
        // task.
        if (id == R.id.menu_logout) {
            // Back to MainActivity
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finish also ends this screen, so back cannot return to the partly filled form.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
