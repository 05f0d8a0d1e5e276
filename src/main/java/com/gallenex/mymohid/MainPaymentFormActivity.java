/*
 * Renders one padded TextView that summarizes the payment passed in the launching intent's extras:
 * the payer's name, email and phone, the program and student, the amount, and whether it is
 * one-time or monthly.
 */
package com.gallenex.mymohid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gallenex.mymohid.Utils.MyMV;

/**
 * Shows the payment it was handed: who pays, for what, how much, one-time or monthly. No payment
 * service is called from here.
 */
public class MainPaymentFormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String how;
        // Only MyMV.MULTIPLE_PAYMENT gives the monthly text; a missing payment_type reads as 0 and
        // falls to one-time. For example, payment_months 6 and rec_amnt "25" give "6 monthly
        // payments of $25".
        if (getIntent().getIntExtra("payment_type", 0) == MyMV.MULTIPLE_PAYMENT) {
            how = getIntent().getIntExtra("payment_months", 0) + " monthly payments of $"
                    + getIntent().getStringExtra("rec_amnt");
        } else {
            how = "One-time payment";
        }
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(18);
        // Any absent string extra is concatenated as the text "null" rather than being left out.
        text.setText(getIntent().getStringExtra("payment_name")
                + "\n" + getIntent().getStringExtra("payment_email")
                + "\n" + getIntent().getStringExtra("payment_phone")
                + "\n\nFor: " + getIntent().getStringExtra("prog_title")
                + "\nStudent: " + getIntent().getStringExtra("student_name")
                + "\n\nAmount: $" + getIntent().getStringExtra("payment_amount")
                + "\n" + how);
        setContentView(text);
    }
}
