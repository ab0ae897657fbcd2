/*
 * Fetches and lists the land records tied to one CAN number, passed in by the launching Intent
 * together with a mobile number and a token. onCreate builds the request queue, the list view and
 * a progress dialog before it calls fetchResownLands, because both callbacks use all three. The
 * request posts a JSON body holding only CanNo. A ReturnCode of "100" turns each ResownData entry
 * into one row of a CropImageAdapter, and any other code shows the server's ReturnMessage. The
 * logout menu item goes back to MainActivity.
 */
package com.cms.tnegaOne.crop_entry.image;

import android.app.AlertDialog;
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
import com.cms.tnegaOne.adapter.CropImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmerDetailsListActivity extends AppCompatActivity {

    /**
     * Created once in onCreate from the application context; every fetch adds its request here.
     */
    RequestQueue requestQueue;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by a new CropImageAdapter on each successful response; nothing is set before that,
     * so the list starts empty.
     */
    RecyclerView.Adapter adapter;
    ProgressDialog progressDialog;
    /**
     * Copied from the Intent extras in onCreate and handed on unchanged to the adapter.
     */
    String can,mobileNo,token;

    /**
     * Posts the CAN number, shows the progress dialog until a reply or error arrives, and fills
     * the list from the reply.
     */
    private void fetchResownLands(final String can, final String mobileNo, final String token)
    {
        showProgress();
        // Nine parallel lists: index i in each holds one field of the i-th ResownData entry. They
        // are local and final so the listener can capture them, and each call starts with fresh
        // lists.
        final ArrayList<String> surveyNos=new ArrayList<>();
        final ArrayList<String> subDivs=new ArrayList<>();
        final ArrayList<String> districts=new ArrayList<>();
        final ArrayList<String> taluks=new ArrayList<>();
        final ArrayList<String> villages=new ArrayList<>();
        final ArrayList<String> transactionsNos=new ArrayList<>();
        final ArrayList<String> districtCodes=new ArrayList<>();
        final ArrayList<String> talukCodes=new ArrayList<>();
        final ArrayList<String> villageCodes=new ArrayList<>();

        String url=ApiUrls.getResownDataUrl;
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("CanNo",can);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // getBody and getBodyContentType below replace the default form encoding with the JSON
        // body.
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response!=null)
                {
                    // The dialog is hidden before parsing, so a parse failure does not leave it on
                    // screen.
                    hideProgress();
                    Log.i("2016", "onResponse: "+response);
                    try
                    {
                        JSONObject object=new JSONObject(response);
                        String retCode=object.getString("ReturnCode");
                        String retMsg=object.getString("ReturnMessage");
                        // ReturnCode is compared as a string: "100" builds the list, and any other
                        // value, for example "101", only shows ReturnMessage in a toast.
                        if (retCode.equals("100"))
                        {
                            Log.i("2016", "onResponse: ret code "+retCode+retMsg);
                            // A missing ResownData key throws here and lands in the catch below,
                            // so no adapter is set.
                            JSONArray jsonArray=object.getJSONArray("ResownData");
                            // For example, an array of two entries leaves every list with size 2,
                            // giving two rows.
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                // All nine getString calls run before any add. An entry lacking a
                                // key therefore throws before adding anything, and the lists never
                                // differ in length.
                                JSONObject obj=jsonArray.getJSONObject(i);
                                String surveyNo=obj.getString("Survey_no");
                                String subdivNo=obj.getString("subdiv_no");
                                String district=obj.getString("District");
                                String taluk=obj.getString("Taluk");
                                String village=obj.getString("Village");

                                String transactionNo=obj.getString("TransactoinNo");
                                String districtCode=obj.getString("DistrictCode");
                                String talukCode=obj.getString("TalukCode");
                                String villageCode=obj.getString("VillageCode");
                                surveyNos.add(surveyNo);
                                subDivs.add(subdivNo);
                                districts.add(district);
                                taluks.add(taluk);
                                villages.add(village);
                                transactionsNos.add(transactionNo);
                                districtCodes.add(districtCode);
                                talukCodes.add(talukCode);
                                villageCodes.add(villageCode);
                            }
                            // An empty ResownData array still reaches here and sets an adapter
                            // with empty lists.
                            layoutManager=new LinearLayoutManager(FarmerDetailsListActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            // The argument order pairs each list with its CropImageAdapter
                            // parameter. can, mobileNo and token here are the method's final
                            // parameters, which shadow the fields of the same name.
                            adapter=new CropImageAdapter(FarmerDetailsListActivity.this,districts,taluks,villages,surveyNos,subDivs,transactionsNos,districtCodes,talukCodes,villageCodes,can,mobileNo,token);

                            recyclerView.setAdapter(adapter);
                        }
                        else
                        {
                            Toast.makeText(FarmerDetailsListActivity.this, retMsg+"", Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                        Log.i("2016", "onResponse: try error "+e.toString());
                    }

                }
                else
                {
                    Log.i("2016", "onResponse null: "+null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts arrive here, because the retry policy below
                // rethrows on the first failure.
                hideProgress();
                Log.i("2016", "Error in ResownActivity "+error.toString());
                Toast.makeText(FarmerDetailsListActivity.this.getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();
                final AlertDialog.Builder builder=new AlertDialog.Builder(FarmerDetailsListActivity.this);
                builder.setMessage("Error! While getting the data.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog alertDialog=builder.create();
                alertDialog.show();
                // Set after show, so the back key cannot dismiss the dialog; the Ok button closes
                // it.
                alertDialog.setCancelable(false);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type","application/json");
                return params;
            }

            @Override
            public byte[] getBody() {
                String requestBody = jsonObject.toString();
                Log.i("2016", "getBody: "+requestBody);
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // This policy makes both values 50000 and its retry() rethrows, so a failed attempt
        // goes to the error listener.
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

    /**
     * The isShowing check makes repeated calls harmless. progressDialog must already be set by
     * onCreate.
     */
    public void showProgress()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }
    public void hideProgress()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer_details_list);
        getSupportActionBar().setTitle(getResources().getString(R.string.farmer_details_list));
        Log.i("logcat", "onCreate: "+getLocalClassName());
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView_resown_lands);

        // Not cancelable, so the user cannot dismiss it while the request is pending; only
        // hideProgress closes it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Processing your request.Please wait.");
        progressDialog.setCancelable(false);

        // getStringExtra returns null for a missing extra, and that null is passed on as is.
        can=getIntent().getStringExtra("CAN");
        mobileNo=getIntent().getStringExtra("mobileNo");
        token=getIntent().getStringExtra("token");
        // Called last, because the callbacks use requestQueue, recyclerView and progressDialog,
        // which are set just above.
        fetchResownLands(can,mobileNo,token);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.menu_logout:
                Intent intent=new Intent(FarmerDetailsListActivity.this, MainActivity.class);
                // CLEAR_TOP clears the activities above an existing MainActivity so that it comes
                // to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Removes this activity, so the back key cannot return to the list.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
