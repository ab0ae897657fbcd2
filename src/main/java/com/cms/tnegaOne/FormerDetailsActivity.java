/*
 * Loads one farmer's record from a server for a CAN number and mobile number, shows it in a form,
 * and posts the record back with a token. onCreate reads the three intent extras, binds the views,
 * wires the OK button and then starts the fetch. The fetch sends a JSON POST, and on return code
 * 100 it copies every value into the activity's fields and fills the form, locking most of the
 * inputs. OK merges those stored fields with the current text of the bank, Aadhaar and ration card
 * inputs and posts them. On code 102 the submit shows a dialog whose Ok opens the menu screen. The
 * fields are the state the two requests share, so a submit sends whatever the last successful
 * fetch stored.
 */
package com.cms.tnegaOne;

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

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormerDetailsActivity extends AppCompatActivity{
    /**
     * One progress dialog and one Volley queue serve the whole screen; both are made in onCreate
     * before the fetch starts, so they are not null when a request needs them.
     */
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    /**
     * Filled from the launching intent's extras in onCreate and null if an extra is absent;
     * mobileNo and canNumber only feed the fetch, and token only feeds the submit body.
     */
    String token,mobileNo,canNumber;

    /**
     * Given underlined text in onCreate through underlineText.
     */
    TextView farmerDetailsHeader, bankDetailsHeader, presentAddressHeader;

    /**
     * The fetch fills most of these, but rationCardInput and farmerCodeInput are never filled by
     * it; the ration card text is read back on OK.
     */
    TextInputEditText applicantNameInput, fatherNameInput, aadhaarInput, rationCardInput,mobileInput,farmerCodeInput ;
    TextInputEditText accountHolderInput, accountNumberInput, bankNameInput, ifscInput, branchInput;
    TextInputEditText stateInput, districtInput, talukInput, villageInput, streetInput, doorNoInput, pincodeInput;

    Button okButton;

    /**
     * Copied from the last fetch that returned code 100 and still null before that; OK passes them
     * to submitFormerDetails unchanged, so only the bank, Aadhaar and ration card values come from
     * what the user typed.
     */
    String canId, appellation, applicantName, applicantNameTamil,fatherName, aadhaarNumber, mobileNumber,farmerCode;
    String accountHolderName, accountNumber, bankName, ifscCode,branchName,stateCode, districtCode, talukCode,villageCode,streetName,doorNumber, pincode ;

    /**
     * Posts the CAN and mobile number as JSON and, when the answer carries code 100, stores the
     * farmer's record in the fields and fills the form. Other listed codes show a toast, and
     * network failures show an error toast; nothing is retried.
     */
    private void fetchFarmerDetails(final String mobileNo, final String canNumber){
        // The dialog opened here is closed in both listeners, so every answer or failure clears
        // it.
        showProgress();
        // Built once and captured by getBody, which Volley calls when it sends the request. If a
        // put throws, the trace is printed and the request still goes out with the keys set so
        // far.
        final JSONObject JSO = new JSONObject();
        try {
            JSO.put("CanId", canNumber);
            JSO.put("MobileNumber", mobileNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.canDetailsUrl;
        Log.i("2016", "getCAN_Details: url " + url);

        // Both requests of this class are POSTs. The overrides below fix the body type and the
        // headers as JSON.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing so that a malformed answer, which only prints a
                        // stack trace, still clears the dialog.
                        hideProgress();
                        if(response!=null) {
                            Log.i("2016", "onResponse: candet " + response);
                            try {
                                JSONObject rootO = new JSONObject(response);
                                // getString throws JSONException when the key is missing, which
                                // jumps to the catch and leaves the screen unchanged.
                                String returnCode = rootO.getString("ReturnCode");
                                // The value is discarded, but the read still requires the key: an
                                // answer without ReturnMessage throws here, so none of the
                                // branches below run.
                                rootO.getString("ReturnMessage");
                                Log.i("2016", "onResponse: " + returnCode);

                                // Only 100, 201, 202, 204 and 205 are handled; any other code
                                // leaves the form as it was and shows nothing.
                                if (returnCode.equals("100")) {
                                    // Every getString below runs before any field or view is
                                    // touched, so a single missing key aborts the whole update and
                                    // the stored values stay as they were.
                                    JSONObject JSOcn = rootO.getJSONObject("cndetails");
                                    // These locals share names with the activity's fields, which
                                    // is why the copies below are written with
                                    // FormerDetailsActivity.this.
                                    String canId = JSOcn.getString("CanId");
                                    Log.i("2016", "onResponse: " + canId);
                                    String appellation = JSOcn.getString("Appellation");
                                    String applicantName = JSOcn.getString("ApplicantName");
                                    String applicantNameTam = JSOcn.getString("ApplicantName_Tam");
                                    String fatherName = JSOcn.getString("FatherName");
                                    String aadhaarNo = JSOcn.getString("AadhaarNumber");
                                    String mobileNo = JSOcn.getString("MobileNumber");
                                    String farmerCode = JSOcn.getString("FarmerCode");

                                    String accountHolder = JSOcn.getString("Nameoftheaccountholder");
                                    String accountNumber = JSOcn.getString("AccountNumber");
                                    String bankName = JSOcn.getString("BankName");
                                    String ifscCode = JSOcn.getString("IFSCCode");
                                    String branchName = JSOcn.getString("BranchName");

                                    String stateCode = JSOcn.getString("STATE_CODE");
                                    String districtCode = JSOcn.getString("DISTRICT_CODE");
                                    String talukCode = JSOcn.getString("TALUK_CODE");
                                    String villageCode = JSOcn.getString("VILLAGE_CODE");
                                    String streetName = JSOcn.getString("StreetName");
                                    String doorNumber = JSOcn.getString("BuildingDoorNo");

                                    String pincode = JSOcn.getString("Pincode");
                                    // The names are only shown in the inputs, while the matching
                                    // codes above are only stored for the submit body.
                                    String stateName = JSOcn.getString("STATE_NAME");
                                    String districtName = JSOcn.getString("DISTRICT_NAME");
                                    String talukName = JSOcn.getString("TALUK_NAME");
                                    String villageName = JSOcn.getString("VILLAGE_NAME");
                                    String AppellationName = JSOcn.getString("AppellationName");

                                    // These assignments are what the OK button later sends, so a
                                    // fetch that never reaches code 100 leaves them null.
                                    FormerDetailsActivity.this.canId = canId;
                                    FormerDetailsActivity.this.appellation = appellation;
                                    FormerDetailsActivity.this.applicantName = applicantName;
                                    FormerDetailsActivity.this.applicantNameTamil = applicantNameTam;
                                    FormerDetailsActivity.this.fatherName = fatherName;
                                    FormerDetailsActivity.this.aadhaarNumber = aadhaarNo;
                                    FormerDetailsActivity.this.mobileNumber = mobileNo;
                                    FormerDetailsActivity.this.farmerCode = farmerCode;

                                    FormerDetailsActivity.this.accountHolderName = accountHolder;
                                    FormerDetailsActivity.this.accountNumber = accountNumber;
                                    FormerDetailsActivity.this.bankName = bankName;
                                    FormerDetailsActivity.this.ifscCode = ifscCode;
                                    FormerDetailsActivity.this.branchName = branchName;

                                    FormerDetailsActivity.this.stateCode = stateCode;
                                    FormerDetailsActivity.this.districtCode = districtCode;
                                    FormerDetailsActivity.this.talukCode = talukCode;
                                    FormerDetailsActivity.this.villageCode = villageCode;
                                    FormerDetailsActivity.this.streetName = streetName;
                                    FormerDetailsActivity.this.doorNumber = doorNumber;

                                    FormerDetailsActivity.this.pincode = pincode;

                                    Log.i("2016", "onResponse: "+applicantName +" / \n"+applicantNameTam);
                                    // The appellation is joined to the name with no separator and
                                    // the Tamil name follows a slash, so "A", "B" and "C" show as
                                    // "AB/C". The field applicantName keeps only the plain name,
                                    // not this joined text.
                                    applicantNameInput.setText(AppellationName+applicantName+"/"+applicantNameTam);
                                    applicantNameInput.setEnabled(false);

                                    fatherNameInput.setText(fatherName);
                                    fatherNameInput.setEnabled(false);

                                    aadhaarInput.setText(aadhaarNo);
                                    // Unlike its neighbours, Aadhaar stays editable, and its
                                    // current text, not the fetched value, is what OK sends.
                                    aadhaarInput.setEnabled(true);

                                    mobileInput.setText(mobileNo);
                                    mobileInput.setEnabled(false);

                                    // The enabled state of the bank inputs is not touched, so they
                                    // keep the layout's setting, and OK reads their current text
                                    // back.
                                    accountHolderInput.setText(accountHolder);

                                    accountNumberInput.setText(accountNumber);

                                    bankNameInput.setText(bankName);

                                    ifscInput.setText(ifscCode);

                                    branchInput.setText(branchName);

                                    // Location inputs show names and are locked, while the submit
                                    // sends the stored codes instead.
                                    stateInput.setText(stateName);
                                    stateInput.setEnabled(false);

                                    districtInput.setText(districtName);
                                    districtInput.setEnabled(false);

                                    talukInput.setText(talukName);
                                    talukInput.setEnabled(false);

                                    villageInput.setText(villageName);
                                    villageInput.setEnabled(false);

                                    streetInput.setText(streetName);
                                    streetInput.setEnabled(false);

                                    doorNoInput.setText(doorNumber);
                                    doorNoInput.setEnabled(false);

                                    pincodeInput.setText(pincode);
                                    pincodeInput.setEnabled(false);

                                } else if (returnCode.equals("201")) { // Mobile No is Required.
                                    Toast.makeText(FormerDetailsActivity.this, "Mobile No is Required", Toast.LENGTH_SHORT).show();
                                } else if (returnCode.equals("202")) { // Invalid Mobile Number.
                                    Toast.makeText(FormerDetailsActivity.this, "In Valid Mobile Number", Toast.LENGTH_SHORT).show();
                                } else if (returnCode.equals("204")) { // In Valid CAN Number.
                                    Toast.makeText(FormerDetailsActivity.this, "In Valid CAN Number", Toast.LENGTH_SHORT).show();
                                } else if (returnCode.equals("205")) { // CAN Number is required.
                                    Toast.makeText(FormerDetailsActivity.this, "CAN Number is required", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A parse failure is only printed, so the user sees neither the
                                // form filled nor a message.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // Only network or server failures reach this listener; the progress dialog
                        // is closed first.
                        Toast.makeText(getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();
                    }
                })  {
            @Override
            public String getBodyContentType() {
                // Marks the POST body as JSON, matching the string getBody returns.
                return "application/json";
            }
            @Override
            public Map<String, String> getHeaders() {
                // A new map is built on each call, so the two headers are the only ones this
                // request adds.
                Map<String, String> header = new HashMap<String, String>();
                header.put("Accept", "application/json");
                header.put("Content-Type", "application/json");
                return header;
            }

            @Override
            public byte[] getBody() {
                // Serialised when Volley asks for the body, so it reflects JSO at send time.
                String requestBody = JSO.toString();
                Log.i("2016", "CRN DET getBody: "+ requestBody);
                // getBytes() uses the platform default charset, which on Android is UTF-8.
                return requestBody.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Returns the policy set on the request below, so the override changes nothing on
                // its own.
                return super.getRetryPolicy();
            }
        };
        // With this policy a failed attempt is not repeated: retry rethrows the error and Volley
        // hands it straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
            @Override
            public int getCurrentTimeout() {
                // Used by Volley as the per-attempt timeout, so the request waits up to 50 seconds
                // before it fails.
                return 50000; // timeout in ms
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

        });
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the whole record with the token and, on code 102, shows a dialog that leads to the
     * menu screen. Codes 204, 205 and 207 to 213 show a matching toast; a network failure shows
     * both a toast and a dialog.
     */
    private void submitFormerDetails(String canId, String appellation, String applicantName, String applicantNameTamil,
                                     String fatherName, String aadhaarNumber, String rationCard, final String mobileNumber,
                                     String farmerCode, String accountHolderName, String accountNumber, String bankName,
                                     String ifscCode, String branchName, String stateCode, String districtCode,
                                     String talukCode, String villageCode, String streetName, String doorNumber,
                                     String pincode, String token){

        // Same JSON POST shape as the fetch, but to the insert endpoint.
        String url = ApiUrls.insertFormerDetailsUrl;

        // Keys mirror the names the fetch reads, plus Token and RationCard; null arguments from a
        // screen never filled by a fetch are passed to put as they are.
        final JSONObject JSO = new JSONObject();
        try {
            // The token from the launching intent is sent only here, inside the body, not as a
            // header.
            JSO.put("Token", token);

            JSO.put("CanId",canId);
            JSO.put("Appellation",appellation);
            JSO.put("ApplicantName",applicantName);
            JSO.put("ApplicantName_Tam",applicantNameTamil);
            JSO.put("FatherName", fatherName);
            JSO.put("AadhaarNumber",aadhaarNumber);
            JSO.put("MobileNumber",mobileNumber);

            JSO.put("FarmerCode",farmerCode);
            JSO.put("Nameoftheaccountholder",accountHolderName);
            JSO.put("AccountNumber",accountNumber);
            JSO.put("BankName",bankName);
            // Taken from the ration card input at the moment OK was pressed.
            JSO.put("RationCard", rationCard);
            JSO.put("IFSCCode",ifscCode);
            JSO.put("BranchName", branchName);

            JSO.put("STATE_CODE",stateCode);
            JSO.put("DISTRICT_CODE",districtCode);
            JSO.put("TALUK_CODE",talukCode);
            JSO.put("VILLAGE_CODE",villageCode);
            JSO.put("StreetName",streetName);
            JSO.put("BuildingDoorNo", doorNumber);
            JSO.put("Pincode", pincode);

        } catch (JSONException e) {
            // On failure the trace is printed and the request is still sent with the keys set so
            // far.
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the fetch, this path shows no progress dialog, so nothing needs
                        // hiding here.
                        if(response!=null){
                            try {
                                JSONObject rootO = new JSONObject(response);
                                String returnCode = rootO.getString("ReturnCode");
                                // Read here because the 102 branch shows the server's own message;
                                // a missing key throws and nothing is shown.
                                String returnMessage = rootO.getString("ReturnMessage");
                                // 102 is the only success code this listener handles; any code not
                                // listed below leaves the screen silent.
                                if(returnCode.equals("102")){
                                    // The message appears twice: briefly as a toast and in a
                                    // dialog that stays until Ok is pressed.
                                    Toast.makeText(getApplicationContext(), returnMessage, Toast.LENGTH_LONG).show();
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(FormerDetailsActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    builder.setCancelable(true);
                                                    // Passes the mobile number from the fetched record,
                                                    // not the mobileNo extra this screen was started
                                                    // with.
                                                    Intent intent = new Intent(FormerDetailsActivity.this, FormerDetailsMenuActivity.class);
                                                    intent.putExtra("mobileNo",mobileNumber);
                                                    // CLEAR_TOP removes the activities above an existing
                                                    // menu screen in the task, and finish then closes
                                                    // this one.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                    // A screen the user already left has no window to show a dialog in.
                                    if (isFinishing()) return;
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    // Set after show so the dialog can only be left through its Ok
                                    // button, which is the only route to the menu screen.
                                    alertDialog.setCancelable(false);
                                }
                                else if(returnCode.equals("204")) {
                                    // From here on the server's message is ignored and a fixed
                                    // text is shown for each code.
                                    Toast.makeText(getApplicationContext(), "In Valid CAN Number", Toast.LENGTH_LONG).show();
                                }
                                else if(returnCode.equals("205")) {
                                    Toast.makeText(FormerDetailsActivity.this, "CAN Number is required", Toast.LENGTH_SHORT).show();
                                }
                                else if(returnCode.equals("207")) {
                                    Toast.makeText(FormerDetailsActivity.this, "Name of the account holder is Required", Toast.LENGTH_SHORT).show();
                                }
                                else if(returnCode.equals("208")) {
                                    Toast.makeText(FormerDetailsActivity.this, "Account Number is Required", Toast.LENGTH_SHORT).show();
                                }
                                else if(returnCode.equals("209")) {
                                    Toast.makeText(FormerDetailsActivity.this, "Invalid Account Number.", Toast.LENGTH_SHORT).show();
                                }
                                else if(returnCode.equals("210")) {
                                    Toast.makeText(FormerDetailsActivity.this, "Bank Name is Required.", Toast.LENGTH_SHORT).show();
                                }
                                else if(returnCode.equals("211")) {
                                    Toast.makeText(FormerDetailsActivity.this, "IFSC Code is Required", Toast.LENGTH_SHORT).show();
                                }
                                else if(returnCode.equals("212")) {
                                    Toast.makeText(FormerDetailsActivity.this, "In Valid IFSC Code", Toast.LENGTH_SHORT).show();
                                }
                                else if(returnCode.equals("213")) {
                                    Toast.makeText(FormerDetailsActivity.this, "BranchName is Required.", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                // As in the fetch, a malformed answer is only printed and the user
                                // sees nothing.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logs the Volley error text only, not the request body.
                        Log.i("2016", "Error in ResownDetailActivity "+ error.toString());
                        Toast.makeText(getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();
                        // The failure is shown as a toast and as a dialog, and this screen stays
                        // open so the user can press OK again.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(FormerDetailsActivity.this);
                        builder.setMessage("Error! While getting the data.");
                        // Pressing an AlertDialog button closes the dialog, so Ok only dismisses
                        // it here.
                        builder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        builder.setCancelable(true);
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // Set after show so back presses and outside touches do not close it; only
                        // Ok does.
                        alertDialog.setCancelable(false);
                    }
                })  {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Accept", "application/json");
                header.put("Content-Type", "application/json");
                return header;
            }

            @Override
            public byte[] getBody() {
                // The body holds the token, bank details and Aadhaar number.
                String requestBody = JSO.toString();
                // the body carries the auth token, so it is not logged
                Log.i("2016", "getBody");
                // Same default charset conversion as the fetch body.
                return requestBody.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };
        // Same policy as the fetch: a single attempt that waits up to 50 seconds, with failures
        // sent straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
            @Override
            public int getCurrentTimeout() {
                return 50000; // timeout in ms
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

        });
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Spans the whole string, so "Bank Details : " with 15 characters gets an underline from 0 to
     * 15; an empty string gets a zero-length span and shows nothing.
     */
    public SpannableString underlineText(String s){
        SpannableString spanString = new SpannableString(s);
        spanString.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        return spanString;
    }

    /**
     * The isShowing guard makes a second call a no-op; progressDialog must already exist, which
     * onCreate ensures before the fetch starts.
     */
    public void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, since the guard skips the dismiss.
     */
    public void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_former_details);
        getSupportActionBar().setTitle(getResources().getString(R.string.former_details_act));

        // Not cancelable, so the user cannot close it while the fetch runs; only the fetch
        // listeners hide it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing your request.Please wait.");
        progressDialog.setCancelable(false);
        // Built from the application context so the queue is not tied to this activity's window.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The extra keys "CAN", "mobileNo" and "token" must match what the launching screen puts
        // in.
        canNumber = getIntent().getStringExtra("CAN");
        mobileNo = getIntent().getStringExtra("mobileNo");
        token = getIntent().getStringExtra("token");

        farmerDetailsHeader = (TextView) findViewById(R.id.head_farmerDetails);
        bankDetailsHeader = (TextView) findViewById(R.id.head_bankDetails);
        presentAddressHeader = (TextView) findViewById(R.id.head_presentAddress);

        // Header texts are set in code so the underline span can be applied.
        farmerDetailsHeader.setText(underlineText("Farmer Details : "));
        bankDetailsHeader.setText(underlineText("Bank Details : "));
        presentAddressHeader.setText(underlineText("Present Address : "));

        okButton = (Button) findViewById(R.id.okButton);

        applicantNameInput = (TextInputEditText) findViewById(R.id.profile_apllNameTIE);
        fatherNameInput = (TextInputEditText) findViewById(R.id.profile_fatherNameTIE);
        aadhaarInput = (TextInputEditText) findViewById(R.id.profile_aadhaarNoTIE);
        rationCardInput = (TextInputEditText) findViewById(R.id.profile_RationCardNoTIE);
        mobileInput = (TextInputEditText) findViewById(R.id.profile_mobileNoTIE);
        farmerCodeInput = (TextInputEditText) findViewById(R.id.profile_farmerCodeTIE);

        accountHolderInput = (TextInputEditText) findViewById(R.id.profile_acHolderNameTIE);
        accountNumberInput = (TextInputEditText) findViewById(R.id.profile_acNoTIE);
        bankNameInput = (TextInputEditText) findViewById(R.id.profile_bankNameTIE);
        ifscInput = (TextInputEditText) findViewById(R.id.profile_ifscCodeTIE);
        branchInput = (TextInputEditText) findViewById(R.id.profile_branchNameTIE);

        stateInput = (TextInputEditText) findViewById(R.id.profile_stateTIE);
        districtInput = (TextInputEditText) findViewById(R.id.profile_districtNameTIE);
        talukInput = (TextInputEditText) findViewById(R.id.profile_talukNameTIE);
        villageInput = (TextInputEditText) findViewById(R.id.profile_villageNameTIE);
        streetInput = (TextInputEditText) findViewById(R.id.profile_streetNameTIE);
        doorNoInput = (TextInputEditText) findViewById(R.id.profile_doorNoTIE);
        pincodeInput = (TextInputEditText) findViewById(R.id.profile_pincodeTIE);


        // OK does no local checks: empty bank inputs are sent as empty strings, and the server's
        // codes such as 207 or 208 report what is missing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed so spaces the user leaves at either end are not sent.
                String accountHolderName = accountHolderInput.getText().toString().trim();
                String accountNumber = accountNumberInput.getText().toString().trim();
                String bankName = bankNameInput.getText().toString().trim();
                String ifscCode = ifscInput.getText().toString().trim();
                String branchName = branchInput.getText().toString().trim();

                String aadhaarNumber = aadhaarInput.getText().toString().trim();
                String rationCard = rationCardInput.getText().toString().trim();

                // Mixes the fields the fetch stored with the text just read; a press before a
                // successful fetch sends nulls for the stored values.
                submitFormerDetails(canId, appellation, applicantName, applicantNameTamil,
                                    fatherName, aadhaarNumber,  rationCard, mobileNumber,
                                    farmerCode, accountHolderName ,accountNumber, bankName,
                                    ifscCode, branchName,stateCode, districtCode,
                                    talukCode, villageCode,streetName, doorNumber,
                                    pincode,token);
            }
        });

        // Runs last, after the dialog, the queue, the views and the OK listener exist, because the
        // response code fills the inputs and hideProgress needs the dialog.
        fetchFarmerDetails(mobileNo,canNumber);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemID = item.getItemId();
        // Logout clears the back stack above MainActivity and finishes this screen. No request is
        // cancelled; a late submit answer after finish() shows its toast but no dialog.
        if(itemID == R.id.menu_logout) {
            Intent intent = new Intent(FormerDetailsActivity.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        // Items other than logout fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
