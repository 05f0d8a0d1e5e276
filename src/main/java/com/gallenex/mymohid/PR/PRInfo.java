package com.gallenex.mymohid.PR;

import android.app.PendingIntent;
import android.content.Context;

import com.gallenex.mymohid.Utils.AlarmHelper;

/**
 * One program parsed from "title:id?f0:f1:...:f12". Building one also schedules its
 * registration-expiry alarm.
 */
public class PRInfo {

    public String prog_title = "",
                prog_id = "0",
                start_time = "",
                end_time = "",
                start_date = "",
                end_date = "",
                reg_end = "",
                is_rec = "", pr_fee = "", rec_months = "", rec_amount = "", pr_instr = "", pr_venue = "", pr_adl_info = "", pr_days = "";
    private PendingIntent expiryIntent = null;
    private int prIdx = 0;
    private Context cntxt;

    public PRInfo(Context ctx, String info, int idx) {
        prIdx = idx;
        cntxt = ctx;
        parsePRinfo(info);
    }

    private void parsePRinfo(String progInfo){
        //Parse PR string into the fields of this object
        prog_title = progInfo.split("\\?")[0].split(":")[0];
        prog_id = progInfo.split("\\?")[0].split(":")[1];
        // At least 13 ':'-separated fields are needed, otherwise indexing throws; any field
        // containing ':' shifts all the later ones.
        String tempPRInfoArray[] = progInfo.split("\\?")[1].split(":");
        //0: registration deadline 1: Student Fee 2: Is Recurring 3: Months recurring
        //if not reccuring, months recurring and recurring amount will be "0"  4: recurring amount 5: Instructor 6: venue
        // 7: days (SMT..etc) 8: Additional Info 9: Start Date 10: End Date 11: Start Time 12: End Time
        reg_end = tempPRInfoArray[0];
        pr_fee = tempPRInfoArray[1];
        is_rec = tempPRInfoArray[2];
        rec_months = tempPRInfoArray[3];
        rec_amount = tempPRInfoArray[4];
        pr_instr = tempPRInfoArray[5];
        pr_venue = tempPRInfoArray[6];
        pr_days = tempPRInfoArray[7];
        pr_adl_info = tempPRInfoArray[8];
        start_date = tempPRInfoArray[9];
        end_date = tempPRInfoArray[10];
        start_time = tempPRInfoArray[11];
        // Times arrive with '-' in place of ':' because ':' is the field separator, so "9-30"
        // becomes "9:30".
        start_time = start_time.replace("-",":");
        end_time = tempPRInfoArray[12];
        end_time = end_time.replace("-",":");
        // Runs last, after reg_end and the title/id are set, since the alarm uses them.
        setExpiryAlarm();
    }

    private void setExpiryAlarm(){
        AlarmHelper tempAlarmHelper = new AlarmHelper();
        expiryIntent = tempAlarmHelper.addPrExpiryAlarm(cntxt,reg_end,prIdx,prog_title,prog_id);
    }

    public PendingIntent getExpiryIntent() {
        return expiryIntent;
    }



}
