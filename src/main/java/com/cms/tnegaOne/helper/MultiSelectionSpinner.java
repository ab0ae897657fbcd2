package com.cms.tnegaOne.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.cms.tnegaOne.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Spinner whose items are ticked in a dialog. The first item is the prompt: it titles the dialog
 * and shows while nothing is ticked. Indices count from it, so they line up with the given list.
 */
public class MultiSelectionSpinner extends AppCompatSpinner {
    private List<String> items = new ArrayList<>();
    private boolean[] selected = new boolean[0];
    private ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, R.layout.spinner_textview);
        super.setAdapter(adapter);
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        selected = new boolean[items.size()];
        showSelection();
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    public String getSelectedItemsAsString() {
        List<String> names = new ArrayList<>();
        for (int i : getSelectedIndices()) {
            names.add(items.get(i));
        }
        return TextUtils.join(", ", names);
    }

    @Override
    public boolean performClick() {
        if (items.size() < 2) {
            return true;
        }
        String[] choices = items.subList(1, items.size()).toArray(new String[0]);
        new AlertDialog.Builder(getContext())
                .setTitle(items.get(0))
                .setMultiChoiceItems(choices, Arrays.copyOfRange(selected, 1, selected.length), new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        selected[which + 1] = isChecked;
                        showSelection();
                    }
                })
                .setPositiveButton("Ok", null)
                .show();
        return true;
    }

    private void showSelection() {
        String text = getSelectedItemsAsString();
        adapter.clear();
        adapter.add(text.isEmpty() && !items.isEmpty() ? items.get(0) : text);
    }
}
