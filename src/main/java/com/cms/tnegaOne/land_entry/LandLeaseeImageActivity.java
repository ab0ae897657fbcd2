/*
 * Lets the user photograph three lease documents, stamps each photo with land details, date and
 * location, and posts them with the land record to the server. onCreate reads the land details
 * from the launching intent and a one-time location fix, then wires the buttons. Each capture
 * button saves a camera photo to a content URI; onActivityResult reads it back, scales it, stamps
 * it with addWatermark and shows it in one of the three image views. The send button reads the
 * three views' bitmaps, turns them into Base64 JPEG strings and hands them to sendLandEntryImages.
 * That method posts a JSON body through Volley, and the reply's ReturnCode decides which screen
 * opens next.
 */
package com.cms.tnegaOne.land_entry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cms.tnegaOne.ApiUrls;
import com.cms.tnegaOne.FormerDetailsMenuActivity;
import com.cms.tnegaOne.MainActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.location.LocalStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandLeaseeImageActivity extends AppCompatActivity {

    /*Variables*/
    String landId, extent, assessment, classificationOfLands, surveyNum, subDivNum, pattaNum, districtCode, talukCode,
            villageCode, ownerName, canNumber, mobileNo, beneficiaryItem;
    /**
     * Set to the absolute path of whichever temp file any of the three createImageFile methods
     * made last; nothing in this class reads it back.
     */
    private String imagePath;
    /**
     * Filled once in onCreate; if no fix was available both stay 0.0, and every watermark then
     * shows 0.000000 for both values.
     */
    double latitude, longitude;
    /**
     * Rebuilt on each send tap and holds the Base64 strings in view order one, two, three, which
     * is also the order of the LeaseDocs array in the request.
     */
    ArrayList<String> imageList;

    /*Views*/
    LinearLayout layoutImage1, layoutImage2, layoutImage3;
    /**
     * These views are the only place the stamped images are kept between capture and send:
     * onActivityResult sets their bitmaps and the send button reads their drawables back.
     */
    ImageView imageViewOne, imageViewTwo, imageViewThree;
    Button captureButtonOne, captureButtonTwo, captureButtonThree, sendImageButton;

    /*URI*/
    private Uri imageUriOne = null, imageUriTwo = null, imageUriThree = null;

    /*Custom Objects*/
    RequestQueue requestQueue;
    /**
     * Shared by showProgress and hideProgress; created non-cancelable in onCreate so it stays up
     * until a Volley listener hides it.
     */
    ProgressDialog progressDialog;
    LocalStore locationHelper;

    /**
     * Draws five bold green text items with a black shadow onto a copy of src and returns the
     * copy. Text size is 5% of the height, so for the 600x800 bitmaps from onActivityResult it is
     * 40: survey/subdivision at (10,50), date at (300,50), address at (300,400), latitude at
     * (10,790) and longitude at (300,790), each y being a text baseline.
     */
    private Bitmap addWatermark(Bitmap src, String surveyno, String subdiv, String date, String address, double lat, double lng) {
        int w = src.getWidth();
        int h = src.getHeight();
        // A Canvas can draw only into a mutable bitmap, so drawing goes into this ARGB_8888 copy
        // and src keeps its pixels.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);

        float padding = 10;

        paint.setTextSize(result.getHeight() * 0.05f);
        //draw Surveyno
        canvas.drawText(surveyno + "/" + subdiv, padding, padding + 40, paint);
        //Draw latitude
        canvas.drawText(String.format("%.6f", lat), padding, h - padding, paint);

        //drawdate
        canvas.drawText(date, w / 2, padding + 40, paint);
        //drawaddr
        canvas.drawText(address, w / 2, h - h / 2, paint);
        //Draw longitude
        canvas.drawText(String.format("%.6f", lng), w / 2, h - padding, paint);
        return result;

    }

    /**
     * Builds the JSON body, posts it, and turns the reply into a blocking dialog that leads to the
     * next screen. mobileNo is never put in the body; it is only forwarded to the next screen.
     */
    private void sendLandEntryImages(final String landId, final String extent, final String assessment, final String classificationOfLands, final String surveyNum,
                                     final String subDivNum, final String pattaNum, final String districtCode, final String talukCode, final String villageCode,
                                     final String ownerName, final String canNumber, final String mobileNo, final String beneficiaryItem,
                                     final ArrayList<String> imageList) {
        // Shown before the request is queued; the success listener (for a non-null response) and
        // the error listener both hide it.
        showProgress();
        String url = ApiUrls.insertLandEntryUrl;
        Log.i("Land Leasee Images", "land_entry_image_post url " + url);
        //Filling the volley parameter

        final JSONObject params = new JSONObject();
        // Key strings go out exactly as written, so renaming one changes the request body. A null
        // value makes JSONObject.put drop that key, so a missing intent extra means the key is
        // absent rather than sent as null.
        try {
            params.put("Land_Id", landId);
            params.put("Extent", extent);
            params.put("Assesment", assessment);
            params.put("classificationoflands", classificationOfLands);
            params.put("survey_no", surveyNum);
            params.put("subdiv_no", subDivNum);
            params.put("patta_no", pattaNum);
            params.put("district", districtCode);
            params.put("taluk", talukCode);
            params.put("village", villageCode);
            params.put("Ownername", ownerName);
            params.put("CanNo", canNumber);
            params.put("Typeofbeneficiary", beneficiaryItem);

            // For three images the body carries LeaseDocs as [{"LeaseDocument": "<image one>"},
            // {"LeaseDocument": "<image two>"}, {"LeaseDocument": "<image three>"}].
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < imageList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("LeaseDocument", imageList.get(i));
                jsonArray.put(jsonObject);
            }
            params.put("LeaseDocs", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The overrides below supply the JSON body and headers; the reply arrives as a raw string
        // and is parsed in onResponse.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            hideProgress();
                            // A screen the user already left has no window to show a dialog in.
                            if (isFinishing()) return;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.i("Land Leasee Images", "land_entry_image response " + response);
                                // getString throws JSONException when either key is missing; the
                                // catch below only logs it. The spinner is already hidden by then,
                                // so the user stays on this screen with no dialog.
                                String returnCode = jsonObject.getString("ReturnCode");
                                String returnMessage = jsonObject.getString("ReturnMessage");
                                final AlertDialog alert;
                                // Only "103" leads to FormerDetailsMenuActivity with mobileNo;
                                // "114", "424" and every other code build the same dialog leading
                                // to LandSearchActivity with CAN and mobileNo. In every branch the
                                // Ok button is the only way out of the dialog.
                                if (returnCode.equals("103")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LandLeaseeImageActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            builder.setCancelable(true);
                                            Intent intent = new Intent(LandLeaseeImageActivity.this, FormerDetailsMenuActivity.class);
                                            intent.putExtra("mobileNo", mobileNo);
                                            // With CLEAR_TOP, if the target is already in the back
                                            // stack, the activities above it are cleared; finish()
                                            // ends this screen even when the target was not there.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    alert = builder.create();
                                    alert.show();
                                } else if (returnCode.equals("114")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LandLeaseeImageActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            builder.setCancelable(true);
                                            Intent intent = new Intent(LandLeaseeImageActivity.this, LandSearchActivity.class);
                                            intent.putExtra("CAN", canNumber);
                                            intent.putExtra("mobileNo", mobileNo);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    alert = builder.create();
                                    alert.show();

                                } else if (returnCode.equals("424")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LandLeaseeImageActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            builder.setCancelable(true);
                                            Intent intent = new Intent(LandLeaseeImageActivity.this, LandSearchActivity.class);
                                            intent.putExtra("CAN", canNumber);
                                            intent.putExtra("mobileNo", mobileNo);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    alert = builder.create();
                                    alert.show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LandLeaseeImageActivity.this);
                                    builder.setMessage(returnMessage);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            builder.setCancelable(true);
                                            Intent intent = new Intent(LandLeaseeImageActivity.this, LandSearchActivity.class);
                                            intent.putExtra("CAN", canNumber);
                                            intent.putExtra("mobileNo", mobileNo);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    alert = builder.create();
                                    alert.show();

                                }
                                // Runs after show() on the same dialog object, so the shown dialog
                                // ignores back presses and outside touches and the user must press
                                // Ok.
                                alert.setCancelable(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for timeouts, connection failures and HTTP error statuses. The
                // user gets a toast and then a non-cancelable dialog whose Ok opens
                // LandSearchActivity with CAN and mobileNo.
                hideProgress();
                Log.i("Land Leasee Images", "land_entry_image error " + error.toString());
                Toast.makeText(getApplicationContext(), "Error! While getting the data..", Toast.LENGTH_SHORT).show();
                final AlertDialog alert;
                AlertDialog.Builder builder = new AlertDialog.Builder(LandLeaseeImageActivity.this);
                builder.setMessage("Error! While getting the data.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(LandLeaseeImageActivity.this, LandSearchActivity.class);
                        intent.putExtra("CAN", canNumber);
                        intent.putExtra("mobileNo", mobileNo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                alert = builder.create();
                alert.show();
                alert.setCancelable(false);

            }
        }
        ) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Tells the server the body is JSON and asks for a JSON reply, which onResponse
                // parses.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            /**
             * Content type of the request body
             */
            @Override
            public String getBodyContentType() {
                // Replaces Volley's default form-encoded content type so the body produced by
                // getBody is labelled as JSON.
                return "application/json";
            }

            @Override
            public byte[] getBody() {

                // params is serialized when Volley sends the request, not when it is queued. The
                // log line prints the full body, including all Base64 image data.
                String requestBody = params.toString();
                Log.i("Land Leasee Images", "land_entry_image request params " + requestBody);
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                return requestBody.getBytes();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }
        };

        // Sets the socket timeout to 50000 ms, or 50 seconds. retry rethrows the error it
        // receives, so the first failure goes straight to the error listener and is never retried.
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
        // The queue runs the request off the main thread; Volley delivers both listeners on the
        // main thread, which is why they can touch dialogs and views directly.
        requestQueue.add(stringRequest);
    }

    /*Capture Image One*/
    private void captureImageOne() throws IOException {
        // If no installed app handles the capture intent, the method returns silently and nothing
        // happens on the tap.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            // A failure to create the file ends the method without launching the camera; the
            // IOException is not passed to the caller.
            try {
                imageFile = createImageFileOne();

            } catch (IOException e) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {

                // FileProvider turns the file into a content URI the camera app can write to. The
                // authority string has to match a provider declared for this app, or getUriForFile
                // throws.
                imageUriOne = FileProvider.getUriForFile(this, "com.cms.tnegaOne.provider", createImageFileOne());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriOne);
                // Request code 9 routes the result to case 9 of onActivityResult, which reads the
                // photo back through imageUriOne; EXTRA_OUTPUT makes the camera write the
                // full-size photo there.
                startActivityForResult(cameraIntent, 9);
            }
        }
    }

    /**
     * createTempFile adds random characters between the timestamp prefix and ".jpg", so two
     * captures in the same second still get distinct files in the app's external Pictures
     * directory.
     */
    private File createImageFileOne() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMAG" + "_" + timeStamp + "_";
        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDirectory);

        imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /*Capture Image Two*/
    private void captureImageTwo() throws IOException {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            try {
                imageFile = createImageFileTwo();

            } catch (IOException e) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {

                imageUriTwo = FileProvider.getUriForFile(this, "com.cms.tnegaOne.provider", createImageFileTwo());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriTwo);
                startActivityForResult(cameraIntent, 18);
            }
        }
    }

    /**
     * Identical to createImageFileOne apart from the "IMG" prefix; it also overwrites the shared
     * imagePath.
     */
    private File createImageFileTwo() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG" + "_" + timeStamp + "_";
        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDirectory);

        imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /*Capture Image Three*/
    private void captureImageThree() throws IOException {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            try {
                imageFile = createImageFileThree();

            } catch (IOException e) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {

                imageUriThree = FileProvider.getUriForFile(this, "com.cms.tnegaOne.provider", createImageFileThree());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriThree);
                startActivityForResult(cameraIntent, 27);
            }
        }
    }

    /**
     * Same naming and directory as createImageFileOne; only the method the caller uses differs.
     */
    private File createImageFileThree() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMAG" + "_" + timeStamp + "_";
        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDirectory);

        imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * The isShowing guards make repeated show or hide calls harmless, since both Volley listeners
     * call hideProgress.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Compresses the drawable's bitmap to JPEG at quality 30, which is the data actually sent, and
     * also writes a copy to external storage. Returns null when the cast or bitmap access throws
     * NullPointerException, for example when the view has no drawable.
     */
    public byte[] drawableToBytes(Drawable d) {
        byte[] imageInByte = null;
        try {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            Log.i("Land Leasee Images", "Bitmap converted image in getSTringImage method is " + bitmap);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bao);
            imageInByte = bao.toByteArray();
            // The path depends only on canNumber, so CAN "12345" gives "12345_photo_one.jpg" in
            // the storage root for all three images. Each call overwrites the file, so after a
            // send it holds image three. A write failure is only logged and the bytes are still
            // returned.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + canNumber + "_photo_one.jpg");
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bao.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LandLeaseeImageActivity.this, "Capture Number Plate.", Toast.LENGTH_LONG).show();
                }
            };
        }
        return imageInByte;
    }

    /**
     * Only RESULT_OK is handled, so a cancelled capture leaves the view's earlier image in place.
     * Codes 9, 18 and 27 match the three capture methods.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        String date;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    try {
                        // Reads back the full-size photo the camera wrote to the URI passed as
                        // EXTRA_OUTPUT.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUriOne);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Forces 600 wide by 800 high whatever the camera's shape, so a 4000x3000
                        // landscape photo is squeezed into portrait proportions before stamping.
                        Bitmap bitmapScale = Bitmap.createScaledBitmap(bitmap, 600, 800, false);
                        bitmapScale.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                        // Day/month/year with two-digit day and month; this is the date drawn at
                        // the top centre of the image.
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        date = format.format(new Date());

                        System.out.println(date);
                        // The bitmap passed to setImageBitmap is the watermarked copy, so the
                        // stamp is what the send button later compresses and uploads.
                        Bitmap b = addWatermark(bitmapScale, surveyNum, subDivNum, date, "", latitude, longitude);

                        imageViewOne.setImageBitmap(b);
                        Log.i("Land Leasee Images", "Image one is " + imageViewOne.getHeight() + " and width is " + imageViewOne.getWidth());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

                case 18:
                    try {
                        // Same steps as case 9, reading through imageUriTwo and filling
                        // imageViewTwo.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUriTwo);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        Bitmap bitmapScale = Bitmap.createScaledBitmap(bitmap, 600, 800, false);
                        bitmapScale.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        date = format.format(new Date());

                        System.out.println(date);
                        Bitmap b = addWatermark(bitmapScale, surveyNum, subDivNum, date, "", latitude, longitude);

                        imageViewTwo.setImageBitmap(b);
                        Log.i("Land Leasee Images", "Image two is " + imageViewTwo.getHeight() + " and width is " + imageViewTwo.getWidth());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

                case 27:
                    try {
                        // Same steps as case 9, reading through imageUriThree and filling
                        // imageViewThree.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUriThree);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        Bitmap bitmapScale = Bitmap.createScaledBitmap(bitmap, 600, 800, false);
                        bitmapScale.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        date = format.format(new Date());

                        System.out.println(date);
                        Bitmap b = addWatermark(bitmapScale, surveyNum, subDivNum, date, "", latitude, longitude);

                        imageViewThree.setImageBitmap(b);
                        Log.i("Land Leasee Images", "Image one is " + imageViewThree.getHeight() + " and width is " + imageViewThree.getWidth());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, the queue and the progress dialog are all set up here, before the listeners below
        // can use them.
        setContentView(R.layout.activity_land_leasee_image);

        requestQueue = Volley.newRequestQueue(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        //layouts
        layoutImage1 = (LinearLayout) findViewById(R.id.layout_image1);
        layoutImage2 = (LinearLayout) findViewById(R.id.layout_image2);
        layoutImage3 = (LinearLayout) findViewById(R.id.layout_image3);

        //Images
        imageViewOne = (ImageView) findViewById(R.id.image_one);
        imageViewTwo = (ImageView) findViewById(R.id.image_two);
        imageViewThree = (ImageView) findViewById(R.id.image_three);

        //Buttons
        captureButtonOne = (Button) findViewById(R.id.capture_one);
        captureButtonTwo = (Button) findViewById(R.id.capture_two);
        captureButtonThree = (Button) findViewById(R.id.capture_three);
        sendImageButton = (Button) findViewById(R.id.sendImageButton);

        //Getting the Intent
        landId = getIntent().getStringExtra("landId");
        extent = getIntent().getStringExtra("extent");
        assessment = getIntent().getStringExtra("assessment");
        classificationOfLands = getIntent().getStringExtra("classificationOfLands");
        surveyNum = getIntent().getStringExtra("surveyNum");
        subDivNum = getIntent().getStringExtra("subDivNum");
        pattaNum = getIntent().getStringExtra("pattaNum");
        districtCode = getIntent().getStringExtra("district_code");
        talukCode = getIntent().getStringExtra("taluk_code");
        villageCode = getIntent().getStringExtra("village_code");
        ownerName = getIntent().getStringExtra("ownerName");
        canNumber = getIntent().getStringExtra("can_number");
        mobileNo = getIntent().getStringExtra("mobileNo");
        beneficiaryItem = getIntent().getStringExtra("beneficiary_selected_item");

        /*Getting the Location*/
        locationHelper = new LocalStore(LandLeaseeImageActivity.this);
        // Location is read only once, at creation; a fix that arrives later never reaches the
        // watermarks.
        if (locationHelper.canGetLocation()) {
            double latTemp = locationHelper.getLatitude();
            double longTemp = locationHelper.getLongitude();
            String msg;
            // A value of exactly 0.0 in either coordinate counts as no fix. Then neither field is
            // set and both stay 0.0.
            if (latTemp != 0.0 && longTemp != 0.0) {
                latitude = latTemp;
                longitude = longTemp;
            } else {
                msg = "Unable to get the latlng values.";
                Toast.makeText(LandLeaseeImageActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The settings prompt comes from the LocalStore helper; latitude and longitude keep
            // their 0.0 defaults for this screen's lifetime.
            locationHelper.showSettingsAlert();
            String msg = "Unable to detect the location.";
            Toast.makeText(LandLeaseeImageActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        // Each capture button starts its own camera flow; an IOException is only logged, and the
        // user sees nothing.
        captureButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    captureImageOne();
                    Log.i("Land Leasee Images", "Image One Clicked.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        captureButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    captureImageTwo();
                    Log.i("Land Leasee Images", "Image two Clicked.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        captureButtonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    captureImageThree();
                    Log.i("Land Leasee Images", "Image three Clicked.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        sendImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is recreated on each tap, so a second send does not repeat images from
                // the first.
                imageList = new ArrayList<String>();
                byte[] byteArrayImageOne;
                byte[] byteArrayImageTwo;
                byte[] byteArrayImageThree;
                String strImageOne;
                String strImageTwo;
                String strImageThree;
                try {
                    // Order matters: views one, two and three become LeaseDocs entries 0, 1 and 2.
                    byteArrayImageOne = drawableToBytes(imageViewOne.getDrawable());
                    byteArrayImageTwo = drawableToBytes(imageViewTwo.getDrawable());
                    byteArrayImageThree = drawableToBytes(imageViewThree.getDrawable());

                    // Concatenating a byte array logs its type and identity hash, not its contents
                    // or length.
                    Log.i("Land Leasee Images", "byte array of image one is " + byteArrayImageOne);

                    Log.i("Land Leasee Images", "byte array of image two is " + byteArrayImageTwo);

                    Log.i("Land Leasee Images", "byte array of image three is " + byteArrayImageThree);

                    // Base64.DEFAULT breaks the output into lines, so each string carries newline
                    // characters, which JSON escapes as \n in the body.
                    strImageOne = Base64.encodeToString(byteArrayImageOne, Base64.DEFAULT);
                    strImageTwo = Base64.encodeToString(byteArrayImageTwo, Base64.DEFAULT);
                    strImageThree = Base64.encodeToString(byteArrayImageThree, Base64.DEFAULT);

                    imageList.add(strImageOne);
                    imageList.add(strImageTwo);
                    imageList.add(strImageThree);

                    sendLandEntryImages(landId, extent, assessment, classificationOfLands, surveyNum, subDivNum, pattaNum, districtCode, talukCode,
                            villageCode, ownerName, canNumber, mobileNo, beneficiaryItem, imageList);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(LandLeaseeImageActivity.this, "Capture Images.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_logout) {
            // Logout opens MainActivity with CLEAR_TOP and finishes this screen; nothing is
            // cleared from stored state here.
            Intent intent = new Intent(LandLeaseeImageActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        // Other items fall through to the default handling of AppCompatActivity.
        return super.onOptionsItemSelected(item);
    }
}
