/*
 * Parses the fr_details pref once in onCreate and shows it in a single padded TextView: the title,
 * the date and time, the goal, the raised amount, and then the free-text description.
 */
package com.gallenex.mymohid.FR;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the kept fundraiser: "title:id:goal:raised:date:time?description".
 */
public class MainFRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String frDetails = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_details", "");
        // Limit 2 keeps any '?' inside the description in the second part; without a '?', parts
        // has length 1 and no description is shown.
        String[] parts = frDetails.split("\\?", 2);
        String[] fields = parts[0].split(":");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(18);
        // The header needs at least six ':' fields, indexed 0 to 5. Field 5 is the time with '-'
        // where ':' belongs, because ':' already separates the fields.
        text.setText(fields[0] + "\n\n" + fields[4] + " " + fields[5].replace("-", ":")
                + "\nGoal: $" + fields[2] + "\nRaised: $" + fields[3]
                + "\n\n" + (parts.length > 1 ? parts[1] : ""));
        setContentView(text);
    }
}
