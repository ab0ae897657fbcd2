/*
 * Shows a menu screen for one mobile number. On creation it posts the mobile number from the
 * launching intent to a CAN lookup service and fills a spinner with the returned CAN numbers
 * behind a placeholder entry. When a real CAN is picked, it posts the CAN and the mobile number to
 * a details service, which fills the name, mobile and CAN views in the collapsing header. Each of
 * the five buttons then opens a follow-up screen, passing the selected CAN, the mobile number and
 * the token as intent extras. Both requests share one Volley queue and one non-cancelable progress
 * dialog, and both must exist before the first request is sent.
 */
package com.cms.tnegaOne;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cms.tnegaOne.crop_entry.CropEntryLandsActivity;
import com.cms.tnegaOne.crop_entry.image.FarmerDetailsListActivity;
import com.cms.tnegaOne.land_entry.LandSearchActivity;
import com.cms.tnegaOne.resown.ResownActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so a single onClick handles all five buttons by checking
 * the view id.
 */
public class FormerDetailsMenuActivity extends AppCompatActivity implements View.OnClickListener{
  
    Button landEntryButton,cropEntryButton,resownButton,cropEntryImageButton,farmerDetailsButton;
    /**
     * These header views sit inside the collapsing toolbar; loadCanDetails overwrites the "---"
     * placeholders that onCreate puts in them.
     */
    TextView nameText,mobileText,canText;
    Spinner canSpinner;
    
    /*Variable Declration*/
    String mobileNo,token,selectedCan;
    /**
     * Shared by both requests; showProgress and hideProgress check isShowing first, so overlapping
     * calls neither show it twice nor dismiss a dialog that is already hidden.
     */
    ProgressDialog progressDialog;
    /**
     * Created once in onCreate from the application context and used for both POST requests.
     */
    RequestQueue requestQueue;
    CollapsingToolbarLayout collapsingToolbar;
    
