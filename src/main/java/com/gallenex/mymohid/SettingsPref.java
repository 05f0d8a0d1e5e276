package com.gallenex.mymohid;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences xml named by the menu_type extra.
 */
public class SettingsPref extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without menu_type the general R.xml.prefs screen is shown.
        addPreferencesFromResource(getIntent().getIntExtra("menu_type", R.xml.prefs));
    }
}
