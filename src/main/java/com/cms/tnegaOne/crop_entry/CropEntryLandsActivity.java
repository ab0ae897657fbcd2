/*
 * Shows the lands registered under the CAN number handed over in the launching Intent, as a list
 * the user picks from for crop entry. onCreate reads the Intent extras and builds the progress
 * dialog and Volley queue, then calls loadLands only when NetworkChecker reports a connection.
 * loadLands posts the number, parses the JSON reply into index-aligned lists and hands them to
 * CropLandsAdapter. The progress dialog is shared by the request and its callbacks: showProgress
 * runs before the request is queued, and hideProgress runs when a non-null reply or an error
 * arrives. The options menu's logout item returns to MainActivity and finishes this screen.
 */
package com.cms.tnegaOne.crop_entry;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cms.tnegaOne.ApiUrls;
import com.cms.tnegaOne.MainActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.adapter.CropLandsAdapter;
import com.cms.tnegaOne.helper.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropEntryLandsActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    NetworkChecker networkHelper;

    /**
     * canNo, mobileNo and token are read from the Intent in onCreate and passed unchanged to the
     * adapter; canNo is also the value loadLands receives.
     */
    String logTag = "logcat", canNo,mobileNo,token;

    /**
     * Posts {"CanNo": canNo} as JSON and fills the RecyclerView with the lands returned for that
     * number. The token parameter is not sent in this request. It is only passed on to the
     * adapter.
     */
    public void loadLands(final String canNo, final String token) {
        // progressDialog must already exist, so this method may only be called after onCreate has
        // built it.
        showProgress();
        // The lists are filled in step inside the loop, so index i in every list describes the
        // same land; all of them are empty when the reply has no lands.
        final ArrayList<String> landPieceIdList = new ArrayList<>();
        final ArrayList<String> landIdList = new ArrayList<>();
        final ArrayList<String> farmerIdList = new ArrayList<>();
        final ArrayList<String> ownerTypeList = new ArrayList<>();
        final ArrayList<String> leaseDocsList = new ArrayList<>();
        final ArrayList<String> isActiveList = new ArrayList<>();
        final ArrayList<String> extentList = new ArrayList<>();
        final ArrayList<String> lastUpdatedList = new ArrayList<>();
        final ArrayList<String> chittaIdList = new ArrayList<>();
        final ArrayList<String> assessmentList = new ArrayList<>();
        final ArrayList<String> landClassificationsList = new ArrayList<>();
        final ArrayList<String> surveyNoList = new ArrayList<>();
        final ArrayList<String> subDivNoList = new ArrayList<>();
        final ArrayList<String> pattaNoList = new ArrayList<>();
        final ArrayList<String> districtList = new ArrayList<>();
        final ArrayList<String> talukList = new ArrayList<>();
        final ArrayList<String> villageNameTamilList = new ArrayList<>();
        final ArrayList<String> villageNameList = new ArrayList<>();
        final ArrayList<String> ownerNameList = new ArrayList<>();
        final ArrayList<String> beneficiaryTypeList = new ArrayList<>();
        final ArrayList<String> canNoList = new ArrayList<>();
        final ArrayList<String> totalExtentList = new ArrayList<>();
        final ArrayList<String> eadangalTransIdList = new ArrayList<>();

        JSONObject json = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so a missing "CAN"
            // extra sends an empty object "{}".
            json.put("CanNo", canNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is built before the request so getBody below can serialise it when
        // Volley sends the request.
        String url = ApiUrls.getLandsForCropUrl;
        Log.i(logTag, "getLands: url : "+ url);
        StringRequest getLandsRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // A null reply leaves the dialog as it is; any non-null reply closes
                            // it before parsing, so a parse failure below does not leave it
                            // spinning.
                            hideProgress();
                            Log.i(logTag, "onResponse: " + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // getString throws JSONException if the key is absent, which jumps
                                // to the catch below and skips both the adapter and the toast.
                                String returnCode = jsonObject.getString("ReturnCode");
                                String returnMessage = jsonObject.getString("ReturnMessage");

                                // "100" is the only code treated as success; any other code shows
                                // ReturnMessage as a toast and leaves the list as it was.
                                if (returnCode.equals("100")) {
                                    JSONArray lands = jsonObject.getJSONArray("LandEntryResponse");

                                    // A land missing any one of the keys below throws, and the
                                    // whole reply is dropped, including lands already parsed.
                                    for (int i = 0; i < lands.length(); i++) {
                                        JSONObject curLand = lands.getJSONObject(i);

                                        String landPieceId = curLand.getString("LANDPIECE_ID");
                                        String landId = curLand.getString("LAND_ID");
                                        String farmerId = curLand.getString("FARMER_id");
                                        String ownerType = curLand.getString("OwnerType");
                                        String leaseDoc = curLand.getString("LeaseDoc");
                                        String isActive = curLand.getString("isactive");
                                        String extent = curLand.getString("Extent");
                                        String lastUpdated = curLand.getString("lastupdated");
                                        String chittaId = curLand.getString("chitta_id");
                                        String assessment = curLand.getString("Assesment");
                                        String landClassification = curLand.getString("classificationoflands");
                                        String surveyNo = curLand.getString("survey_no");
                                        String subDivNo = curLand.getString("subdiv_no");
                                        String pattaNo = curLand.getString("patta_no");
                                        String district = curLand.getString("district");
                                        String taluk = curLand.getString("taluk");
                                        String villageNameTamil = curLand.getString("VILLAGE_NAME_TAMIL");
                                        String villageName = curLand.getString("village");
                                        String ownerName = curLand.getString("Ownername");
                                        String beneficiaryType = curLand.getString("Typeofbeneficiary");
                                        // This local canNo hides the method parameter and the
                                        // field, which is why the adapter call below names the
                                        // field as CropEntryLandsActivity.this.canNo.
                                        String canNo = curLand.getString("CanNo");
                                        String totalExtent = curLand.getString("TotalExtent");
                                        String eadangalTransId = curLand.getString("EadangalTransId");

                                        landPieceIdList.add(landPieceId);
                                        landIdList.add(landId);
                                        farmerIdList.add(farmerId);
                                        ownerTypeList.add(ownerType);
                                        leaseDocsList.add(leaseDoc);
                                        isActiveList.add(isActive);
                                        extentList.add(extent);
                                        lastUpdatedList.add(lastUpdated);
                                        chittaIdList.add(chittaId);
                                        assessmentList.add(assessment);
                                        landClassificationsList.add(landClassification);
                                        surveyNoList.add(surveyNo);
                                        subDivNoList.add(subDivNo);
                                        pattaNoList.add(pattaNo);
                                        districtList.add(district);
                                        talukList.add(taluk);
                                        villageNameTamilList.add(villageNameTamil);
                                        villageNameList.add(villageName);
                                        ownerNameList.add(ownerName);
                                        beneficiaryTypeList.add(beneficiaryType);
                                        canNoList.add(canNo);
                                        totalExtentList.add(totalExtent);
                                        eadangalTransIdList.add(eadangalTransId);
                                    }
                                    Log.i(logTag, "onResponse: data : "+landPieceIdList.toString()+"\n "+eadangalTransIdList.toString());
                                    //create adapter
                                    layoutManager = new LinearLayoutManager(CropEntryLandsActivity.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    // The adapter gets ten of the parsed lists plus the activity's
                                    // own canNo, mobileNo and token; for example a reply with
                                    // three lands gives ten lists of three entries each.
                                    adapter = new CropLandsAdapter(CropEntryLandsActivity.this,
                                            canNoList, ownerNameList, villageNameTamilList, villageNameList,
                                            surveyNoList, subDivNoList, extentList,
                                            pattaNoList, districtList, talukList,
                                            CropEntryLandsActivity.this.canNo,mobileNo,token);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(CropEntryLandsActivity.this, ""+returnMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Parse errors are only printed; the progress dialog has already
                                // been closed at this point.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed first so the error alert is not hidden behind it.
                        hideProgress();
                        Log.i(logTag, "onErrorResponse: " + error.toString());

                        Toast.makeText(getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();

                        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(CropEntryLandsActivity.this);
                        alert.setMessage("Error! While getting the data.");
                        // The positive button of an AlertDialog dismisses it when clicked, so Ok
                        // closes the alert.
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.setCancelable(true);
                            }
                        });

                        android.app.AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        // Because back and outside touches are blocked here, Ok is the way to
                        // close the alert.
                        alertDialog.setCancelable(false);
                    }
                }
        ) {

            //to pass headers
            @Override
            public Map<String, String> getHeaders() {
                // Content-Type is also set as a header, alongside the type returned by
                // getBodyContentType.
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public String getBodyContentType() {

                return "application/json";
            }

            @Override
            public byte[] getBody() {

                // The body is the CanNo object built above; String.getBytes uses the platform's
                // default charset.
                String requestBody = json.toString();

                Log.i(logTag, "getBody() method parameters :" + requestBody);

                return requestBody.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        // This policy replaces the one returned by getRetryPolicy above, so that override's result
        // is not the one Volley uses.
        getLandsRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Volley reads this as milliseconds, so each attempt may wait up to 50 seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                // The count is only reported; retry below rethrows, so Volley gives up after the
                // first failure and calls onErrorResponse.
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // The request runs on Volley's threads; its listeners are called back on the main thread,
        // where the dialog and RecyclerView are touched.
        requestQueue.add(getLandsRequest);
    }

    public void showProgress() {
        // The isShowing check keeps a second call from showing the dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when the dialog is already hidden; nothing happens then.
     */
    public void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_entry_lands);
        // The title comes from a string resource so it follows the app's locale.
        getSupportActionBar().setTitle(getResources().getString(R.string.crop_entry_lands_act));

        networkHelper = new NetworkChecker(this);
        // The dialog is not cancelable, so the user cannot dismiss it while a request is in
        // flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing your request.Please wait.");
        progressDialog.setCancelable(false);
        // The extras may be missing, in which case these fields are null and are passed on as
        // null.
        canNo = getIntent().getStringExtra("CAN");
        mobileNo = getIntent().getStringExtra("mobileNo");
        token = getIntent().getStringExtra("token");

        // The RecyclerView must be found before loadLands runs, since the success callback sets
        // its layout manager and adapter.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_cropEntry_lands);

        //init
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The check happens once; without a connection nothing is loaded and no later retry is
        // made from this screen.
        if (networkHelper.isNetworkAvailable()) {
            loadLands(canNo, token);
        } else {
            Toast.makeText(this, "Please, check your internet connection and Try again.", Toast.LENGTH_SHORT).show();
            // The alert uses the same non-cancelable, Ok-to-close pattern as the request error
            // alert.
            final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setMessage("Please, check your internet connection and Try again.");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alert.setCancelable(true);
                }
            });

            android.app.AlertDialog alertDialog = alert.create();
            alertDialog.show();
            alertDialog.setCancelable(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu; This adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_logout:
                // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity in the
                // task, and finish also closes this one.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            default:
                // Items other than logout are left to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
