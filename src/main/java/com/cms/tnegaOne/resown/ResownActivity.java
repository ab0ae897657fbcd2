/*
 * Loads the lands tied to a CAN number from a server and lists them in a RecyclerView. onCreate
 * reads the CAN, mobile number and token from the launching intent and builds the request queue,
 * list view and progress dialog. Only then does it call fetchResownLands, which needs all three.
 * fetchResownLands posts a JSON body through Volley. On a ReturnCode of "100" it splits each
 * ResownData entry into nine parallel lists and hands them, with the CAN, mobile number and token,
 * to a ResownAdapter; any other code shows the server's message, and a network error shows a toast
 * and a dialog.
 */
package com.cms.tnegaOne.resown;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.cms.tnegaOne.ApiUrls;
import com.cms.tnegaOne.MainActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.adapter.ResownAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResownActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RequestQueue requestQueue;
    /**
     * Created in onCreate before the first fetch. showProgress and hideProgress check isShowing,
     * so a second show or dismiss in a row does nothing.
     */
    ProgressDialog
            progressDialog;
    /**
     * Copied from the intent in onCreate. fetchResownLands receives them as arguments, and inside
     * the listener those arguments, not these fields, reach the adapter.
     */
    String canNo,mobileNo,token;
    /**
     * The token goes into the JSON body, not a header. canNo and mobileNo are only passed on to the
     * adapter, and a null canNo or token is stored in the body as it stands.
     */
    public void fetchResownLands(String canNo, String mobileNo, final String token) {
        showProgress();
        // These are new lists for every call, captured by the response listener. Index i in each
        // of the nine holds one field of the i-th ResownData entry.
        final ArrayList<String> surveyNoArrayList=new ArrayList<>();
        final ArrayList<String> subDivNoArrayList=new ArrayList<>();
        final ArrayList<String> districtArrayList=new ArrayList<>();
        final ArrayList<String> talukArrayList=new ArrayList<>();
        final ArrayList<String> villageArrayList=new ArrayList<>();
        final ArrayList<String> transactionNoArrayList=new ArrayList<>();
        final ArrayList<String > districtCodeArrayList=new ArrayList<>();
        final ArrayList<String > talukCodeArrayList=new ArrayList<>();
        final ArrayList<String > villageCodeArrayList=new ArrayList<>();
        String url = ApiUrls.getResownDataUrl;
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CanNo", canNo);
            jsonBody.put("Token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers both listeners on the main thread, so they may touch views directly. The
        // anonymous subclass below sends jsonBody as a raw JSON POST body instead of form
        // parameters.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    hideProgress();
                    Log.i("2016", "onResponse: " + response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String returnCode = jsonObj.getString("ReturnCode");
                        String returnMessage = jsonObj.getString("ReturnMessage");
                        // The ReturnCode is compared as text. Only "100" fills the list; any other
                        // code shows ReturnMessage and sets no adapter.
                        if (returnCode.equals("100")) {
                            Log.i("2016", "onResponse: ret code "+returnCode+returnMessage);
                            final JSONArray jsonArray = jsonObj.getJSONArray("ResownData");
                            // getString throws JSONException on a missing key. All nine reads come
                            // before the nine adds, so a bad entry stops the loop with every list
                            // still the same length, and the catch below skips building the
                            // adapter.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject object=jsonArray.getJSONObject(i);
                                String surveyNo=object.getString("Survey_no");
                                String subDivNo=object.getString("subdiv_no");
                                String district=object.getString("District");
                                String taluk=object.getString("Taluk");
                                String village=object.getString("Village");
                                String transactionNo=object.getString("TransactoinNo");
                                String districtCode=object.getString("DistrictCode");
                                String talukCode=object.getString("TalukCode");
                                String villageCode=object.getString("VillageCode");
                                surveyNoArrayList.add(surveyNo);
                                subDivNoArrayList.add(subDivNo);
                                districtArrayList.add(district);
                                talukArrayList.add(taluk);
                                villageArrayList.add(village);
                                transactionNoArrayList.add(transactionNo);
                                districtCodeArrayList.add(districtCode);
                                talukCodeArrayList.add(talukCode);
                                villageCodeArrayList.add(villageCode);
                            }
                            // The layout manager and adapter are set only after the whole array is
                            // read. Example: a ResownData of two entries gives nine lists of size
                            // two, index 0 in each describing the first land and index 1 the
                            // second.
                            layoutManager=new LinearLayoutManager(ResownActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            adapter=new ResownAdapter(getApplicationContext(),districtArrayList,talukArrayList,villageArrayList,surveyNoArrayList,subDivNoArrayList,transactionNoArrayList,districtCodeArrayList,talukCodeArrayList,villageCodeArrayList,canNo,mobileNo,token);
                            recyclerView.setAdapter(adapter);
                        } else {
                            Toast.makeText(ResownActivity.this, "" + returnMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Reached on a malformed body or a missing key, including ReturnCode or
                        // ResownData. The progress dialog is already hidden and only log lines
                        // record the failure.
                        e.printStackTrace();
                        Log.i("2016", "onResponse: try error "+e.toString());
                    }
                } else {
                    Log.i("2016", "onResponse null: " + null);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for timeouts, HTTP error statuses and connection failures. The toast and
                // the dialog carry the same message.
                hideProgress();
                Log.i("2016","Error in ResownActivity "+error.toString());
                Toast.makeText(getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();
                final AlertDialog.Builder builder=new AlertDialog.Builder(ResownActivity.this);
                builder.setMessage("Error! While getting the data.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog alertDialog;
                alertDialog=builder.create();
                alertDialog.show();
                // Applying setCancelable(false) after show() keeps back presses and outside taps
                // from closing the dialog. The Ok button still closes it, as AlertDialog buttons
                // do by default.
                alertDialog.setCancelable(false);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // jsonBody is serialized when Volley sends the request, after the puts above,
                // using the platform default charset (UTF-8 on Android).
                final String requestBody = jsonBody.toString();
                return requestBody.getBytes();
            }
            @Override
            public Map<String, String> getHeaders()
            {
                HashMap<String, String> key_values = new HashMap<>();
                // These headers match getBodyContentType, so the server sees application/json
                // either way.
                key_values.put("Accept", "application/json");
                key_values.put("Content-Type", "application/json");
                return key_values;
}
            @Override
            public RetryPolicy getRetryPolicy() {
                // Returns the policy stored by setRetryPolicy below, so that later call decides
                // the timeout and the retries.
                return super.getRetryPolicy();
            }};
        // Retry policy: 50000 is returned as the timeout in milliseconds (50 s);
        // getCurrentRetryCount() is the retry count.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
                // Volley calls retry() after a failed attempt to ask whether to try again.
                // Rethrowing means no second attempt is made, whatever getCurrentRetryCount
                // returns, and the error goes to onErrorResponse.
                throw error;
            }
        });
        // The request runs on Volley's worker threads. fetchResownLands returns at once with the
        // progress dialog showing.
        requestQueue.add(stringRequest);
    }

    public void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    public void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resown);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.resown_act));
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView_resown_lands);
        // Must exist before fetchResownLands runs, because its first step calls showProgress.
        progressDialog=new ProgressDialog(ResownActivity.this);
        progressDialog.setTitle("Processing your request.Please wait.");
        progressDialog.setCancelable(false);
        // The extras must be put under the keys "CAN", "mobileNo" and "token" exactly. Note the
        // lowercase "mobileNo", unlike the "MobileNo" that ResownDetailsActivity and
        // ResownCropsActivity read.
        canNo=getIntent().getStringExtra("CAN");
        mobileNo=getIntent().getStringExtra("mobileNo");
        token=getIntent().getStringExtra("token");
        // Called once per activity creation, so a recreated activity sends the request again.
        fetchResownLands(canNo,mobileNo,token);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater  menuInflater  = getMenuInflater();
        menuInflater.inflate(R.menu.basic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_logout is handled here. CLEAR_TOP brings an existing MainActivity forward and
        // removes the activities above it, and finish() closes this one too. Other items go to the
        // superclass.
        switch (item.getItemId()){
            case R.id.menu_logout:
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;    }

}
