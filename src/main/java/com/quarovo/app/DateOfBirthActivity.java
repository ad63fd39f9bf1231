/*
 * Collects a person's name, gender, birth date and time, and birth place for a question request,
 * then looks up the UTC offset at that place and moment before handing the request to the
 * prediction screen. onCreate reads the request and flags from the launching intent, then
 * initViews wires the form. The date picker chains into the time picker, which fills dateOfBirth
 * and timestamp, and the place autocomplete result fills latitude and longitude. Save validates
 * the form and calls requestTimezone, which writes the offset into the request and either plays a
 * rewarded ad or goes straight to GeneratingPredictionActivity. A connectivity receiver is
 * registered in onResume and removed in onPause.
 */
package com.quarovo.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.PurchaseQuestionRequest;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BackgroundTask;
import unnamed.NetworkUtil;
import unnamed.RequestQueueHolder;

/**
 * Receives connectivity callbacks from the NetworkStateReceiver created in onResume, and uses them
 * only to show or dismiss the shared message dialog.
 */
public class DateOfBirthActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener
{
    public EditText nameInput;
    public TextView dobText;
    public TextView placeText;
    public Button saveButton;
    public TextView femaleText;
    public TextView maleText;
    public TextView genderText;

    /**
     * The two flags are toggled together by the gender listeners. After any tap exactly one of
     * them is true, and gender matches it. Before the first tap both are false.
     */
    public boolean maleSelected = false;
    public boolean femaleSelected = false;
    /**
     * Reset to an empty string in initViews. Save rejects the form while it is still empty.
     */
    public String gender;
    /**
     * Built in two steps: the date listener writes "yyyy-MM-dd", then the time listener appends "
     * HH:mm:00". The result is also shown in dobText and later parsed back by setupDatePicker.
     */
    public String dateOfBirth;
    /**
     * Set only from a successful place autocomplete result, through formatDecimal. Both stay null
     * until then, and save checks them before any network call.
     */
    public String latitude;
    public String longitude;
    /**
     * Set from the chosen birth date and time. requestTimezone treats it as milliseconds and
     * sends it in seconds.
     */
    public long timestamp;
    /**
     * Read from the "QUESTION_DATA" extra. Save writes the form into its nested request,
     * requestTimezone adds the offset, and the same object is forwarded to the next screen.
     */
    public PurchaseQuestionRequest questionData;
    /**
     * Holds whichever dialog was built last by showDialog or showNoInternetDialog. Each call
     * replaces it, and the connectivity callbacks inspect it to decide whether to dismiss or show.
     */
    public AlertDialogHelper messageDialog;
    /**
     * A new receiver is created on each resume and unregistered on pause, so this field always
     * refers to the receiver currently registered.
     */
    public NetworkStateReceiver networkReceiver;
    /**
     * Overlay shown by setLoading(true) while the timezone request is in flight, and hidden again
     * when the response or error arrives.
     */
    public RelativeLayout loadingLayout;
    public BackgroundTask pendingTask;
    public AnimationDrawable loadingAnimation;
    public ImageView loadingImage;
    /**
     * Both pickers are rebuilt by setupDatePicker on every showDatePicker call. The time picker is
     * shown only from the date picker's listener.
     */
    public DatePickerDialog datePicker;
    public TimePickerDialog timePicker;
    /**
     * Taken from the "QUESTION_TEXT" extra. initViews replaces it with the localized default title
     * unless dobUpdate is set.
     */
    public String questionText = "";
    /**
     * Selects the title source in initViews and is forwarded unchanged as "DOB_UPDATE" to the
     * prediction screen.
     */
    public boolean dobUpdate;
    /**
     * When set, onCreate creates and preloads a rewarded ad, and the timezone success path may
     * route through that ad before moving on.
     */
    public boolean isFree;
    /**
     * Created in onCreate only for free questions. The lifecycle methods skip it when it is null.
     */
    public RewardedVideoAd rewardAd;
    /**
     * Set false when the ad opens and true on reward, completion or close.
     */
    public boolean rewardEarned;

