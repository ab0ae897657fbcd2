/*
 * Shows one land record read-only from the launching Intent, collects a farmer name and a
 * beneficiary type, and then either submits the record as JSON or hands it on to
 * LandLeaseeImageActivity. The farmer names arrive in the Intent. The beneficiary types are
 * fetched from the server in onCreate, and only when the device reports a connection. The two
 * spinner listeners write ownerName and beneficiaryType, and onClick reads them, so submit depends
 * on those selections having fired first. An "Owned" type goes to postLandDetails, whose server
 * reply picks which screen to return to. A "Leased" type starts LandLeaseeImageActivity with every
 * value as extras.
 */
package com.cms.tnegaOne.land_entry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.cms.tnegaOne.ApiUrls;
import com.cms.tnegaOne.FormerDetailsMenuActivity;
import com.cms.tnegaOne.MainActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.helper.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onCreate registers it only on the submit button, so
 * onClick handles nothing else.
 */
public class FormerLandDetailsPostActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned once in onCreate from Volley.newRequestQueue(this); both network methods pass the
     * request they build to its add method.
     */
    RequestQueue requestQueue;
    /**
     * All ten fields are filled from Intent extras in onCreate and then disabled, so the user can
     * see the land data but never edit it.
     */
    TextInputEditText extentInput, assessmentInput, classificationInput, surveyNumberInput, subDivisionNumberInput, pattaNumberInput, districtInput, talukInput, villageInput, canNumberInput;
    Button submitButton;
    ProgressDialog progressDialog;
    NetworkChecker connectionChecker;
    /**
     * Built from the farmerNameArrays extra with a placeholder inserted at index 0, so position 0
     * never holds a real farmer.
     */
    ArrayList<String> farmerNames;
    ArrayList<String> ownerNameList;
    Spinner farmerNameSpinner, beneficiarySpinner;
    /**
     * An empty string means no farmer is chosen; it stays null until the farmer spinner first
     * reports a selection, and onClick treats null and empty the same way.
     */
    String ownerName;
    String landId;
    String extent;
    String assessment;
    String landClassification;
    String surveyNumber;
    String subDivisionNumber;
    String pattaNumber;
    /**
     * The three codes are what gets submitted; the district, taluk and village names further down
     * are only shown in the disabled inputs.
     */
    String districtCode;
    String talukCode;
    String villageCode;
    String canNumber;
    String mobileNumber;
    String districtName;
    String landType;
    String ownNumber;
    String totalTax;
    String ownerCount;
    String talukName;
    String villageName;
    /**
     * Null until the beneficiary spinner fires, which can only happen after loadBeneficiaryTypes
     * succeeds; an empty string means the placeholder is selected.
     */
    String beneficiaryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_former_details_post);

        getSupportActionBar().setTitle(getResources().getString(R.string.former_land_details_post_act));
        connectionChecker = new NetworkChecker(FormerLandDetailsPostActivity.this);
        requestQueue = Volley.newRequestQueue(FormerLandDetailsPostActivity.this);
        // One dialog is shared by both requests through showProgress and hideProgress.
        progressDialog = new ProgressDialog(FormerLandDetailsPostActivity.this);
        progressDialog.setMessage("Please wait...!");
        // With cancel turned off, the back button cannot close the spinner while a request runs,
        // so only hideProgress in a callback removes it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        extentInput = (TextInputEditText) findViewById(R.id.extentInputEditText);
        assessmentInput = (TextInputEditText) findViewById(R.id.assessmentInputEditText);
        classificationInput = (TextInputEditText) findViewById(R.id.classificationNoOfLandsInputEditText);
        surveyNumberInput = (TextInputEditText) findViewById(R.id.surveyNumInputEditText);
        subDivisionNumberInput = (TextInputEditText) findViewById(R.id.subDivisionNumInputEditText);
        pattaNumberInput = (TextInputEditText) findViewById(R.id.pattaNumInputEditText);
        districtInput = (TextInputEditText) findViewById(R.id.districtInputEditText);
        talukInput = (TextInputEditText) findViewById(R.id.talukInputEditText);
        villageInput = (TextInputEditText) findViewById(R.id.villageInputEditText);
        canNumberInput = (TextInputEditText) findViewById(R.id.canNumInputEditText);

        farmerNameSpinner = (Spinner) findViewById(R.id.farmerNameSpinner);
        beneficiarySpinner = (Spinner) findViewById(R.id.typeOfBeneficiarySpinner);
        submitButton = (Button) findViewById(R.id.submitButton);

        // Every extra is read exactly as the caller spelled it; several of these spellings, such
        // as Assesment, are reused unchanged as JSON keys in postLandDetails.
        districtCode = getIntent().getStringExtra("district_code");
        talukCode = getIntent().getStringExtra("taluk_code");
        villageCode = getIntent().getStringExtra("village_code");
        canNumber = getIntent().getStringExtra("CanNo");
        mobileNumber = getIntent().getStringExtra("mobileNo");
        districtName = getIntent().getStringExtra("district");
        talukName = getIntent().getStringExtra("taluk");
        villageName = getIntent().getStringExtra("village");
        landId = getIntent().getStringExtra("Land_Id");
        extent = getIntent().getStringExtra("Extent");
        assessment = getIntent().getStringExtra("Assesment");
        landClassification = getIntent().getStringExtra("classificationoflands");
        surveyNumber = getIntent().getStringExtra("survey_no");
        subDivisionNumber = getIntent().getStringExtra("subdiv_no");
        pattaNumber = getIntent().getStringExtra("patta_no");
        landType = getIntent().getStringExtra("land_type");
        ownNumber = getIntent().getStringExtra("own_num");
        totalTax = getIntent().getStringExtra("tot_tax");
        ownerCount = getIntent().getStringExtra("Owner_Count");

        farmerNames = new ArrayList<String>();
        farmerNames = getIntent().getStringArrayListExtra("farmerNameArrays");
        // Inserting at index 0 shifts the real names down by one; the listener below compares
        // against this exact text, so the two strings must stay identical.
        farmerNames.add(0, "--Select Farmer Name--");
        //Creating the ArrayAdapter instance having the farmer name list
        ArrayAdapter farmerNameAdapter = new ArrayAdapter(FormerLandDetailsPostActivity.this, R.layout.spinner_textview, farmerNames);
        farmerNameAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        farmerNameSpinner.setAdapter(farmerNameAdapter);
        // Android reports the initial position 0 once the adapter is laid out, so ownerName
        // normally becomes "" right away and only turns non-empty after a real pick.
        farmerNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                String item = parent.getItemAtPosition(i).toString();
                ownerName = "";
                if (item.equals("--Select Farmer Name--") || item.equals("")) {
                    ownerName = "";
                } else {
                    ownerName = item;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Each input shows its Intent value and is then disabled; a missing extra shows as an
        // empty field.
        extentInput.setText(extent);
        extentInput.setEnabled(false);
        assessmentInput.setText(assessment);
        assessmentInput.setEnabled(false);
        classificationInput.setText(landClassification);
        classificationInput.setEnabled(false);
        surveyNumberInput.setText(surveyNumber);
        surveyNumberInput.setEnabled(false);
        subDivisionNumberInput.setText(subDivisionNumber);
        subDivisionNumberInput.setEnabled(false);
        pattaNumberInput.setText(pattaNumber);
        pattaNumberInput.setEnabled(false);
        districtInput.setText(districtName);
        districtInput.setEnabled(false);
        talukInput.setText(talukName);
        talukInput.setEnabled(false);
        villageInput.setText(villageName);
        villageInput.setEnabled(false);
        canNumberInput.setText(canNumber);
        canNumberInput.setEnabled(false);

        // Beneficiary types are fetched only when online; offline, beneficiaryType stays null and
        // submit later reports a missing beneficiary type.
        if (connectionChecker.isNetworkAvailable()) {
            loadBeneficiaryTypes();
        } else {
            Toast.makeText(FormerLandDetailsPostActivity.this, "Please, Check your internet connection and Try again.", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(FormerLandDetailsPostActivity.this);
            builder.setMessage("Please, check your internet connection and Try again.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.setCancelable(true);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Cancel is turned off after show, so back or an outside tap cannot close the dialog;
            // the Ok button still dismisses it.
            alertDialog.setCancelable(false);
        }
        // The listener is registered whether or not the device was online, because onClick checks
        // connectivity again on every press.
        submitButton.setOnClickListener(this);
    }

    /**
     * Builds the JSON body from the arguments, shows progress and queues a POST to
     * insertLandEntryUrl. mobile_num is not sent; it is only forwarded to whichever screen the
     * reply leads to.
     */
    private void postLandDetails(String land_id, String ext, String assessment, String landClassification, String surveyNum, String subDivNum, String pattaNo, String districtCode, String talukCode, String villageCode, String ownername, String cannumber, String mobile_num, String beneficiary_selected_item, ArrayList<String> ownerNameList) {
        Log.i("logcat", "farmer land details post activity owner method calling");
        showProgress();
        final String postUrl = ApiUrls.insertLandEntryUrl;
        // The district, taluk and village keys carry codes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Land_Id", land_id);
            jsonObject.put("Extent", ext);
            jsonObject.put("Assesment", assessment);
            jsonObject.put("classificationoflands", landClassification);
            jsonObject.put("survey_no", surveyNum);
            jsonObject.put("subdiv_no", subDivNum);
            jsonObject.put("patta_no", pattaNo);
            jsonObject.put("district", districtCode);
            jsonObject.put("taluk", talukCode);
            jsonObject.put("village", villageCode);
            jsonObject.put("Ownername", ownername);
            jsonObject.put("CanNo", cannumber);
            jsonObject.put("Typeofbeneficiary", beneficiary_selected_item);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever keys were added
            // before the failure.
            e.printStackTrace();
        }
        StringRequest post = new StringRequest(Request.Method.POST, postUrl,
                new Response.Listener<String>() {
                    // Success callback. It hides progress, reads ReturnCode and ReturnMessage, and
                    // shows the message in a dialog whose Ok button decides where the user goes
                    // next.
                    @Override
                    public void onResponse(String s) {
                        // A null reply skips everything here, including hideProgress.
                        if (s != null) {
                            hideProgress();
                            // A screen the user already left has no window to show a dialog in.
                            if (isFinishing()) return;
                            Log.i("logcat", "farmer land details post owner type response " + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // getString throws if ReturnCode or ReturnMessage is absent; the
                                // catch below only logs it, so no dialog appears and the user
                                // stays on this screen.
                                String returnCode = jsonObject.getString("ReturnCode");
                                String returnMessage = jsonObject.getString("ReturnMessage");

                                // Only code 103 returns to FormerDetailsMenuActivity, and it sends
                                // the mobile number alone; every other code goes to
                                // LandSearchActivity.
                                if (returnCode.equals("103")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FormerLandDetailsPostActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            builder.setCancelable(true);
                                            Intent intent = new Intent(FormerLandDetailsPostActivity.this, FormerDetailsMenuActivity.class);
                                            intent.putExtra("mobileNo", mobile_num);
                                            // CLEAR_TOP removes any activities above an existing
                                            // FormerDetailsMenuActivity in the back stack, and
                                            // finish() then closes this screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    // Turned off after show, so the dialog can only be closed
                                    // through Ok and the navigation it performs.
                                    alertDialog.setCancelable(false);
                                } else if (returnCode.equals("424")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FormerLandDetailsPostActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            builder.setCancelable(true);
                                            Intent intent = new Intent(FormerLandDetailsPostActivity.this, LandSearchActivity.class);
                                            intent.putExtra("CAN", cannumber);
                                            intent.putExtra("mobileNo", mobile_num);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    alertDialog.setCancelable(false);
                                } else if (returnCode.equals("114")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FormerLandDetailsPostActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            builder.setCancelable(true);
                                            Intent intent = new Intent(FormerLandDetailsPostActivity.this, LandSearchActivity.class);
                                            intent.putExtra("CAN", cannumber);
                                            intent.putExtra("mobileNo", mobile_num);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    alertDialog.setCancelable(false);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FormerLandDetailsPostActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            builder.setCancelable(true);
                                            Intent intent = new Intent(FormerLandDetailsPostActivity.this, LandSearchActivity.class);
                                            intent.putExtra("CAN", cannumber);
                                            intent.putExtra("mobileNo", mobile_num);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    alertDialog.setCancelable(false);
                                }

                            } catch (JSONException e) {
                                // A reply that is not valid JSON ends here after progress is
                                // already hidden, so the screen stays as it was.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Failure callback. It hides progress, shows a toast and a non-cancelable dialog, and
            // Ok sends the user back to LandSearchActivity just like a non-103 reply.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                Log.i("logcat", "Farmer Land Details Post owner type Error " + volleyError.toString());
                Toast.makeText(getApplicationContext(),
                        "Error! While getting the data..",
                        Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(FormerLandDetailsPostActivity.this);
                builder.setMessage("Error! While getting the data.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(FormerLandDetailsPostActivity.this, LandSearchActivity.class);
                        intent.putExtra("CAN", cannumber);
                        intent.putExtra("mobileNo", mobile_num);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }) {

            // Override returning the fixed media type application/json.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Serializes the jsonObject built at the top of postLandDetails when this method is
            // called; the success handler's own jsonObject shadows it and does not affect the
            // body.
            @Override
            public byte[] getBody() {
                String requestBody = jsonObject.toString();
                Log.i("logcat", "Farmer land details post activity post params " + requestBody);
                // getBytes() uses the platform default charset to encode the body.
                return requestBody.getBytes();
            }

            // Builds a new header map on every call with Accept and Content-Type both set to
            // application/json.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            // Overridden only to return the inherited value unchanged.
            @Override
            public RetryPolicy getRetryPolicy() {

                return super.getRetryPolicy();
            }
        };
        // This anonymous RetryPolicy returns 50000 from both getCurrentTimeout() and
        // getCurrentRetryCount(), and its retry(VolleyError) rethrows the error.
        post.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }

        });
        // Queued last, once the body, headers and the RetryPolicy above are all attached.
        requestQueue.add(post);
    }

    /**
     * Asks beneficiaryTypesUrl for the type list and, on code 100, fills the beneficiary spinner
     * and attaches the listener that sets beneficiaryType. No body override is given, unlike
     * postLandDetails.
     */
    private void loadBeneficiaryTypes() {
        showProgress();
        final String getUrl = ApiUrls.getBeneficiaryTypeUrl;
        // Each call builds a new list, so loading again would not repeat the types.
        final ArrayList<String> beneficiaryArrays = new ArrayList<String>();
        StringRequest post = new StringRequest(Request.Method.POST, getUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A null reply leaves the progress dialog showing and the spinner empty.
                        if (s != null) {
                            hideProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                Log.i("logcat", "Select beneficiary type " + jsonObject.toString());
                                String returnCode = jsonObject.getString("ReturnCode");
                                String returnMessage = jsonObject.getString("ReturnMessage");

                                // Only code 100 fills the spinner; other codes toast ReturnMessage
                                // and leave beneficiaryType null.
                                if (returnCode.equals("100")) {
                                    JSONArray beneficiaryJsonArray = jsonObject.getJSONArray("TypeOfBeneficaries");
                                    for (int i = 0; i < beneficiaryJsonArray.length(); i++) {
                                        JSONObject beneficiaryObject = beneficiaryJsonArray.getJSONObject(i);
                                        // Each element must be an object with a TypeOfBeneficary
                                        // string; one bad element throws, and the catch leaves the
                                        // spinner without an adapter.
                                        String beneficiaryTypeName = beneficiaryObject.getString("TypeOfBeneficary");
                                        beneficiaryArrays.add(beneficiaryTypeName);
                                    }
                                    // The placeholder is added after the loop, so for two server
                                    // types A and B the list becomes placeholder, A, B.
                                    beneficiaryArrays.add(0,"--Select Beneficiary Type --");
                                    //Creating the ArrayAdapter instance having the beneficiary type list
                                    ArrayAdapter beneficiaryAdapter = new ArrayAdapter<>(FormerLandDetailsPostActivity.this, R.layout.spinner_textview, beneficiaryArrays);
                                    beneficiaryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    //Setting the ArrayAdapter data on the Spinner
                                    beneficiarySpinner.setAdapter(beneficiaryAdapter);

                                    // As with the farmer spinner, the first layout reports
                                    // position 0, so beneficiaryType goes from null to "" once the
                                    // adapter is set.
                                    beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                            String item = parent.getItemAtPosition(i).toString();
                                          beneficiaryType = "";
                                            // This check must match the placeholder text above
                                            // character for character, including the space before
                                            // the closing dashes.
                                            if (item.equals("--Select Beneficiary Type --") || item.equals("")) {
                                                beneficiaryType = "";
                                            } else {
                                                beneficiaryType=item;
                                                Log.i("logcat", "beneficiary_selected_item " + beneficiaryType);
                                            }
                                        }
                                        @Override
                                        public void onNothingSelected(AdapterView<?> arg0) {

                                        }
                                    });
                                } else {
                                    // The prefix "" turns a null or non-string message into text
                                    // the toast can show.
                                    Toast.makeText(FormerLandDetailsPostActivity.this, ""+returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // On failure only a dialog is shown; beneficiaryType stays null and submit will ask
            // for a beneficiary type.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                Toast.makeText(getApplicationContext(),
                        "Error! While getting the Districts..",
                        Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(FormerLandDetailsPostActivity.this);
                builder.setMessage("Error! While getting the Districts data.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }) {
            // Same media type and headers as the submit request; no getBody() override is given
            // here.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        post.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }

        });
        requestQueue.add(post);

    }

    /**
     * The isShowing check makes repeated calls harmless while a request is already running.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The isShowing check makes it harmless to call from a callback when nothing is showing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * For request code 9 with RESULT_OK, shows the path of the returned data's Uri as a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9 && resultCode == RESULT_OK) {
            Toast.makeText(this, data.getData().getPath(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Validates in a fixed order: connection first, then farmer name, then beneficiary type. Only
     * "Owned" and "Leased" act; any other non-empty type does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitButton) {
            if (connectionChecker.isNetworkAvailable()) {
                try {
                    // If ownerName is still null, equals throws and the outer catch shows the
                    // owner-name toast.
                    if (ownerName.equals("")) {
                        Toast.makeText(FormerLandDetailsPostActivity.this, "Please, Select Owner Name.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // A null beneficiaryType throws here and is caught by the inner catch,
                            // which shows the same text as the empty case.
                            if (!beneficiaryType.equals("")) {
                                if (beneficiaryType.equals("Owned")) {
                                    // A new empty list is created for every Owned submit before it
                                    // is passed to postLandDetails.
                                    ownerNameList = new ArrayList<String>();
                                    postLandDetails(landId, extent, assessment, landClassification, surveyNumber, subDivisionNumber, pattaNumber, districtCode, talukCode, villageCode, ownerName, canNumber, mobileNumber, beneficiaryType, ownerNameList);
                                } else if (beneficiaryType.equals("Leased")) {
                                    Log.i("logcat", "else part execution");
                                    // Leased passes everything on under new key names (landId,
                                    // can_number, ownerName and others) and does not finish, so
                                    // back returns here.
                                    Intent intent = new Intent(FormerLandDetailsPostActivity.this, LandLeaseeImageActivity.class);
                                    intent.putExtra("landId", landId);
                                    intent.putExtra("extent", extent);
                                    intent.putExtra("assessment", assessment);
                                    intent.putExtra("classificationOfLands", landClassification);
                                    intent.putExtra("surveyNum", surveyNumber);
                                    intent.putExtra("subDivNum", subDivisionNumber);
                                    intent.putExtra("pattaNum", pattaNumber);
                                    intent.putExtra("district_code", districtCode);
                                    intent.putExtra("taluk_code", talukCode);
                                    intent.putExtra("village_code", villageCode);
                                    intent.putExtra("ownerName", ownerName);
                                    intent.putExtra("can_number", canNumber);
                                    intent.putExtra("mobileNo", mobileNumber);
                                    intent.putExtra("beneficiary_selected_item", beneficiaryType);
                                    startActivity(intent);
                                }
                            } else {
                                // The empty string means the placeholder is still selected.
                                Toast.makeText(FormerLandDetailsPostActivity.this,"Please, Select the beneficiary Type of Farmer. ", Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException npe) {
                            // Reached when the beneficiary spinner never fired, for example when
                            // loadBeneficiaryTypes failed or was skipped offline.
                            Toast.makeText(FormerLandDetailsPostActivity.this,"Please, Select the beneficiary Type of Farmer. ", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (NullPointerException np) {
                    // Reached when the farmer spinner never reported a selection, which leaves
                    // ownerName null.
                    Toast.makeText(FormerLandDetailsPostActivity.this, "Please, Select Owner Name", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Offline presses show the same toast and dialog as onCreate and send nothing.
                Toast.makeText(FormerLandDetailsPostActivity.this, "Please, Check your internet connection and Try again.", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(FormerLandDetailsPostActivity.this);
                builder.setMessage("Please, check your internet connection and Try again.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu basicmenu) {
        // Reference to the Menu Inflater for Activity
        MenuInflater inflater = getMenuInflater();
        // Inflates basic_menu; returning true makes the menu show.
        inflater.inflate(R.menu.basic_menu, basicmenu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Logout clears the activities above MainActivity and finishes this one; other items
            // fall through to the superclass.
            case R.id.menu_logout:
                Intent intent = new Intent(FormerLandDetailsPostActivity.this,
                        MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
