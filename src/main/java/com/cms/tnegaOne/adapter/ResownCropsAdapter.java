/*
 * RecyclerView adapter that lists crops from parallel string lists, with a remarks box and a
 * button on each row that posts that one crop for resowning. The constructor takes the lists, the
 * location and session values shared by all rows, and builds its own Volley queue. bindRow fills a
 * row and wires its button. A click collects the crop id, season and serial number at that row's
 * position and calls submitResownCrops if the trimmed remarks are not empty. Any reply that parses
 * as JSON shows the server message and returns to FormerDetailsMenuActivity.
 */
package com.cms.tnegaOne.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cms.tnegaOne.FormerDetailsMenuActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signatures use the raw RecyclerView.ViewHolder type, and onBindViewHolder casts to the inner
 * ViewHolder, which is the only kind onCreateViewHolder creates.
 */
public class ResownCropsAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * cropTypes through cropSnos are parallel lists indexed by row position. cropTypes sets the
     * row count, so every other list needs at least as many entries, or bindRow or the click
     * handler throws IndexOutOfBoundsException.
     */
    ArrayList<String> cropTypes;
    ArrayList<String> cropNames;
    ArrayList<String> haValues;
    ArrayList<String> areValues;
    ArrayList<String> interCropValues;
    ArrayList<String> cropIds;
    ArrayList<String> cropSeasons;
    ArrayList<String> cropSnos;
    /**
     * Created in the constructor, one queue per adapter, and every submit from any row is added to
     * it.
     */
    RequestQueue requestQueue;
    /**
     * The location codes, CAN, mobile number and token are the same for every row and go unchanged
     * into each submit.
     */
    String districtCode;
    String talukCode;
    String villageCode;
    String surveyNo;
    String subDivNo;
    String transactionNo;
    String canNo;
    String mobileNo;
    String token;
    /**
     * Not read or written in this class.
     */
    ArrayList<ArrayList<String>> cropRows = new ArrayList<>();

    public ResownCropsAdapter(Context context, ArrayList<String> cropTypes, ArrayList<String> cropNames, ArrayList<String> haValues, ArrayList<String> areValues, ArrayList<String> interCropValues, ArrayList<String> cropIds, ArrayList<String> cropSeasons, ArrayList<String> cropSnos, String districtCode, String talukCode, String villageCode, String surveyNo, String subDivNo, String transactionNo, String canNo, String mobileNo, String token) {
        this.context = context;
        this.cropTypes = cropTypes;
        this.cropNames = cropNames;
        this.haValues = haValues;
        this.areValues = areValues;
        this.interCropValues = interCropValues;
        this.cropIds = cropIds;
        this.cropSeasons = cropSeasons;
        this.cropSnos = cropSnos;
        this.districtCode = districtCode;
        this.talukCode = talukCode;
        this.villageCode = villageCode;
        this.surveyNo = surveyNo;
        this.subDivNo = subDivNo;
        this.transactionNo = transactionNo;
        this.canNo = canNo;
        this.mobileNo = mobileNo;
        this.token = token;
        // Volley.newRequestQueue creates and starts the queue here from the application context,
        // not from the context kept for toasts and navigation.
        this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    @Override
    public int getItemCount() {
        // The row count comes only from cropTypes, so an empty list shows no rows.
        return cropTypes.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindRow((ViewHolder) viewHolder, i);
    }

    /**
     * Fills one row from the lists at position and installs a new click listener, which replaces
     * any listener left from an earlier position when the holder is recycled.
     */
    public void bindRow(final ViewHolder holder, final int position) {
        // Rows alternate: positions 0, 2, 4 get the #E0F7FA tint and 1, 3, 5 get white. Both
        // branches set a colour, so a recycled row never keeps the other shade.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#E0F7FA"));
        }
        holder.cropTypeView.setText(cropTypes.get(position));
        holder.cropNameView.setText(cropNames.get(position));
        holder.haView.setText(haValues.get(position));
        holder.areView.setText(areValues.get(position));
        holder.interCropView.setText(interCropValues.get(position));

        // The listener captures position and holder, so the crop values are looked up and the
        // remarks are read when the button is clicked, not when the row is bound.
        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is fixed: index 0 is the crop id, 1 the season and 2 the serial
                // number, and submitResownCrops reads them by index.
                ArrayList<String> cropRow = new ArrayList<String>();
                cropRow.add(cropIds.get(position));
                cropRow.add(cropSeasons.get(position));
                cropRow.add(cropSnos.get(position));
                try {
                    // Remarks are trimmed, so input of only spaces counts as empty and shows the
                    // prompt instead of sending.
                    String remarks = holder.remarksInput.getText().toString().trim();
                    if (!remarks.equals("")) {
                        submitResownCrops(cropRow, districtCode, talukCode, villageCode, surveyNo, subDivNo, canNo, mobileNo, remarks, token);
                    } else {
                        Toast.makeText(context, "Enter remarks.", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException nex) {
                    // Any NullPointerException in the try block also ends here with the same
                    // prompt, including one thrown inside submitResownCrops when a location value
                    // is null, so the click does not crash.
                    Toast.makeText(context, "Enter remarks.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Posts one crop for resowning as a single-element ResownCrops array; transactionNo is not
     * sent.
     */
    public void submitResownCrops(ArrayList<String> cropRow, String districtCode, String talukCode, String villageCode, String surveyNo, String subDivNo, String canNo, final String mobileNo, final String remarks, final String token) {
        String submitUrl = ApiUrls.submitResownUrl;
        final JSONObject params = new JSONObject();

        // The location values and remarks are trimmed before they are put, so each must be
        // non-null. The token is put as given.
        try {
            params.put("Token", token);
            params.put("District_Code", districtCode.trim());
            params.put("Taluk_Code", talukCode.trim());
            params.put("Village_Code", villageCode.trim());
            params.put("Survey_No", surveyNo.trim());
            params.put("Subdiv_No", subDivNo.trim());
            params.put("ResownRemarks", remarks.trim());

            // ResownCrops is always an array, even though a click sends one crop. For example,
            // cropRow [id, season, sno] becomes [{LCROP_ID: id, CROPSEASION: season, Crop_Sno:
            // sno}].
            JSONArray cropsArray = new JSONArray();

            JSONObject singleCropObj = new JSONObject();
            singleCropObj.put("LCROP_ID", cropRow.get(0));
            singleCropObj.put("CROPSEASION", cropRow.get(1));
            singleCropObj.put("Crop_Sno", cropRow.get(2));
            cropsArray.put(singleCropObj);
            params.put("ResownCrops", cropsArray);

        } catch (JSONException jex) {
            // A JSONException is only logged, and the request below is still sent with whatever
            // keys were put before the failure.
            jex.printStackTrace();
        }

        // Volley delivers the reply on the main thread, so toasts and startActivity can be called
        // directly from this listener.
        StringRequest submitRequest = new StringRequest(Request.Method.POST, submitUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A reply that is not JSON, or that lacks ReturnCode or ReturnMessage, is only
                // logged, and the user stays on this list.
                if (response != null) {
                    Log.i("2016", "onResponse: " + response);
                    try {
                        JSONObject resObj = new JSONObject(response);
                        String returnCode = resObj.getString("ReturnCode");
                        String returnMessage = resObj.getString("ReturnMessage");

                        // All three outcomes show ReturnMessage and return to
                        // FormerDetailsMenuActivity with the same extras. The only difference is
                        // that codes other than 100 show the message with a leading space.
                        if (returnCode.equals("100")) {
                            Toast.makeText(context.getApplicationContext(), returnMessage, Toast.LENGTH_LONG).show();

                            Intent resownIntent = new Intent(context, FormerDetailsMenuActivity.class);
                            resownIntent.putExtra("mobileNo", mobileNo);
                            resownIntent.putExtra("token", token);
                            // If a FormerDetailsMenuActivity is already in the task,
                            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above it instead of
                            // stacking a new copy.
                            resownIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // startActivity runs on the adapter's context, which must be able to
                            // start activities without FLAG_ACTIVITY_NEW_TASK, as an Activity can.
                            context.startActivity(resownIntent);

                        } else if (returnCode.equals("200")) {
                            Toast.makeText(context.getApplicationContext(), " " + returnMessage, Toast.LENGTH_LONG).show();

                            Intent resownIntent = new Intent(context, FormerDetailsMenuActivity.class);
                            resownIntent.putExtra("mobileNo", mobileNo);
                            resownIntent.putExtra("token", token);
                            resownIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(resownIntent);

                        } else {
                            Toast.makeText(context.getApplicationContext(), " " + returnMessage, Toast.LENGTH_LONG).show();

                            Intent resownIntent = new Intent(context, FormerDetailsMenuActivity.class);
                            resownIntent.putExtra("mobileNo", mobileNo);
                            resownIntent.putExtra("token", token);
                            resownIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(resownIntent);
                        }

                    } catch (JSONException jex) {
                        jex.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, network failures and HTTP error statuses end here with only a toast.
                // The typed remarks stay in the row, so the button can be pressed again.
                Log.i("2016", "onErrorResponse: " + error.toString());
                Toast.makeText(context.getApplicationContext(), "Error! While getting the data.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Both headers declare JSON, and getBodyContentType below returns the same type.
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // The body is the JSON text of params with Token included, while the logged copy
            // leaves Token out.
            @Override
            public byte[] getBody() {
                String requestParameters = params.toString();
                Log.i("2016", "getBody() method parameters : " + paramsForLog(params));
                // getBytes uses the platform default charset, which is UTF-8 on Android, so
                // non-ASCII remarks are sent as UTF-8.
                return requestParameters.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Returns the policy set on the request, which is the one installed by
                // setRetryPolicy below.
                return super.getRetryPolicy();
            }
        };

        // This overrides getRetryPolicy's result: a 50000 ms timeout, and retry() rethrows, so a
        // failed attempt is not resent.
        submitRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt can wait 50000 ms before Volley passes a timeout to the error
                // listener.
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

        // The call returns at once, and the reply arrives later through the listeners above.
        requestQueue.add(submitRequest);
    }

    // Request parameters as written to the log, without the session token
    private static String paramsForLog(JSONObject params) {
        // Reparsing the JSON text makes a separate object, so removing Token here leaves the
        // posted params unchanged. For example, {Token, District_Code, ...} is logged as
        // {District_Code, ...}.
        try {
            JSONObject logged = new JSONObject(params.toString());
            logged.remove("Token");
            return logged.toString();
        } catch (JSONException jex) {
            // If reparsing fails, the log line gets an empty string and the request is not
            // affected.
            return "";
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the layout's own layout params apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.resown_crops_adapter, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * Looks up the row views once per holder, so bindRow reuses them on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView cropTypeView;
        TextView cropNameView;
        TextView haView;
        TextView areView;
        TextView interCropView;
        EditText remarksInput;
        Button checkButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in resown_crops_adapter. findViewById returns null otherwise, and
            // the setText calls in bindRow would then throw.
            checkButton = (Button) itemView.findViewById(R.id.resownCropAdapter_check);
            cropTypeView = (TextView) itemView.findViewById(R.id.resownCropAdapter_cropType);
            cropNameView = (TextView) itemView.findViewById(R.id.resownCropAdapter_cropName);
            haView = (TextView) itemView.findViewById(R.id.resownCropAdapter_ha);
            areView = (TextView) itemView.findViewById(R.id.resownCropAdapter_are);
            interCropView = (TextView) itemView.findViewById(R.id.resownCropAdapter_interCrop);
            remarksInput = (EditText) itemView.findViewById(R.id.resownRemarksET);
        }
    }
}
