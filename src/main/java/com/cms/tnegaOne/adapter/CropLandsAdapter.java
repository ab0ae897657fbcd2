/*
 * Shows a farmer's land parcels, one row per entry in ownerNames, with village, survey number,
 * subdivision number and extent. Rows have alternating backgrounds, and the owner name is
 * underlined and colored. bindHolder reads the parallel lists at the row's position and sets a
 * click handler on the owner name. A tap packs that position's survey, subdivision, patta,
 * district, taluk and village codes and CAN into an Intent, together with the adapter-wide mobile
 * number and token. It then starts CropEntryFormerDetails from the stored context.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.cms.tnegaOne.R;
import com.cms.tnegaOne.crop_entry.CropEntryFormerDetails;

import java.util.ArrayList;

public class CropLandsAdapter extends RecyclerView.Adapter {

    Context context;

    ArrayList <String> canNos ;
    ArrayList <String> ownerNames ;
    ArrayList <String> villages ;
    ArrayList <String> villageCodes ;
    ArrayList <String> surveyNos ;
    ArrayList <String> subDivNos ;
    ArrayList <String> farmerExtents ;
    ArrayList <String> pattaNos ;
    ArrayList <String> districtCodes ;
    ArrayList <String> talukCodes ;
    String canNo;
    String mobileNo;

    String token ;

    RequestQueue requestQueue;


    /**
     * All ten lists are parallel and indexed by row position; each must be at least as long as
     * ownerNames. canNo is stored but not read in this class.
     */
    public CropLandsAdapter(Context context, ArrayList<String> canNos, ArrayList<String> ownerNames, ArrayList<String> villages,ArrayList<String> villageCodes ,ArrayList<String> surveyNos, ArrayList<String> subDivNos, ArrayList<String> farmerExtents, ArrayList<String> pattaNos, ArrayList<String> districtCodes, ArrayList<String> talukCodes, String canNo,String mobileNo, String token) {
        this.context = context;
        this.canNos = canNos ;
        this.ownerNames = ownerNames;
        this.villages = villages;
        this.villageCodes = villageCodes;
        this.surveyNos = surveyNos;
        this.subDivNos = subDivNos;
        this.farmerExtents = farmerExtents;

        this.pattaNos = pattaNos;


        this.districtCodes = districtCodes;
        this.talukCodes = talukCodes;
        this.canNo = canNo;
        this.mobileNo = mobileNo;
        this.token = token;


        // Builds the queue once per adapter from the context passed in; it is not used in this
        // class.
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public int getItemCount() {
        // Only ownerNames sets the row count, so no other list may be shorter.
        return ownerNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because inflateHolder only returns LandsHolder instances.
        LandsHolder landHolder = (LandsHolder) holder;
        bindHolder(landHolder, position);
    }

    public void bindHolder(LandsHolder holder, final int position) {

        // Position parity picks the background. Position 4 gives 4 % 2 == 0 and is tinted, while 5
        // is white. Both branches set a color so a recycled row never keeps a stale one.
        if(position %2 ==1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#E0F7FA"));
        }

        String ownerName = ownerNames.get(position);
        // The underline covers the full owner name, from 0 to its length, and marks it as the tap
        // target.
        SpannableString ss = new SpannableString(ownerName);
        ss.setSpan(new UnderlineSpan(), 0, ownerName.length(), 0);

        holder.ownerNameView.setText(ss);
        // The text color is applied on every bind, so a recycled holder always shows it.
        holder.ownerNameView.setTextColor(context.getResources().getColor(R.color.red));


        holder.villageView.setText(villages.get(position));
        holder.surveyNoView.setText(surveyNos.get(position));
        holder.subDivNoView.setText(subDivNos.get(position));
        holder.farmerExtentView.setText(farmerExtents.get(position));

        // Each bind installs a new listener that captures this bind's position. The lists are read
        // at tap time, so their current contents at that index are sent.
        holder.ownerNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context,CropEntryFormerDetails.class);

                // These extras use camelCase keys that differ from the other adapters, and the
                // receiving screen reads them by these exact names.
                intent.putExtra("surveyNo",surveyNos.get(position));
                intent.putExtra("subDivNo",subDivNos.get(position));
                intent.putExtra("pattaNo",pattaNos.get(position));
                intent.putExtra("districtCode",districtCodes.get(position));
                intent.putExtra("talukCode",talukCodes.get(position));
                intent.putExtra("villageCode",villageCodes.get(position));
                // CAN comes from the per-row canNos list at this position, not from the
                // adapter-wide canNo field.
                intent.putExtra("canNo",canNos.get(position));
                // mobileNo and token are the same for every row.
                intent.putExtra("mobileNo",mobileNo);
                intent.putExtra("token",token);



                context.startActivity(intent);



            }
        });

    }

    public LandsHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot false lets the RecyclerView add the row itself, and parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.crop_entry_lands_adapter,parent,false);

        LandsHolder holder  = new LandsHolder(view);
        return holder ;

    }

    public class LandsHolder extends RecyclerView.ViewHolder {

        LinearLayout rowLayout ;
        TextView ownerNameView ;
        TextView villageView ;
        TextView surveyNoView ;
        TextView subDivNoView ;
        TextView farmerExtentView ;




        /**
         * The IDs must exist in crop_entry_lands_adapter, the layout inflated in inflateHolder;
         * otherwise findViewById returns null.
         */
        public LandsHolder(View itemView) {
            super(itemView);

            rowLayout = (LinearLayout) itemView.findViewById(R.id.layout_cropEntrylandsAdapter);

            ownerNameView = (TextView) itemView.findViewById(R.id.celAdapter_ownerName);
            villageView = (TextView) itemView.findViewById(R.id.celAdapter_village);
            surveyNoView = (TextView) itemView.findViewById(R.id.celAdapter_surveyNo);
            subDivNoView = (TextView) itemView.findViewById(R.id.celAdapter_subDivNo);
            farmerExtentView = (TextView) itemView.findViewById(R.id.celAdapter_farmerExtent);

        }



    }
}
