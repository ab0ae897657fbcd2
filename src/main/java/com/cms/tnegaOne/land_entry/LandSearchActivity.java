/*
 * Drives a land search for one CAN. On start the screen fills a district spinner from the server,
 * and each real district or taluk choice fetches the next level into the taluk or village spinner;
 * every list call is a JSON POST through one shared Volley queue. The chosen codes and names are
 * kept in fields, which the search button later reads together with the survey, sub-division and
 * patta inputs and the CAN passed in by the caller. A successful search sends one farmer-name
 * request per returned land entry, and each successful farmer reply opens the land-details screen
 * with that entry's fields and the names. One progress dialog is shown and hidden around the
 * requests; server failures end in a toast and a dialog or, for search codes other than "100", a
 * return to the farmer menu.
 */
package com.cms.tnegaOne.land_entry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.cms.tnegaOne.FormerDetailsMenuActivity;
import com.cms.tnegaOne.MainActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.ApiUrls;
import com.cms.tnegaOne.helper.NetworkChecker;
import com.cms.tnegaOne.village.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener only for the search button; the spinners get their own
 * anonymous listeners once their lists arrive.
 */
public class LandSearchActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner districtSpinner;
    /**
     * Code of the district last chosen in the district spinner; null until a real district row is
     * picked, and read by the search click.
     */
    String districtCode;
    String districtName;
    TextInputEditText surveyNoInput;
    TextInputEditText subDivisionNoInput;
    TextInputEditText pattaNoInput;
    TextInputEditText canNoInput;
    Spinner talukSpinner;
    Spinner villageSpinner;
    /**
     * Taluk code and name are written by the taluk spinner listener on every selection, including
     * the prompt row, so after picking the prompt this holds "code".
     */
    String talukCode;
    String talukName;
    /**
     * Stays null until a real village row is picked, and is reset to null each time a new taluk's
     * villages start loading.
     */
    String villageCode;
    String villageName;
    Button searchButton;
    /**
     * One dialog is shared by all requests, so whichever response arrives first hides it for all
     * of them.
     */
    ProgressDialog progressDialog;
    NetworkChecker networkChecker;
    /**
     * Created once in onCreate; every request of this screen goes through this queue.
     */
    RequestQueue requestQueue;
    /**
     * First filled from the launching intent, then overwritten with the text of the disabled CAN
     * field on each search, which holds the same value.
     */
    String canNo;
    String surveyNo;
    String subDivisionNo;
    String pattaNo;
    /**
     * Not shown or edited here; it is only forwarded to the farmer menu and to the land-details
     * screen.
     */
    String mobileNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_search);

        ActionBar myActionBar = getSupportActionBar();
        String title = getResources().getString(R.string.land_search_act);
        myActionBar.setTitle(title);

        // The network checker, request queue and progress dialog must exist before loadDistricts
        // runs below, since it uses them at once.
        networkChecker=new NetworkChecker(this);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...!");
        // Not cancelable, so the user cannot dismiss it with back while a request is pending; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        districtSpinner=(Spinner)findViewById(R.id.landDistrictSpinner);
        talukSpinner=(Spinner)findViewById(R.id.landTalukSpinner);
        villageSpinner=(Spinner)findViewById(R.id.landVillageSpinner);
        surveyNoInput=(TextInputEditText)findViewById(R.id.landSurveyNumInputEditText);
        subDivisionNoInput=(TextInputEditText)findViewById(R.id.landSubDivisionNumInputEditText);
        pattaNoInput=(TextInputEditText)findViewById(R.id.landPattaNumInputEditText);
        canNoInput=(TextInputEditText)findViewById(R.id.landCANNumInputEditText);


        // The caller passes the CAN and mobile number as extras; a missing CAN extra gives null,
        // which setText shows as an empty field.
        Intent canNoIntent = getIntent();
        canNo = canNoIntent.getStringExtra("CAN");
        mobileNo = canNoIntent.getStringExtra("mobileNo");
        canNoInput.setText(canNo);
        // Disabled so the search always uses the CAN received from the caller rather than a typed
        // one.
        canNoInput.setEnabled(false);
        searchButton = (Button)findViewById(R.id.searchButton);

        // Connectivity is checked only here; when offline the district list is never loaded and
        // nothing on this screen tries again, so the cascade cannot start until the screen is
        // reopened.
        if(networkChecker.isNetworkAvailable()){
            loadDistricts();
        }else{
            Toast.makeText(this, "Please, Check your internet connection and Try again.", Toast.LENGTH_SHORT).show();
        }

        // The button works at once, even before any district is chosen, so the codes it passes on
        // may still be null.
        searchButton.setOnClickListener(this);
    }

    /**
     * Posts the search criteria as a JSON body and, on return code "100", hands each land entry to
     * getFarmerNames, which opens the details screen. Only the codes, the three numbers, the owner
     * name and the CAN go into the body. Any other return code shows the server message and, once
     * Ok is pressed, returns to the farmer menu with the mobile number.
     */
    private void searchLandEntry(final String districtCode, final String talukCode, final String villageCode,
                                 final String districtName, final String talukName, final String villageName,
                                 final String surveyNo, final String subDivisionNo, final String pattaNo,
                                 final String ownerName, final String canNo){
        final ArrayList<String> farmerNameArrays = new ArrayList<String>();
        showProgress();
        String url = ApiUrls.getLandEntryUrl;
        Log.i("2016", "searchLandEntry url "+ url);
        Log.i("2016", "searchLandEntry: can "+canNo);

        // org.json drops a key when put is given null, so an unchosen district, taluk or village
        // is left out of the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("District_Code", districtCode);
            jsonObject.put("Taluk_Code", talukCode);
            jsonObject.put("Village_Code", villageCode);
            jsonObject.put("Survey_No", surveyNo);
            jsonObject.put("Subdiv_No", subDivisionNo);
            jsonObject.put("Patta_no", pattaNo);
            jsonObject.put("Ownername", ownerName);
            jsonObject.put("CanNo", canNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built once here and captured by getBody, so every send of this request carries the same
        // body.
        final String params = jsonObject.toString();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Progress is hidden before parsing, so a malformed reply leaves no spinner but
                // also no message; the JSONException is only printed.
                if (response != null){
                    hideProgress();
                    Log.i("2016", "Response of sendLandEntry "+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // ReturnCode and ReturnMessage must be present; a reply lacking either
                        // throws here and is dropped after the stack trace.
                        String returnCode = jsonObject.getString("ReturnCode");
                        String returnMessage = jsonObject.getString("ReturnMessage");
                        // On "100" an empty LandEntryList produces no message and no navigation,
                        // and the screen stays as it is.
                        if(returnCode.equals("100")){
                            JSONArray landList = jsonObject.getJSONArray("LandEntryList");

                            // Each entry triggers its own farmer-name request, so a search that
                            // returns, say, three entries starts three requests and can open three
                            // detail screens in turn.
                            for(int i =0; i < landList.length(); i++) {
                                JSONObject landEntry = landList.getJSONObject(i);

                                // getString throws if a key is missing, which aborts the loop at
                                // that entry; entries before it have already sent their requests.
                                String land_Id = landEntry.getString("id");
                                String land_Extent = landEntry.getString("ext_ares");
                                String land_Assesment = landEntry.getString("assessed");
                                String land_Class = landEntry.getString("ClassificationOfLand");
                                String surveyNo = landEntry.getString("survey_no");
                                String subDivisionNo = landEntry.getString("subdiv_no");
                                String pattaNo = landEntry.getString("patta_no");
                                String ownerName = landEntry.getString("Owner_Name");
                                String landType = landEntry.getString("land_type");
                                String ownNum = landEntry.getString("own_num");
                                String totalTax = landEntry.getString("tot_tax");
                                String ownerCount = landEntry.getString("Owner_Count");


                                Log.i("searchLand", "serachLandEntry response data before calling intent "+land_Id+" , "
                                        +land_Extent+" , "+land_Assesment+" , "+land_Class+" , "+surveyNo+" , "+subDivisionNo
                                        +" , "+pattaNo+" , "+ownerName+" , "+landType+" , "+ownNum+" , "+totalTax+" , "+ownerCount);
                                // The entry's own survey, sub-division and patta numbers, read
                                // just above, shadow the method parameters here, so the server's
                                // values are passed on rather than what the user typed.
                                getFarmerNames(districtCode, talukCode, villageCode, surveyNo, subDivisionNo, pattaNo, canNo, land_Id, land_Extent, land_Assesment, land_Class, landType, ownNum, totalTax, ownerCount);

                            }

                        }else{
                            AlertDialog.Builder builder;
                            AlertDialog alertDialog;

                            // Code "114" and every other non-"100" code lead to the same toast
                            // plus dialog; the two branches differ only in the test.
                            if(returnCode.equals("114")){
                                Toast.makeText(getApplicationContext(), ""+returnMessage, Toast.LENGTH_SHORT).show();
                                builder = new AlertDialog.Builder(LandSearchActivity.this);
                                builder.setMessage(""+returnMessage);
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                //when click the ok button
                                                builder.setCancelable(false);
                                                // Ok returns to the farmer menu, passing the mobile
                                                // number on; FLAG_ACTIVITY_CLEAR_TOP reuses an
                                                // existing menu instance in the back stack and
                                                // removes screens above it, and finish closes this
                                                // one too.
                                                Intent intent = new Intent(LandSearchActivity.this,FormerDetailsMenuActivity.class);
                                                intent.putExtra("mobileNo", mobileNo);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                alertDialog = builder.create();
                                alertDialog.show();
                            }else{
                                Toast.makeText(getApplicationContext(), ""+returnMessage, Toast.LENGTH_SHORT).show();
                                builder = new AlertDialog.Builder(LandSearchActivity.this);
                                builder.setMessage(""+returnMessage);
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                //when click the ok button
                                                builder.setCancelable(false);
                                                Intent intent = new Intent(LandSearchActivity.this,FormerDetailsMenuActivity.class);
                                                intent.putExtra("mobileNo", mobileNo);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                alertDialog = builder.create();
                                alertDialog.show();
                            }
                            // Set on the shown dialog, so back and outside taps do not close it
                            // and the user must press Ok to leave.
                            alertDialog.setCancelable(false);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP errors land here once the retry policy gives up; the
                // user sees a toast and a blocking dialog whose Ok only closes it, keeping the
                // entered criteria for another try.
                hideProgress();
                Log.i("2016", "Error in LandSearchActivity "+error.toString());
                Toast.makeText(getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder;
                AlertDialog alertDialog;

                builder = new AlertDialog.Builder(LandSearchActivity.this);
                builder.setMessage("Error! While getting the data.");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //when click the ok button
                                builder.setCancelable(true);
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }){
            // All four requests of this screen declare the same JSON Accept and Content-Type
            // headers.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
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
                Log.i("2016", "sendLandEntry request params " + params);
                return params.getBytes();
            }

            // Returns whatever was last set through setRetryPolicy, so the custom policy below is
            // the one Volley uses.
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        // Retry policy: 50000 is returned from both int getters, which covers the timeout value
        // this request is given. retry() rethrows, so a failed attempt reaches the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        requestQueue.add(request);
    }

    /**
     * Posts the location and survey numbers of one land entry, collects the FarmerName of each
     * returned farmer and, on "100", opens FormerLandDetailsPostActivity with the entry, the names
     * and the screen's chosen district, taluk and village names. A non-"100" reply only shows the
     * server message, and a network error is only logged, so then the user gets no feedback once
     * the progress dialog closes.
     */
    private void getFarmerNames(final String districtCode, final String talukCode, final String villageCode, final String surveyNo,
                                final String subDivisionNo, final String pattaNo, final String canNo, final String land_Id, final String land_Extent
            , final String land_Assesment, final String land_Class, final String landType, final String ownNum, final String totalTax, final String ownerCount){

        // Re-shows the dialog that the search response just hid; with several entries the first
        // farmer reply to arrive hides it while the others are still pending.
        showProgress();
        // Filled only by this call's response, so each entry's names stay separate from other
        // entries'.
        final ArrayList<String> farmerNameArrays = new ArrayList<String>();
        String url = ApiUrls.getFarmersUrl;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("District_Code", districtCode);
            jsonObject.put("Taluk_Code", talukCode);
            jsonObject.put("Village_Code", villageCode);
            jsonObject.put("Survey_No", surveyNo);
            jsonObject.put("Subdiv_No", subDivisionNo);
            jsonObject.put("Patta_no", pattaNo);
            jsonObject.put("CanNo", canNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String params = jsonObject.toString();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response != null){
                    hideProgress();
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String returnCode = jsonObject.getString("ReturnCode");
                        String returnMessage = jsonObject.getString("ReturnMessage");
                        if(returnCode.equals("100")){
                            JSONArray farmers = jsonObject.getJSONArray("Farmers");
                            for(int i = 0; i < farmers.length(); i++) {
                                // A farmer without a FarmerName key throws and aborts the whole
                                // reply, so no details screen opens for that entry.
                                JSONObject farmerObject = farmers.getJSONObject(i);
                                String farmerName = farmerObject.getString("FarmerName");
                                farmerNameArrays.add(farmerName);

                            }
                            Intent intent = new Intent(LandSearchActivity.this, FormerLandDetailsPostActivity.class);
                            intent.putExtra("district_code", districtCode);
                            intent.putExtra("taluk_code", talukCode);
                            intent.putExtra("village_code", villageCode);
                            intent.putExtra("CanNo", canNo);
                            intent.putExtra("mobileNo", mobileNo);
                            // District, taluk and village names come from the activity fields, not
                            // parameters, so they reflect the spinner state when the reply
                            // arrives.
                            intent.putExtra("district", districtName);
                            intent.putExtra("taluk", talukName);
                            intent.putExtra("village", villageName);
                            intent.putExtra("Land_Id", land_Id);
                            intent.putExtra("Extent", land_Extent);
                            intent.putExtra("Assesment", land_Assesment);
                            intent.putExtra("classificationoflands", land_Class);
                            intent.putExtra("survey_no", surveyNo);
                            intent.putExtra("subdiv_no", subDivisionNo);
                            intent.putExtra("patta_no", pattaNo);
                            // Passed in the order the server listed the farmers; an empty Farmers
                            // array still opens the screen with an empty list.
                            intent.putStringArrayListExtra("farmerNameArrays", farmerNameArrays);
                            intent.putExtra("land_type", landType);
                            intent.putExtra("own_num", ownNum);
                            intent.putExtra("tot_tax", totalTax);
                            intent.putExtra("Owner_Count", ownerCount);
                            // This screen is not finished, so back from the details screen returns
                            // here.
                            startActivity(intent);
                        }else{
                            Toast.makeText(LandSearchActivity.this, ""+returnMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged; no toast or dialog follows.
                hideProgress();
                Log.i("2019", "get_farmer_names error "+error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                Log.i("2019", "get_farmer_names request params " + params);
                return params.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        // Same policy as on the search request: a long timeout and no second attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        requestQueue.add(request);
    }

    /**
     * Guarded so a request started while another is pending does not show the dialog a second
     * time.
     */
    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Guarded so a late response does not dismiss a dialog that is already closed.
     */
    private void hideProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the district code, fills the taluk spinner with a prompt row at position 0, then wires
     * its listener so that picking a real taluk shows and loads the village spinner. Called again
     * on each district choice, it replaces the adapter and listener with fresh lists.
     */
    public void loadTaluks(final String districtCode){
        showProgress();
        String url = ApiUrls.getTalukUrl;
        Log.i("2016", "Taluk url "+url);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("District_Code", districtCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String params = jsonObject.toString();

        // Codes and names are kept in two parallel lists; index i of one matches index i of the
        // other, which the listener relies on to map a position to a code.
        final ArrayList<String> talukCodeArrayList = new ArrayList<String>();
        final ArrayList<String> talukArrayList = new ArrayList<String>();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("2016","getTaluk() response "+response);
                if(response != null){
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String returnCode = jsonObject.getString("ReturnCode");
                        String returnMessage = jsonObject.getString("ReturnMessage");
                        // Only "100" touches the spinner; "200" shows a no-data toast and any
                        // other code the server message, so a failed reload leaves the previous
                        // district's taluks in place.
                        if(returnCode.equals("100")){
                            JSONArray talukArray = jsonObject.getJSONArray("Taluks");
                            for(int i = 0; i < talukArray.length(); i++){
                                JSONObject talukObject = talukArray.getJSONObject(i);
                                String talukCode = talukObject.getString("Taluk_Code");
                                String talukName = talukObject.getString("Taluk_Name");
                                talukCodeArrayList.add(talukCode);
                                talukArrayList.add(talukName);
                            }

                            //adding code in first position to show the text as Select Taluk
                            talukCodeArrayList.add(0, "code");
                            // Inserting the prompt into both lists at 0 keeps them aligned: with
                            // taluks A (code 11) and B (code 12), names become [prompt, A, B] and
                            // codes [code, 11, 12], so position 2 maps to 12.
                            talukArrayList.add(0, "--Select Taluk--");

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LandSearchActivity.this,
                                    R.layout.spinner_textview,
                                    talukArrayList);

                            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            talukSpinner.setAdapter(adapter);

                            // The listener closes over these lists and over this call's
                            // districtCode, so villages are always loaded for the district that
                            // produced this taluk list.
                            talukSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                                    // Capture the spinner selection by using adapterView and position parameters
                                    String talukname = adapterView.getItemAtPosition(i).toString();
                                    // Name and code are stored before the prompt check, so
                                    // choosing the prompt row sets talukCode to "code" and
                                    // talukName to the prompt text, and those are what a search
                                    // would then send.
                                    talukName = talukname;
                                    String talukcode = talukCodeArrayList.get(i);
                                    talukCode = talukcode;
                                    Log.i("2016", "Taluk SPinner selection taluk code and name "+talukCode+" , "+talukName);
                                    // The prompt row, including the selection a spinner reports
                                    // after its adapter is set, and an empty code do not load
                                    // villages.
                                    if (!talukCode.equals("code")) {
                                        if (!talukCode.equals("")){
                                            villageSpinner.setVisibility(View.VISIBLE);
                                            // Each real taluk choice reloads the village spinner,
                                            // which first clears villageCode.
                                            loadVillages(districtCode, talukCode);
                                        }
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }else if(returnCode.equals("200")){

                            Toast.makeText(LandSearchActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(LandSearchActivity.this, ""+returnMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same handling as the other list requests: toast, then a dialog the user must
                // close with Ok; the taluk spinner keeps whatever it showed before.
                hideProgress();
                Log.i("2016", "Taluk error "+error.toString());
                Toast.makeText(getApplicationContext(), "Error! While getting the Taluk..", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder;
                AlertDialog alertDialog;

                builder = new AlertDialog.Builder(LandSearchActivity.this);
                builder.setMessage("Error! While getting the Taluk data.");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //when click the ok button
                                builder.setCancelable(true);
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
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
                Log.i("2016", "getTaluk post params "+params);
                return params.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        // Same single-attempt policy as the other requests.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        requestQueue.add(request);
    }

    /**
     * Fetches the villages of a taluk into the village spinner, with a prompt row at position 0.
     * The village of an earlier taluk is cleared; only real village choices set villageCode.
     */
    public void loadVillages(final String districtCode, final String talukCode){
        villageCode = null;
        showProgress();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("District_Code", districtCode);
            jsonObject.put("Taluk_Code", talukCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String params = jsonObject.toString();
        String url = ApiUrls.getVillageUrl;
        Log.i("2016", "getVillages url "+url);


        final ArrayList<KeyValue> villageList = new ArrayList<>();
        final ArrayList<String> villageCodeArrayList = new ArrayList<String>();
        final ArrayList<String> villageArrayList = new ArrayList<String>();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response!= null){
                    try {

                        hideProgress();

                        Log.i("2016", "getVillages REsponse "+response);
                        JSONObject jsonObject = new JSONObject(response);
                        String returnCode = jsonObject.getString("ReturnCode");
                        String returnMessage = jsonObject.getString("ReturnMessage");
                        // Only "100" replaces the adapter; for other codes the spinner keeps the
                        // previous taluk's villages even though villageCode was cleared at the
                        // start.
                        if(returnCode.equals("100")){
                            JSONArray villagesArray = jsonObject.getJSONArray("Villages");
                            for(int i = 0; i < villagesArray.length(); i++){
                                JSONObject villageObject = villagesArray.getJSONObject(i);
                                // Village keys are upper case, unlike the district and taluk keys,
                                // so a key change on the server makes getString throw and the list
                                // is not shown.
                                String villageCode = villageObject.getString("VILLAGE_CODE");
                                String villageName = villageObject.getString("VILLAGE_NAME");
                                villageCodeArrayList.add(villageCode);
                                villageArrayList.add(villageName);
                                KeyValue kv = new KeyValue(villageCode, villageName);
                                villageList.add(kv);
                            }
                            //adding select village code and text in the array list first position
                            villageCodeArrayList.add(0, "code");
                            // As with taluks, the prompt goes into both lists at 0 so a spinner
                            // position indexes the code list directly.
                            villageArrayList.add(0, "--Select Village--");

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LandSearchActivity.this,
                                    R.layout.spinner_textview,
                                    villageArrayList);

                            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            villageSpinner.setAdapter(adapter);

                            villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                                    // Capture the spinner selection by using adapterView and position parameters
                                    String villagename = adapterView.getItemAtPosition(i).toString();
                                    villageName = villagename;
                                    // The name is always stored, but the code field changes only
                                    // for a real row: with codes [code, 501, 502], picking
                                    // position 1 sets 501, and picking the prompt afterwards
                                    // leaves 501 in place; a code of "0" is skipped the same way.
                                    String villageCode = villageCodeArrayList.get(i);

                                    if(!villageCode.equals("code") && !villageCode.equals("0")){
                                        LandSearchActivity.this.villageCode = villageCode;
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });


                        }else if(returnCode.equals("217")){
                            // Codes "217" and "218" get fixed texts; "422" and anything else show
                            // the server message.
                            Toast.makeText(LandSearchActivity.this,"Taluk Code is Required",Toast.LENGTH_SHORT).show();
                        }else if(returnCode.equals("218")){
                            Toast.makeText(LandSearchActivity.this,"Taluk Code should be Numaric Value",Toast.LENGTH_SHORT).show();
                        }else if(returnCode.equals("422")){

                            Toast.makeText(LandSearchActivity.this,""+returnMessage,Toast.LENGTH_SHORT).show();

                        }else{
                            Toast.makeText(LandSearchActivity.this,""+returnMessage,Toast.LENGTH_SHORT).show();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure leaves villageCode null, since it was cleared before the request was
                // sent.
                hideProgress();
                Log.i("2016", "Error in getVillages "+error.toString());
                Toast.makeText(getApplicationContext(), "Error! While getting the Villages..", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder;
                AlertDialog alertDialog;

                builder = new AlertDialog.Builder(LandSearchActivity.this);
                builder.setMessage("Error! While getting the Villages data.");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //when click the ok button
                                builder.setCancelable(true);
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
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
                Log.i("2016", "getVillages()  params "+params);
                return params.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        requestQueue.add(request);
    }

    /**
     * Loads the district list when the screen opens. No body is sent, because getBody() falls
     * through to the base class.
     */
    public void loadDistricts(){
        showProgress();
        String url = ApiUrls.getDistrictUrl;


        final ArrayList<String> districtCodeArrayList = new ArrayList<String>();
        final ArrayList<String> districtArrayList = new ArrayList<String>();

        StringRequest dRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response != null){
                    hideProgress();
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String returnCode = jsonObject.getString("ReturnCode");
                        String returnMessage = jsonObject.getString("ReturnMessage");
                        // Only "100" fills the spinner; "215" and "216" get fixed texts and
                        // anything else the server message.
                        if(returnCode.equals("100")){
                            JSONArray districtsArray = jsonObject.getJSONArray("Districts");
                            for(int i = 0; i < districtsArray.length(); i++){
                                JSONObject districtObject = districtsArray.getJSONObject(i);
                                String districtCode = districtObject.getString("District_Code");
                                String districtName = districtObject.getString("District_Name");
                                districtArrayList.add(districtName);
                                districtCodeArrayList.add(districtCode);

                            }
                            //adding select district in the spinner first position
                            districtArrayList.add(0, "--Select District--");
                            // The prompt goes into both lists at position 0, so with districts X
                            // (code 1) and Y (code 2) position 2 maps to code 2.
                            districtCodeArrayList.add(0, "code");

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LandSearchActivity.this,
                                    R.layout.spinner_textview,
                                    districtArrayList);
                            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            districtSpinner.setAdapter(adapter);

                            // Attached only after the list arrives, so no district can be chosen
                            // before the adapter exists.
                            districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    String clickedItem = adapterView.getItemAtPosition(i).toString();

                                    String districtcode = districtCodeArrayList.get(i);
                                    // The prompt row and empty codes are skipped before any field
                                    // is written, so unlike the taluk listener the district fields
                                    // keep their last real choice when the prompt is picked.
                                    if(!districtcode.equals("code")){
                                        if (!districtcode.equals("")){
                                            districtName = clickedItem;
                                            districtCode = districtcode;
                                            Log.i("2016", "Selected district code and name "+districtCode+" , "+districtName);
                                            talukSpinner.setVisibility(View.VISIBLE);
                                            // Each real district choice reloads taluks; talukCode
                                            // and villageCode are not reset here, so values from
                                            // the earlier district remain until a new taluk or
                                            // village is picked.
                                            loadTaluks(districtCode);
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        }else if(returnCode.equals("215")){
                            Toast.makeText(LandSearchActivity.this,"District Code is required",Toast.LENGTH_SHORT).show();
                        }else if(returnCode.equals("216")){
                            Toast.makeText(LandSearchActivity.this,"District Code Should Be Numeric Values only.",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(LandSearchActivity.this,""+returnMessage,Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without districts the whole cascade is blocked; the dialog's Ok only closes it
                // and nothing reloads the list.
                hideProgress();
                Log.i("2016", "Error in getDistrict "+error.toString());
                Toast.makeText(getApplicationContext(), "Error! While getting the Districts..", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder;
                AlertDialog alertDialog;

                builder = new AlertDialog.Builder(LandSearchActivity.this);
                builder.setMessage("Error! While getting the Districts data.");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //when click the ok button
                                builder.setCancelable(true);
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }){

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return super.getBody();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        dRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        requestQueue.add(dRequest);
    }

    @Override
    public void onClick(View view) {
        // Reads the typed values at click time; the location codes and names come from the fields
        // the spinner listeners last set, and may be null when nothing was chosen.
        if(view.getId() == R.id.searchButton){
            surveyNo = surveyNoInput.getText().toString();
            subDivisionNo = subDivisionNoInput.getText().toString();
            pattaNo = pattaNoInput.getText().toString();
            // Re-read from the disabled field, so it equals the CAN from the intent.
            canNo = canNoInput.getText().toString();

            if(networkChecker.isNetworkAvailable()){

                // The owner name is always sent as a single space; no field on this screen
                // supplies it.
                searchLandEntry(districtCode, talukCode, villageCode, districtName, talukName, villageName, surveyNo, subDivisionNo, pattaNo, " ", canNo);
            }else {
                Toast.makeText(this, "Please, Check your internet connection and Try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen; no
        // stored data is cleared here.
        if (id == R.id.menu_logout) {

            Intent intent = new Intent(LandSearchActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
