/*
 * Reads the announcements pref, one string with entries separated by '*', and shows it as a plain
 * one-line-per-row ListView built in code that fills the whole screen.
 */
package com.gallenex.mymohid.Announcements;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallenex.mymohid.Utils.MyMV;

import java.util.Arrays;

/**
 * Lists the kept announcements, MyMV.ANNOUNCEMENT_LIMIT at most.
 */
public class AnnouncementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing pref splits into one empty string, so the list then shows a single
        // blank row rather than none.
        String[] announcements = PreferenceManager.getDefaultSharedPreferences(this).getString("announcements", "").split("\\*");
        ListView list = new ListView(this);
        // Math.min stops copyOf from padding with null rows when fewer entries are kept than the
        // limit; with 12 entries and a limit of 10, only the first 10 are shown, in order.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                Arrays.copyOf(announcements, Math.min(announcements.length, MyMV.ANNOUNCEMENT_LIMIT))));
        setContentView(list);
    }
}
