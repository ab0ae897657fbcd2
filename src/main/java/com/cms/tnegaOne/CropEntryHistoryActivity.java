/*
 * Shows the crop-entry history for one land parcel. onCreate reads the parcel's district, taluk,
 * village, survey and subdivision codes and a token from the launching Intent, fixes the role id
 * at "1", and passes them to loadCropHistory. That method POSTs them as a JSON body through the
 * Volley queue created in onCreate, so the queue and the RecyclerView must be set up before it
 * runs. The response listener splits each history record into seven parallel lists and binds them
 * to a CropHistoryAdapter, or tells the user nothing was found. The options menu offers only a
 * logout path back to MainActivity.
 */
package com.cms.tnegaOne;

import android.app.AlertDialog;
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
import com.cms.tnegaOne.adapter.CropHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropEntryHistoryActivity extends AppCompatActivity {

    RecyclerView cropRecyclerView;
    RecyclerView.Adapter cropAdapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Created in onCreate before loadCropHistory runs; the history request goes through it.
     */
    RequestQueue requestQueue;
    /**
     * Copied from the Intent in onCreate; an extra missing from the Intent leaves its field null.
     */
    String roleId, districtCode, talukCode, villageCode, surveyNo, subDivisionNo, token;

    /**
     * The parameters shadow the fields of the same names, so the request uses exactly what the
     * caller passes. The method returns at once; the list is filled later, when Volley delivers
     * the response on the main thread.
     */
    public void loadCropHistory(String roleId, String districtCode, String talukCode, String villageCode, String surveyNo, String subDivisionNo, String token) {

         // Seven parallel lists, one per record field: entry i of each belongs to the i-th record
         // of the CropHistory array. A three-record reply leaves three items in every list, and
         // the adapter reads them by the same index.
         final ArrayList<String> Season = new ArrayList<String>();
         final ArrayList<String> Irrigation = new ArrayList<String>();
         final ArrayList<String> CropType = new ArrayList<String>();
         final ArrayList<String> CropName = new ArrayList<String>();
         final ArrayList<String> InterCrop = new ArrayList<String>();
         final ArrayList<String> HectAre = new ArrayList<String>();
         final ArrayList<String> Ares = new ArrayList<String>();

        Log.i("logcat", "getCropEntryHistory: "+roleId+" "+districtCode+" "+talukCode+" "+villageCode+" "+surveyNo+" "+subDivisionNo);

        String url = ApiUrls.getCropHistoryUrl;
        Log.i("logcat", "getCropEntryHistory: "+url);

        // Keys must match the server's spelling, including SurvayNo. With Android's JSONObject,
        // putting a null value removes the key, so a missing Intent extra drops that key from the
        // body instead of sending null.
        final JSONObject body = new JSONObject();
        try {
            body.put("RoleId", roleId);
            body.put("District_Code", districtCode);
            body.put("Taluk_Code", talukCode);
            body.put("Village_Code", villageCode);
            body.put("SurvayNo", surveyNo);
            body.put("SubDivisionNo", subDivisionNo);
            body.put("Token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("logcat", "onResponse: " + response);

                if (response != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String ReturnCode, ReturnMessage;

                        ReturnCode = jsonObject.getString("ReturnCode");
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                        // Only "100" counts as success; any other code shows the server's
                        // ReturnMessage in a toast.
                        if (ReturnCode.equals("100")) {
                            JSONArray cropHistory = jsonObject.getJSONArray("CropHistory");

                            for (int i = 0; i < cropHistory.length(); i++) {

                                // getString throws JSONException when a key is absent, which jumps
                                // to the catch below; the lists may then be partly filled and
                                // nothing is bound to the RecyclerView.
                                JSONObject cropHistoryJSONObject = cropHistory.getJSONObject(i);
                                String season = cropHistoryJSONObject.getString("Season");
                                String irrigation = cropHistoryJSONObject.getString("Irrigation");
                                String cropType = cropHistoryJSONObject.getString("CropType");
                                String cropName = cropHistoryJSONObject.getString("CropName");
                                String interCrop = cropHistoryJSONObject.getString("InterCrop");
                                String hectAre = cropHistoryJSONObject.getString("HectAre");
                                String ares = cropHistoryJSONObject.getString("Ares");

                                Season.add(season);
                                Irrigation.add(irrigation);
                                CropType.add(cropType);
                                CropName.add(cropName);
                                InterCrop.add(interCrop);
                                HectAre.add(hectAre);
                                Ares.add(ares);
                            }

                            // A success reply with an empty CropHistory array is handled here with
                            // a dialog, since the server does not report it as an error.
                            if (Season.size()>0){
                                layoutManager = new LinearLayoutManager(CropEntryHistoryActivity.this);
                                cropRecyclerView.setLayoutManager(layoutManager);
                                cropAdapter = new CropHistoryAdapter(CropEntryHistoryActivity.this,Season, Irrigation, CropType, CropName, InterCrop, HectAre, Ares);
                                cropRecyclerView.setAdapter(cropAdapter);
                            }else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(CropEntryHistoryActivity.this);
                                builder.setMessage("No data to display history");
                                builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                                // Made non-cancelable after show, so back presses and outside taps
                                // don't dismiss it; the only way out is the Back button, which
                                // leaves the screen through onBackPressed.
                                alert.setCancelable(false);
                            }

                        } else {
                            Toast.makeText(CropEntryHistoryActivity.this, ""+ReturnMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            // Network and HTTP failures are only logged; the list stays empty and no message
            // reaches the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("logcat", "onErrorResponse: " + error.toString());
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

            // Serialises the JSON built above at send time, so the body must be complete before
            // the request is queued.
            @Override
            public byte[] getBody() {

                String requestBody = body.toString();
                return requestBody.getBytes();
            }

            // super returns the policy installed by setRetryPolicy below, so that policy is the
            // one used.
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        // Each attempt waits up to 50000 ms before it times out.
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_entry_history);

        getSupportActionBar().setTitle(getResources().getString(R.string.crop_entry_history_act));

        requestQueue = Volley.newRequestQueue(CropEntryHistoryActivity.this);
        cropRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_cropEntry_History);

       // The role id is fixed here rather than read from the Intent. The other values come from
       // extras whose keys must match the ones the launching screen uses, for example "subDivNo"
       // for the subdivision.
       roleId = "1";
       districtCode = getIntent().getStringExtra("districtCode");
       talukCode = getIntent().getStringExtra("talukCode");
       villageCode = getIntent().getStringExtra("villageCode");
       surveyNo = getIntent().getStringExtra("surveyNo");
       subDivisionNo = getIntent().getStringExtra("subDivNo");
       token = getIntent().getStringExtra("token");

        // Called only after requestQueue and cropRecyclerView are assigned, because the request
        // and its response listener use both.
        loadCropHistory(roleId, districtCode, talukCode, villageCode, surveyNo, subDivisionNo, token);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_logout:
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task,
                // and finish() also removes this screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