    /**
     * Binds the views, applies localized texts and installs the click listeners. It reads
     * dobUpdate and questionText, so it must run after onCreate has copied the intent extras.
     */
    public final void initViews()
    {
        nameInput = (EditText)findViewById(R.id.name);
        dobText = (TextView)findViewById(R.id.dob);
        TextView titleText = (TextView) findViewById(R.id.dob_titleText);
        TextView titleDesc = (TextView) findViewById(R.id.dob_title_desc);
        placeText = (TextView)findViewById(R.id.place_edittext);
        saveButton = (Button)findViewById(R.id.save);
        genderText = (TextView)findViewById(R.id.genderTV);
        maleText = (TextView)findViewById(R.id.maleTV);
        femaleText = (TextView)findViewById(R.id.femaleTV);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_layout);
        loadingImage = ((ImageView)findViewById(R.id.loading));
        // The overlay stays hidden until requestTimezone starts a request.
        loadingLayout.setVisibility(View.GONE);

        // Starting with an empty gender makes save demand an explicit choice, even though both
        // gender views are visible.
        gender = "";

        // For a date-of-birth update, the title shows the question text passed in the intent.
        // Otherwise it shows the localized birth-details title.
        if (!dobUpdate)
        {
            questionText = AppUtils.getInstance().getLocalizedString(R.string.title_birth_details, "", "title.birth.details");
        }

        titleText.setText(questionText);
        titleDesc.setText(AppUtils.getInstance().getLocalizedString(R.string.title_birth_details_desc, "", "title.birth.details.desc"));

