/*
 * Shows the five main daily prayers, each with a title, a time and a per-row mute switch, plus one
 * switch that mutes all of them. The data comes from the hosting MainSalatActivity as a list of
 * SalatInfo, so the host must be that activity and the list must hold at least five entries.
 * Switch states are stored in the default SharedPreferences under "mute_all_main" and one key per
 * prayer. On each resume the fragment fetches the list again, restores and wires the switches,
 * then fills in the text and highlights the row whose index is stored under "next_salat_idx".
 * onCreateView must have run first because every step looks up views through v.
 */
package com.gallenex.mymohid.salat;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.gallenex.mymohid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainSalatFragment extends Fragment {

    /**
     * Entries 0 to 4 line up with the parallel id and key arrays below.
     */
    private ArrayList<SalatInfo> m_salat_info_list;
    private View v;
    private TextView currSDay;
    /**
     * The id arrays and muteBtnPrefKeyArray are parallel: index i is the same prayer in each, in
     * the order Fajr, Zuhr, Asr, Maghrib, Isha.
     */
    private int[] muteArray = {R.id.fajarMute, R.id.zuhrMute, R.id.asrMute, R.id.maghribMute, R.id.ishaMute};
    private int[] mainSalatTitleArray = {R.id.fajrTitle, R.id.zuhrTitle, R.id.asrTitle, R.id.maghribTitle, R.id.ishaTitle};
    private int[] mainSalatTimeArray = {R.id.fajrTime, R.id.zuhrTime, R.id.asrTime, R.id.maghribTime, R.id.ishaTime};
    private int[] mainSalatRLArray = {R.id.fajrRL, R.id.ZuhrRL, R.id.asrRL, R.id.maghribRL, R.id.ishaRL};
    private String[] muteBtnPrefKeyArray = {"fajar", "zuhr", "asr", "maghrib", "isha"};
    private SwitchCompat AllSalatMute = null;
    private boolean isMuteAllMain = true;

    public MainSalatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.main_salat_fragment, container, false);
        currSDay = (TextView) v.findViewById(R.id.currentSalatDay);
        return v;

    }

    private void initializeMuteButtons() {

        m_salat_info_list = ((MainSalatActivity) getActivity()).getM_salat_info_list();
        AllSalatMute = (SwitchCompat) v.findViewById(R.id.allMainMute);
        // Restores the master switch from preferences; it is off when the key was never written.
        AllSalatMute.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mute_all_main", false));



        AllSalatMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A click toggles the switch before this listener runs, so isChecked already holds
                // the new state.
                if(AllSalatMute.isChecked()) {

                    muteAllMain(true);
                    // commit writes synchronously, so the value is stored before the next read.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", true).commit();

                }else{
                    muteAllMain(false);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", false).commit();
                }

            }
        });

        for(int i=0; i < muteArray.length; i++)
        {
            // Records on each entry the view id of its row switch.
            m_salat_info_list.get(i).setMute_btn_id(muteArray[i]);

            final SwitchCompat tempMuteBtn  = (SwitchCompat) v.findViewById(muteArray[i]);
            // A final copy of the index is needed so the anonymous listener can capture it.
            final int idx = i ;

            // Each row restores its own key, which defaults to unmuted.
            tempMuteBtn.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(muteBtnPrefKeyArray[idx], false));

            tempMuteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                     Answers.getInstance().logCustom(new CustomEvent("IQAMAH MUTE BUTTON")
                                    .putCustomAttribute("State", String.valueOf(tempMuteBtn.isChecked())));

                    // Changing any single row clears the master flag; setChecked on the master
                    // does not fire its OnClickListener, so the other rows keep their states.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", false).commit();
                    AllSalatMute.setChecked(false);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(muteBtnPrefKeyArray[idx], tempMuteBtn.isChecked()).commit();
                }
            });

        }
    }
    /**
     * Sets every row to the same state; a row whose entry is text is only hidden, and its stored
     * key is left as it was.
     */
    private void muteAllMain(boolean state)
    {

        for(int i=0; i <muteArray.length; i++)
        {
            // Example: if the Zuhr entry is text and the user turns the master switch on, the Zuhr
            // switch is hidden while the "zuhr" key keeps its old value. setChecked on the other
            // rows does not fire their click listeners, so the master flag stays set.
            if (m_salat_info_list.get(i).getIsText()) {
                v.findViewById(muteArray[i]).setVisibility(View.INVISIBLE);
            }else

            {
                ((SwitchCompat) v.findViewById(muteArray[i])).setChecked(state);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(muteBtnPrefKeyArray[i], state).commit();
            }
        }
    }

    private void initializeMainSalatViews() {
        // Falls back to index 0, so Fajr is highlighted when no next index has been saved.
        int next_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("next_salat_idx", 0);

        for(int i=0 ; i < muteArray.length ; i++)
        {
            String tempmstime = m_salat_info_list.get(i).getSalat_time();
            String tempmstitle = m_salat_info_list.get(i).getSalat_title();
            // A row with an empty title keeps its layout text, colour and switch visibility
            // unchanged.
            if(!tempmstitle.equals("") ){

                TextView salat_title_tv = (TextView) v.findViewById(mainSalatTitleArray[i]);
                TextView salat_time_tv = (TextView) v.findViewById(mainSalatTimeArray[i]);

                salat_title_tv.setText(tempmstitle);
                salat_time_tv.setText(tempmstime);

                // Entries whose time is text get no usable mute switch.
                v.findViewById(muteArray[i]).setVisibility(m_salat_info_list.get(i).getIsText() ? View.INVISIBLE : View.VISIBLE);

                // Only the row whose index matches the stored next index gets the accent colour;
                // the others are reset to black, so an earlier highlight does not stay on the
                // wrong row.
                if(i==next_id) {

                    salat_title_tv.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                    salat_time_tv.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));

                }
                else
                {
                    salat_title_tv.setTextColor(Color.BLACK);
                    salat_time_tv.setTextColor(Color.BLACK);
                }
            }

        }
        // Writes the full weekday name, full month name, the day without zero padding and a
        // four-digit year, in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE MMMM d yyyy");

        String currentDate = sdf.format(new Date());
        currSDay.setText(currentDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read again on every resume so that changes made by the host activity are
        // shown; it must be set before the mute buttons and views are initialized.
        m_salat_info_list = ((MainSalatActivity) getActivity()).getM_salat_info_list();
        initializeMuteButtons();
        initializeMainSalatViews();
    }
}
