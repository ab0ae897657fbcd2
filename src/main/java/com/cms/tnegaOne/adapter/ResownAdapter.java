/*
 * Lists lands for the resow flow, one row per entry in districts, showing taluk, village, survey
 * and subdivision numbers with alternating row backgrounds. bindHolder reads the parallel lists at
 * the row's position and makes the district name the tap target. A tap sends that position's
 * survey, subdivision, location codes and transaction number, plus the adapter-wide CAN, mobile
 * number and token, to ResownDetailsActivity in a new-task Intent.
 */
package com.cms.tnegaOne.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.tnegaOne.R;
import com.cms.tnegaOne.resown.ResownDetailsActivity;

import java.util.ArrayList;

public class ResownAdapter extends RecyclerView.Adapter {

    Context context;

    ArrayList<String> districts;
    ArrayList<String> taluks;
    ArrayList<String> villages;
    ArrayList<String> surveyNos;
    ArrayList<String> subDivNos;
    ArrayList<String> transactionNos;
    ArrayList<String> districtCodes;
    ArrayList<String> talukCodes;
    ArrayList<String> villageCodes;
    String canNo;
    String mobileNo;

    String token;


    /**
     * The eight other lists must be at least as long as districts, because each is read at the
     * row's position. They are kept by reference, not copied.
     */
    public ResownAdapter(Context context, ArrayList<String> districts, ArrayList<String> taluks, ArrayList<String> villages, ArrayList<String> surveyNos, ArrayList<String> subDivNos, ArrayList<String> transactionNos, ArrayList<String> districtCodes, ArrayList<String> talukCodes, ArrayList<String> villageCodes, String canNo, String mobileNo, String token) {
        this.context = context;
        this.districts = districts;
        this.taluks = taluks;
        this.villages = villages;
        this.surveyNos = surveyNos;
        this.subDivNos = subDivNos;
        this.transactionNos = transactionNos;
        this.districtCodes = districtCodes;
        this.talukCodes = talukCodes;
        this.villageCodes = villageCodes;
        this.canNo = canNo;
        this.mobileNo = mobileNo;
        this.token = token;
    }


    @Override
    public int getItemCount() {
        // Row count comes from districts.
        return districts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because inflateHolder only returns ResownHolder instances.
        ResownHolder landHolder = (ResownHolder) holder;
        bindHolder(landHolder, position);
    }

    public void bindHolder(ResownHolder holder, final int position) {
        // The color is set on each bind so a reused row keeps it.
        holder.districtView.setTextColor(context.getResources().getColor(R.color.red));

        // Odd positions are white and even positions are tinted, so row 0 is tinted and row 1 is
        // white. Setting both cases clears any color left by a recycled row.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#E0F7FA"));
        }

        String district = districts.get(position);
        // The underline spans the whole district name, from 0 to its length.
        SpannableString spannableString = new SpannableString(district);
        spannableString.setSpan(new UnderlineSpan(), 0, district.length(), 0);
        holder.districtView.setText(spannableString);
        holder.talukView.setText(taluks.get(position));
        holder.villageView.setText(villages.get(position));
        holder.surveyNoView.setText(surveyNos.get(position));
        holder.subDivNoView.setText(subDivNos.get(position));

        // Every bind replaces the listener and captures this bind's position. The lists are read
        // only when the tap happens.
        holder.districtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ResownDetailsActivity.class);
                // The keys are used as they stand, such as "Survery_No", "TransactoinNo" and
                // "MobileNo". They are not the same set as CropImageAdapter sends, so
                // ResownDetailsActivity must look up exactly these names.
                intent.putExtra("Survery_No", surveyNos.get(position));
                intent.putExtra("SubDivision_No", subDivNos.get(position));
                intent.putExtra("District_Code", districtCodes.get(position));
                intent.putExtra("Taluk_Code", talukCodes.get(position));
                intent.putExtra("Village_Code", villageCodes.get(position));
                intent.putExtra("TransactoinNo", transactionNos.get(position));
                // CAN, mobile number and token are the same for every row.
                intent.putExtra("CAN", canNo);
                intent.putExtra("MobileNo", mobileNo);
                intent.putExtra("token", token);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored context
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    public ResownHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // This layout is shared with CropImageAdapter, so changing it affects both lists.
        View view = inflater.inflate(R.layout.resown_lands_adapter, parent, false);

        ResownHolder holder = new ResownHolder(view);
        return holder;

    }

    public class ResownHolder extends RecyclerView.ViewHolder {

        TextView districtView;
        TextView talukView;
        TextView villageView;
        TextView surveyNoView;
        TextView subDivNoView;


        /**
         * The view IDs come from resown_lands_adapter, the same layout that CropImageHolder reads.
         */
        public ResownHolder(View itemView) {
            super(itemView);

            districtView = (TextView) itemView.findViewById(R.id.resownAdapter_district);

            talukView = (TextView) itemView.findViewById(R.id.resownAdapter_taluk);

            villageView = (TextView) itemView.findViewById(R.id.resownAdapter_village);

            surveyNoView = (TextView) itemView.findViewById(R.id.resownAdapter_surveyNo);

            subDivNoView = (TextView) itemView.findViewById(R.id.resownAdapter_subDivNo);


        }


    }
}
