/*
 * Sets up a sign-up screen from the activity_login layout: phone number entry, a six-field
 * one-time code section, and date and place of birth with gender choices. onCreate finds these
 * views and fills their texts and hints through AppUtils. The only state carried across recreation
 * is verifyInProgress. onSaveInstanceState writes it and onRestoreInstanceState reads it back,
 * using the same "key_verify_in_progress" key, which both methods must keep identical.
 */
package com.quarovo.app;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppUtils;

public class RegisterActivity extends AppCompatActivity {

    public TextView dobTextView;
    public TextView placeOfBirthTextView;
    public Button submitDobDetailsButton;
    public TextView maleTV;
    public TextView femaleTV;
    public TextView genderTV;
    /**
     * Starts false on a fresh launch. It is also false if the saved bundle lacks the key.
     */
    public boolean verifyInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view lookup below.
        setContentView(R.layout.activity_login);

        // Restoring here makes verifyInProgress available during onCreate. The framework also
        // calls onRestoreInstanceState after onStart, which sets the same value again.
        if(savedInstanceState != null){
            onRestoreInstanceState(savedInstanceState);
        }

        Button verifyPhoneNumberButton = findViewById(R.id.verify_phone_number_button);

        submitDobDetailsButton = findViewById(R.id.submit_dob);

        EditText numberET = findViewById(R.id.numberET);

        EditText countryCodeET = findViewById(R.id.countrycodeET);

        dobTextView = findViewById(R.id.dob_edittext);

        placeOfBirthTextView = findViewById(R.id.place_edittext);

        TextView dobDetailsHeaderLabel = findViewById(R.id.dobDetailsHeaderLabel);

        TextView termsTextView = findViewById(R.id.terms_textview);

        RelativeLayout loginLayout = findViewById(R.id.login_layout);

        LinearLayout layoutOtp = findViewById(R.id.layout_otp);

        LinearLayout numberVerified = findViewById(R.id.number_verified);

        LinearLayout otpNotReceivedLayout = findViewById(R.id.otpNotReceivedLayout);

        LinearLayout dobDetailsLayout = findViewById(R.id.dob_layout);

        genderTV = findViewById(R.id.genderTV);

        maleTV = findViewById(R.id.maleTV);

        femaleTV = findViewById(R.id.femaleTV);

        TextView verifyingTV = findViewById(R.id.verifying_textview);

        TextView smsTV = findViewById(R.id.sms_textview);

        ImageView loading = findViewById(R.id.loading);

        ImageView loginHeader = findViewById(R.id.login_header);

        ImageView verifiedImage = findViewById(R.id.verified_image);

        ImageView verified = findViewById(R.id.verified);

        ImageView login_loading = findViewById(R.id.login_loading);

        EditText otpET1 = findViewById(R.id.otpET1);

        EditText otpET2 = findViewById(R.id.otpET2);

        EditText otpET3 = findViewById(R.id.otpET3);

        EditText otpET4 = findViewById(R.id.otpET4);

        EditText otpET5 = findViewById(R.id.otpET5);

        EditText otpET6 = findViewById(R.id.otpET6);

        Button verify_otp = findViewById(R.id.verify_otp_button);

        TextView resendOtpTextView = findViewById(R.id.otp_resend);

        TextView resendOtpTitleTextView = findViewById(R.id.otp_resend_title);

        TextView otpHeaderLabel = findViewById(R.id.otpHeaderLabel);

        // The label and hint texts below come from AppUtils, which is given each text's string
        // resource and key.
        otpHeaderLabel.setText(AppUtils.getInstance().getLocalizedString(R.string.str_otp_msg, "", "register.verify.otp.msg"));

        resendOtpTextView.setText(AppUtils.getInstance().getLocalizedString(R.string.action_resend_otp, "", "register.resend.otp"));

        resendOtpTitleTextView.setText(AppUtils.getInstance().getLocalizedString(R.string.str_otp_not_recieved_msg, "", "register.otp.not.received"));

        numberET.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_enter_mobile_number, "", "register.enter.mobile.number"));

        dobDetailsHeaderLabel.setText(AppUtils.getInstance().getLocalizedString(R.string.str_dob_details_msg, "", "register.need.details"));

        smsTV.setText(AppUtils.getInstance().getLocalizedString(R.string.str_sms_wait, "","otp.verification"));

        AppUtils.getInstance().getLocalizedString(R.string.action_done,"","button.done");

        verify_otp.setText(AppUtils.getInstance().getLocalizedString(R.string.action_verify_otp,"","verify"));

        dobTextView.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_dob, "", "dob"));

        placeOfBirthTextView.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_place_of_birth, "", "error_birth_place"));

        femaleTV.setText(AppUtils.getInstance().getLocalizedString(R.string.str_female, "", "female"));

        maleTV.setText(AppUtils.getInstance().getLocalizedString(R.string.str_male, "", "male"));

        genderTV.setText(AppUtils.getInstance().getLocalizedString(R.string.str_gender, "", "register.select.gender"));

        // The date-of-birth section's button gets the localized update text rather than a done
        // text.
        submitDobDetailsButton.setText(AppUtils.getInstance().getLocalizedString(R.string.action_update,"","button.update"));
    }

    //restores the verification flag from the saved state
    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        // getBoolean returns false when the key is missing, so a bundle without it resets the
        // flag.
        verifyInProgress = savedState.getBoolean("key_verify_in_progress");

    }

    //saves the verification flag into the state
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // The key has to match the one read in onRestoreInstanceState, or the flag resets after
        // recreation.
        state.putBoolean("key_verify_in_progress", verifyInProgress);
    }
}
