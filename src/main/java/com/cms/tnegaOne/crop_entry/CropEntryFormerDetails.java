/*
 * Activity that fetches one land parcel's record, using the survey, subdivision and patta numbers
 * and the location codes passed in its launching intent. It shows the record in read-only fields
 * and leads on to crop details or to crop entry history. onCreate must run first: it creates the
 * progress dialog and request queue that getLandDetails uses and copies the intent extras into
 * fields. It starts the request only when NetworkChecker reports a connection. A reply with
 * ReturnCode 100 also stores the owner name, total extent and fasli year, which onClick forwards
 * when the user proceeds.
 */
package com.cms.tnegaOne.crop_entry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cms.tnegaOne.CropEntryHistoryActivity;
import com.cms.tnegaOne.MainActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.ApiUrls;
import com.cms.tnegaOne.helper.NetworkChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for both the proceed button and the history link, and onClick
 * tells them apart by view id.
 */
public class CropEntryFormerDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Display boxes for the land record, filled and disabled only after a reply with ReturnCode
     * 100.
     */
    TextInputEditText ownerNameEdit;
    TextInputEditText districtNameEdit;
    TextInputEditText talukNameEdit;
    TextInputEditText villageNameEdit;
    TextInputEditText surveyNoEdit;
    TextInputEditText subDivNoEdit;
    TextInputEditText pattaNoEdit;
    TextInputEditText assessmentEdit;
    TextInputEditText totalExtentEdit;
    TextInputEditText ownExtentEdit;
    TextInputEditText landClassEdit;
    TextInputEditText fasliYearEdit;

    Button proceedButton;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    NetworkChecker networkHelper;
    TextView historyLink;

    /**
     * surveyNo through villageCode, together with canNo, mobileNo and token, come from the
     * launching intent in onCreate. They are sent in the request and forwarded to the next
     * screens.
     */
    String surveyNo;
    String subDivNo;
    String pattaNo;
    String districtCode;
    String talukCode;
    String villageCode;
    String cropDetails;
    /**
     * totalExtent, fasliYearValue and ownerName are set only by a reply with ReturnCode 100.
     * Before that, or after a failed load, proceeding forwards null for them.
     */
    String totalExtent;
    String fasliYearValue;
    String canNo;
    /**
     * The survey and subdivision numbers as the server returned them, kept apart from the intent
     * values that onClick forwards.
     */
    String surveyNoFromServer;
    String subDivNoFromServer;
    String ownerName;
    String mobileNo;
    String token;

    /**
     * Posts the lookup keys as JSON and shows the progress dialog until the reply or error
     * arrives. It depends on progressDialog and requestQueue already being created by onCreate.
     */
    public void getLandDetails(final String surveyNo, final String subDivNo, final String pattaNo, String districtCode, String talukCode, String villageCode, final String token) {
        showProgress();
        final JSONObject params = new JSONObject();

        try {
            // Values are put untrimmed, and a null extra makes put drop that key instead of
            // sending a JSON null.
            params.put("Survery_No", surveyNo);
            params.put("SubDivision_No", subDivNo);
            params.put("Patta_No", pattaNo);
            params.put("District_Code", districtCode);
            params.put("Taluk_Code", talukCode);
            params.put("Village_Code", villageCode);
            params.put("Token",token);

        } catch (JSONException jex) {
            // On JSONException the request still goes out with the keys added so far.
            jex.printStackTrace();
        }

        // The logged copy omits Token, while the body sent keeps it.
        Log.i("2018", "getLandDetails: request : " + paramsForLog(params));

        String url = ApiUrls.getLandDetailsForCropUrl;

        Log.i("2018", "getLandDetails: url : " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so a reply that fails to parse still clears
                // it.
                if (response != null) {
                    hideProgress();
                    Log.i("2018", "onResponse: " + response);
                    try {
                        JSONObject resObj = new JSONObject(response);
                        String returnCode = resObj.getString("ReturnCode");
                        String returnMessage = resObj.getString("ReturnMessage");

                        // Only ReturnCode 100 fills the form. Any other code shows ReturnMessage
                        // and leaves the boxes empty and editable.
                        if (returnCode.equals("100")) {
                            // getString throws JSONException if any key is missing. Because every
                            // read happens before any field or box is set, nothing changes in that
                            // case, and the catch below only logs.
                            String survey_no = resObj.getString("survey_no");
                            String subdiv_no = resObj.getString("subdiv_no");
                            String patta_no = resObj.getString("patta_no");
                            String land_type = resObj.getString("Land_Type");
                            String land_classification = resObj.getString("Land_Classification");
                            String tot_tax = resObj.getString("tot_tax");
                            String total_extent = resObj.getString("Total_Extent");
                            String own_extent = resObj.getString("Own_Extent");
                            String district_name = resObj.getString("DISTRICT_NAME_TAMIL");
                            String taluk_name = resObj.getString("TALUK_NAME_TAMIL");
                            String village_name = resObj.getString("VILLAGE_NAME_TAMIL");
                            String owner_name = resObj.getString("Owner_Name");
                            String fasliYear = resObj.getString("FasliYear");

                            Log.i("2018", "onCreate: " + survey_no + taluk_name);

                            // These fields keep the reply values for onClick, which passes them on
                            // to CropDetailsActivity.
                            ownerName = owner_name;
                            surveyNoFromServer = survey_no;
                            subDivNoFromServer = subdiv_no;
                            totalExtent = total_extent;
                            fasliYearValue = fasliYear;

                            /**
                             * set values to the edits
                             */

                            ownerNameEdit.setText(owner_name);
                            districtNameEdit.setText(district_name);
                            talukNameEdit.setText(taluk_name);
                            villageNameEdit.setText(village_name);
                            surveyNoEdit.setText(survey_no);
                            subDivNoEdit.setText(subdiv_no);
                            pattaNoEdit.setText(patta_no);
                            assessmentEdit.setText(tot_tax);
                            totalExtentEdit.setText(total_extent);
                            ownExtentEdit.setText(own_extent);
                            // The land class box is filled from Land_Type.
                            landClassEdit.setText(land_type);
                            fasliYearEdit.setText(fasliYear);

                            /**
                             * disable the editText
                             */

                            ownerNameEdit.setEnabled(false);
                            // Disabling every box keeps the shown server values from being edited.
                            districtNameEdit.setEnabled(false);
                            talukNameEdit.setEnabled(false);
                            villageNameEdit.setEnabled(false);
                            surveyNoEdit.setEnabled(false);
                            subDivNoEdit.setEnabled(false);
                            pattaNoEdit.setEnabled(false);
                            assessmentEdit.setEnabled(false);
                            totalExtentEdit.setEnabled(false);
                            ownExtentEdit.setEnabled(false);
                            landClassEdit.setEnabled(false);
                            fasliYearEdit.setEnabled(false);

                        } else {
                            Toast.makeText(CropEntryFormerDetails.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException jex) {
                        jex.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, network failures and HTTP error statuses end here, and the user gets
                // both a toast and a dialog with the same text.
                hideProgress();
                Log.i("2018", "onErrorResponse: " + error.toString());
                Toast.makeText(CropEntryFormerDetails.this, "Error! While getting the data.", Toast.LENGTH_SHORT).show();
                final AlertDialog.Builder builder = new AlertDialog.Builder(CropEntryFormerDetails.this);
                builder.setMessage("Error! While getting the data.");
                // The Ok button closes the dialog, since AlertDialog buttons dismiss it by
                // default.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // The dialog is not cancelable, so back or an outside touch leaves it open and
                // only Ok closes it.
                alert.setCancelable(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                String requestParameters = params.toString();
                Log.i("2018", "getBody() method parameters : " + paramsForLog(params));
                // Encoded with the platform default charset, which is UTF-8 on Android.
                return requestParameters.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Returns the policy set on the request, which is the custom one installed below.
                return super.getRetryPolicy();
            }
        };

        // A 50000 ms timeout with a retry() that rethrows: a failed attempt is not resent.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt can wait 50000 ms, and the non-cancelable progress dialog stays up
                // that long if the server does not answer.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // The call returns at once, and the listeners run later on the main thread.
        requestQueue.add(request);
    }

    // Request parameters as written to the log, without the session token
    private static String paramsForLog(JSONObject params) {
        try {
            // Reparsing the JSON text makes a separate copy, so removing Token here leaves the
            // posted params unchanged.
            JSONObject logged = new JSONObject(params.toString());
            logged.remove("Token");
            return logged.toString();
        } catch (JSONException jex) {
            // If reparsing fails, the log line gets an empty string and the request is not
            // affected.
            return "";
        }
    }

    /**
     * The isShowing checks make repeated calls do nothing, rather than showing or dismissing the
     * dialog twice.
     */
    public void showProgress(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both targets get the intent values. Only the proceed path adds the owner name, extent
        // and fasli year from the last reply with ReturnCode 100.
        switch (v.getId()) {
            case R.id.btn_proceedCEFD:
                Intent cropDetailsIntent = new Intent(CropEntryFormerDetails.this,CropDetailsActivity.class);
                cropDetailsIntent.putExtra("ownerName",ownerName);
                cropDetailsIntent.putExtra("canNo",canNo);
                cropDetailsIntent.putExtra("surveyNo",surveyNo);
                cropDetailsIntent.putExtra("subDivNo",subDivNo);
                cropDetailsIntent.putExtra("villageCode",villageCode);
                cropDetailsIntent.putExtra("talukCode",talukCode);
                cropDetailsIntent.putExtra("pattaNo",pattaNo);
                cropDetailsIntent.putExtra("districtCode",districtCode);
                cropDetailsIntent.putExtra("mobileNo",mobileNo);
                // landExtent carries Total_Extent from the reply, not Own_Extent.
                cropDetailsIntent.putExtra("landExtent",totalExtent);
                cropDetailsIntent.putExtra("fasliYear",fasliYearValue);
                cropDetailsIntent.putExtra("token", token);
                // This activity stays on the back stack under the next screen.
                startActivity(cropDetailsIntent);
                break;

            // History needs only the location, survey and subdivision codes plus the token, so it
            // works even if the land lookup has not succeeded.
            case R.id.tv_gotoHistory:
                Intent historyActivity = new Intent(CropEntryFormerDetails.this, CropEntryHistoryActivity.class);
                historyActivity.putExtra("districtCode", districtCode);
                historyActivity.putExtra("villageCode", villageCode);
                historyActivity.putExtra("talukCode", talukCode);
                historyActivity.putExtra("surveyNo", surveyNo);
                historyActivity.putExtra("subDivNo", subDivNo);
                historyActivity.putExtra("token", token);
                startActivity(historyActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, dialog, queue and views are set up before the intent values are read and the
        // request starts, because getLandDetails uses all of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_entry_former_details);
        // getSupportActionBar returns null if the theme supplies no action bar, and then this line
        // throws.
        getSupportActionBar().setTitle(getResources().getString(R.string.crop_entry_former_details));

        /***
         * progress dialog initialization
         */

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing your request.Please wait.");
        // The dialog is not cancelable, so the screen stays blocked until the reply or the error
        // listener hides it.
        progressDialog.setCancelable(false);

        networkHelper = new NetworkChecker(this);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        proceedButton = (Button) findViewById(R.id.btn_proceedCEFD);
        ownerNameEdit = (TextInputEditText) findViewById(R.id.nameofLandOwnerCEFD);
        districtNameEdit = (TextInputEditText) findViewById(R.id.districtNameCEFD);
        talukNameEdit = (TextInputEditText) findViewById(R.id.talukNameCEFD);
        villageNameEdit = (TextInputEditText) findViewById(R.id.villageNameCEFD);
        surveyNoEdit = (TextInputEditText) findViewById(R.id.surveyNoCEFD);
        subDivNoEdit = (TextInputEditText) findViewById(R.id.subDivNoCEFD);
        pattaNoEdit = (TextInputEditText) findViewById(R.id.pattaNoCEFD);
        assessmentEdit = (TextInputEditText) findViewById(R.id.assesmentCEFD);
        totalExtentEdit = (TextInputEditText) findViewById(R.id.totalExtentCEFD);
        ownExtentEdit = (TextInputEditText) findViewById(R.id.ownExtentCEFD);
        landClassEdit = (TextInputEditText) findViewById(R.id.landClasificationCEFD);
        fasliYearEdit = (TextInputEditText) findViewById(R.id.fasliYearCEFD);

        /**
         * underline the history link
         */

        historyLink = (TextView) findViewById(R.id.tv_gotoHistory);
        // The label text is trimmed and the span covers its full trimmed length. For example, a
        // 12-character label is underlined from 0 to 12.
        SpannableString spannableString = new SpannableString(historyLink.getText().toString().trim());
        spannableString.setSpan(new UnderlineSpan(), 0, historyLink.getText().toString().trim().length(), 0);
        historyLink.setText(spannableString);

        /**
         * Receive the intent values here
         */
        surveyNo = getIntent().getStringExtra("surveyNo");
        subDivNo = getIntent().getStringExtra("subDivNo");
        pattaNo = getIntent().getStringExtra("pattaNo");
        districtCode = getIntent().getStringExtra("districtCode");
        talukCode = getIntent().getStringExtra("talukCode");
        villageCode = getIntent().getStringExtra("villageCode");
        // getStringExtra returns null for any missing extra. Such a value is dropped from the
        // request body and forwarded as null.
        canNo=getIntent().getStringExtra("canNo");
        mobileNo=getIntent().getStringExtra("mobileNo");
        token=getIntent().getStringExtra("token");

        // Listeners are set whether or not the lookup runs, so the history link still works if the
        // request fails or is skipped.
        proceedButton.setOnClickListener(this);
        historyLink.setOnClickListener(this);

        Log.i("2018", "onCreate: " + surveyNo + cropDetails);

        // With no network the request is not attempted. The user gets a toast and a dialog, and
        // the form stays empty until the activity is created again.
        if (networkHelper.isNetworkAvailable()) {
            getLandDetails(surveyNo, subDivNo, pattaNo, districtCode, talukCode, villageCode,token);
        } else {
            Toast.makeText(this, "Please, check your internet connection and Try again.", Toast.LENGTH_SHORT).show();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please, check your internet connection and Try again.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.setCancelable(true);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            alert.setCancelable(false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout closes the activities above an existing MainActivity and finishes this one.
        if (item.getItemId() == R.id.menu_logout) {
            Intent mainIntent = new Intent(CropEntryFormerDetails.this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
