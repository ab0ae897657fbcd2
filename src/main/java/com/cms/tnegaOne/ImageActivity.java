/*
 * Shows a screen where the user picks a village and a crop from two spinners filled by server
 * calls, and photographs the crop with the camera app. onCreate must create the request queue and
 * progress dialog before it calls loadVillages and loadCropNames, because both loaders use them.
 * Each loader posts a JSON body through Volley, parses the reply on success, and builds a spinner
 * adapter whose position 0 is a placeholder. The spinner listeners copy the chosen item into the
 * selected* fields. Both loaders share one progress dialog, so the first reply to arrive hides it
 * while the other request may still be pending.
 */
package com.cms.tnegaOne;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.cms.tnegaOne.village.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageActivity extends AppCompatActivity implements View.OnClickListener {

    Spinner villageSpinner, cropNameSpinner;
    /**
     * Current spinner choices, written only by the spinner listeners. They stay null until an item
     * is selected.
     */
    String selectedVillageName, selectedVillageCode, selectedCropName, selectedCropCode, selectedCropPlantation;
    TextInputEditText surveyNoField;
    ImageView cropImageView;
    Button captureButton;
    ArrayList<String> villages = new ArrayList<>();
    ArrayList<String> villageLabels = new ArrayList<>();
    ArrayList<String> cropLabels = new ArrayList<>();
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    /**
     * Fetches the crops for cropTypeCode and rebuilds cropNameSpinner. cropCodes, cropNames and
     * cropPlantations are parallel lists whose indexes match spinner positions.
     */
    private void loadCropNames(final String cropTypeCode) {

        final ArrayList<String> cropCodes = new ArrayList<>();
        final ArrayList<String> cropNames = new ArrayList<>();
        final ArrayList<String> cropPlantations = new ArrayList<>();

        showProgress();

        final String getCropNameUrl = ApiUrls.getCropNameUrl;
        Log.i("2016", "get crop name url " + getCropNameUrl);

        final JSONObject jsonBody = new JSONObject();
        try {
            // put only throws for a null key or a non-finite number, so this catch is not expected
            // to run for a String value.
            jsonBody.put("Id", cropTypeCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getCropNameUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden only inside this branch, so a null body would leave the
                // spinner dialog showing.
                if (response != null) {
                    hideProgress();
                    Log.i("2016", "get crop name response " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String returnCode = jsonObject.getString("ReturnCode");
                        // The value is discarded, but getString still throws JSONException when
                        // the key is absent, so a reply without ReturnMessage is handled like
                        // malformed JSON.
                        jsonObject.getString("ReturnMessage");
                        // Any code other than "100" is silently ignored here: no toast, and the
                        // spinner keeps its previous adapter.
                        if (returnCode.equals("100")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("CropNames");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject cropObj = jsonArray.getJSONObject(i);
                                String code = cropObj.getString("Id");
                                String name = cropObj.getString("name");
                                // Any item missing Id, name or Is_Plantation throws, which aborts
                                // the loop and skips the adapter, so the spinner is left
                                // unchanged.
                                String isPlantation = cropObj.getString("Is_Plantation");
                                cropCodes.add(code);
                                cropNames.add(name);
                                cropPlantations.add(isPlantation);
                            }
                            // The placeholder is inserted at index 0 in all three lists together
                            // so that they stay aligned with spinner positions. For example, two
                            // crops from the server give lists of size three, and position 1 maps
                            // to the first crop in each list.
                            cropCodes.add(0, "id");
                            cropNames.add(0, "Name of Crop/பயிரின் பெயர்*");
                            cropPlantations.add(0, "id");

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ImageActivity.this, R.layout.spinner_textview, cropNames);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            cropNameSpinner.setAdapter(dataAdapter);

                            cropNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                           int position, long id) {
                                    // On selecting a spinner item
                                    String item = arg0.getItemAtPosition(position).toString();
                                    String cropCode = cropCodes.get(position);
                                    // Picking the placeholder, or a crop whose Id is empty, leaves
                                    // the previous selection in place rather than clearing it.
                                    if (!(cropCode.equals("id") || cropCode.equals(""))) {
                                        selectedCropName = item;
                                        selectedCropCode = cropCode;
                                        selectedCropPlantation = cropPlantations.get(position);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {

                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner is never given an adapter and the user sees no message;
                // only the log records it.
                hideProgress();
                Log.i("2016", "get crop name error " + error.toString());
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Volley sends this value as the request Content-Type, so the header map's
                // Content-Type duplicates it.
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                String requestBody = jsonBody.toString();
                Log.i("2016", "get crop name post params " + requestBody);
                // String.getBytes() with no argument encodes using the platform default charset.
                return requestBody.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Returns whatever policy setRetryPolicy installed below.
                return super.getRetryPolicy();
            }

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Timeout is 50000 ms. getCurrentRetryCount() returns 5000, unlike the village request,
        // which returns 50000 from both.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing on the first failure means Volley never retries, so a timeout or
                // error goes straight to the error listener.
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000;
            }
        });

        // Runs asynchronously. The listeners are delivered later on the main thread, after this
        // method has returned.
        requestQueue.add(stringRequest);

    }

    /**
     * The guards make repeated show or hide calls harmless when both loaders overlap.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 9 is the value onActivityResult checks for to recognise this capture.
        startActivityForResult(cameraIntent, 9);
    }

    /**
     * Fetches the villages for the given district and taluk and rebuilds villageSpinner, using the
     * same placeholder scheme as loadCropNames.
     */
    public void loadVillages(String districtCode, String talukCode) {
        showProgress();
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("District_Code", districtCode);
            jsonBody.put("Taluk_Code", talukCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String getVillagesUrl = ApiUrls.getVillageUrl;
        Log.i("2016", "getVillages url " + getVillagesUrl);

        // villageEntries gathers the same code and name pairs as KeyValue objects, but only
        // villageCodes and villageNames feed the spinner.
        final ArrayList<KeyValue> villageEntries = new ArrayList<>();
        final ArrayList<String> villageCodes = new ArrayList<>();
        final ArrayList<String> villageNames = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getVillagesUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // Unlike the crop loader, this call sits inside the try block. It still
                        // runs before any parsing, so a malformed reply also dismisses the dialog.
                        hideProgress();
                        Log.i("2016", "getVillages REsponse " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String ReturnCode = jsonObject.getString("ReturnCode");
                        String ReturnMessage = jsonObject.getString("ReturnMessage");
                        if (ReturnCode.equals("100")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Villages");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject villageObj = jsonArray.getJSONObject(i);
                                String villageCode = villageObj.getString("VILLAGE_CODE");
                                String villageName = villageObj.getString("VILLAGE_NAME");
                                villageCodes.add(villageCode);
                                villageNames.add(villageName);
                                KeyValue keyValue = new KeyValue(villageCode, villageName);
                                villageEntries.add(keyValue);
                            }
                            // "code" and "--Select Village--" occupy index 0 of both lists, which
                            // keeps villageCodes.get(position) matched to the spinner row.
                            villageCodes.add(0, "code");
                            villageNames.add(0, "--Select Village--");
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ImageActivity.this, R.layout.spinner_textview, villageNames);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            villageSpinner.setAdapter(dataAdapter);

                            villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                           int position, long id) {
                                    // On selecting a spinner item
                                    String item = arg0.getItemAtPosition(position).toString();
                                    // There is no placeholder check here, so choosing position 0
                                    // stores "--Select Village--" and "code" as the selection.
                                    selectedVillageName = item;
                                    String villageCode = villageCodes.get(position);
                                    selectedVillageCode = villageCode;

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {

                                }
                            });

                        } else {
                            // Codes 217 and 218 get fixed messages. 422 and every other non-"100"
                            // code show the server's ReturnMessage, and "" + turns a literal null
                            // into the text "null".
                            if (ReturnCode.equals("217")) {
                                Toast.makeText(ImageActivity.this, "Taluk Code is Required", Toast.LENGTH_SHORT).show();
                            } else if (ReturnCode.equals("218")) {
                                Toast.makeText(ImageActivity.this, "Taluk Code should be Numaric Value", Toast.LENGTH_SHORT).show();
                            } else if (ReturnCode.equals("422")) {
                                Toast.makeText(ImageActivity.this, "" + ReturnMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ImageActivity.this, "" + ReturnMessage, Toast.LENGTH_SHORT).show();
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
                hideProgress();
                Log.i("2016", "Error in getVillages " + error.toString());
                // The failure is reported twice: a short toast and a modal alert.
                Toast.makeText(getApplicationContext(), "Error! While getting the Villages..", Toast.LENGTH_SHORT).show();
                final AlertDialog.Builder builder = new AlertDialog.Builder(ImageActivity.this);
                builder.setMessage("Error! While getting the Villages data.");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This changes only the builder after the dialog was created; the
                                // positive button dismisses the alert on its own.
                                builder.setCancelable(true);
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
                // The alert can't be dismissed with Back or an outside tap, so Ok is the only way
                // to close it.
                alert.setCancelable(false);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                String requestBody = jsonBody.toString();
                Log.i("2016", "getVillages()  params " + requestBody);
                return requestBody.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }


        };
        // Timeout is 50000 ms, and getCurrentRetryCount() also returns 50000.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 50000 ms. Because retry rethrows, there is only one
                // attempt.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled capture leaves the current image unchanged. The
        // "data" extra holds only a small thumbnail, because no output URI is passed to the
        // camera.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            // Thumbnail returned by the camera app
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            // Replaces any earlier photo; only the latest capture is kept in the view.
            cropImageView.setImageBitmap(imageBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the capture button is registered with this listener, so other ids fall through and
        // do nothing.
        if (v.getId() == R.id.img_capture) {
            openCamera();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // The queue is created before the loaders run, because both call requestQueue.add.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        villageSpinner = (Spinner) findViewById(R.id.img_villageSpinner);
        cropNameSpinner = (Spinner) findViewById(R.id.img_cropNameSpinner);
        surveyNoField = (TextInputEditText) findViewById(R.id.img_surveyNo);
        cropImageView = (ImageView) findViewById(R.id.img_cropimage);
        captureButton = (Button) findViewById(R.id.img_capture);


        // The dialog must exist before loadVillages, since showProgress calls isShowing on it.
        // With setCancelable(false), Back can't close it while requests are pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        // Both requests are queued together rather than in sequence, so their replies may arrive
        // in either order.
        loadVillages("01", "01");
        loadCropNames("5");
        // The click listener is attached last, after the loaders have been started.
        captureButton.setOnClickListener(this);
    }
}
