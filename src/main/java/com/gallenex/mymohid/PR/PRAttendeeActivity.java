/*
 * Shows a registration form for one program, collects the student and contact details and a choice
 * of one-time or monthly payment, then hands everything to MainPaymentFormActivity. Program
 * details arrive as string extras on the launching intent and are read again each time
 * initializePRattendeeUI runs from onResume. The button listeners update the shared paymentType
 * and amount fields. The floating button runs checkEntries, asks for a name through showNameDialog
 * when none is stored, and then sendRegData saves the contact details to preferences and starts
 * the payment screen.
 */
package com.gallenex.mymohid.PR;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;
import com.vi.swipenumberpicker.SwipeNumberPicker;

public class PRAttendeeActivity extends AppCompatActivity {

    private ScrollView prAttnScroll;
    private TextView uEmail, uPhone, studentName;
    /**
     * checkEntries treats 0 as no payment choice made; the listeners set it to MyMV.SINGLE_PAYMENT
     * or MyMV.MULTIPLE_PAYMENT.
     */
    private int paymentType = 0;
    private int numMonths = 0;
    private String regName = "";
    private String regEmail = "";
    private String regPhone = "";
    /**
     * Total passed on as payment_amount: the one-time fee, or the monthly fee times numMonths.
     */
    private String amount = "";
    private String sname = "", sage = "", sgender="";
    private String isRec="", prog_fee_rec = "", prog_fee = "";
    private String progTitle = "", progId = "", recAllowed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.program_attendee_form);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Student Registration");
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // checkEntries scrolls this view to its bottom when no payment type is chosen.
        prAttnScroll = (ScrollView) findViewById(R.id.prAttendeeScroll);
    }

    private void initializePRattendeeUI(){

        // Runs on every resume, so the extras are reread and listeners attached anew each time,
        // while fields such as paymentType and amount keep their earlier values.
        FloatingActionButton pRBtn = (FloatingActionButton)findViewById(R.id.prgRegBtn);
        String startTime = getIntent().getStringExtra("start_time");
        String end_time = getIntent().getStringExtra("end_time");
        prog_fee = getIntent().getStringExtra("prog_fee_one_time");
        prog_fee_rec = getIntent().getStringExtra("prog_fee_monthly");
        recAllowed = getIntent().getStringExtra("rec_allowed");
        // The num_months extra must be a decimal integer string; Integer.parseInt throws
        // otherwise, including on null.
        numMonths = Integer.parseInt(getIntent().getStringExtra("num_months"));
        SwipeNumberPicker number_picker = (SwipeNumberPicker) findViewById(R.id.prog_number_picker);
        final Button otBtn = (Button)findViewById(R.id.prog_one_time_btn);
        final Button rBtn = (Button)findViewById(R.id.prog_rec_btn);
        final TableRow recNumRow = (TableRow)findViewById(R.id.prog_recNumRow);
        studentName = (TextView)findViewById(R.id.programStudentNameTxt);

        // When recurring payment is not allowed, single payment is preselected and highlighted; if
        // the fee is "0", the one-time button is hidden as well.
        if(recAllowed.equalsIgnoreCase("N")){
            rBtn.setVisibility(View.GONE);
            paymentType = MyMV.SINGLE_PAYMENT;
            otBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            otBtn.setTextColor(Color.WHITE);
            amount = prog_fee;
            if(amount.equals("0")){
                otBtn.setVisibility(View.GONE);
            }
        }
        // The months row shows only for recurring payment; INVISIBLE rather than GONE keeps its
        // space in the layout.
        recNumRow.setVisibility(paymentType == MyMV.MULTIPLE_PAYMENT ? View.VISIBLE : View.INVISIBLE);
        number_picker.setValue(numMonths, false);
        // The picker only displays the program's month count; disabling it keeps the user from
        // changing numMonths.
        number_picker.setEnabled(false);
        number_picker.setArrowColor(getResources().getColor(R.color.colorAccent));
        progTitle = getIntent().getStringExtra("prog_title");
        progId = getIntent().getStringExtra("prog_id");

        pRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEntries also reloads regName from preferences, so the dialog appears only
                // when no user_name is stored.
                if(checkEntries()) {
                    if(regName.equals("")){
                        showNameDialog();
                    }else{
                        sendRegData();
                    }
                }
            }
        });

        ((TextView)findViewById(R.id.progAttendeeTitle)).setText(progTitle);

        ((TextView)findViewById(R.id.prog_timmings)).setText(startTime + "\nto\n" + end_time);
        String feeStr;
        // Example: fees "100" and "20" with "Y" give "$100 Single Payment", "OR", "$20 Monthly
        // Payments" on three lines.
        if(recAllowed.equalsIgnoreCase("Y")){
            feeStr = "$"+prog_fee + " Single Payment\nOR\n$"+prog_fee_rec+" Monthly Payments";
        }else{
            feeStr = "Fee:\n$"+prog_fee;
        }
        ((TextView)findViewById(R.id.prog_fee)).setText(feeStr);

        populateSignInInfo();

        otBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // Clears the highlight from the recurring button so only the chosen button looks
                // selected.
                rBtn.setBackgroundColor(Color.parseColor("#00000000"));
                otBtn.setTextColor(Color.WHITE);
                rBtn.setTextColor(getResources().getColor(R.color.colorAccent));
                recNumRow.setVisibility(View.INVISIBLE);
                paymentType = MyMV.SINGLE_PAYMENT;
                // Choosing one-time resets amount to the single fee, replacing any total set by
                // the recurring button.
                amount = prog_fee;
            }
        });

        rBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otBtn.setBackgroundColor(Color.parseColor("#00000000"));
                rBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                otBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                rBtn.setTextColor(Color.WHITE);
                recNumRow.setVisibility(View.VISIBLE);
                paymentType = MyMV.MULTIPLE_PAYMENT;
                // prog_fee_rec must be a whole-number string; for "25" and 6 months, amount
                // becomes "150".
                int recInt = Integer.parseInt(prog_fee_rec);
                int totAmnt = recInt*numMonths;
                amount = ""+totAmnt;
            }
        });

    }

    private void showNameDialog(){
        View nameEntryView = getLayoutInflater().inflate(R.layout.name_alert,null);
        final EditText nameEntryText = (EditText) nameEntryView.findViewById(R.id.nameEntry);
        // The dialog has only a confirm button, and an empty entry opens a fresh copy, so
        // registration continues only with a non-empty name.
        AlertDialog nameEntryDialog = new AlertDialog.Builder(this).setView(nameEntryView).setPositiveButton("CONFIRM",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tempName = nameEntryText.getText().toString();
                if(!tempName.equals("")){
                    regName = tempName;
                    // Storing the name lets later checkEntries calls find it and skip this dialog.
                    PreferenceManager.getDefaultSharedPreferences(PRAttendeeActivity.this).edit().putString("user_name",regName).commit();
                    sendRegData();
                }else{
                    showNameDialog();
                }
            }
        }).create();
        // Touches outside the dialog do not dismiss it, keeping the user on the name step.
        nameEntryDialog.setCanceledOnTouchOutside(false);
        nameEntryDialog.show();
    }

    private void sendRegData(){

        // commit writes synchronously, so these values are saved before the payment activity
        // starts, and populateSignInInfo uses them to prefill the next form.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_name",regName).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_email",regEmail).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_phone",regPhone).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("donation_type",MyMV.FG_TYPE_PR_FEE).commit();
        Intent i = new Intent(getBaseContext(),MainPaymentFormActivity.class);
        i.putExtra("fragment_type",MyMV.FG_TYPE_PR_FEE);
        i.putExtra("payment_months",numMonths);
        i.putExtra("payment_type",paymentType);
        i.putExtra("payment_name",regName);
        i.putExtra("payment_email",regEmail);
        i.putExtra("payment_phone",regPhone);
        i.putExtra("payment_amount",amount);
        // is_rec receives the program's rec_allowed flag, not the user's choice, which travels in
        // payment_type.
        i.putExtra("is_rec",recAllowed);
        i.putExtra("rec_amnt",prog_fee_rec);
        i.putExtra("prog_title",progTitle);
        i.putExtra("prog_id",progId);
        i.putExtra("student_name",sname);
        i.putExtra("student_age",sage);
        i.putExtra("student_gender",sgender);
        startActivity(i);
    }

    private boolean checkEntries(){

        boolean returned = true;

        // The name comes from preferences, not from a field on this form, so it stays empty until
        // the name dialog or other code stores it.
        regName = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name","");
        regEmail = uEmail.getText().toString();
        regPhone = uPhone.getText().toString();
        sname = studentName.getText().toString();
        sage = ((TextView)findViewById(R.id.programAttendeeAgeTxt)).getText().toString();
        sgender = ((Spinner)findViewById(R.id.programAttendeeGenderSpinner)).getSelectedItem().toString();

        // Problems are joined with leading newlines; e.g. a filled student name with no contact
        // details and no payment choice yields "\nPhone Number or Email Address missing\nSelect
        // One-Time or Recurring Payment".
        String message = "";

        if(sname.equals("")){
            message += "Student Name is missing";
        }

        // Either phone or email is enough; the check fails only when both are empty.
        if(regPhone.equals("")&&regEmail.equals("")){
            message += "\nPhone Number or Email Address missing";
        }

        if(paymentType==0) {
            prAttnScroll.smoothScrollTo(0, prAttnScroll.getBottom());
            message += "\nSelect One-Time or Recurring Payment";
        }

        // Any problem shows a single long toast listing all of them and returns false, so the
        // button goes no further.
        if(!message.equals("")) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            returned = false;
        }

        return returned;
    }

    /**
     * This must run before checkEntries, which reads uEmail and uPhone. The stored values fill
     * the fields only while both are empty, so what the user typed outlasts a resume.
     */
    private void populateSignInInfo() {

        uEmail = (TextView)findViewById(R.id.programRegEmailTxt);
        uPhone = (TextView)findViewById(R.id.programRegPhoneTxt);

        if(uEmail.getText().length()==0 && uPhone.getText().length()==0) {
            uEmail.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("user_email",""));
            uPhone.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("user_phone",""));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Building the UI here rather than in onCreate means it is set up again whenever the
        // activity comes back to the foreground.
        initializePRattendeeUI();
    }



}
