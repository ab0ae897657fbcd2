package com.cms.tnegaOne.listener;

/**
 * Callback for a row being checked or unchecked, given the crop id and row position.
 */
public interface ItemCheckListener {

    void onRowChecked(String cropId,int position);
    void onRowUnchecked(String cropId,int position);
}
