/*
 * Fills a read-only table of past crop entries, one row per entry in seasons, and gives alternate
 * rows different backgrounds. The seven lists from the caller are parallel: bindHolder reads each
 * of them at the row's position and writes the values into the holder's seven text views. Nothing
 * here changes the lists, and they are kept by reference rather than copied.
 */
package com.cms.tnegaOne.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.tnegaOne.R;

import java.util.ArrayList;

public class CropHistoryAdapter extends RecyclerView.Adapter {

    Context context;

    ArrayList<String> seasons ;
    ArrayList<String> irrigations ;
    ArrayList<String> cropTypes ;
    ArrayList<String> cropNames ;
    ArrayList<String> interCrops ;
    ArrayList<String> hectares ;
    ArrayList<String> ares ;


    /**
     * Each of the other six lists must be at least as long as seasons, because bindHolder reads
     * them all at the same position. A shorter list throws IndexOutOfBoundsException when that row
     * binds.
     */
    public CropHistoryAdapter(Context context, ArrayList<String> seasons, ArrayList<String> irrigations, ArrayList<String> cropTypes, ArrayList<String> cropNames, ArrayList<String> interCrops, ArrayList<String> hectares,ArrayList<String> ares) {
        this.context = context;
        this.seasons = seasons ;
        this.irrigations = irrigations;
        this.cropTypes = cropTypes;
        this.cropNames = cropNames;
        this.interCrops = interCrops;
        this.hectares = hectares;
        this.ares = ares;


    }

    @Override
    public int getItemCount() {
        // Only seasons sets the row count, so it must not be longer than any other list.
        return seasons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because inflateHolder only returns HistoryHolder instances.
        HistoryHolder histHolder = (HistoryHolder) holder;
        bindHolder(histHolder, position);
    }

    public void bindHolder(HistoryHolder holder, int position) {

        // Odd positions get white and even positions the tint. For example, 0 is tinted, 1 is
        // white and 2 is tinted again. Both branches set a color because a recycled row would
        // otherwise keep the color from its previous position.
        if(position %2 ==1) {
           holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
          holder.itemView.setBackgroundColor(Color.parseColor("#E0F7FA"));
        }

        holder.seasonView.setText(seasons.get(position));
        holder.irrigationView.setText(irrigations.get(position));
        holder.cropTypeView.setText(cropTypes.get(position));
        holder.cropNameView.setText(cropNames.get(position));
        holder.interCropView.setText(interCrops.get(position));
        // hectares goes into the view named hectAreView, and ares goes into areView.
        holder.hectAreView.setText(hectares.get(position));
        holder.areView.setText(ares.get(position));

    }

    public HistoryHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater  inflater = LayoutInflater.from(parent.getContext());
        // With attachToRoot false, parent supplies only the layout params and the RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.crop_entry_history_adapter,parent,false);

        HistoryHolder holder  = new HistoryHolder(view);
        return holder ;

    }

    public class HistoryHolder extends RecyclerView.ViewHolder {

        TextView seasonView ;
        TextView irrigationView ;
        TextView cropTypeView ;
        TextView cropNameView ;
        TextView interCropView ;
        TextView hectAreView ;
        TextView areView ;



        /**
         * Each view is looked up once here, so bindHolder only sets text when a row is reused.
         */
        public HistoryHolder(View itemView) {
            super(itemView);

            seasonView = (TextView) itemView.findViewById(R.id.cehAdapter_Season);
            irrigationView = (TextView) itemView.findViewById(R.id.cehAdapter_Irrigation);
            cropTypeView = (TextView) itemView.findViewById(R.id.cehAdapter_CropType);
            cropNameView = (TextView) itemView.findViewById(R.id.cehAdapter_CropName);
            interCropView = (TextView) itemView.findViewById(R.id.cehAdapter_InterCrop);
            hectAreView = (TextView) itemView.findViewById(R.id.cehAdapter_HectAre);
            areView = (TextView) itemView.findViewById(R.id.cehAdapter_Ares);

        }



    }
}
