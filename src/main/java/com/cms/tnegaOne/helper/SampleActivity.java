/*
 * Shows three string lists from the launching Intent (names, hectares and ares) as plain text in
 * one TextView built in code, with no layout resource.
 */
package com.cms.tnegaOne.helper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.ArrayList;

public class SampleActivity extends AppCompatActivity{
    ArrayList<String> names;
    ArrayList<String> hectares;
    ArrayList<String> ares;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                names = new ArrayList<>();
                hectares = new ArrayList<>();
                ares = new ArrayList<>();
                // The Intent extras replace the empty lists created just above.
                names = getIntent().getStringArrayListExtra("nameArrays");
                hectares = getIntent().getStringArrayListExtra("hectareArrays");
                ares = getIntent().getStringArrayListExtra("areArrays");
                TextView textView = new TextView(SampleActivity.this);
                // Each list prints in ArrayList form, such as [a, b], one list per line.
                textView.setText(names.toString()+"\n"+hectares+"\n"+ares);
                setContentView(textView);
    }
}
