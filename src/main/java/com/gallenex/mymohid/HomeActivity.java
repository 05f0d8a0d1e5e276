/*
 * Builds the home screen in onCreate from prefs written by the last sync. A navigation drawer is
 * fed the drawer titles and icons plus the masjid's name and contact prefs. Below it, a vertical
 * list of cards holds the fundraiser card first, when one is kept, and then one card per program
 * from UpdateHelper.getPrList. Each card carries its raw data (the fundraiser string or a PRInfo)
 * for the card class to render. The action bar's home button opens the drawer; the sign-out item
 * restarts SignInActivity with log_out set and finishes this screen.
 */
package com.gallenex.mymohid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.gallenex.mymohid.CustomCards.EventsCard;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.Utils.MyMV;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardView;

/**
 * Home: a card for the fundraiser and one for each program, and the navigation drawer.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Kept as a field so onOptionsItemSelected can open it later; the same instance is also handed
     * to the drawer adapter.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Resource ids are copied into a plain int array before recycle, because the TypedArray
        // must not be read after it is recycled.
        TypedArray icons = getResources().obtainTypedArray(R.array.nav_icons);
        int[] iconIds = new int[icons.length()];
        for (int i = 0; i < iconIds.length; i++) {
            iconIds[i] = icons.getResourceId(i, 0);
        }
        icons.recycle();
        RecyclerView navList = (RecyclerView) findViewById(R.id.navRecycler);
        navList.setLayoutManager(new LinearLayoutManager(this));
        // The email, phone and address come from prefs written by processInfo; before any sync
        // they are empty strings.
        navList.setAdapter(new NavDrawerAdapter(getResources().getStringArray(R.array.nav_titles), iconIds,
                getString(R.string.masjid_name), prefs.getString("m_email", ""), prefs.getString("m_phone", ""),
                prefs.getString("m_address", ""), R.drawable.masjid_profile, drawer));

        LinearLayout cardsList = (LinearLayout) findViewById(R.id.cardsList);
        String frDetails = prefs.getString("fr_details", "");
        // The title is the text before the first ':' of the part before the first '?'. An empty
        // pref gives an empty title here rather than an error.
        String frTitle = frDetails.split("\\?")[0].split(":")[0];
        // No fundraiser card is added when nothing is kept, or when the title is the literal "No
        // Event", which the portal can answer instead of a fundraiser.
        if (!frDetails.equals("") && !frTitle.equals("No Event")) {
            EventsCard frCard = new EventsCard(this);
            frCard.cardType = MyMV.CARD_TYPE_FR;
            frCard.header = frTitle;
            frCard.EventInfo = frDetails;
            addCard(cardsList, frCard);
        }
        // Program cards follow the order of pr_details; the list is rebuilt from prefs each time
        // home is created.
        for (PRInfo program : UpdateHelper.getInstance(this).getPrList()) {
            EventsCard prCard = new EventsCard(this);
            prCard.cardType = MyMV.CARD_TYPE_PR;
            prCard.header = program.prog_title;
            prCard.PRDetails = program;
            addCard(cardsList, prCard);
        }
    }

    /**
     * Wraps a card in a CardView and appends it at full width, using the card_gap dimension as its
     * bottom margin so consecutive cards are spaced.
     */
    private void addCard(LinearLayout cardsList, Card card) {
        CardView cardView = new CardView(this);
        cardView.setCard(card);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.card_gap);
        cardsList.addView(cardView, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button enabled in onCreate; here it opens the drawer instead
        // of navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        } else if (item.getItemId() == R.id.sign_out) {
            Intent intent = new Intent(this, SignInActivity.class);
            intent.putExtra("log_out", true);
            startActivity(intent);
            // Finishing removes home from the back stack, so Back from the sign-in screen does not
            // return to this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
