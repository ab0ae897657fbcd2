package com.cms.tnegaOne.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.tnegaOne.R;
import com.cms.tnegaOne.listener.ItemCheckListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows one editable row per entry in cropIds, and reports each hectare and are edit to the
 * listener together with the row's adapter position.
 */
public class CropDetailsAdapter extends RecyclerView.Adapter {

    Context context;

    ArrayList<String> cropIds ;
    ArrayList<String> cropNames ;
    ArrayList<String> plantations ;

    ArrayList<String> hectares;
    ArrayList<String> ares;

    ItemCheckListener listener ;

    /**
     * cropNames must hold at least cropIds.size() entries, since bindHolder reads it by position.
     * plantations is stored but not read here.
     */
    public CropDetailsAdapter(Context context, ArrayList<String> cropIds, ArrayList<String> cropNames, ArrayList<String> plantations,ItemCheckListener listener) {
        this.context = context;
        this.cropIds = cropIds ;
        this.cropNames = cropNames;
        this.plantations = plantations;
        this.listener = listener;

        // One entry per row, so bind and typing can replace a row's value by position.
        hectares = new ArrayList<>(Collections.nCopies(cropIds.size(), ""));
        ares = new ArrayList<>(Collections.nCopies(cropIds.size(), ""));

    }

    @Override
    public int getItemCount() {
        // The row count comes from cropIds, not cropNames, so the two lists must stay aligned.
        return cropIds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CropDetailsHolder crpHolder = (CropDetailsHolder) holder;
        bindHolder(crpHolder, position);
    }

    /**
     * Stores the current field text as the row's value, replacing what the row held.
     */
    public void bindHolder(CropDetailsHolder holder, int position) {
        holder.cropNameView.setText(cropNames.get(position));
        String hectare= holder.hectareEdit.getText().toString().trim();
        hectares.set(position,hectare);
        String are= holder.areEdit.getText().toString().trim();
        ares.set(position,are);

    }

    public CropDetailsHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater  inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.crop_details_adapter,parent,false);

        CropDetailsHolder holder  = new CropDetailsHolder(view);
        return holder ;

    }

    /**
     * Holds one row's views; the text watchers are attached once here and live as long as the
     * holder is recycled.
     */
    public class CropDetailsHolder extends RecyclerView.ViewHolder {

        TextView cropNameView ;
        EditText hectareEdit ;
        EditText areEdit ;


        /**
         * The watchers read getAdapterPosition() at each keystroke, so a recycled holder reports
         * edits under whatever row it currently shows.
         */
        public CropDetailsHolder(final View itemView) {
            super(itemView);

            cropNameView = (TextView) itemView.findViewById(R.id.cropNameTextView);

            hectareEdit = (EditText) itemView.findViewById(R.id.hectareEditText);
            areEdit = (EditText) itemView.findViewById(R.id.areEditText);
            hectareEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every character change, replacing the row's value each time.
                    hectares.set(getAdapterPosition(),hectareEdit.getText().toString().trim());
                    // Hectare changes are reported through onRowUnchecked, with the value just
                    // stored and its index.
                    listener.onRowUnchecked(hectares.get(getAdapterPosition()), getAdapterPosition() );
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            areEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Area edits replace the row's value the same way as the hectare field.
                    ares.set(getAdapterPosition(),areEdit.getText().toString().trim());
                    // Area changes are reported through onRowChecked, the counterpart of the
                    // hectare callback.
                    listener.onRowChecked(ares.get(getAdapterPosition()), getAdapterPosition());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("2019", "Area value at position "+getAdapterPosition()+" , "+ares.get(getAdapterPosition()));
                }
            });


        }



    }
}
