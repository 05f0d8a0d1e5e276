/*
 * Puts a MainSalatFragment in the content view and serves it salat data through
 * getM_salat_info_list.
 */
package com.gallenex.mymohid.salat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gallenex.mymohid.UpdateHelper;

import java.util.ArrayList;

/**
 * Hosts MainSalatFragment over the kept salat times.
 */
public class MainSalatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after a recreation, the fragment manager restores the fragment
        // that was already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MainSalatFragment())
                    .commit();
        }
    }

    /**
     * Rebuilds the list from prefs on every call, which also rewrites next_salat_idx.
     */
    public ArrayList<SalatInfo> getM_salat_info_list() {
        return UpdateHelper.getInstance(this).getSalatList();
    }
}
