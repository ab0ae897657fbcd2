/*
 * Shows the crops of one land in a RecyclerView, using data that arrives entirely through the
 * launching intent. onCreate reads eight parallel crop lists plus the land codes, transaction
 * number, CAN, mobile number and token. It then passes them all to displayCrops, which wires a
 * ResownCropsAdapter to the list. The extra keys match those written by
 * ResownDetailsActivity.onClick, including "TransactoinNo" and "MobileNo" as spelled.
 */
package com.cms.tnegaOne.resown;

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

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.cms.tnegaOne.MainActivity;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.adapter.ResownCropsAdapter;

import java.util.ArrayList;

public class ResownCropsActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * These are parallel lists: index i in each describes the same crop, in the order of the
     * ResownCropData array they were filled from.
     */
    ArrayList<String> cropTypeList,cropNameList,haList,areList,interCropList,lcropIdList,cropSeasonList,cropSnoList;
    String logTag="2016",districtCode,talukCode,villageCode,surveyNo,subDivNo,transactionNo,canNo,mobileNo,token;
    RequestQueue requestQueue;
    /**
     * Uses its parameters, not the same-named fields; onCreate passes the fields, so both hold the
     * same values. The first two lists must be non-null, because they are logged with toString().
     */
    public void displayCrops(ArrayList<String> cropTypeList, ArrayList<String> cropNameList, ArrayList<String> haList, ArrayList<String> areList,
                             ArrayList<String> interCropList, ArrayList<String> lcropIdList, ArrayList<String> cropSeasonList,
                             ArrayList<String> cropSnoList, String districtCode, String talukCode, String villageCode, String surveyNo,
                             String subDivNo, String transactionNo, String canNo, String mobileNo,String token){
        Log.i(logTag,"displayResownCrops: cropTypeArrayList "+cropTypeList.toString());
        Log.i(logTag,"displayResownCrops: cropSnoArrayList "+cropSnoList.toString());

        // Each call replaces the layout manager and adapter, so a later call shows only the lists
        // it was given. The adapter gets this activity as its context, not the application
        // context.
        layoutManager=new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter=new ResownCropsAdapter(ResownCropsActivity.this,cropTypeList,cropNameList,haList,areList,
                interCropList,lcropIdList,cropSeasonList,cropSnoList,districtCode,talukCode,villageCode,surveyNo,subDivNo
        ,transactionNo,canNo,mobileNo,token);
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resown_crops);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.resown_crops_act));
        Log.i(logTag,"onCreate: resownCropAct");
        requestQueue= Volley.newRequestQueue(ResownCropsActivity.this);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView_resownCrops);

        // These empty lists are replaced by the intent values just below. getStringArrayListExtra
        // returns null for a key the intent lacks, so any of these can end up null.
        cropTypeList=new ArrayList<>();
        cropNameList=new ArrayList<>();
        haList=new ArrayList<>();
        areList=new ArrayList<>();
        interCropList=new ArrayList<>();
        lcropIdList=new ArrayList<>();
        cropSeasonList=new ArrayList<>();
        cropSnoList=new ArrayList<>();

        cropTypeList=getIntent().getStringArrayListExtra("cropTypeArrayList");
        cropNameList=getIntent().getStringArrayListExtra("cropNameArrayList");
        haList=getIntent().getStringArrayListExtra("HaArrayList");
        areList=getIntent().getStringArrayListExtra("AreArrayList");
        interCropList=getIntent().getStringArrayListExtra("interCropArrayList");
        lcropIdList=getIntent().getStringArrayListExtra("LCROP_IDArrayList");
        cropSeasonList=getIntent().getStringArrayListExtra("CROPSEASIONArrayList");
        cropSnoList=getIntent().getStringArrayListExtra("cropSnoArrayList");

        districtCode=getIntent().getStringExtra("districtCode");
        talukCode=getIntent().getStringExtra("talukCode");
        villageCode=getIntent().getStringExtra("villageCode");
        surveyNo=getIntent().getStringExtra("surveyNo");
        subDivNo=getIntent().getStringExtra("subDivNo");
        transactionNo=getIntent().getStringExtra("TransactoinNo");
        canNo=getIntent().getStringExtra("CAN");
        mobileNo=getIntent().getStringExtra("MobileNo");
        token=getIntent().getStringExtra("token");

        // cropTypeArrayList and cropSnoArrayList must be in the intent. toString() on a null list
        // throws NullPointerException here, before anything is shown.
        Log.i(logTag,"onCreate: cropTypeArrayList "+cropTypeList.toString());
        Log.i(logTag,"onCreate: cropSnoArrayList "+cropSnoList.toString());


        displayCrops(cropTypeList,cropNameList,haList,areList,interCropList,lcropIdList,cropSeasonList,
                cropSnoList,districtCode,talukCode,villageCode,surveyNo,subDivNo
                ,transactionNo,canNo,mobileNo,token);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater  = getMenuInflater();
        menuInflater.inflate(R.menu.basic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout works as in ResownActivity: MainActivity is brought forward with CLEAR_TOP and
        // this activity finishes; other items go to the superclass.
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
