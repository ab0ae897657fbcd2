/*
 * Fetches the owner and land details plus the resown crop rows for one land, shows the details in
 * read-only fields and hands the crops on to ResownCropsActivity. onCreate binds the views and
 * progress dialog, reads the land keys, CAN, mobile number and token from the intent, calls
 * fetchResownDetails, then registers the Proceed button. The response handler fills the text
 * fields from LandCropDetails and appends ResownCropData to eight parallel list fields. onClick
 * sends those lists, as they stand at the time of the tap, together with the keys to
 * ResownCropsActivity.
 */
package com.cms.tnegaOne.resown;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResownDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    String logTag="2016";
    String surveyNo,subDivNo,districtCode,talukCode,villageCode,transactionNo,canNo,mobileNo,token;
    Button proceedButton;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    TextInputEditText ownerNameView,districtNameView,talukNameView,villageNameView,surveyNoView,subDivNoView,
            pattaNoView,assessmentView,totalExtentView,landClassView,fasliYearView;
    /**
     * These are activity fields so that onClick can read what the response handler appended. Being
     * final, the same list objects last for the whole activity; they are only added to, never
     * cleared.
     */
    final ArrayList<String> cropTypeList=new ArrayList<>();
    final ArrayList<String> cropNameList=new ArrayList<>();
    final ArrayList<String> haList=new ArrayList<>();
    final ArrayList<String> areList=new ArrayList<>();
    final ArrayList<String> interCropList=new ArrayList<>();
    final ArrayList<String> lcropIdList=new ArrayList<>();
    final ArrayList<String> cropSeasonList=new ArrayList<>();
    final ArrayList<String> cropSnoList=new ArrayList<>();

    /**
     * mobileNo and canNo are not sent; only the land keys, the transaction number and the token go
     * in the body.
     */
    public void fetchResownDetails(String surveyNo, String subDivNo, String districtCode, String talukCode,
                                   String villageCode, String transactionNo, String canNo, String mobileNo, final String token){
        // The dialog is non-cancelable, so it stays up until a listener below hides it.
        showProgress();
        String url= ApiUrls.getResownDetailsUrl;
        Log.i(logTag,"getResownDetails: url " +url);
        final JSONObject jsonBody=new JSONObject();
        try {
            jsonBody.put("Survery_No",surveyNo);
            jsonBody.put("SubDivision_No",subDivNo);
            jsonBody.put("District_Code",districtCode);
            jsonBody.put("Taluk_Code",talukCode);
            jsonBody.put("Village_Code",villageCode);
            jsonBody.put("TransactoinNo",transactionNo);
            jsonBody.put("Token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final StringRequest stringRequest=new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // hideProgress runs before the null check, so the dialog closes for any
                        // delivered response. ResownActivity, by contrast, hides it only for a
                        // non-null one.
                        hideProgress();
                        if (response!=null){
                            Log.i(logTag,"onResponse: "+response);
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                String returnCode=jsonObject.getString("ReturnCode");
                                String returnMessage=jsonObject.getString("ReturnMessage");

                                // Only "100" fills the views and lists. Any other ReturnCode shows
                                // ReturnMessage and leaves the lists as they were, so Proceed then
                                // sends whatever they already held.
                                if (returnCode.equals("100")){
                                    JSONArray landCropDetailsArray=jsonObject.getJSONArray("LandCropDetails");
                                    // Every element writes the same eleven fields, so when
                                    // LandCropDetails has more than one entry the last one stays
                                    // on screen. All twelve keys must be present,
                                    // Land_Classification included, or getString throws and
                                    // parsing stops.
                                    for (int i=0; i<landCropDetailsArray.length(); i++){
                                        JSONObject landCropDetails=landCropDetailsArray.getJSONObject(i);
                                        String Survey_No=landCropDetails.getString("Survey_No");
                                        String Subdiv_No=landCropDetails.getString("Subdiv_No");
                                        String Patta_No=landCropDetails.getString("Patta_No");
                                        String Land_Type=landCropDetails.getString("Land_Type");
                                        String Land_Classification=landCropDetails.getString("Land_Classification");
                                        String tot_tax=landCropDetails.getString("tot_tax");
                                        String DISTRICT_NAME_TAMIL=landCropDetails.getString("DISTRICT_NAME_TAMIL");
                                        String TALUK_NAME_TAMIL=landCropDetails.getString("TALUK_NAME_TAMIL");
                                        String VILLAGE_NAME_TAMIL=landCropDetails.getString("VILLAGE_NAME_TAMIL");
                                        String Owner_Name=landCropDetails.getString("Owner_Name");
                                        String FasliYear=landCropDetails.getString("FasliYear");
                                        String TotalExtent=landCropDetails.getString("Total_Extent");

                                        ownerNameView.setText(Owner_Name);
                                        districtNameView.setText(DISTRICT_NAME_TAMIL);
                                        talukNameView.setText(TALUK_NAME_TAMIL);
                                        villageNameView.setText(VILLAGE_NAME_TAMIL);
                                        surveyNoView.setText(Survey_No);
                                        subDivNoView.setText(Subdiv_No);
                                        pattaNoView.setText(Patta_No);
                                        assessmentView.setText(tot_tax);
                                        totalExtentView.setText(TotalExtent);
                                        landClassView.setText(Land_Type);
                                        fasliYearView.setText(FasliYear);

                                        // The fields are disabled after filling, so the fetched
                                        // values can't be edited.
                                        ownerNameView.setEnabled(false);
                                        districtNameView.setEnabled(false);
                                        talukNameView.setEnabled(false);
                                        villageNameView.setEnabled(false);
                                        surveyNoView.setEnabled(false);
                                        subDivNoView.setEnabled(false);
                                        pattaNoView.setEnabled(false);
                                        assessmentView.setEnabled(false);
                                        totalExtentView.setEnabled(false);
                                        landClassView.setEnabled(false);
                                        fasliYearView.setEnabled(false);
                                    }
                                    // Read only after LandCropDetails, so a JSONException there
                                    // leaves the crop lists unfilled. The eight reads come before
                                    // the eight adds, so a bad entry stops the loop with every
                                    // list the same length. Example: two crop entries give eight
                                    // lists of size two, index 0 holding the first crop's values.
                                    JSONArray resownCropDataArray=jsonObject.getJSONArray("ResownCropData");
                                    for (int i =0; i<resownCropDataArray.length(); i++){
                                        JSONObject resownCropDataObject=resownCropDataArray.getJSONObject(i);
                                        String Crop_Type=resownCropDataObject.getString("Crop_Type");
                                        String Crop_Name=resownCropDataObject.getString("Crop_Name");
                                        String Ha=resownCropDataObject.getString("Ha");
                                        String Are=resownCropDataObject.getString("Are");
                                        String InterCrop=resownCropDataObject.getString("InterCrop");
                                        String LCROP_ID=resownCropDataObject.getString("LCROP_ID");
                                        String CROPSEASION=resownCropDataObject.getString("CROPSEASION");
                                        String Crop_Sno=resownCropDataObject.getString("Crop_Sno");

                                        cropTypeList.add(Crop_Type);
                                        cropNameList.add(Crop_Name);
                                        haList.add(Ha);
                                        areList.add(Are);
                                        interCropList.add(InterCrop);
                                        lcropIdList.add(LCROP_ID);
                                        cropSeasonList.add(CROPSEASION);
                                        cropSnoList.add(Crop_Sno);
                                    }
                                } else {
                                    Toast.makeText(ResownDetailsActivity.this,""+returnMessage,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed body or missing key ends parsing here with only a
                                // stack trace. Views and lists keep whatever was set before the
                                // failure.
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are handled as in ResownActivity: a toast plus a dialog that only its Ok
                // button closes, because setCancelable(false) is applied after show().
                hideProgress();
                Log.i("2016","Error in ResownDetailActivity "+error.toString());
                Toast.makeText(getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();
                final AlertDialog.Builder builder=new AlertDialog.Builder(ResownDetailsActivity.this);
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
                alertDialog.setCancelable(false);            }
        }){

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // jsonBody is serialized when Volley sends the request, using the platform default
                // charset (UTF-8 on Android).
                final String requestBody = jsonBody.toString();
                return requestBody.getBytes();
            }
            @Override
            public Map<String, String> getHeaders()
            {
                HashMap<String, String> key_values = new HashMap<>();
                key_values.put("Accept", "application/json");
                key_values.put("Content-Type", "application/json");
                return key_values;
            }
            @Override
            public RetryPolicy getRetryPolicy() {
                // Returns the policy stored by setRetryPolicy below.
                return super.getRetryPolicy();
            }};
        // Retry policy: getCurrentTimeout() returns 50000 ms and getCurrentRetryCount() is the
        // retry count; this is the same setup as ResownActivity, only declared in a different
        // order.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing tells Volley not to try again, so a timeout goes straight to
                // onErrorResponse whatever getCurrentRetryCount returns.
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        // The request is queued asynchronously; onCreate goes on to register the Proceed listener
        // before any response arrives.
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
    public void onClick(View v) {
        // Only the Proceed button is registered with this listener. While the modal progress
        // dialog shows, taps go to the dialog, not to the button.
        switch (v.getId()){
            case R.id.btn_proceedResownDetails:
                Intent intent=new Intent(ResownDetailsActivity.this,ResownCropsActivity.class);
                // Each key here must match a read in ResownCropsActivity.onCreate, which uses the
                // same spelling and case. The lists are sent with the contents they have at the
                // time of the tap.
                intent.putStringArrayListExtra("cropTypeArrayList",cropTypeList);
                intent.putStringArrayListExtra("cropNameArrayList",cropNameList);
                intent.putStringArrayListExtra("HaArrayList",haList);
                intent.putStringArrayListExtra("AreArrayList",areList);
                intent.putStringArrayListExtra("interCropArrayList",interCropList);
                intent.putStringArrayListExtra("LCROP_IDArrayList",lcropIdList);
                intent.putStringArrayListExtra("CROPSEASIONArrayList",cropSeasonList);
                intent.putStringArrayListExtra("cropSnoArrayList",cropSnoList);

                // The outgoing keys are camelCase, such as "surveyNo" and "districtCode". This
                // activity itself receives the same values under the underscore names read in
                // onCreate.
                intent.putExtra("districtCode",districtCode);
                intent.putExtra("talukCode",talukCode);
                intent.putExtra("villageCode",villageCode);
                intent.putExtra("surveyNo",surveyNo);
                intent.putExtra("subDivNo",subDivNo);
                intent.putExtra("TransactoinNo",transactionNo);
                intent.putExtra("CAN",canNo);
                intent.putExtra("MobileNo",mobileNo);
                intent.putExtra("token",token);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resown_details);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.resown_details_act));
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        // Must exist before fetchResownDetails runs, because its first step calls showProgress.
        progressDialog=new ProgressDialog(ResownDetailsActivity.this);
        progressDialog.setTitle("Processing your request.Please wait...");
        progressDialog.setCancelable(false);

        ownerNameView=(TextInputEditText)findViewById(R.id.nameofLandOwnerRD);
        districtNameView=(TextInputEditText)findViewById(R.id.districtNameRD);
        talukNameView=(TextInputEditText)findViewById(R.id.talukNameRD);
        villageNameView=(TextInputEditText)findViewById(R.id.villageNameRD);
        surveyNoView=(TextInputEditText)findViewById(R.id.surveyNoRD);
        subDivNoView=(TextInputEditText)findViewById(R.id.subDivNoRD);
        pattaNoView=(TextInputEditText)findViewById(R.id.pattaNoRD);
        assessmentView=(TextInputEditText)findViewById(R.id.assesmentRD);
        totalExtentView=(TextInputEditText)findViewById(R.id.totalExtentRD);
        landClassView=(TextInputEditText)findViewById(R.id.landClasificationRD);
        fasliYearView=(TextInputEditText)findViewById(R.id.fasliYearRD);
        proceedButton=(Button)findViewById(R.id.btn_proceedResownDetails);

        // The incoming land keys use underscore names, with "Survery_No" and "TransactoinNo"
        // spelled as shown. CAN, MobileNo and token use the same case that ResownCropsActivity
        // reads.
        surveyNo=getIntent().getStringExtra("Survery_No");
        subDivNo=getIntent().getStringExtra("SubDivision_No");
        districtCode=getIntent().getStringExtra("District_Code");
        talukCode=getIntent().getStringExtra("Taluk_Code");
        villageCode=getIntent().getStringExtra("Village_Code");
        transactionNo=getIntent().getStringExtra("TransactoinNo");
        canNo=getIntent().getStringExtra("CAN");
        mobileNo=getIntent().getStringExtra("MobileNo");
        token=getIntent().getStringExtra("token");

        fetchResownDetails(surveyNo,subDivNo,districtCode,talukCode,villageCode,transactionNo,canNo,mobileNo,token);

        // Registering after the fetch is queued still comes before any response, because Volley
        // delivers responses on the main thread, which is busy in onCreate until it returns.
        proceedButton.setOnClickListener(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater  menuInflater  = getMenuInflater();
        menuInflater.inflate(R.menu.basic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout works as in the other resown screens: MainActivity is brought forward with
        // CLEAR_TOP and this activity finishes; other items go to the superclass.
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
