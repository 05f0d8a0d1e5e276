/*
 * Splits the cat_details pref on '*' and shows every piece, in order and with no cap, as one row
 * of a ListView built in code and set as the whole screen.
 */
package com.gallenex.mymohid.Donation;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the kept donation categories.
 */
public class DonationCategoriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty pref still gives one blank row, because splitting an empty string yields one
        // element.
        String[] categories = PreferenceManager.getDefaultSharedPreferences(this).getString("cat_details", "").split("\\*");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories));
        setContentView(list);
    }
}