    /*Volley Request Method For get the can Numbers against the Mobile Number*/
    private void loadCanNumbers(final String mobile) {
        // Shown before the request is queued and dismissed in the listeners once the server
        // answers or the request fails.
        showProgress();
        // Final so the response listener can fill it; it is built fresh on each call, so a later
        // call replaces the spinner contents rather than adding to them.
        final ArrayList<String> list=new ArrayList<>();
        String url = ApiUrls.searchCannoUrl;
        // Built once here and captured by getBody below, which serializes it only when Volley
        // actually sends the request.
        final JSONObject requestBody=new JSONObject();
        try {
            requestBody.put("MobileNumber",mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Volley runs this listener on the main thread, so it can update the spinner and show
        // dialogs directly.
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                if (message != null) {
                    hideProgress();
                    Log.i("2016", "onResponse: " + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String rCode = jsonObject.getString("ReturnCode");
                        String rMessage = jsonObject.getString("ReturnMessage");
                        // Only "100" fills the spinner; every other code shows a modal dialog
                        // whose OK button starts MainActivity.
                        if (rCode.equals("100")) {
                            /*Set CAN Number*/
                            JSONArray array=jsonObject.getJSONArray("CanNos");
                            // Each array element must be an object with a CanNo key; a missing key
                            // throws JSONException, and the catch below then drops the whole list.
                            for(int i=0; i<array.length(); i++){
                                JSONObject object=array.getJSONObject(i);
                                String canItem=object.getString("CanNo");
                                list.add(canItem);
                            }
                            // The placeholder is inserted after the loop so that it sits at index
                            // 0, which is the item the spinner selects first.
                            list.add(0,"--Select CAN Number--");
                            
                            // A size above one means the server returned at least one CAN. For
                            // example, two CANs give a list of three items. With an empty CanNos
                            // array no adapter is set, the spinner stays empty and selectedCan
                            // stays null.
                            if(list.size()>1){
                                ArrayAdapter<String> adapter=new ArrayAdapter<String>(FormerDetailsMenuActivity.this,R.layout.spinner_textview,list);
                                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                canSpinner.setAdapter(adapter);
                                // Setting the adapter makes the spinner report its initial
                                // selection at position 0, so the placeholder check below is what
                                // stops a details request before the user picks a CAN.
                                canSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        String item=parent.getSelectedItem().toString();
                                        // Stored even when it is the placeholder, so onClick sees
                                        // the placeholder and refuses to open any screen.
                                        selectedCan=item;
                                        if(!selectedCan.equals("--Select CAN Number--")){
                                            // Each real selection sends a fresh details request,
                                            // which replaces the header text when it succeeds.
                                            loadCanDetails(mobile,selectedCan);
                                            Log.i("2016", "onItemSelected: can "+selectedCan);
                                        }
                                        
                                    }
    
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
        
                                    }
                                });
                            }
                            
                        } else if (rCode.equals("201")) {
                            // Code 201: OK starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and
                            // also finishes this activity explicitly.
                            AlertDialog.Builder builder = new AlertDialog.Builder(FormerDetailsMenuActivity.this);
                            builder.setMessage("Mobile No is Required");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.setCancelable(true);
                                    Intent intent=new Intent(FormerDetailsMenuActivity.this,MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            // Non-cancelable, so a back press or an outside touch cannot close it;
                            // the OK button is the only way out.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else if (rCode.equals("202")) {
                            Toast.makeText(FormerDetailsMenuActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            // Code 202 shows the server message twice, first as a toast and then
                            // in a titled dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(FormerDetailsMenuActivity.this);
                            builder.setTitle("In Valid Mobile Number");
                            builder.setMessage(rMessage);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Unlike the 201 branch, this one does not call finish(). If
                                    // MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP
                                    // still closes this activity as one of those above it.
                                    Intent intent = new Intent(FormerDetailsMenuActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            
                            // Set on the builder before show(), so the dialog that show() creates
                            // cannot be closed with a back press.
                            builder.setCancelable(false);
                            builder.show();
                        } else if (rCode.equals("214")) {
                            Toast.makeText(FormerDetailsMenuActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(FormerDetailsMenuActivity.this);
                            // Code 214 uses a fixed dialog text; the server message appears only
                            // in the toast.
                            builder.setMessage("Mobile No Not available.");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(FormerDetailsMenuActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            // Any unlisted code shows the server's ReturnMessage in both the toast
                            // and the dialog.
                            Toast.makeText(FormerDetailsMenuActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(FormerDetailsMenuActivity.this);
                            builder.setMessage(rMessage);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(FormerDetailsMenuActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            
                            builder.setCancelable(false);
                            builder.show();
                            
                        }
                    } catch (JSONException e) {
                        // A malformed body, or a missing ReturnCode, ReturnMessage or CanNos key,
                        // lands here. The progress dialog is already hidden, and the spinner keeps
                        // whatever adapter it had before.
                        e.printStackTrace();
                        Log.i("2016", "onResponse: " + e);
                    }
                    
                } else {
                    Toast.makeText(FormerDetailsMenuActivity.this, "Null Response", Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures and timeouts reach this listener, which hides the progress
                // dialog before showing the error.
                hideProgress();
                Log.i("2016", "Error in LandSearchActivity "+volleyError.toString());
                Toast.makeText(FormerDetailsMenuActivity.this.getApplicationContext(), "Error! While getting the data.",Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder=new AlertDialog.Builder(FormerDetailsMenuActivity.this);
                builder.setMessage("Error! While getting the data.");
                // OK only closes the dialog and leaves the user on this screen, unlike the
                // server-code dialogs, which all start MainActivity.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {   
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog alertDialog=builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as JSON, matching the JSONObject that getBody serializes.
                return "application/json";
            }
    
            @Override
            public Map<String, String> getHeaders() {
                // Sends Accept and Content-Type as explicit headers alongside the body content
                // type above.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type","application/json");
                return headers;
            }
    
            @Override
            public byte[] getBody() {
                // Serializes the captured object at send time and encodes it with the platform
                // default charset.
                String body=requestBody.toString();
                Log.i("2016", "send mobile body "+body);
                return body.getBytes();
            }
    
            @Override
            public RetryPolicy getRetryPolicy() {
                // Returns the policy that Request stores, which is the one installed by
                // setRetryPolicy just below.
                return super.getRetryPolicy();
            }
        };
            
        // Each attempt gets a 50000 ms timeout. Because retry rethrows the error, Volley makes no
        // further attempt and passes the failure straight to the error listener.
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
        // Queued asynchronously, so this method returns before any response arrives and the
        // spinner is filled later on the main thread.
        requestQueue.add(request);
        }
    
    /*Loads the farmer details of the selected CAN Number*/
    private void loadCanDetails(final String mobile, String selectedCan) {
        // Shares the progress dialog with loadCanNumbers; the response handler hides it first,
        // even before checking for a null body.
        showProgress();
        // The body carries two keys: CanId from the spinner selection and MobileNumber from the
        // launching intent.
        final JSONObject requestBody=new JSONObject();
        try {
            requestBody.put("CanId",selectedCan);
            requestBody.put("MobileNumber",mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String url=ApiUrls.canDetailsUrl;
        Log.i("2016", "getCAN_Details: url "+url);
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                hideProgress();
                if(message!=null) {
                    Log.i("2016", "onResponse: candet " + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String rCode=jsonObject.getString("ReturnCode");
                        String rMessage=jsonObject.getString("ReturnMessage");
                        Log.i("2016", "onResponse: "+rCode);
                        // On "100" every listed key must be present. getString throws on the first
                        // missing key, and the catch then skips all the view updates, so the
                        // header keeps its previous text.
                        if (rCode.equals("100")) {
                            JSONObject object=jsonObject.getJSONObject("cndetails");
                            String _canIdResponse = object.getString("CanId");
                            Log.i("2016", "onResponse: "+_canIdResponse);
                            String _appelationResponse = object.getString("Appellation");
                            String _nameResponse = object.getString("ApplicantName");
                            String _tamilNameResponse = object.getString("ApplicantName_Tam");
                            String _fatherResponse = object.getString("FatherName");
                            String _aadhaarResponse = object.getString("AadhaarNumber");
                            String _mobileResponse = object.getString("MobileNumber");
                            String _farmarCodeResponse = object.getString("FarmerCode");
                            String _acHolderName = object.getString("Nameoftheaccountholder");
                            String _accountResponse = object.getString("AccountNumber");
                            String _bankNameResponse = object.getString("BankName");
                            String _ifscResponse = object.getString("IFSCCode");
                            String _brachResponse = object.getString("BranchName");
                            String _stateResponse = object.getString("STATE_CODE");
                            String _districtResponse = object.getString("DISTRICT_CODE");
                            String _tlukResponse = object.getString("TALUK_CODE");
                            String _villageResponse = object.getString("VILLAGE_CODE");
                            String _streertResponse = object.getString("StreetName");
                            String _BldNoResponse = object.getString("BuildingDoorNo");
                            String _PinCodeResponse = object.getString("Pincode");
    
                            Log.i("2016", "onResponse: "+_nameResponse+" / \n"+ _tamilNameResponse);
                            // Shows ApplicantName and ApplicantName_Tam on two lines. Example: "A"
                            // and "B" appear as "A / " with "B" on the next line.
                            nameText.setText(_nameResponse+" / \n"+ _tamilNameResponse);
                            mobileText.setText(_mobileResponse);
                            canText.setText(_canIdResponse);
                        } else if (rCode.equals("201")) {
                            Toast.makeText(FormerDetailsMenuActivity.this, "Mobile No is Required",Toast.LENGTH_SHORT).show();
                        } else if (rCode.equals("202")) {
                            Toast.makeText(FormerDetailsMenuActivity.this, "In Valid Mobile Number",Toast.LENGTH_SHORT).show();
                        } else if (rCode.equals("205")) {
                            Toast.makeText(FormerDetailsMenuActivity.this, "CAN Number is required",Toast.LENGTH_SHORT).show();
                        } else if (rCode.equals("204")) {
                            Toast.makeText(FormerDetailsMenuActivity.this, "In Valid CAN Number",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FormerDetailsMenuActivity.this, rMessage,Toast.LENGTH_SHORT).show();
                        }
    
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },new Response.ErrorListener(){
            
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed details request only shows a toast. The CAN is already stored in
                // selectedCan, so the buttons still open their screens with it.
                hideProgress();
                Toast.makeText(getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();
            }
        }) {
            
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
            
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type","application/json");
                return headers;
            }
            
            @Override
            public byte[] getBody() {
                String body=requestBody.toString();
                Log.i("2016", "CRN DET getBody: "+body);
                return body.getBytes();
            }
            
            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        
        // The same policy as in loadCanNumbers: a single attempt with a 50000 ms timeout.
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
    
    private void showProgress(){
        // The guard keeps a second request, such as one from a new spinner selection, from calling
        // show() on a dialog that is already visible.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    private void hideProgress(){
        // Dismissing only when showing lets both listeners call this freely, even after the other
        // request has already hidden the dialog.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
   }
    
    @Override
    public void onClick(View v) {
        
        int id=v.getId();
        Intent intent;
        try {
            // selectedCan is null until the spinner first reports a selection, for example when a
            // button is tapped before the CAN list arrives or when the list was empty. equals then
            // throws a NullPointerException, which is caught below and shows the same prompt as
            // the placeholder case.
            if (!selectedCan.equals("--Select CAN Number--")) {
                // All five cases pass the same three extras, CAN, mobileNo and token, and differ
                // only in the activity they open; any other view id does nothing.
                switch (id) {
                    case R.id.btn_landEntry:
                        intent = new Intent(FormerDetailsMenuActivity.this, LandSearchActivity.class);
                        intent.putExtra("CAN", selectedCan);
                        intent.putExtra("mobileNo", mobileNo);
                        intent.putExtra("token", token);
                        startActivity(intent);
                        break;
    
                    case R.id.btn_cropEntry:
                        intent = new Intent(FormerDetailsMenuActivity.this, CropEntryLandsActivity.class);
                        intent.putExtra("CAN", selectedCan);
                        intent.putExtra("mobileNo", mobileNo);
                        intent.putExtra("token", token);
                        startActivity(intent);
                    
                        break;
    
                    case R.id.btn_resown:
                        intent = new Intent(FormerDetailsMenuActivity.this, ResownActivity.class);
                        intent.putExtra("CAN", selectedCan);
                        intent.putExtra("mobileNo", mobileNo);
                        intent.putExtra("token", token);
                        startActivity(intent);
                    
                    
                        break;
    
                    case R.id.btn_CropEntry_Image:
                        intent = new Intent(FormerDetailsMenuActivity.this, FarmerDetailsListActivity.class);
                        intent.putExtra("CAN", selectedCan);
                        intent.putExtra("mobileNo", mobileNo);
                        intent.putExtra("token", token);
                        startActivity(intent);
                        break;
                    
                    case R.id.btn_farmer_details:
                        intent = new Intent(FormerDetailsMenuActivity.this, FormerDetailsActivity.class);
                        intent.putExtra("CAN", selectedCan);
                        intent.putExtra("mobileNo", mobileNo);
                        intent.putExtra("token", token);
                        startActivity(intent);
                        break;
                }
            } else {
                Toast.makeText(this, "Please, Select the CAN Number.", Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(this, "Please, select the CAN number.", Toast.LENGTH_SHORT).show();
        }
    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_former_details_menu);
        // The action bar title comes from a string resource, while the collapsing toolbar gets its
        // own literal title below.
        getSupportActionBar().setTitle(getResources().getString(R.string.former_details_menu_act));
    
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.mainCollapsing);
        collapsingToolbar.setTitle("Former Details");
        // A transparent expanded title hides "Former Details" while the toolbar is expanded, so
        // the title shows only once it collapses.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        // The three header views are looked up inside the collapsing toolbar layout rather than
        // through the activity.
        nameText=(TextView)collapsingToolbar.findViewById(R.id.farmar_name);
        mobileText=(TextView)collapsingToolbar.findViewById(R.id.farmer_mobileNo);
        canText=(TextView)collapsingToolbar.findViewById(R.id.farmer_canNo);
        
        // The queue and the progress dialog are created before loadCanNumbers runs, because that
        // method calls showProgress and requestQueue.add immediately.
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        canSpinner=(Spinner)findViewById(R.id.spinner_canSelect);
        /*Pregress Dailog*/
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        Intent intent=getIntent();
        // mobileNo and token are forwarded unchanged to every screen that onClick opens; neither
        // request sends the token.
        mobileNo=intent.getStringExtra("mobileNo");
        token=intent.getStringExtra("token");
    
        
        // Get mobile from Intent and load CAN Numbers
        loadCanNumbers(mobileNo);
        // This runs after the request is queued but does no harm: Volley delivers responses on the
        // main thread only after onCreate returns, so these placeholders cannot overwrite details
        // that were loaded.
        nameText.setText("---");
        mobileText.setText(mobileNo);
        canText.setText("---");
        
    
    
        landEntryButton = (Button) findViewById(R.id.btn_landEntry);
        cropEntryButton = (Button) findViewById(R.id.btn_cropEntry);
        resownButton = (Button) findViewById(R.id.btn_resown);
        cropEntryImageButton = (Button) findViewById(R.id.btn_CropEntry_Image);
        farmerDetailsButton=(Button)findViewById(R.id.btn_farmer_details);
        
        // The activity itself is the listener for all five buttons, so onClick tells them apart by
        // view id.
        landEntryButton.setOnClickListener(this);
        cropEntryButton.setOnClickListener(this);
        resownButton.setOnClickListener(this);
        cropEntryImageButton.setOnClickListener(this);
        farmerDetailsButton.setOnClickListener(this);
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu resource; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        
        // Logout starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity; it
        // passes neither the token nor the mobile number on.
        if (id == R.id.menu_logout) {
            intent=new Intent(FormerDetailsMenuActivity.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        
        // Any other item, including the home button, goes to the default AppCompatActivity
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