        // Tapping male while male is already selected switches the choice to female rather than
        // clearing it, so a chosen gender can never be unset. Tapping it otherwise selects male
        // and deselects female.
        maleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: with male selected, a tap on male sets gender to "female", shows the
                // selected female icon in pink, and greys out the male label.
                if (maleSelected)
                {
                    Drawable img = getResources().getDrawable( R.drawable.male_normal);
                    int height = img.getIntrinsicHeight();
                    img.setBounds( 0, 0, img.getIntrinsicWidth(), height);
                    maleText.setCompoundDrawables( img, null, null, null);
                    maleSelected = false;
                    gender = "female";

                    img = getResources().getDrawable( R.drawable.female_selected);
                    height = img.getIntrinsicHeight();
                    img.setBounds( 0, 0, img.getIntrinsicWidth(), height);
                    femaleText.setCompoundDrawables( img, null, null, null);
                    femaleSelected = true;
                    femaleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.app_pink));
                    maleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.grey_activity_text));
                }
                else
                {
                    maleSelected = true;
                    Drawable img = getResources().getDrawable( R.drawable.female_normal);
                    int height = img.getIntrinsicHeight();
                    img.setBounds( 0, 0, img.getIntrinsicWidth(), height);
                    femaleText.setCompoundDrawables( img, null, null, null);
                    femaleSelected = false;
                    femaleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.grey_activity_text));
                    maleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.grey_text));
                    gender = "male";

                    // sized by the previous drawable's bounds
                    Drawable selectedImg = getResources().getDrawable( R.drawable.male_selected);
                    selectedImg.setBounds( 0, 0, img.getIntrinsicWidth(), height);
                    maleText.setCompoundDrawables( selectedImg, null, null, null);
                }

            }
        });

        // Mirrors the male toggle: tapping female while it is selected switches to male, and
        // tapping it otherwise selects female. Icons, colors, both flags and gender are updated
        // together.
        femaleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (femaleSelected)
                {
                    Drawable img = getResources().getDrawable( R.drawable.female_normal);
                    int height = img.getIntrinsicHeight();
                    img.setBounds( 0, 0, img.getIntrinsicWidth(), height);
                    femaleText.setCompoundDrawables( img, null, null, null);
                    femaleSelected = false;
                    gender = "male";

                    img = getResources().getDrawable( R.drawable.male_selected);
                    height = img.getIntrinsicHeight();
                    img.setBounds( 0, 0, img.getIntrinsicWidth(), height);
                    maleText.setCompoundDrawables( img, null, null, null);
                    maleSelected = true;
                    femaleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.grey_activity_text));
                    maleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.grey_text));
                }
                else
                {
                    femaleSelected = true;
                    Drawable img = getResources().getDrawable( R.drawable.female_selected);
                    int height = img.getIntrinsicHeight();
                    img.setBounds( 0, 0, img.getIntrinsicWidth(), height);
                    femaleText.setCompoundDrawables( img, null, null, null);
                    femaleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.app_pink));
                    maleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.grey_activity_text));
                    gender = "female";

                    img = getResources().getDrawable( R.drawable.male_normal);
                    height = img.getIntrinsicHeight();
                    img.setBounds( 0, 0, img.getIntrinsicWidth(), height);
                    maleText.setCompoundDrawables( img, null, null, null);
                    maleSelected = false;
                    femaleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.app_pink));
                    maleText.setTextColor(ContextCompat.getColor(DateOfBirthActivity.this, R.color.grey_activity_text));
                }

            }
        });

        // Reads the four inputs and validates them in the order name, gender, date, place. Only
        // the first missing value produces a dialog. A complete form is written into the request
        // and passed to requestTimezone.
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taken before validation, so questionData must already hold its app data and
                // request object, as read in onCreate.
                PurchaseQuestionRequest.PurchaseQuestionPlanRequest data = questionData.getAppData().getRequest();

                final String place = placeText.getText().toString();
                final String dob = dobText.getText().toString();
                final String name = nameInput.getText().toString();
                String mesg = "";

                // Gender is checked as a string, so it must have been set by one of the toggles,
                // not only by the flags.
                if (place.isEmpty() || dob.isEmpty() || name.isEmpty() || gender.isEmpty())
                {
                    if (name.isEmpty())
                    {
                        mesg = AppUtils.getInstance().getLocalizedString(R.string.error_name, "", "error_name");
                        showDialog(mesg, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (messageDialog != null)
                                {
                                    messageDialog.dismiss();
                                }
                            }
                        }, true);
                    }
                    else if (gender.isEmpty())
                    {
                        mesg = AppUtils.getInstance().getLocalizedString(R.string.error_gender, "", "error_gender");
                        showDialog(mesg, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (messageDialog != null)
                                {
                                    messageDialog.dismiss();
                                }
                            }
                        }, true);
                    }
                    else if (dob.isEmpty())
                    {
                        mesg = AppUtils.getInstance().getLocalizedString(R.string.error_dob, "", "error_dob");
                        showDialog(mesg, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (messageDialog != null)
                                {
                                    messageDialog.dismiss();
                                }
                            }
                        }, true);
                    }
                    else if (place.isEmpty())
                    {
                        mesg = AppUtils.getInstance().getLocalizedString(R.string.error_birth_place, "", "error_birth_place");
                        showDialog(mesg, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (messageDialog != null)
                                {
                                    messageDialog.dismiss();
                                }
                            }
                        }, true);
                    }
                }
                else
                {
                    // These values are stored before the coordinate check. If the check fails, the
                    // request already holds them and the next save overwrites them.
                    data.setFirstName(name);
                    data.setGender(gender);
                    data.setPlaceOfBirth(place);
                    data.setLattitude(latitude);
                    data.setLongitude(longitude);
                    data.setDateOfBirth(dob);

                    // The coordinates come only from a successful autocomplete result. Without
                    // them the place error is shown even when the place text is not empty, because
                    // the timezone lookup cannot run.
                    if (longitude != null && latitude != null)
                    {
                        // Continues asynchronously. Navigation away from this screen happens only
                        // in the response handler or the ad callbacks.
                        requestTimezone(latitude, longitude, questionData);
                    }
                    else
                    {
                        mesg = AppUtils.getInstance().getLocalizedString(R.string.error_birth_place, "", "error_birth_place");
                        showDialog(mesg, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (messageDialog != null)
                                {
                                    messageDialog.dismiss();
                                }
                            }
                        }, true);
                    }
                }
            }
        });

        // The place field is not typed into. Tapping it opens the autocomplete screen, whose
        // result fills both the text and the coordinates.
        placeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 125: request code of the place autocomplete screen
                openPlaceAutocomplete(125);
            }
        });

        // Passes the field's current text so the picker reopens at the previously chosen date and
        // time.
        dobText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDatePicker(dobText.getText().toString());
            }
        });

        // Hints and labels use the same localized lookup as the rest of the screen, which takes a
        // resource id and a key.
        dobText.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_dob, "", "dob"));
        placeText.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_place_of_birth, "", "error_birth_place"));
        nameInput.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_name, "", "name"));
        femaleText.setText(AppUtils.getInstance().getLocalizedString(R.string.str_female, "", "female"));
        maleText.setText(AppUtils.getInstance().getLocalizedString(R.string.str_male, "", "male"));
        genderText.setText(AppUtils.getInstance().getLocalizedString(R.string.str_gender, "", "register.select.gender"));
        saveButton.setText(AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update"));
    }

    /**
     * Initializes Places once with the app key and launches the full-screen autocomplete activity.
     * The result comes back to onActivityResult with the same request code. Any exception or
     * missing-class error is swallowed, so the tap then simply does nothing.
     */
    public final void openPlaceAutocomplete(int requestCode)
    {
        try
        {
            if (!Places.isInitialized())
            {
                Places.initialize(getApplicationContext(), getString(R.string.google_key));
            }

            // onActivityResult reads the address and the coordinates, so LAT_LNG and ADDRESS must
            // stay in this list for those getters to return values.
            List<Place.Field> fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.NAME);

            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields).build(this);

            startActivityForResult(intent, requestCode);
        }
        catch (NoClassDefFoundError er)
        {
        }
        catch (Exception ex)
        {
        }
    }


    /**
     * Seeds both pickers from the text of the date field. Text of the form "yyyy-MM-dd HH:mm:ss"
     * presets the date and time. Empty text, or text with fewer than three dash-separated parts,
     * falls back to today at 12:00. Each branch installs the same date and time listeners.
     */
    public final void setupDatePicker(String date)
    {
        // Default time used by every branch that cannot read a time from the text.
        String hrs = "12";
        String min = "00";

        if (date != null && !date.isEmpty())
        {
            String[] yyymmdd = null;

            // Example: "1990-07-15 08:30:00" splits into "1990", "07" and "15 08:30:00". The day
            // part still carries the time.
            yyymmdd = date.split("-");

            if (yyymmdd != null && yyymmdd.length > 2)
            {
                final String[] yyymmdd1 = yyymmdd;
                // Separates the day from the time: "15 08:30:00" becomes "15" and "08:30:00".
                final String[] dd = yyymmdd[2].split(" ");
                String time[] = null;

                String ddi ;

                if (dd != null && dd.length > 1)
                {
                    ddi = dd[0];
                }
                else
                {
                    // When the day part has no time after it, day 10 is used instead of the parsed
                    // day.
                    ddi = "10";
                }

                // Converts the 1-based month in the text to the 0-based month the picker expects.
                // Example: "07" gives 6, and "01" gives 0.
                int mm = AppUtils.getInstance().parseInt(yyymmdd1[1]);

                if (mm == 1)
                {
                    mm = 0;
                }
                else
                {
                    mm = mm - 1;
                }

                // Formats the pick with zero padding. Example: year 1990, monthOfYear 6 and day 5
                // give "1990-07-05". It then opens the time picker to complete the value.
                datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
                    {
                        String month = "";
                        String day = "";

                        if ((monthOfYear+1) < 10)
                        {
                            month = "0" + (monthOfYear+1);
                        }
                        else
                        {
                            month = "" +  (monthOfYear+1);
                        }

                        if (dayOfMonth < 10)
                        {
                            day = "0" + dayOfMonth;
                        }
                        else
                        {
                            day = "" +  dayOfMonth;
                        }

                        dateOfBirth = year + "-" + month + "-" + day;

                        // The time picker opens only after a date is set, so dateOfBirth already
                        // holds the date part when the time listener appends to it.
                        showTimePicker();

                    }
                }, AppUtils.getInstance().parseInt(yyymmdd1[0]), mm, AppUtils.getInstance().parseInt(ddi));

                // "08:30:00" splits into hours "08" and minutes "30", which become the time
                // picker's initial values.
                time = dd[1].split(":");
                if (dd != null && dd.length > 1)
                {
                    hrs = time[0];
                    min = time[1];
                }

                // Appends the time with zero padding, e.g. 8:05 gives "1990-07-05 08:05:00". It
                // sets timestamp through parseDate and shows the full value, in the format that
                // setupDatePicker parses back.
                timePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second)
                    {
                        String hr = "" + hourOfDay;
                        String mi = "" + minute;

                        if (hourOfDay < 10)
                        {
                            hr = "0" + hourOfDay;
                        }

                        if (minute < 10)
                        {
                            mi = "0" + minute;
                        }


                        dateOfBirth = dateOfBirth + " " + hr + ":" + mi + ":" + "00";

                        timestamp = AppUtils.getInstance().parseDate(dateOfBirth);

                        if (dobText != null)
                        {
                            dobText.setText(dateOfBirth);
                        }
                    }
                }, AppUtils.getInstance().parseInt(hrs), AppUtils.getInstance().parseInt(min), false);
            }
            else
            {
                // The field has text that lacks three dash-separated parts, so the date picker
                // starts at today's date.
                Calendar newCalendar = Calendar.getInstance();
                int mYear = newCalendar.get(Calendar.YEAR);
                int mMonth = newCalendar.get(Calendar.MONTH);
                int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

                datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
                    {
                        String month = "";
                        String day = "";

                        if ((monthOfYear+1) < 10)
                        {
                            month = "0" + (monthOfYear+1);
                        }
                        else
                        {
                            month = "" +  (monthOfYear+1);
                        }

                        if (dayOfMonth < 10)
                        {
                            day = "0" + dayOfMonth;
                        }
                        else
                        {
                            day = "" +  dayOfMonth;
                        }

                        dateOfBirth = year + "-" + month + "-" + day;

                        showTimePicker();

                    }
                }, mYear, mMonth, mDay);

                timePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second)
                    {
                        String hr = "" + hourOfDay;
                        String mi = "" + minute;

                        if (hourOfDay < 10)
                        {
                            hr = "0" + hourOfDay;
                        }

                        if (minute < 10)
                        {
                            mi = "0" + minute;
                        }

                        dateOfBirth = dateOfBirth + " " + hr + ":" + mi + ":" + "00";

                        timestamp = AppUtils.getInstance().parseDate(dateOfBirth);

                        if (dobText != null)
                        {
                            dobText.setText(dateOfBirth);
                        }
                    }
                }, AppUtils.getInstance().parseInt(hrs), AppUtils.getInstance().parseInt(min), false);
            }
        }
        else
        {
            // An empty or null field also starts the date picker at today's date and the time
            // picker at 12:00.
            Calendar newCalendar = Calendar.getInstance();
            int mYear = newCalendar.get(Calendar.YEAR);
            int mMonth = newCalendar.get(Calendar.MONTH);
            int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

            datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
                {
                    String month = "";
                    String day = "";

                    if ((monthOfYear+1) < 10)
                    {
                        month = "0" + (monthOfYear+1);
                    }
                    else
                    {
                        month = "" +  (monthOfYear+1);
                    }

                    if (dayOfMonth < 10)
                    {
                        day = "0" + dayOfMonth;
                    }
                    else
                    {
                        day = "" +  dayOfMonth;
                    }

                    dateOfBirth = year + "-" + month + "-" + day;

                    showTimePicker();

                }
            }, mYear, mMonth, mDay);

            timePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener()
            {
                @Override
                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second)
                {
                    String hr = "" + hourOfDay;
                    String mi = "" + minute;

                    if (hourOfDay < 10)
                    {
                        hr = "0" + hourOfDay;
                    }

                    if (minute < 10)
                    {
                        mi = "0" + minute;
                    }

                    dateOfBirth = dateOfBirth + " " + hr + ":" + mi + ":" + "00";

                    timestamp = AppUtils.getInstance().parseDate(dateOfBirth);

                    if (dobText != null)
                    {
                        dobText.setText(dateOfBirth);
                    }
                }
            }, AppUtils.getInstance().parseInt(hrs), AppUtils.getInstance().parseInt(min), false);
        }
    }

    /**
     * Builds the message dialog on the UI thread and stores it in messageDialog. negativeButton
     * only chooses the icon. The single OK button runs the caller's listener, which in this class
     * just dismisses the dialog.
     */
    public final void showDialog(final String message, final View.OnClickListener listener, final boolean negativeButton)
    {
        try
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    String okStr = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");

                    messageDialog = new AlertDialogHelper(DateOfBirthActivity.this, R.style.AppCompatAlertDialogStyle, true);

                    messageDialog.setMessage(message);
                    messageDialog.setTitle("");

                    if (negativeButton)
                    {
                        messageDialog.setIcon(R.drawable.pop_neg);
                    }
                    else
                    {
                        messageDialog.setIcon(R.drawable.pop_pos);
                    }

                    messageDialog.setPositiveListener(listener);
                    messageDialog.setCancelable(true);
                    messageDialog.setPositiveText(okStr);
                    // The back key can close the dialog, but a touch outside it cannot.
                    messageDialog.setCanceledOnTouchOutside(false);
                    messageDialog.show();

                }
            });
        }
        catch (WindowManager.BadTokenException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only runs while a network is available. It shows the loader, queries the time zone service
     * with the place and birth moment, then converts the returned offsets to hours and stores them
     * in the request. A NoConnectionError shows the no-internet dialog, and any other failure
     * shows the general error.
     */
    public final void requestTimezone(final String latitude, final String longitude, final PurchaseQuestionRequest requestData)
    {
        if (NetworkUtil.isNetworkAvailable(this))
        {
            setLoading(true);
            if (this.pendingTask != null)
            {
                this.pendingTask.detach();
                throw null;
            }

            // Timestamps before 1970 come out negative and are clamped to 0. Otherwise the value
            // is treated as milliseconds and cut to the whole seconds the Time Zone API expects,
            // e.g. 631152000000 becomes 631152000. The field keeps milliseconds for a later save.
            long seconds;
            if (timestamp < 0)
            {
                seconds = 0;
            }
            else
            {
                seconds = timestamp / 1000;
            }

            // Example query: "?location=12.97,77.59&timestamp=631152000&key=…". The coordinate
            // strings are passed exactly as formatDecimal produced them.
            String url = getString(R.string.timezone_url) + "?location=" + latitude + "," + longitude + "&timestamp=" + seconds + "&key=" + getString(R.string.google_key);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        String offset;

                        // The loader is hidden before parsing, so any dialog that follows is not
                        // covered by the overlay.
                        setLoading(false);

                        // A response without rawOffset is treated as a failure and shows the
                        // general error dialog.
                        if (response != null && response.has("rawOffset"))
                        {
                            int dstOffset = 0;

                            // A missing dstOffset counts as 0, so only the raw offset is used.
                            if (response.has("dstOffset"))
                            {
                                dstOffset = (int) response.get("dstOffset");
                            }
                            int rawOffset = (int) response.get("rawOffset");
                            // Example: a rawOffset of 19800 with a dstOffset of 0 gives
                            // totalOffset 19800, stored below as "5.5" hours. A rawOffset of
                            // -18000 gives "-5.0".
                            int totalOffset = (rawOffset + dstOffset);

                            offset = "" + ((float) totalOffset / (float) 3600);

                            // Written into the same object held in questionData, so the ad path,
                            // which forwards questionData, also carries the offset.
                            requestData.getAppData().getRequest().setTimezone(offset);

                            // Free questions with ads enabled show a progress snackbar and, 3.5
                            // seconds later, the rewarded ad. Every other case goes straight to
                            // the prediction screen.
                            if (isFree && AppPreferences.getInstance().isShowAdForFreeQuestion())
                            {
                                showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.mesg_prediction_generated,"", "question.free.calculation.in.progress"));

                                // Volley delivers responses on the main thread, so this Handler
                                // posts the delayed ad start to the main looper.
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        showRewardAd();
                                    }
                                }, 3500);
                            }
                            else
                            {
                                // Passes the flags and the completed request to
                                // GeneratingPredictionActivity. The ad callbacks build the same
                                // extras.
                                Bundle mBundle = new Bundle();

                                mBundle.putBoolean("IS_FREE", isFree);
                                mBundle.putBoolean("DOB_UPDATE", dobUpdate);

                                Intent intent = new Intent(DateOfBirthActivity.this, GeneratingPredictionActivity.class);

                                intent.putExtra("QUESTION_DATA", requestData);
                                intent.putExtras(mBundle);
                                startActivity(intent);
                                overridePendingTransition(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_left);
                                // Finishing removes this form from the back stack, so going back
                                // from the prediction screen does not return here.
                                finish();
                            }
                        }
                        else
                        {
                            showGeneralError();
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    setLoading(false);
                    // Only a NoConnectionError leads to the no-internet dialog. Timeouts and
                    // server errors show the general error.
                    if (error instanceof NoConnectionError)
                    {
                        showNoInternetDialog();
                    }
                    else
                    {
                        showGeneralError();
                    }
                }
            });

            // Queued on the shared queue built with the application context, so the request itself
            // is not bound to this activity.
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(request);
        }
        else
        {
            // When offline, no request is sent and the loader is never shown.
            showNoInternetDialog();
        }
    }


    /**
     * Resets the image background to the loading animation on every call. Starting is posted to
     * the view's queue so the animation begins after the view is laid out. Hiding stops the same
     * drawable.
     */
    public final void setLoading(boolean show)
    {
        loadingImage.setBackgroundResource(R.drawable.loading_solid);
        loadingAnimation= (AnimationDrawable)loadingImage.getBackground();
        if(show)
        {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.post(new Runnable()
            {
                public void run()
                {
                    loadingAnimation= (AnimationDrawable)loadingImage.getBackground();
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();
                }
            });
        }
        else
        {
            loadingImage.setImageURI(null);
            loadingLayout.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }

    /**
     * Dismisses whatever dialog is showing when the connection returns, whether it is the
     * no-internet dialog or a validation message.
     */
    @Override
    public void onConnected()
    {
        if (messageDialog != null && messageDialog.isShowing())
        {
            messageDialog.dismiss();
        }
    }

    @Override
    public void onDisconnected()
    {
        // Shows the no-internet dialog only when no dialog is currently visible, so it never
        // stacks on top of another.
        if ((messageDialog != null && !messageDialog.isShowing()) || messageDialog == null)
        {
            showNoInternetDialog();
        }
    }

    /**
     * Rebuilds the pickers from the current text on every call, then styles and shows the date
     * picker. Any failure while building or showing it is caught and logged.
     */
    public final void showDatePicker(String dateStr)
    {
        try
        {
            setupDatePicker(dateStr);

            final Calendar calendar = Calendar.getInstance();

            datePicker.setThemeDark(false);
            datePicker.vibrate(false);
            datePicker.dismissOnPause(true);
            datePicker.showYearPickerFirst(true);
            // Limits the selectable years to the range from 1900 to the current year.
            datePicker.setYearRange(1900, calendar.get(Calendar.YEAR));
            datePicker.setCancelable(true);
            datePicker.setVersion(DatePickerDialog.Version.VERSION_1);

            datePicker.setAccentColor(DateOfBirthActivity.this.getResources().getColor(R.color.mud_orange));

            String ok = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
            String cancel =  AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "button.cancel");

            datePicker.setOkText(ok);
            datePicker.setCancelText(cancel);
            datePicker.show(getFragmentManager(), "Datepickerdialog");
        }
        catch (WindowManager.BadTokenException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests an ad for the configured reward unit. The ad's load-failure callback calls this
     * again.
     */
    public final void loadRewardAd()
    {
        rewardAd.loadAd(getResources().getString(R.string.admob_reward_unit_id), new AdRequest.Builder().build());
    }

    /**
     * Long snackbar on the root content view. It is used for the free-question progress message
     * and for the error on a missing intent.
     */
    public final void showSnackbar(String message)
    {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }


    /**
     * Shared failure dialog for timezone errors and unusable responses. Its OK button only
     * dismisses it.
     */
    public final void showGeneralError()
    {
        showDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (messageDialog != null)
                {
                    messageDialog.dismiss();
                }
            }
        }, true);
    }

    /**
     * Replaces messageDialog with a titled no-internet dialog that has no button. It is closed by
     * the back key, a touch outside, or onConnected.
     */
    public final void showNoInternetDialog()
    {
        try
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    messageDialog = new AlertDialogHelper(DateOfBirthActivity.this, R.style.AppCompatAlertDialogStyle, false);

                    messageDialog.setIcon(R.drawable.no_internet_pop_top);
                    messageDialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    messageDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    messageDialog.setCancelable(true);
                    messageDialog.setCanceledOnTouchOutside(true);
                    messageDialog.show();
                }
            });

        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Installs the ad callbacks, then plays the ad if it is loaded. Otherwise it only starts a new
     * load. Both onRewarded and onRewardedVideoAdClosed release the ad and open the prediction
     * screen.
     */
    public final void showRewardAd()
    {
        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewarded(RewardItem reward)
            {
                rewardEarned = true;
                rewardAd.destroy(DateOfBirthActivity.this);
                Bundle mBundle = new Bundle();

                mBundle.putBoolean("IS_FREE", isFree);
                mBundle.putBoolean("DOB_UPDATE", dobUpdate);

                Intent intent = new Intent(DateOfBirthActivity.this, GeneratingPredictionActivity.class);

                intent.putExtra("QUESTION_DATA", questionData);
                intent.putExtras(mBundle);
                startActivity(intent);
                overridePendingTransition(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left);
                finish();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i)
            {
                // Each failed load starts another load.
                loadRewardAd();
            }

            @Override
            public void onRewardedVideoAdLeftApplication()
            {

            }

            @Override
            public void onRewardedVideoAdLoaded()
            {

            }

            @Override
            public void onRewardedVideoCompleted()
            {
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                // onRewarded has already moved on to the prediction and finished this screen
                if (isFinishing())
                {
                    return;
                }
                // Closing the ad still moves on to the prediction screen with the same extras as
                // onRewarded, whether or not a reward was earned.
                rewardEarned = true;
                rewardAd.destroy(DateOfBirthActivity.this);
                Bundle mBundle = new Bundle();

                mBundle.putBoolean("IS_FREE", isFree);
                mBundle.putBoolean("DOB_UPDATE", dobUpdate);

                Intent intent = new Intent(DateOfBirthActivity.this, GeneratingPredictionActivity.class);

                intent.putExtra("QUESTION_DATA", questionData);
                intent.putExtras(mBundle);
                startActivity(intent);
                overridePendingTransition(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left);
                finish();
            }

            @Override
            public void onRewardedVideoStarted()
            {

            }

            @Override
            public void onRewardedVideoAdOpened()
            {
                // Cleared when the ad opens, so a later true value reflects this showing of the
                // ad.
                rewardEarned = false;
            }
        });

        // The null check covers paid questions, where onCreate never created the ad.
        if (rewardAd != null && rewardAd.isLoaded())
        {
            rewardAd.show();
        }
        else
        {
            loadRewardAd();
        }
    }

    /**
     * Styles and shows the time picker built by setupDatePicker. It is reached only from the date
     * listeners, after that picker exists. Failures are caught and logged.
     */
    public final void showTimePicker()
    {
        try
        {
            timePicker.setThemeDark(false);
            timePicker.dismissOnPause(true);
            timePicker.vibrate(false);
            timePicker.setCancelable(true);
            timePicker.setVersion(TimePickerDialog.Version.VERSION_1);

            timePicker.setAccentColor(DateOfBirthActivity.this.getResources().getColor(R.color.mud_orange));

            String ok = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
            String cancel =  AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "button.cancel");

            timePicker.setOkText(ok);
            timePicker.setOkColor(DateOfBirthActivity.this.getResources().getColor( R.color.white));
            timePicker.setCancelColor(DateOfBirthActivity.this.getResources().getColor( R.color.white));
            timePicker.setCancelText(cancel);

            timePicker.show(getFragmentManager(), "Timepickerdialog");
        }
        catch (WindowManager.BadTokenException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the autocomplete request code. A cancelled or failed search leaves the previous
     * place text and coordinates unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 125: result of the place autocomplete screen
        if (requestCode == 125)
        {
            if (resultCode == RESULT_OK)
            {
                Place place = Autocomplete.getPlaceFromIntent(data);
                placeText.setText(place.getAddress());
                // The coordinates are stored as strings so they can go directly into the timezone
                // query and the request object.
                latitude = AppUtils.getInstance().formatDecimal(place.getLatLng().latitude);
                longitude = AppUtils.getInstance().formatDecimal(place.getLatLng().longitude);

            }
        }
    }


    /**
     * Reads the request and flags from the intent before initViews, which depends on them. Free
     * questions start loading the rewarded ad here, so it may be ready by the time the timezone
     * lookup succeeds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bod_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        if (intent != null)
        {
            questionData = (PurchaseQuestionRequest)intent.getSerializableExtra("QUESTION_DATA");
            if (intent.getExtras() != null)
            {
                Bundle mBundle = intent.getExtras();
                // Keys shared with the screens that start this one and with the prediction screen:
                // "QUESTION_TEXT", "DOB_UPDATE" and "IS_FREE".
                questionText = mBundle.getString("QUESTION_TEXT");
                dobUpdate = mBundle.getBoolean("DOB_UPDATE");
                isFree = mBundle.getBoolean("IS_FREE");

                if (isFree)
                {
                    rewardAd = MobileAds.getRewardedVideoAdInstance(this);
                    loadRewardAd();
                }
            }
        }
        else
        {
            showSnackbar(getString(R.string.error_general));
            finish();
        }

        initViews();
    }

    /**
     * Releases the rewarded ad if one was created before the activity is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if (rewardAd != null)
        {
            rewardAd.destroy(this);
        }

        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Unregisters the receiver that onResume registered. The two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause()
    {
        if (rewardAd != null)
        {
            rewardAd.pause(this);
        }

        networkReceiver.removeListener(this);
        this.unregisterReceiver(networkReceiver);
        super.onPause();
    }

    /**
     * Registers a fresh receiver for the connectivity broadcast on each resume, and resumes the ad
     * if one exists.
     */
    @Override
    public void onResume()
    {
        if (rewardAd != null)
        {
            rewardAd.resume(this);
        }
        super.onResume();

        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The toolbar's up arrow behaves exactly like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }
}
