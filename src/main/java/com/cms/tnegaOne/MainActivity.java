/*
 * Runs the OTP login screen. Tapping the resend button reads and checks the mobile number, then
 * posts it as JSON to the OTP endpoint. A "101" reply stores the returned token and rebinds the
 * submit button to a listener that hashes the typed OTP with SHA-256 and posts it, with the number
 * and token, to the verify endpoint. A "100" verify reply opens FormerDetailsMenuActivity with the
 * number and token as extras. Both requests go through one Volley queue, and each shows the shared
 * progress dialog before sending and hides it in its callbacks. onCreate must run first, because
 * it builds the queue, the dialog and the view references every handler uses.
 */
package com.cms.tnegaOne;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.cms.tnegaOne.helper.NetworkChecker;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * One instance serves as the click listener for all four buttons that onCreate sets up.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * mobileNumber is set by the resend click and cleared by cancel. Verification reads it when
     * submit is tapped, not when the OTP was requested. otp holds the trimmed OTP text of the last
     * submit.
     */
    String otp, mobileNumber;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    TextInputEditText mobileInput, otpInput;
    Button submitButton, resetButton, resendOtpButton, cancelButton;
    TextView loginErrors;
    NetworkChecker networkChecker;
    /**
     * Token from the last "101" reply. The bound submit listener sends its own captured copy, so
     * later changes here do not reach a listener that is already bound.
     */
    String token;
    /**
     * Used with Matcher.matches(), so the whole input must fit: ten digits with the first from 6
     * to 9, optionally preceded by the group's literal text. "9876543210" passes, while
     * "5876543210" and "987654321" fail. Because the field is public and non-final, a change here
     * affects every later isValidMobile call.
     */
    public static String mobilePattern = "(0/91)?[6-9][0-9]{9}";


    /**
     * Sends MobileNumber, the hashed otp and Token as a JSON body to verifyOtpUrl. It is called
     * only from the submit listener that requestOtp binds, with the hex hash and the token
     * captured from the "101" reply.
     */
    private void verifyOtp(String hashedOtp, final String mobile, final String otpToken) {

        showProgress();
        String url = ApiUrls.verifyOtpUrl;
        JSONObject json = new JSONObject();

        try {
            json.put("MobileNumber", mobile);
            json.put("otp", hashedOtp);
            json.put("Token", otpToken);
            Log.i("2016", "Checking Otp " + mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Volley delivers this callback on the main thread, so it can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            if (response != null) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when either key is missing. That skips every branch below
                    // and lands in the catch, with the dialog already hidden.
                    String result = jsonObject.getString("ReturnCode");
                    String message = jsonObject.getString("ReturnMessage");

                    // "100" is the only code that leaves this screen. The listed error codes and
                    // any unlisted code all do the same thing: a toast plus the server's message
                    // in loginErrors.
                    if (result.equals("100")) {

                        Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(MainActivity.this, FormerDetailsMenuActivity.class);

                        // The next screen receives the number and token under the extras
                        // "mobileNo" and "token".
                        intent.putExtra("mobileNo", mobile);
                        intent.putExtra("token", otpToken);
                        startActivity(intent);


                        // This screen stays on the back stack, so the message set here is visible
                        // if the user navigates back.
                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                    } else if (result.equals("201")) {

                        Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                    } else if (result.equals("202")) {

                        Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                    } else if (result.equals("203")) {

                        Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                    } else if (result.equals("111")) {

                        Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                    } else if (result.equals("112")) {

                        Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                    }else{

                        Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                    }

                } catch (JSONException e) {
                    // Non-JSON bodies also end here, and the user sees nothing beyond the dialog
                    // closing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Toast.makeText(MainActivity.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
                // In Volley, NoConnectionError extends NetworkError, so it must be tested before
                // the NetworkError branch. This chain only logs; every error type reaches the same
                // toast and alert below.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.i("2016", "This indicates that the reuest has either time out or there is no connection");
                } else if (error instanceof AuthFailureError) {
                    Log.i("2016", "Error indicating that there was an Authentication Failure while performing the request");
                } else if (error instanceof ServerError) {
                    Log.i("2016", "Indicates that the server responded with a error response");
                } else if (error instanceof NetworkError) {
                    Log.i("2016", "Indicates that there was network error while performing the request");
                } else if (error instanceof ParseError) {
                    Log.i("2016", "Indicates that the server response could not be parsed");
                }
                Toast.makeText(MainActivity.this, "Error! While sending  the OTP.", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Error! While sending the OTP.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Set after show(), so the back key and outside taps don't close the alert. The Ok
                // button still dismisses it through AlertDialog's default button handling.
                alertDialog.setCancelable(false);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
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
                // getBytes() with no charset uses the platform default, which is UTF-8 on Android.
                // The bytes are produced from json when Volley sends the request.
                return json.toString().getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {

                return super.getRetryPolicy();
            }
        };

        // This replaces the policy held by the request, and the getRetryPolicy override above
        // returns what is set here. Each attempt waits up to 50000 ms, retry() rethrows the error,
        // and the reported retry count is fixed at 50000.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        // Adding to the queue starts the request on Volley's worker threads, and this method
        // returns at once.
        requestQueue.add(stringRequest);
    }

    /**
     * Request code 1 is the code onRequestPermissionsResult checks. The results come back in this
     * array's order, from write storage at index 0 to camera at index 5.
     */
    private void requestAppPermissions() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_NETWORK_STATE, READ_EXTERNAL_STORAGE, CAMERA}, 1);
    }

    /**
     * Posts {"MobileNumber": number} to getOtpUrl. onClick calls it only after the network and
     * pattern checks pass. Each "101" reply binds a fresh submit listener that holds that reply's
     * token and replaces whatever listener was there before.
     */
    public void requestOtp(String mobileNumber) {
        showProgress();
        Log.i("2016", "Mobile Number " + mobileNumber);
        JSONObject rqstOtpJsonObj = new JSONObject();

        try {
            rqstOtpJsonObj.put("MobileNumber", mobileNumber);
            Log.i("2016", "Json Object " + rqstOtpJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("2016", "Json Object Error " + e.toString());

        }

        String rqstOtpUrl = ApiUrls.getOtpUrl;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, rqstOtpUrl, response -> {
            if (response != null) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("ReturnCode");
                    String message = jsonObject.getString("ReturnMessage");

                    Log.i("2016", "get otp Response " + result);

                    // Only "101" binds the submit listener. "201", "202", "110" and any other code
                    // only show the message, leaving the previous listener in place: either this
                    // activity's onClick or one from an earlier success.
                    if (result.equals("101")) {
                        Toast.makeText(MainActivity.this, "Otp sent to mobile.", Toast.LENGTH_SHORT).show();

                        // A "101" reply without Token throws here after the toast, so the listener
                        // below is not bound.
                        token = jsonObject.getString("Token");

                        Log.i("2016", "ReturnMessage " + message);

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                        // The listener keeps this copy, so a later reply that overwrites token
                        // does not change the value this listener sends.
                        final String finalToken = token;

                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                loginErrors.setVisibility(View.GONE);
                                loginErrors.setText("");

                                // Read when the button is tapped and trimmed, so " 1234 " and
                                // "1234" hash the same.
                                otp = otpInput.getText().toString().trim();

                                // Connectivity is checked again at tap time, since it may have
                                // dropped after the OTP was requested.
                                if (networkChecker.isNetworkAvailable()) {

                                    try {

                                        String hashedOtpData = generateOtp() + hashSha256(otp);

                                        // Only the 64-character lowercase hex SHA-256 of the OTP
                                        // is sent. It goes with the mobile number currently in the
                                        // field and the captured token.
                                        verifyOtp(hashSha256(otp), MainActivity.this.mobileNumber, finalToken);

                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Toast.makeText(MainActivity.this, "Please, Check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setMessage("Please, check your internet connection and Try again.");
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            builder.setCancelable(true);
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    alertDialog.setCancelable(false);

                                }

                            }
                        });

                    } else if (result.equals("201")) {

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

                    } else if (result.equals("202")) {

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

                    } else if (result.equals("110")) {

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

                    } else {

                        loginErrors.setVisibility(View.VISIBLE);

                        loginErrors.setText(message);

                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the 50000 ms timeout, ends in this toast and a
                // non-cancelable alert, and no submit listener is bound.
                hideProgress();
                Log.i("2016", "Error is " + error.toString());

                Toast.makeText(MainActivity.this, "Error! While getting the OTP.", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Error! While getting the OTP.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        builder.setCancelable(true);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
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
                String requestBody = rqstOtpJsonObj.toString();
                Log.i("2016", "getBody() method parameters of generate otp " + requestBody);
                // Uses the same platform-default encoding as the body in verifyOtp.
                return requestBody.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }

        };
        // The same policy as in verifyOtp: one try with a 50000 ms timeout. retry() rethrows, so a
        // failure goes straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(stringRequest);
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes of otp as 64 lowercase hex characters. A null
     * otp throws NullPointerException at getBytes.
     */
    public String hashSha256(String otp) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        byte[] buffer = otp.getBytes("UTF-8");
        md.update(buffer);
        byte[] digest = md.digest();

        StringBuffer hexStr = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two, including any
            // leading zero. For example, byte 0x0a gives 10 + 256 = 266, "10a", kept as "0a"; byte
            // -1 masks to 255, then 511, "1ff", kept as "ff".
            hexStr.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }

        return hexStr.toString();
    }

    /**
     * Compiles mobilePattern on each call, so it uses the field's current value. matches() needs
     * the whole string to fit, so an empty string returns false, and a null number throws
     * NullPointerException.
     */
    public boolean isValidMobile(String number) {
        Pattern p = Pattern.compile(mobilePattern);
        Matcher m = p.matcher(number);
        return m.matches();

    }

    /**
     * Returns true only when write storage, fine location, coarse location, network state and read
     * storage are all granted. Any one of these missing gives false.
     */
    public boolean hasPermissions() {
        int result5 = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_NETWORK_STATE);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

        if (result != PackageManager.PERMISSION_GRANTED || result1 != PackageManager.PERMISSION_GRANTED ||
                result2 != PackageManager.PERMISSION_GRANTED || result3 != PackageManager.PERMISSION_GRANTED
                || result4 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * The isShowing checks make show and hide idempotent. A second show while the dialog is
     * visible does nothing, and one hide closes it however many shows came before.
     */
    public void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Both requests call this from their error listener, and from their success listener only for
     * a non-null response.
     */
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * nextInt(1001) yields 0 to 1000 inclusive, and %04d left-pads with zeros: 7 becomes "0007"
     * and 1000 stays "1000".
     */
    public String generateOtp() {
        Random r = new Random();
        int number = r.nextInt(1001);
        String formatNumber = String.format("%04d", number);
        return formatNumber;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.resendOtpButton:

                loginErrors.setVisibility(View.GONE);
                loginErrors.setText("");

                // Stored in the field, not just passed along, because the submit listener reads
                // this field later when it calls verifyOtp.
                mobileNumber = mobileInput.getText().toString().trim();

                if (networkChecker.isNetworkAvailable()) {

                    if (isValidMobile(mobileNumber)) {
                        requestOtp(mobileNumber);
                    } else {
                        Toast.makeText(MainActivity.this, "Please, enter valid mobile number.", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(MainActivity.this, "Please, Check your internet connection and Try again.", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Please, check your internet connection and Try again.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            builder.setCancelable(true);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.setCancelable(false);

                }
                break;
            // Clears only the inputs and the message. mobileNumber, token and any bound submit
            // listener are kept, so a later submit still verifies against the number last
            // requested.
            case R.id.resetButton:
                loginErrors.setVisibility(View.GONE);
                loginErrors.setText("");
                mobileInput.setText("");
                otpInput.setText("");
                break;
            // Also clears mobileNumber and otp, but the bound submit listener stays. A submit
            // after cancel therefore sends an empty MobileNumber with the old token until resend
            // sets a new number.
            case R.id.cancelButton:
                loginErrors.setVisibility(View.GONE);
                loginErrors.setText("");
                mobileInput.setText("");
                otpInput.setText("");
                mobileNumber = "";
                otp = "";
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hasPermissions();
        // Runs on every creation; the system prompts only for permissions that are not yet
        // granted.
        requestAppPermissions();
        networkChecker = new NetworkChecker(this);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setTitle("Processing your request.Please wait.");
        // Non-cancelable, so only hideProgress closes it while a request is in flight.
        progressDialog.setCancelable(false);
        mobileInput = (TextInputEditText) findViewById(R.id.mobileInputEditText);
        otpInput = (TextInputEditText) findViewById(R.id.otpInputEditText);
        loginErrors = (TextView) findViewById(R.id.tv_loginErrors);
        loginErrors.setVisibility(View.GONE);
        loginErrors.setText("");

        resendOtpButton = (Button) findViewById(R.id.resendOtpButton);
        resetButton = (Button) findViewById(R.id.resetButton);
        submitButton = (Button) findViewById(R.id.submitButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);


        resendOtpButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // The submit button starts out on this activity's onClick; requestOtp replaces that
        // listener after a "101" reply.
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches requestAppPermissions, and grantResults follows that request's
        // order.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean writePermision = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean locationpermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean coarselocationpermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            boolean networkpermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
            boolean storagePermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;
        }
    }
}
