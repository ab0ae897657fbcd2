package com.cms.tnegaOne.listener;

/**
 * Callback for a row being checked or unchecked, given the row's value and position.
 */
public interface ItemCheckListener {

    void onRowChecked(String value,int position);
    void onRowUnchecked(String value,int position);
}
