/*
 * A mutable holder for one prayer entry: its title, its time text, an integer tag, the view id of
 * its mute switch, flags for muted and text-only, and two PendingIntents. All fields start at safe
 * defaults (empty strings, 0, false, null), so getters never return a null title or time unless a
 * caller sets one.
 */
package com.gallenex.mymohid.salat;

import android.app.PendingIntent;

public class SalatInfo {


    private String salat_title = "";
    private String salat_time = "";
    private int salat_tag = 0;
    /**
     * View id of the row's mute switch; it stays 0 until MainSalatFragment assigns it.
     */
    private int mute_btn_id = 0;
    private Boolean is_mute = false;


    /**
     * When true, MainSalatFragment hides this entry's mute switch and skips it when muting all.
     */
    private Boolean isText = false ;

    /**
     * Both intents stay null until a setter is called, so callers must check for null before using
     * them.
     */
    private PendingIntent muteIntent = null;
    private PendingIntent alertIntent = null;



    public SalatInfo() {

    }

    /**
     * The arguments come in the order time, then title, which is the reverse of the field
     * declarations, so swapped arguments would compile without error.
     */
    public SalatInfo(String s_time, String s_title, int s_tag) {
        this.salat_time = s_time;
        this.salat_title = s_title;
        this.salat_tag = s_tag;


    }


    public String getSalat_title() {
        return this.salat_title;
    }

    public void setSalat_title(String salat_title) {
        this.salat_title = salat_title;
    }

    public String getSalat_time() {
        return this.salat_time;
    }

    public void setSalat_time(String salat_time) {
        this.salat_time = salat_time;
    }

    public int getSalat_tag() {
        return this.salat_tag;
    }

    public void setSalat_tag(int salat_tag) {
    }

    public int getMute_btn_id() {
        return this.mute_btn_id;
    }

    public void setMute_btn_id(int mute_btn_id) {
        this.mute_btn_id = mute_btn_id;
    }

    public Boolean getIsText() {
        return this.isText;
    }

    public void setIsText(Boolean is_text) {
        this.isText = is_text;
    }

    public PendingIntent getMuteIntent(){
        return this.muteIntent ;
    }

    public void setMuteIntent (PendingIntent muteIntent){
        this.muteIntent = muteIntent;
    }

    public PendingIntent getAlertIntent(){
        return this.alertIntent ;
    }

    public void setAlertIntent (PendingIntent alertIntent){
        this.alertIntent = alertIntent;
    }

}
