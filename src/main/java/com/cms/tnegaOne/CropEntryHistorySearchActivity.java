/*
 * Lets the user narrow down a location step by step, district then taluk then village, with three
 * Volley POST lookups that each fill a spinner. onCreate builds the shared request queue and
 * progress dialog, finds the views and calls loadDistricts. Choosing a real district calls
 * loadTaluks, and choosing a real taluk calls loadVillages, so each list is requested only after
 * its parent is picked. Every list gets a prompt entry at index 0 whose code is the placeholder
 * "code", and the selection listeners skip it. The chosen codes and names are kept in the
 * activity's fields.
 */
package com.cms.tnegaOne;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cms.tnegaOne.village.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropEntryHistorySearchActivity extends AppCompatActivity {

     Spinner districtSpinner, talukSpinner, villageSpinner, subDivSpinner;
     TextInputEditText surveyNoInput;
     /**
      * One dialog shared by all three lookups. It is created in onCreate, so showProgress and
      * hideProgress must not run before that.
      */
     ProgressDialog progressDialog;
     RequestQueue requestQueue;
     /**
      * Written only by the spinner listeners when a real entry, not the prompt, is picked; they
      * stay null until then.
      */
     String districtCode, districtName, talukCode, talukName, villageCode, villageName;
    /**
     * The isShowing check keeps a second lookup from calling show on a dialog that is already
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * The isShowing check makes repeated calls harmless, since an error reply and a normal reply
     * both end up here.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the district code and fills talukSpinner. districtCode is final because the taluk
     * listener built below captures it and passes it to loadVillages, so villages are requested
     * for the district that was current when these taluks were loaded.
     */
    public void loadTaluks(final String districtCode) {

        showProgress();

        final String getTalukUrl = ApiUrls.getTalukUrl;

        Log.i("2016", "Taluk url " + getTalukUrl);

        JSONObject getTalukJSONParameter = new JSONObject();

        try {
            getTalukJSONParameter.put("District_Code", districtCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parallel lists: talukCodes.get(p) is the code for the name shown at spinner position p,
        // which is how the listener maps a position back to a code.
        final ArrayList<String> talukCodes = new ArrayList<String>();
        final ArrayList<String> talukNames = new ArrayList<String>();

        final StringRequest talukRequest = new StringRequest(Request.Method.POST, getTalukUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("2016", "getTaluk() response " + response);

                if (response != null) {

                    // The dialog is hidden before parsing, so it also goes away when the reply
                    // carries an error code or fails to parse.
                    hideProgress();

                    try {

                        JSONObject getTalukResponseObject = new JSONObject(response);

                        String ReturnCode = getTalukResponseObject.getString("ReturnCode");
                        String ReturnMessage = getTalukResponseObject.getString("ReturnMessage");

                        if (ReturnCode.equals("100")) {

                            JSONArray talukArray = getTalukResponseObject.getJSONArray("Taluks");

                            for (int i = 0; i < talukArray.length(); i++) {

                                JSONObject talukObject = talukArray.getJSONObject(i);

                                String talukCode = talukObject.getString("Taluk_Code");
                                String talukName = talukObject.getString("Taluk_Name");

                                talukCodes.add(talukCode);
                                talukNames.add(talukName);

                            }

                            // position 0 is the prompt entry, marked by the "code" placeholder
                            talukCodes.add(0, "code");
                            // Both lists get their prompt at index 0, which shifts every taluk one
                            // place. For taluks A and B, the codes become ["code", codeA, codeB]
                            // and the names ["--Select Taluk--", A, B], so spinner position 2 maps
                            // to codeB.
                            talukNames.add(0,"--Select Taluk--");
                            ArrayAdapter<String> talukArrayAdapter = new  ArrayAdapter<String>(CropEntryHistorySearchActivity.this, R.layout.spinner_textview, talukNames);
                            talukArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                           // A new adapter replaces any taluk list from an earlier district. The
                           // spinner then usually reports position 0, which the listener ignores.
                           talukSpinner.setAdapter(talukArrayAdapter);

                           // A new listener is attached on every load so it reads the lists
                           // created by this call, not those of an earlier district.
                           talukSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    String talukName = parent.getItemAtPosition(position).toString();

                                    String talukCode = talukCodes.get(position);

                                    Log.i("2016", "Taluk SPinner selection taluk code and name " + talukCode + " , " + talukName);

                                    // Skips the prompt and empty codes. Any other pick records the
                                    // taluk, shows the village spinner and starts the village
                                    // lookup.
                                    if (!talukCode.equals("code") && !talukCode.equals("")) {

                                        CropEntryHistorySearchActivity.this.talukName = talukName;
                                        CropEntryHistorySearchActivity.this.talukCode = talukCode;

                                       villageSpinner.setVisibility(View.VISIBLE);

                                        CropEntryHistorySearchActivity.this.loadVillages(districtCode, CropEntryHistorySearchActivity.this.talukCode);

                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        } else {
                            // "200" means no taluks were found and gets a fixed message; every
                            // other code shows ReturnMessage.
                            if (ReturnCode.equals("200")) {
                                Toast.makeText(CropEntryHistorySearchActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CropEntryHistorySearchActivity.this, ""+ReturnMessage, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Transport or HTTP failures show both a short toast and a non-cancelable alert, and
            // the taluk spinner keeps its previous contents.
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgress();

                Log.i("2016", "Taluk error " + error.toString());

                Toast.makeText(getApplicationContext(), "Error! While getting the Taluk..", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(CropEntryHistorySearchActivity.this);
                builder.setMessage("Error! While getting the Taluk data.");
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
        }) {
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

            @Override
            public byte[] getBody() {

                // Built from the JSON object above when Volley sends the request; the district
                // code is its only field.
                String body = getTalukJSONParameter.toString();

                Log.i("2016", "getTaluk post params " + body);

                return body.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        // Each attempt waits up to 50000 ms, the same as the other lookups.
        talukRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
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
        requestQueue.add(talukRequest);
    }

    /**
     * Posts the district and taluk codes and fills villageSpinner. Picking a village only stores
     * it and starts no further request.
     */
    public void loadVillages(final String districtCode, final String talukCode) {

        showProgress();

        JSONObject getVillageJSONParameter = new JSONObject();


        try {
            getVillageJSONParameter.put("District_Code", districtCode);
            getVillageJSONParameter.put("Taluk_Code", talukCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String getVillageUrl = ApiUrls.getVillageUrl;

        Log.i("2016", "getVillages url " + getVillageUrl);

        final ArrayList<KeyValue> villageDropdown = new ArrayList<KeyValue>();

        // Parallel code and name lists, indexed like the spinner positions once the prompt is
        // inserted.
        final ArrayList<String> villageCodes = new ArrayList<String>();
        final ArrayList<String> villageNames = new ArrayList<String>();

        StringRequest getRequest = new StringRequest(Request.Method.POST, getVillageUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {

                        // Hidden inside the try after the null check, so the dialog also closes
                        // when parsing fails.
                        hideProgress();

                        Log.i("2016", "getVillages REsponse " + response);


                        JSONObject getVillageResponse = new JSONObject(response);

                        String ReturnCode = getVillageResponse.getString("ReturnCode");
                        String ReturnMessage = getVillageResponse.getString("ReturnMessage");

                        if (ReturnCode.equals("100")) {

                            JSONArray villagesArray = getVillageResponse.getJSONArray("Villages");

                            for (int i = 0; i < villagesArray.length(); i++) {
                                JSONObject villageObject = villagesArray.getJSONObject(i);

                                // The village keys are upper-case, unlike the district and taluk
                                // replies. A missing key throws and abandons the whole list.
                                String villageCode = villageObject.getString("VILLAGE_CODE");
                                String villageName = villageObject.getString("VILLAGE_NAME");

                                 villageCodes.add(villageCode);
                                 villageNames.add(villageName);

                                KeyValue villageKeyValue = new KeyValue(villageCode, villageName);

                                 villageDropdown.add(villageKeyValue);
                            }

                            // Prompt at index 0 of both lists, keeping code and name aligned with
                            // spinner positions exactly as for taluks.
                            villageCodes.add(0, "code");
                            villageNames.add(0,"--Select Village--");
                            ArrayAdapter<String> villageArrayAdapter =  new ArrayAdapter<String>(CropEntryHistorySearchActivity.this, R.layout.spinner_textview, villageNames);
                            villageArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            villageSpinner.setAdapter(villageArrayAdapter);

                            villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    String villageName = parent.getItemAtPosition(position).toString();

                                    String villageCode = villageCodes.get(position);

                                    // The prompt is skipped by its "code" marker, and a code of
                                    // "0" is ignored as well; unlike the taluk and district
                                    // listeners, an empty code is accepted.
                                    if (!villageCode.equals("code") && !villageCode.equals("0")) {

                                        CropEntryHistorySearchActivity.this.villageName = villageName;
                                        CropEntryHistorySearchActivity.this.villageCode = villageCode;

                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });



                        } else {
                            // 217 and 218 get fixed texts about the taluk code; 422 and every
                            // other code fall back to the server's ReturnMessage.
                            if (ReturnCode.equals("217")) {
                                Toast.makeText(CropEntryHistorySearchActivity.this, "Taluk Code is Required", Toast.LENGTH_SHORT).show();
                            } else if (ReturnCode.equals("218")) {
                                Toast.makeText(CropEntryHistorySearchActivity.this, "Taluk Code should be Numaric Value", Toast.LENGTH_SHORT).show();
                            } else if (ReturnCode.equals("422")) {
                                Toast.makeText(CropEntryHistorySearchActivity.this, ""+ReturnMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CropEntryHistorySearchActivity.this, ""+ReturnMessage, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            // On failure the village spinner keeps its earlier list, and villageCode keeps
            // whatever was picked before.
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgress();

                Log.i("2016", "Error in getVillages " + error.toString());

                Toast.makeText(getApplicationContext(), "Error! While getting the Villages..", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(CropEntryHistorySearchActivity.this);
                builder.setMessage("Error! While getting the Villages data.");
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

                // Carries both codes captured when this lookup started, serialised when Volley
                // sends the request.
                String body = getVillageJSONParameter.toString();

                Log.i("2016", "getVillages()  params " + body);

                return body.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // Each attempt waits up to 50000 ms, like the district and taluk lookups.
        getRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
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
        requestQueue.add(getRequest);

    }

    /**
     * First step of the chain, run from onCreate. It needs no input, fills districtSpinner, and a
     * real pick triggers loadTaluks.
     */
    public void loadDistricts() {

        showProgress();

        String getDistrictUrl = ApiUrls.getDistrictUrl;

        final ArrayList<String> districtCodes = new ArrayList<String>();
        final ArrayList<String> districtNames = new ArrayList<String>();

        StringRequest getRequest = new StringRequest(Request.Method.POST, getDistrictUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    hideProgress();
                    try {

                        JSONObject districtJSONObject = new JSONObject(response);

                        String ReturnCode = districtJSONObject.getString("ReturnCode");
                        String ReturnMessage = districtJSONObject.getString("ReturnMessage");

                        if (ReturnCode.equals("100")) {

                            JSONArray districtArray = districtJSONObject.getJSONArray("Districts");

                            for (int i = 0; i < districtArray.length(); i++) {

                                JSONObject districtObject = districtArray.getJSONObject(i);

                                String districtCode = districtObject.getString("District_Code");
                                String districtName = districtObject.getString("District_Name");

                                districtNames.add(districtName);
                                districtCodes.add(districtCode);
                            }

                            // The prompt goes in at index 0 of both lists after the loop, shifting
                            // every district one place, so spinner position p and
                            // districtCodes.get(p) stay aligned.
                            districtNames.add(0, "--Select District--");
                            districtCodes.add(0, "code");
                            ArrayAdapter<String> districtArrayAdapter = new ArrayAdapter<String>(CropEntryHistorySearchActivity.this, R.layout.spinner_textview, districtNames);
                            districtArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            districtSpinner.setAdapter(districtArrayAdapter);


                            districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    String districtName = parent.getItemAtPosition(position).toString();

                                    String districtCode = districtCodes.get(position);

                                    // A new district reloads only the taluks. The village spinner
                                    // and villageCode keep their old values until a village is
                                    // picked again.
                                    if (!districtCode.equals("code") && !districtCode.equals("")) {

                                        CropEntryHistorySearchActivity.this.districtName = districtName;
                                        CropEntryHistorySearchActivity.this.districtCode = districtCode;

                                        Log.i("2016", "Selected district code and name " + districtCode + " , " + districtName);

                                        talukSpinner.setVisibility(View.VISIBLE);

                                        CropEntryHistorySearchActivity.this.loadTaluks(CropEntryHistorySearchActivity.this.districtCode);

                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        } else {

                            // 215 and 216 get fixed texts about the district code; any other code
                            // shows ReturnMessage.
                            if (ReturnCode.equals("215")) {
                                Toast.makeText(CropEntryHistorySearchActivity.this, "District Code is required", Toast.LENGTH_SHORT).show();
                            } else if (ReturnCode.equals("216")) {
                                Toast.makeText(CropEntryHistorySearchActivity.this, "District Code Should Be Numeric Values only.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CropEntryHistorySearchActivity.this, ""+ReturnMessage, Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Hidden first so the alert below is not covered by the progress dialog.
                hideProgress();

                Log.i("2016", "Error in getDistrict " + error.toString());

                Toast.makeText(getApplicationContext(), "Error! While getting the Districts..", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(CropEntryHistorySearchActivity.this);
                builder.setMessage("Error! While getting the Districts data.");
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
            public byte[] getBody() throws AuthFailureError {

                // Uses StringRequest's inherited body. No getParams override exists here, so this
                // POST sends no payload even though its content type is JSON.
                return super.getBody();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // Each attempt waits up to 50000 ms before it times out.
        getRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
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
        requestQueue.add(getRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_entry_history_search);

        getSupportActionBar().setTitle(getResources().getString(R.string.crop_entry_history_search_act));

        // The queue and the dialog are created before loadDistricts, which uses both at once.
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

       // The views must be found before any lookup replies, since the response listeners set
       // adapters on these spinners.
       districtSpinner = (Spinner)findViewById(R.id.spinner_district_cehistory);
       talukSpinner = (Spinner)findViewById(R.id.spinner_taluk_cehistory);
       villageSpinner = (Spinner)findViewById(R.id.spinner_village_cehistory);
       subDivSpinner = (Spinner)findViewById(R.id.spinner_subDivNum_cehistory);
       surveyNoInput = (TextInputEditText)findViewById(R.id.surveyNoHistoryInputEditText);

        // Starts the district, taluk and village chain; the later lookups run only from the
        // spinner selections.
        loadDistricts();
    }



}
