/*
 * Turns parallel lists of land details into rows that show district, taluk, village, survey and
 * subdivision numbers, with alternating backgrounds. bindHolder reads every list at the row's
 * position and attaches a click handler. When a district name is tapped, that handler copies the
 * same position's survey, subdivision, location codes and transaction number into an Intent. It
 * adds the adapter-wide CAN, mobile number and token, then starts CropImageDisplayActivity from
 * the stored context.
 */
package com.cms.tnegaOne.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.tnegaOne.R;
import com.cms.tnegaOne.crop_entry.image.CropImageDisplayActivity;

import java.util.ArrayList;

/**
 * Lists lands with a tappable district name that opens the crop image screen for that land.
 */
public class CropImageAdapter extends RecyclerView.Adapter {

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
     * Nine parallel lists share one index; each must be at least as long as districts. canNo,
     * mobileNo and token apply to every row.
     */
    public CropImageAdapter(Context context, ArrayList<String> districts, ArrayList<String> taluks, ArrayList<String> villages, ArrayList<String> surveyNos, ArrayList<String> subDivNos, ArrayList<String> transactionNos, ArrayList<String> districtCodes, ArrayList<String> talukCodes, ArrayList<String> villageCodes,  String canNo, String mobileNo, String token) {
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
        // districts sets the row count, so the other lists must not be shorter.
        return districts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because inflateHolder only returns CropImageHolder instances.
        CropImageHolder landHolder = (CropImageHolder) holder;
        bindHolder(landHolder, position);
    }

    public void bindHolder(CropImageHolder holder, final int position) {

        // The color is set on every bind, so a recycled row never loses it.
        holder.districtView.setTextColor(context.getResources().getColor(R.color.red));

        // Odd positions are white and even positions are tinted. Row 3 gives 3 % 2 == 1 and so is
        // white. Both branches run so a reused row gets the right color.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#E0F7FA"));
        }

        // Writes each bound row's taluk code to the log under the tag "2018".
        Log.i("2018", "onBindViewHolder: tcode " + talukCodes.get(position));

        String district = districts.get(position);
        // The underline spans from 0 to the full length of the name, so the whole district text is
        // marked as the tap target.
        SpannableString spannableString = new SpannableString(district);
        spannableString.setSpan(new UnderlineSpan(), 0, district.length(), 0);
        holder.districtView.setText(spannableString);
        holder.talukView.setText(taluks.get(position));
        holder.villageView.setText(villages.get(position));
        holder.surveyNoView.setText(surveyNos.get(position));
        holder.subDivNoView.setText(subDivNos.get(position));

        // Each bind replaces the earlier listener, and the final position is captured from this
        // bind. The lists are read only when the tap happens, so the values sent are whatever
        // those lists hold at that index at that moment.
        holder.districtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, CropImageDisplayActivity.class);

                // The receiving activity looks these extras up by key, so the keys must keep their
                // exact spelling, including "TransactoinNo".
                intent.putExtra("Survey_No", surveyNos.get(position));
                intent.putExtra("SubDivision_No", subDivNos.get(position));
                intent.putExtra("District_Code", districtCodes.get(position));
                intent.putExtra("Taluk_Code", talukCodes.get(position));
                intent.putExtra("Village_Code", villageCodes.get(position));

                intent.putExtra("TransactoinNo", transactionNos.get(position));

                // CAN, mobile number and token are the same for every row. They come from the
                // constructor, not from the lists.
                intent.putExtra("CAN", canNo);
                intent.putExtra("mobileNo",mobileNo);

                intent.putExtra("token",token);




                context.startActivity(intent);
            }
        });

    }

    public CropImageHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot false lets the RecyclerView attach the row, and parent only supplies layout
        // params.
        View view = inflater.inflate(R.layout.resown_lands_adapter, parent, false);

        CropImageHolder holder = new CropImageHolder(view);
        return holder;

    }

    /**
     * Reuses the resown row layout.
     */
    public class CropImageHolder extends RecyclerView.ViewHolder {

        TextView districtView;
        TextView talukView;
        TextView villageView;
        TextView surveyNoView;
        TextView subDivNoView;


        /**
         * The IDs belong to resown_lands_adapter, the layout that inflateHolder inflates, so both
         * must stay in step.
         */
        public CropImageHolder(View itemView) {
            super(itemView);

            districtView = (TextView) itemView.findViewById(R.id.resownAdapter_district);

            talukView = (TextView) itemView.findViewById(R.id.resownAdapter_taluk);

            villageView = (TextView) itemView.findViewById(R.id.resownAdapter_village);

            surveyNoView = (TextView) itemView.findViewById(R.id.resownAdapter_surveyNo);

            subDivNoView = (TextView) itemView.findViewById(R.id.resownAdapter_subDivNo);


        }


    }
}
