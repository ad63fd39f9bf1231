/*
 * Lets the user edit a birth profile (name, gender, birth date-time, birth place and photo), sends
 * it to the server and moves on to the next screen. On save, the form is checked and the place's
 * coordinates and birth time go to the Time Zone API. The returned offset, in hours, is put on the
 * registration request, and a successful registration clears cached chart and user data, then
 * either polls for a prediction or verifies the user again to pick where to go. At start the form
 * is filled from the verify response held in memory, from saved JSON or from the server, while
 * photos pass through a crop screen, a private copy and a background upload, and the chart is
 * downloaded on a worker thread before it is shown. The connectivity, photo-download and chart
 * receivers are registered only between onResume and onPause, and the alertDialog field is
 * reassigned to each dialog as it is built.
 */
package com.quarovo.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.helper.CircularImageView;
import com.quarovo.app.network.DownloadProfileImageReceiver;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.ErrorResponse;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.PredictionResponse;
import com.quarovo.app.network.model.RegisterRequest;
import com.quarovo.app.network.model.RegisterResponse;
import com.quarovo.app.network.model.VerifyUserDetails;
import com.quarovo.app.network.model.VerifyUserRequest;
import com.quarovo.app.network.model.VerifyUserResponse;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.ApiKeys;
import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.NetworkUtil;
import unnamed.RequestQueueHolder;
import com.android.volley.Response;
import unnamed.TimezoneRequest;

/**
 * Listens for network-state changes so a lost connection can raise the no-internet dialog and a
 * restored one can dismiss the current dialog.
 */
public class ProfileActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {
    public EditText nameEditText;
    public TextView dobTextView;
    public TextView placeTextView;
    public Button saveButton;
    public TextView genderTextView;
    public TextView maleTextView;
    public TextView femaleTextView;
    public CircularImageView profileImageView;
    public RelativeLayout loadingLayout;
    public ImageView loadingImageView;
    public AnimationDrawable loadingAnimation;
    public RelativeLayout profilePhotoLayout;
    /**
     * Both flags start false with gender empty, which the save check rejects; once the user taps
     * either option, exactly one flag is true.
     */
    public boolean maleSelected = false;
    public boolean femaleSelected = false;
    /**
     * Holds "male", "female" or, until a tap or a saved profile sets it, the empty string; only
     * the gender handlers and populateUserDetails write it.
     */
    public String gender;
    /**
     * Latest verify response, taken from ModelManager, from saved JSON or from a fresh server
     * call; save compares the form against its details to set dataChanged.
     */
    public VerifyUserResponse verifyUserResponse;
    /**
     * Built in two steps: the date listener writes "yyyy-MM-dd" and the time listener appends "
     * HH:mm:00", so the time step must follow a date step.
     */
    public String dateTimeOfBirth;

    /**
     * Both pickers are rebuilt by prepareBirthDateTimePickers on every tap of the date field, and
     * showTimePicker uses the instance built alongside the date picker.
     */
    public DatePickerDialog datePickerDialog;
    public TimePickerDialog timePickerDialog;
    /**
     * Set from the picked or saved birth date-time in milliseconds; the timezone lookup sends it in
     * seconds. It stays 0 if no date was picked in this session and none is saved.
     */
    public long timestamp;
    /**
     * Coordinates are kept as formatted strings and sent as they are; they come from the
     * autocomplete result or the saved profile and may be null, which stops the save.
     */
    public String longitude;
    public String latitude;
    public ProgressBar progressBar;

    /**
     * The toolbar's Up arrow takes the same path as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * navigateNextScreen starts the follow-up screen chosen by NEXT_SCREEN and finishes this one
     * before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        navigateNextScreen();
        super.onBackPressed();
    }

    /**
     * Reassigned by every alert and no-internet dialog, so dismiss listeners and the network
     * callbacks act only on the most recently built dialog.
     */
    public AlertDialogHelper alertDialog;
    public NetworkStateReceiver networkReceiver;
    public BroadcastReceiver downloadReceiver;
    public TimezoneRequest timezoneRequest;
    /**
     * Read from the NEXT_SCREEN extra, with null turned into empty; it decides whether the photo
     * section shows, which step follows registration and where back leads.
     */
    public String nextScreen = "";
    public String birthDetailsTitle = "";
    /**
     * Set on save when the place or date text differs, ignoring case, from the server copy; when
     * true, a successful registration polls for a new prediction.
     */
    public boolean dataChanged;

    /**
     * The dialog is built inside runOnUiThread so Volley callbacks and the chart thread can call
     * this; isNegative picks only the icon, and the single button runs the given listener.
     */
    public final void showAlertDialog(final String message, final View.OnClickListener listener, final boolean isNegative) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String btnText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(ProfileActivity.this, R.style.AppCompatAlertDialogStyle, true);
                    alertDialog.setMessage(message);
                    alertDialog.setTitle("");
                    if (isNegative)
                        alertDialog.setIcon(R.drawable.pop_neg);
                    else
                        alertDialog.setIcon(R.drawable.pop_pos);
                    alertDialog.setPositiveListener(listener);
                    alertDialog.setCancelable(true);
                    alertDialog.setPositiveText(btnText);
                    // Back can cancel the dialog, but a tap outside it cannot.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the chart broadcast sent by requestAstroChart; it is registered in onResume and removed
     * in onPause, so a download starts only while this screen is in front.
     */
    public BroadcastReceiver astroReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadAstroChart();
        }
    };

    public final void downloadAstroChart() {
        // With no stored chart path or no network there is nothing to fetch, so control goes to
        // the tab screen with the retry flag set and this screen closes.
        if (AppPreferences.getInstance().getAstroChartUri().isEmpty() || !NetworkUtil.isNetworkAvailable(this)) {
            Intent intent = null;
            // AppFlags.useIconTabs picks which of the two tab activity classes is started.
            if (AppFlags.useIconTabs)
                intent = new Intent(this, IconTabsActivity.class);
            else
                intent = new Intent(this, IconTabsActivityRefresh.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("CHECK_PREDICTION_RETRY", true);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            finish();
            return;
        }
        // Network and file work run on a plain thread, and success returns to the UI through
        // runOnUiThread; the non-OK branch starts the tab screen straight from this thread.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // The address is the configured base URL followed by the stored chart path.
                    URL url = new URL(ApiConfig.getInstance().getBaseUrl() + AppPreferences.getInstance().getAstroChartUri());
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();
                    // getDir returns the private Images directory, creating it when needed; the
                    // profile photo copy uses the same directory.
                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                    File directory = cw.getDir("Images", Context.MODE_PRIVATE);
                    // The fixed file name means each download overwrites the previous chart,
                    // through a part file that replaces it once the copy is whole.
                    File file = new File(directory, "astroChart" + ".jpg");
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // The try-with-resources closes both streams before the rename, so the
                        // part file is flushed in full before it takes the chart's name.
                        File part = new File(directory, "astroChart.jpg.part");
                        try (FileOutputStream fileOutput = new FileOutputStream(part);
                             InputStream inputStream = urlConnection.getInputStream()) {
                            byte[] buffer = new byte[1024];
                            int bufferLength = 0;
                            while ((bufferLength = inputStream.read(buffer)) != -1) {
                                fileOutput.write(buffer, 0, bufferLength);
                            }
                        }
                        // renameTo reports failure only by returning false, so that case is turned
                        // into an exception that leads to the general error dialog.
                        if (!part.renameTo(file)) throw new IOException("chart not saved");
                        // The stored value is a bare absolute path with no scheme;
                        // requestAstroChart only checks whether it is empty.
                        Uri imageUri = Uri.parse(file.getAbsolutePath());
                        AppPreferences.getInstance().setAstroChartLocalPath(imageUri.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // openAstroView finishes this activity after starting the viewer.
                                openAstroView();
                            }
                        });
                    } else {
                        // Any status other than 200 takes the same route as a missing chart: the
                        // tab screen with the retry flag, then finish.
                        Intent intent = null;
                        if (AppFlags.useIconTabs) {
                            intent = new Intent(ProfileActivity.this, IconTabsActivity.class);
                        } else
                            intent = new Intent(ProfileActivity.this, IconTabsActivityRefresh.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("CHECK_PREDICTION_RETRY", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        finish();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // the dialog is shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGeneralError();
                        }
                    });
                } finally {
                    // The connection is released whether the copy succeeded, threw, or took the
                    // non-OK route.
                    if (urlConnection != null) urlConnection.disconnect();
                }

            }
        }).start();
    }

    /**
     * Initializes Places with the app's key string on first use, then opens fullscreen
     * autocomplete. The caller's request code comes back in onActivityResult, and any failure,
     * including missing Places classes at run time, is dropped so that the tap does nothing.
     */
    public final void startPlaceAutocomplete(int requestCode) {
        try {
            if (!Places.isInitialized()) {
                Places.initialize(getApplicationContext(), getString(R.string.google_key));
            }
            // Only coordinates, address and name are requested; onActivityResult reads the address
            // for the field and the coordinates for latitude and longitude.
            List<Place.Field> fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.NAME);
            // Start the autocomplete intent.
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields)
                    .build(ProfileActivity.this);
            startActivityForResult(intent, requestCode);
        } catch (NoClassDefFoundError e) {

        } catch (Exception e) {

        }
    }

    /**
     * Two results are handled: code 125 is the one the place field's click passes to
     * startPlaceAutocomplete, and the crop library's own code carries the cropped photo. A
     * cancelled result changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check that the result was from the autocomplete widget.
        if (requestCode == 125) {
            if (resultCode == RESULT_OK) {
                // Get the user's selected place from the Intent.
                Place place = Autocomplete.getPlaceFromIntent(data);
                // The save check later compares this address text with the server copy to decide
                // dataChanged.
                placeTextView.setText(place.getAddress());
                // formatDecimal turns each coordinate into the string that goes into both the
                // timezone query and the register request.
                latitude = AppUtils.getInstance().formatDecimal(place.getLatLng().latitude);
                longitude = AppUtils.getInstance().formatDecimal(place.getLatLng().longitude);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // handle result of CropImageActivity
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The copy runs to the end on the UI thread before execute() schedules the upload,
                // so the upload begins only after the file is written.
                copyProfileImage(result.getUri()); // Save image
                new UploadProfileImageTask().execute();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is shown as a snackbar, with the library's error appended to fixed
                // English text, not through a localized dialog.
                showSnackbar("Cropping failed: " + result.getError());
            }
        }
    }

    /**
     * Copies the cropped file in 1 KB chunks into profile.jpg in the private Images directory,
     * overwriting any earlier photo. A null URI returns at once, and IO errors are only logged.
     */
    public final void copyProfileImage(Uri uri) {
        if (uri == null) return;
        try {
            File in = new File(uri.getPath());
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("Images", Context.MODE_PRIVATE);
            File myNewFile = new File(directory, "profile.jpg"); //file destination

            InputStream myInput = new FileInputStream(in);
            OutputStream myOutput = new FileOutputStream(myNewFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the file, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myInput.close();
            myOutput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the toolbar, reads NEXT_SCREEN, binds the views, fills the form from saved data and
     * wires the listeners; localized labels are applied last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.app_pink));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getSupportActionBar().setTitle(AppUtils.getInstance().getLocalizedString(R.string.nav_profile, "", "settings"));
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both a missing intent and a missing extra end as the empty string, which the later
        // equalsIgnoreCase calls need to avoid null.
        nextScreen = "";
        if(getIntent() != null)
            nextScreen = getIntent().getStringExtra("NEXT_SCREEN");
        if(nextScreen == null)
            nextScreen = "";
        nameEditText = (EditText) findViewById(R.id.name);
        dobTextView = (TextView) findViewById(R.id.dob);
        placeTextView = (TextView) findViewById(R.id.place_edittext);
        saveButton = (Button) findViewById(R.id.save);
        genderTextView = (TextView) findViewById(R.id.genderTV);
        maleTextView = (TextView) findViewById(R.id.maleTV);
        femaleTextView = (TextView) findViewById(R.id.femaleTV);
        profileImageView = (CircularImageView)findViewById(R.id.profilepPhoto);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_layout);
        profilePhotoLayout = (RelativeLayout)findViewById(R.id.profilePhoto_layout);
        loadingImageView = (ImageView)findViewById(R.id.loading);
        progressBar = (ProgressBar)findViewById(R.id.profile_image_loading);
        // The loading overlay starts hidden; setLoading shows it during network calls.
        loadingLayout.setVisibility(View.GONE);
        gender = "";
        // The photo section is made visible on every route except the burning-questions one.
        if(!nextScreen.equalsIgnoreCase("NEXT_SCREEN_BURNING_QUESTIONS")) {
            profilePhotoLayout.setVisibility(View.VISIBLE);
        }
        TextView titleTV = (TextView)findViewById(R.id.dob_titleText);
        TextView titleDesc = (TextView)findViewById(R.id.dob_title_desc);
        birthDetailsTitle = AppUtils.getInstance().getLocalizedString(R.string.title_birth_details, "", "title.birth.details");
        titleTV.setText(birthDetailsTitle);
        titleDesc.setText(AppUtils.getInstance().getLocalizedString(R.string.title_birth_details_desc, "", "title.birth.details.desc"));

        // Can fill the form at once from saved JSON, or can start a server verify whose reply
        // fills it later.
        loadSavedProfile();
        profilePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a profile image is recorded, the crop screen opens on the local file;
                // otherwise null is passed, which leaves the choice of picture to the crop
                // library.
                Uri imageUri = null;
                if(!AppPreferences.getInstance().getProfileImageUri().isEmpty()) {
                    imageUri = Uri.parse("file://" + AppUtils.getInstance().getProfileImagePath());
                }
                CropImage.ActivityBuilder imageCropView = CropImage.activity(imageUri);
                imageCropView.setGuidelines(CropImageView.Guidelines.ON);
                // The crop result returns to onActivityResult under CropImage's request code.
                imageCropView.start(ProfileActivity.this);
            }
        });
        // Gender change handling
        maleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping male while male is selected switches to female, so after the first
                // choice the two flags stay opposite and gender is never empty again.
                if(maleSelected) {
                    Drawable img = getResources().getDrawable(R.drawable.male_normal);
                    int height = img.getIntrinsicHeight();
                    img.setBounds(0, 0, img.getIntrinsicWidth(), height);
                    maleTextView.setCompoundDrawables(img, null,null,null);
                    maleSelected = false;
                    gender = "female";
                    img = getResources().getDrawable(R.drawable.female_selected);
                    height = img.getIntrinsicHeight();
                    img.setBounds(0, 0, img.getIntrinsicWidth(), height);
                    femaleTextView.setCompoundDrawables(img, null,null,null);
                    femaleSelected = true;
                    femaleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.app_pink));
                    maleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.grey_activity_text));
                } else {
                    // From no choice or from female, male becomes selected, and the female icon
                    // and text go back to normal.
                    maleSelected = true;
                    Drawable img = getResources().getDrawable(R.drawable.female_normal);
                    int height = img.getIntrinsicHeight();
                    img.setBounds(0, 0, img.getIntrinsicWidth(), height);
                    femaleTextView.setCompoundDrawables(img, null,null,null);
                    femaleSelected = false;
                    femaleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.grey_activity_text));
                    maleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.grey_text));

                    gender = "male";
                    Drawable selectedImg = getResources().getDrawable(R.drawable.male_selected);
                    // bounds are taken from the female icon
                    height = img.getIntrinsicHeight();
                    selectedImg.setBounds(0, 0, img.getIntrinsicWidth(), height);
                    maleTextView.setCompoundDrawables(selectedImg, null,null,null);
                }
            }
        });
        femaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the male handler: tapping the selected female option switches to male,
                // and otherwise female becomes selected.
                if(femaleSelected) {
                    Drawable img = getResources().getDrawable(R.drawable.female_normal);
                    int height = img.getIntrinsicHeight();
                    img.setBounds(0, 0, img.getIntrinsicWidth(), height);
                    femaleTextView.setCompoundDrawables(img, null,null,null);
                    femaleSelected = false;
                    gender = "male";
                    img = getResources().getDrawable(R.drawable.male_selected);
                    height = img.getIntrinsicHeight();
                    img.setBounds(0, 0, img.getIntrinsicWidth(), height);
                    maleTextView.setCompoundDrawables(img, null,null,null);
                    maleSelected = true;
                    femaleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.grey_activity_text));
                    maleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.grey_text));
                } else {
                    femaleSelected = true;
                    Drawable img = getResources().getDrawable(R.drawable.female_selected);
                    int height = img.getIntrinsicHeight();
                    img.setBounds(0, 0, img.getIntrinsicWidth(), height);
                    femaleTextView.setCompoundDrawables(img, null,null,null);
                    femaleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.app_pink));
                    maleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.grey_activity_text));
                    gender = "female";
                    img = getResources().getDrawable(R.drawable.male_normal);
                    height = img.getIntrinsicHeight();
                    img.setBounds(0, 0, img.getIntrinsicWidth(), height);
                    maleTextView.setCompoundDrawables(img, null,null,null);
                    maleSelected = false;
                    femaleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.app_pink));
                    maleTextView.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.grey_activity_text));
                }
            }
        });

        // Validates the form, builds the registration request and hands it to
        // fetchTimezoneAndRegister, which adds the timezone before posting.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterRequest request = new RegisterRequest();
                String placeOfBirth = placeTextView.getText().toString();
                String dobCurrent = dobTextView.getText().toString();
                String name =nameEditText.getText().toString();

                // dataChanged is recomputed only when server details are loaded; otherwise it
                // keeps its previous value, which is false on a fresh screen.
                if(verifyUserResponse != null && verifyUserResponse.getAppData().getResponse().getUserDetails() != null) {
                    VerifyUserDetails userDetails = verifyUserResponse.getAppData().getResponse().getUserDetails();
                    String dateOfBirth = userDetails.getDateOfBirth();
                    // The comparison ignores case, e.g. "Paris, France" against "paris, france"
                    // counts as unchanged.
                    if(!placeOfBirth.equalsIgnoreCase(userDetails.getPlaceOfBirth()) || !dobCurrent.equalsIgnoreCase(dateOfBirth))
                        dataChanged = true;
                    else
                        dataChanged = false;
                }

                // Only the first missing field is reported, checked in the order gender, date,
                // place, name; nothing is sent until all four are filled.
                if(placeOfBirth.isEmpty() || dobCurrent.isEmpty() || name.isEmpty() || gender.isEmpty()) {
                    // Show alert, Error
                    String message;
                    if(gender.isEmpty()) {
                        message = AppUtils.getInstance().getLocalizedString(R.string.error_gender, "", "error_gender");
                        showAlertDialog(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) alertDialog.dismiss();
                            }
                        }, true);
                    } else if (dobCurrent.isEmpty()) {
                        message = AppUtils.getInstance().getLocalizedString(R.string.error_dob, "", "error_dob");
                        showAlertDialog(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) alertDialog.dismiss();
                            }
                        }, true);
                    } else if (placeOfBirth.isEmpty()) {
                        message = AppUtils.getInstance().getLocalizedString(R.string.error_birth_place, "", "error_birth_place");
                        showAlertDialog(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) alertDialog.dismiss();
                            }
                        }, true);
                    } else if (name.isEmpty()) {
                        message = AppUtils.getInstance().getLocalizedString(R.string.error_name, "", "error_name");
                        showAlertDialog(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) alertDialog.dismiss();
                            }
                        }, true);
                    }
                } else {
                    // The request is filled before the coordinate check and is simply dropped if
                    // that check fails.
                    request.getAppData().getRequest().setFirstName(nameEditText.getText().toString());
                    request.getAppData().getRequest().setGender(gender);
                    request.getAppData().getRequest().setPlaceOfBirth(placeOfBirth);
                    request.getAppData().getRequest().setLattitude(latitude);
                    request.getAppData().getRequest().setLongitude(longitude);
                    request.getAppData().getRequest().setDateOfBirth(dobCurrent);
                    // A place text with no coordinates, as from a saved profile that lacks them,
                    // cannot be sent, so the birth-place error is shown instead.
                    if(longitude == null || latitude == null) {
                        showAlertDialog(AppUtils.getInstance().getLocalizedString(R.string.error_birth_place, "", "error_birth_place"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) alertDialog.dismiss();
                            }
                        }, true);
                        return;
                    }
                    fetchTimezoneAndRegister(latitude, longitude, request);
                }
            }
        });

        placeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult matches request code 125 to read the chosen place.
                startPlaceAutocomplete(125);
            }
        });
        dobTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text seeds the pickers, so a saved "yyyy-MM-dd HH:mm:ss" value
                // reopens at that date and time.
                showBirthDatePicker(dobTextView.getText().toString());
            }
        });
        // Each hint and label comes from AppUtils.getLocalizedString with a string resource and a
        // key.
        dobTextView.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_dob, "", "dob"));
        placeTextView.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_place_of_birth, "", "error_birth_place"));
        nameEditText.setHint(AppUtils.getInstance().getLocalizedString(R.string.str_name, "", "name"));
        femaleTextView.setText(AppUtils.getInstance().getLocalizedString(R.string.str_female, "", "female"));
        maleTextView.setText(AppUtils.getInstance().getLocalizedString(R.string.str_male, "", "male"));
        genderTextView.setText(AppUtils.getInstance().getLocalizedString(R.string.str_gender, "", "register.select.gender"));
        saveButton.setText(AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update"));
        // The photo progress bar stays hidden until an upload task starts.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows a long snackbar on the root content view; its action label has no listener.
     */
    public final void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Undoes what onResume registered: the network listener and all three receivers, so broadcasts
     * sent while another screen is in front do not reach this one.
     */
    @Override
    public void onPause() {
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);
        super.onPause();

        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        if(astroReceiver != null) {
            unregisterReceiver(astroReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Initialize the NetworkStateReceiver
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The download receiver listens for the action that the upload task broadcasts after the
        // server accepts a new photo.
        downloadReceiver = new DownloadProfileImageReceiver();
        registerReceiver(downloadReceiver, new IntentFilter("com.quarovo.app.download"));

        // astroReceiver is the same instance on every resume; requestAstroChart's broadcast
        // reaches it only while it is registered here.
        registerReceiver(astroReceiver, new IntentFilter("com.quarovo.app.android.action.broadcast.astro"));

    }

    /**
     * When connectivity returns, the dialog held in alertDialog is dismissed, whichever kind it
     * is.
     */
    @Override
    public void onConnected() {
        Dialog dialog = alertDialog;
        if (dialog != null && dialog.isShowing())
            alertDialog.dismiss();
    }

    /**
     * A no-internet dialog is shown unless the most recent dialog is still on screen, so it does
     * not stack on top of an open alert.
     */
    @Override
    public void onDisconnected() {
        if ((alertDialog != null && !alertDialog.isShowing()) || alertDialog == null)
            showNoInternetDialog();
    }

    /**
     * Serializes the request with Jackson, converts it to a JSONObject for Volley and posts it
     * with the shared headers; the reply's status code picks the follow-up step.
     */
    public final void registerUser(RegisterRequest request) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        String url = ApiConfig.getInstance().getUrl(8);
        ObjectMapper objectMapper = new ObjectMapper();
        String requestString = null;
        JSONObject jsonObject = null;
        try {
            // The Jackson string is parsed again with org.json because JsonObjectRequest takes a
            // JSONObject body.
            requestString = objectMapper.writeValueAsString(request);
            jsonObject = new JSONObject(requestString);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {
                RegisterResponse response = null;
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Any parse failure leaves response null, which falls through to the general
                    // error branch.
                    response = objectMapper.readValue(responseObject.toString(), RegisterResponse.class);
                } catch (IOException e) {
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }

                // Both status "0" and status "5" take the success path here.
                if (response != null && (response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0") ||
                        response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5"))) {
                    // The registered flag is set; the stored chart path, local chart copy, user
                    // JSON, in-memory prediction and the cached reply for API URL 23 are cleared,
                    // so none of them is reused after this save.
                    AppPreferences.getInstance().setRegistered(true);
                    AppPreferences.getInstance().setAstroChartUri("");
                    AppPreferences.getInstance().setAstroChartLocalPath("");
                    AppPreferences.getInstance().setUserJsonString("");
                    ModelManager.getInstance().setPredictionResponse(null);
                    RequestQueueHolder.getInstance(ProfileActivity.this).invalidateCache(ApiConfig.getInstance().getUrl(23), true);
                    // A non-empty count message takes priority: it is shown first, and its OK
                    // button starts prediction polling. On this path the loading overlay stays up
                    // for the follow-up call.
                    String message = response.getAppData().getResponse().getDobUpdateCountLeft();
                    if(message != null && !message.isEmpty()) {
                        showAlertDialog(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) alertDialog.dismiss();
                                fetchPrediction(1);
                            }
                        }, false);
                    } else if(nextScreen != null && nextScreen.equalsIgnoreCase("NEXT_SCREEN_BURNING_QUESTIONS")) {
                        // Burning-questions route: a verify with action 4, which can open
                        // AreaOfInterest.
                        verifyUserAndNavigate(4);
                    } else if((nextScreen != null && nextScreen.equalsIgnoreCase("NEXT_SCREEN_PREDICTION")) ||
                            dataChanged) {
                        // A prediction route or a changed date or place starts polling at attempt
                        // 1.
                        fetchPrediction(1);
                    } else {
                        // Any other case verifies with action 1, which can lead to the tab screen.
                        verifyUserAndNavigate(1);
                    }
                } else if (response != null && response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("4")) {
                    // Status "4" shows the server's own message, or the message mapped from the
                    // code when that is null or empty.
                    String message = response.getAppData().getResponse().getErrorMessage();
                    if(message == null || ( message != null && message.isEmpty()))
                        message = AppUtils.getInstance().getErrorMessage(response.getAppData().getResponse().getStatusCode());
                    setLoading(false);
                    showAlertDialog(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null) alertDialog.dismiss();
                        }
                    }, false);
                } else if (response != null && !response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                    // Any other code except "5" is mapped to a message by
                    // AppUtils.getErrorMessage.
                    setLoading(false);
                    showAlertDialog(AppUtils.getInstance().getErrorMessage(response.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(alertDialog != null)alertDialog.dismiss();
                        }
                    }, true);
                } else {
                    // A reply that could not be parsed ends here.
                    setLoading(false);
                    showGeneralError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only clear the overlay and show the general error.
                setLoading(false);
                showGeneralError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the shared headers from ApiConfig.
                return ApiConfig.getInstance().getHeaders();
            }
        };

        RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
    }

    /**
     * Shows the overlay, asks the Time Zone API for the offset at the birth coordinates and time,
     * stores the offset in hours on the request and then calls registerUser.
     */
    public final void fetchTimezoneAndRegister(final String latitude, final String longitude, final RegisterRequest request) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            setLoading(true);
            if (timezoneRequest != null) {
                timezoneRequest.cancel();
                throw null;
            }
            // The Time Zone API takes a timestamp in seconds, so the stored value is divided by
            // 1000, e.g. 631152000000 becomes 631152000. A negative value becomes 0, so the lookup
            // uses the epoch itself. The stored value stays in milliseconds for a later save.
            long seconds;
            if (timestamp < 0) seconds = 0;
            else seconds = timestamp / 1000;
            // The query sends the coordinates as "lat,lng" plus the app's key string, e.g.
            // location "48.85,2.35" with timestamp 631152000.
            String url = getString(R.string.timezone_url) + "?location=" + latitude + "," + longitude + "&timestamp=" + seconds + "&key=" + getString(R.string.google_key);
            final JsonObjectRequest timeZoneJsonRequest = new JsonObjectRequest(
                    Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject responseObject) {
                    String timezoneStr = "";
                    try {
                        // A reply without rawOffset cannot give an offset, so the save stops with
                        // the general error and the overlay hidden.
                        if (responseObject == null || !responseObject.has("rawOffset")) {
                            setLoading(false);
                            showGeneralError();
                            return;
                        }
                        int dstOffset = 0;
                        // dstOffset counts as 0 when the reply leaves it out.
                        if (responseObject.has("dstOffset"))
                            dstOffset = (int) responseObject.get("dstOffset");
                        // offsets arrive in seconds, the request wants hours
                        float tzValue = (int) responseObject.get("rawOffset") + dstOffset;
                        // E.g. rawOffset 19800 and dstOffset 0 give 19800 / 3600 = 5.5, sent as
                        // "5.5"; rawOffset -18000 with dstOffset 3600 gives "-4.0".
                        timezoneStr = tzValue / (60 * 60) + "";
                        request.getAppData().getRequest().setTimezone(timezoneStr);
                        // The registration is posted only from here, after the timezone has been
                        // set.
                        registerUser(request);
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setLoading(false);
                    // No connection shows the no-internet dialog; every other failure shows the
                    // general one.
                    if (error instanceof NoConnectionError) {
                        showNoInternetDialog();
                    } else {
                        showGeneralError();
                    }
                }
            });
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(timeZoneJsonRequest);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Resets the loading image's background to its animation on every call, then either shows the
     * overlay and starts the animation or hides it and stops the animation.
     */
    public final void setLoading(boolean isLoading) {

        loadingImageView.setBackgroundResource(R.drawable.loading_solid);
        loadingAnimation = (AnimationDrawable) loadingImageView.getBackground();

        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The start is posted to the view's queue so it runs after the drawable is attached,
            // and the drawable is read again at that time.
            loadingImageView.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingImageView.getBackground();
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();
                }
            });
        } else {
            loadingImageView.setImageURI(null);
            loadingLayout.setVisibility(View.GONE);
            loadingAnimation.stop();
        }

    }

    /**
     * Polls for a prediction; counter is the attempt number, starting at 1, and retries stop once
     * it reaches the stored prediction count.
     */
    public final void fetchPrediction(final int counter) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            setLoading(true);
            String url = ApiConfig.getInstance().getUrl(12);
            CommonRequest request = new CommonRequest();
            ObjectMapper objectMapper = new ObjectMapper();
            String requestString = null;
            JSONObject jsonObject = null;
            try {
                requestString = objectMapper.writeValueAsString(request);
                jsonObject = new JSONObject(requestString);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject responseObject) {
                    // The overlay is cleared on any reply, and a scheduled retry shows it again
                    // when it runs.
                    setLoading(false);
                    PredictionResponse response = null;
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON value fill a field
                        // declared as an array or collection.
                        objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                        response = objectMapper.readValue(responseObject.toString(), PredictionResponse.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                    } catch (Exception e) {
                    }

                    if (response != null && response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        // Status "0" with no prediction is retried after the stored interval, as
                        // long as attempts remain.
                        if (response.getAppData().getResponse().getPrediction() == null) {
                            // E.g. count 3 and interval 5: attempts 1 and 2 each schedule the next
                            // after 5000 ms, and attempt 3 finds 3 > 3 false and stops, so at most
                            // three calls run and nothing is shown after the last one.
                            if (AppPreferences.getInstance().getPredictionCount() > counter) {
                                final int newCounter = counter + 1;
                                final int delay = AppPreferences.getInstance().getPredictionInterval() * 1000;
                                // A Handler made without arguments binds to the calling thread's
                                // looper, here the thread that delivers the response.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchPrediction(newCounter);
                                    }
                                }, delay);
                            }

                        } else {
                            // The prediction is kept in ModelManager, and verify action 0 goes on
                            // to the chart.
                            ModelManager.getInstance().setPredictionResponse(response);
                            verifyUserAndNavigate(0);
                        }
                    } else {
                        // Status "5" shows the device client error, and its OK button closes this
                        // screen.
                        if (response != null && response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                            showAlertDialog(AppUtils.getInstance().getLocalizedString(R.string.error_device_clientid, "", "error_device_clientid"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (alertDialog != null) alertDialog.dismiss();
                                    finish();
                                }
                            }, true);
                        } else
                            showGeneralError();
                        setLoading(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setLoading(false);
                    // Here a timeout also counts as no internet, unlike in the timezone call.
                    if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                        showNoInternetDialog();
                    } else {
                        showGeneralError();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };

            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Fetches the user's record and stores it in ModelManager, in the field and in preferences,
     * then acts on nextAction: 0 opens the chart, 1 the tab screen, 4 AreaOfInterest, and any
     * other value, such as 3 from loadSavedProfile, refills the form.
     */
    public final void verifyUserAndNavigate(final int nextAction) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        String url = ApiConfig.getInstance().getUrl(14);
        VerifyUserRequest request = new VerifyUserRequest();
        // The request carries only the stored device-generated id.
        request.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());
        ObjectMapper objectMapper = new ObjectMapper();
        String requestString = null;
        JSONObject jsonObject = null;
        try {
            requestString = objectMapper.writeValueAsString(request);
            jsonObject = new JSONObject(requestString);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {
                VerifyUserResponse response = null;
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    response = objectMapper.readValue(responseObject.toString(), VerifyUserResponse.class);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
                if (response != null) {
                    ModelManager.getInstance().setVerifyUserResponse(response);
                    verifyUserResponse = response;
                    // The raw reply JSON is saved so that loadSavedProfile can parse it on a later
                    // start.
                    AppPreferences.getInstance().setUserJsonString(responseObject.toString());

                    if (response.getAppData().getResponse().getUserDetails() != null) {
                        AppPreferences.getInstance().setProfileImageUri(response.getAppData().getResponse().getUserDetails().getProfileImagePath());
                        AppPreferences.getInstance().setFirstName(response.getAppData().getResponse().getUserDetails().getFirstName());
                        // Each ad flag is true only for the text "true" in any case; null or any
                        // other value gives false.
                        if (response.getAppData().getResponse().getUserDetails().getShowAdForFreeSwing() != null && response.getAppData().getResponse().getUserDetails().getShowAdForFreeSwing().equalsIgnoreCase("true"))
                            AppPreferences.getInstance().setShowAdForFreeSwing(true);
                        else
                            AppPreferences.getInstance().setShowAdForFreeSwing(false);

                        if (response.getAppData().getResponse().getUserDetails().getShowAdForFreeQuestion() != null && response.getAppData().getResponse().getUserDetails().getShowAdForFreeQuestion().equalsIgnoreCase("true"))
                            AppPreferences.getInstance().setShowAdForFreeQuestion(true);
                        else
                            AppPreferences.getInstance().setShowAdForFreeQuestion(false);

                        // The DOB-available flag is only ever set to true here, never cleared.
                        if (response.getAppData().getResponse().getUserDetails().getDateOfBirth() != null && !response.getAppData().getResponse().getUserDetails().getDateOfBirth().isEmpty()) {
                            AppPreferences.getInstance().setDobAvailable(true);
                        }
                        // Every nextAction step sits inside this check, so with an empty chart
                        // path the details are stored and nothing else follows.
                        if (!response.getAppData().getResponse().getUserDetails().getAstroChartFilePath().isEmpty()) {
                            AppPreferences.getInstance().setAstroChartUri(response.getAppData().getResponse().getUserDetails().getAstroChartFilePath());
                            if (nextAction == 0) {
                                // requestAstroChart opens the stored chart or broadcasts for a
                                // download.
                                requestAstroChart();
                            } else {
                                Intent intent = null;
                                // Action 1 starts IconTabsActivity with the retry flag false,
                                // without checking AppFlags.useIconTabs.
                                if (nextAction == 1) {
                                    intent = new Intent(ProfileActivity.this, IconTabsActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("CHECK_PREDICTION_RETRY", false);
                                    intent.putExtras(bundle);
                                } else if (nextAction == 4) {
                                    intent = new Intent(ProfileActivity.this, AreaOfInterest.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    // Any other action stays on this screen and refills the form
                                    // from the new response.
                                    populateUserDetails();
                                    return;
                                }
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                finish();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the screen keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return ApiConfig.getInstance().getHeaders();
            }
        };

        RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
    }

    /**
     * Seeds both pickers from the given text and opens the date picker; its listener opens the
     * time picker, so one tap runs through date and then time.
     */
    public final void showBirthDatePicker(String birthDate) {
        try {
            prepareBirthDateTimePickers(birthDate);
            Calendar now = Calendar.getInstance();
            datePickerDialog.setThemeDark(false);
            datePickerDialog.vibrate(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.showYearPickerFirst(true);
            // Years run from 1900 through the current year, and the year list is shown first.
            datePickerDialog.setYearRange(1900, now.get(Calendar.YEAR));
            datePickerDialog.setCancelable(true);
            datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
            datePickerDialog.setAccentColor(Color.parseColor("#d30875"));
            String okText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
            String cancelText = AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "button.cancel");
            datePickerDialog.setOkText(okText);
            datePickerDialog.setCancelText(cancelText);
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the current date text into the pickers' starting values and builds the listeners that
     * rebuild dateTimeOfBirth, timestamp and the field text.
     */
    public final void prepareBirthDateTimePickers(String birthDate) {

        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dateListener;
        TimePickerDialog.OnTimeSetListener timeListener;
        // The time picker opens at 12:00 unless the text carries a time.
        String hour = "12";
        String minute = "00";
        if (birthDate != null && !birthDate.isEmpty()) {
            String[] dobArray = birthDate.split("-");
            // Text without at least three dash-separated parts falls back to today, e.g.
            // "1990/05/21" gives a single part.
            if (dobArray == null || dobArray.length <= 2) {
                year = now.get(Calendar.YEAR);
                month = now.get(Calendar.MONTH);
                day = now.get(Calendar.DAY_OF_MONTH);
                dateListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so 4 becomes 5 and is padded to "05";
                        // a day of 7 becomes "07".
                        int month = monthOfYear + 1;
                        String date = month < 10 ? "0"+month : ""+month;
                        String day = dayOfMonth < 10 ? "0"+dayOfMonth : ""+dayOfMonth;
                        dateTimeOfBirth = year+"-"+date+"-"+day;
                        showTimePicker();
                    }
                };
                timeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        String hour = hourOfDay+"";
                        String minuteStr = minute+"";
                        // Hours and minutes are zero-padded, e.g. 8:05 becomes "08:05", and
                        // seconds are always 00.
                        hour = hourOfDay < 10 ? "0"+hourOfDay : hour;
                        minuteStr = minute < 10 ? "0"+minute : minuteStr;
                        dateTimeOfBirth = dateTimeOfBirth+" "+hour+":"+minuteStr+":00";
                        // timestamp follows the picked value, so the timezone lookup uses the new
                        // date even though it has not been saved yet.
                        timestamp = AppUtils.getInstance().parseDate(dateTimeOfBirth);
                        if(dobTextView != null)
                            dobTextView.setText(dateTimeOfBirth);
                    }
                };
            } else {
                // E.g. "1990-05-21 08:30:00" splits into "1990", "05" and "21 08:30:00", giving
                // year 1990, month 4 after the zero-based shift, and day 21.
                year = AppUtils.getInstance().parseInt(dobArray[0]);
                month = AppUtils.getInstance().parseInt(dobArray[1]);
                month = month - 1;
                String dayTime = dobArray[2];
                String[] dayTimeArray = dayTime.split(" ");
                day = AppUtils.getInstance().parseInt(dayTimeArray[0]);
                dateListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear + 1;
                        String date = month < 10 ? "0"+month : ""+month;
                        String day = dayOfMonth < 10 ? "0"+dayOfMonth : ""+dayOfMonth;
                        dateTimeOfBirth = year+"-"+date+"-"+day;
                        showTimePicker();
                    }
                };

                // A date without a time keeps the 12:00 defaults; "08:30:00" gives hour "08" and
                // minute "30".
                String time = dayTimeArray.length > 1 ? dayTimeArray[1] : "";
                String[] timeArray = time.split(":");
                if(dayTimeArray != null && dayTimeArray.length > 1) {
                    hour = timeArray[0];
                    minute = timeArray[1];
                }
                timeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                        String hour = hourOfDay+"";
                        String minuteStr = minute+"";
                        hour = hourOfDay < 10 ? "0"+hourOfDay : hour;
                        minuteStr = minute < 10 ? "0"+minute : minuteStr;
                        dateTimeOfBirth = dateTimeOfBirth+" "+hour+":"+minuteStr+":00";

                        timestamp = AppUtils.getInstance().parseDate(dateTimeOfBirth);
                        if(dobTextView != null)
                            dobTextView.setText(dateTimeOfBirth);
                    }
                };
            }
        } else {
            // With empty text, both pickers open at today's date and 12:00.
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
            dateListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    int month = monthOfYear + 1;
                    String date = month < 10 ? "0"+month : ""+month;
                    String day = dayOfMonth < 10 ? "0"+dayOfMonth : ""+dayOfMonth;
                    dateTimeOfBirth = year+"-"+date+"-"+day;
                    showTimePicker();
                }
            };
            timeListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                    String hour = hourOfDay+"";
                    String minuteStr = minute+"";
                    hour = hourOfDay < 10 ? "0"+hourOfDay : hour;
                    minuteStr = minute < 10 ? "0"+minute : minuteStr;
                    dateTimeOfBirth = dateTimeOfBirth+" "+hour+":"+minuteStr+":00";
                    timestamp = AppUtils.getInstance().parseDate(dateTimeOfBirth);
                    if(dobTextView != null)
                        dobTextView.setText(dateTimeOfBirth);
                }
            };

        }

        datePickerDialog = DatePickerDialog.newInstance(dateListener, year, month, day);
        // The last argument turns 24-hour mode off; the hour and minute strings are turned into
        // numbers with AppUtils.parseInt.
        timePickerDialog = TimePickerDialog.newInstance(timeListener, AppUtils.getInstance().parseInt(hour), AppUtils.getInstance().parseInt(minute), false);
    }


    /**
     * Styles and shows the time picker built by prepareBirthDateTimePickers; it is called from the
     * date listener, so the date part of dateTimeOfBirth is already set.
     */
    public final void showTimePicker() {
        try {
            timePickerDialog.setThemeDark(false);
            timePickerDialog.dismissOnPause(true);
            timePickerDialog.vibrate(false);
            timePickerDialog.setCancelable(true);
            timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_1);
            timePickerDialog.setAccentColor(Color.parseColor("#d30875"));

            String okText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
            String cancelText = AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "button.cancel");
            timePickerDialog.setOkText(okText);
            timePickerDialog.setCancelText(cancelText);
            timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the no-internet dialog on the UI thread; unlike showAlertDialog it sets a title, sets
     * no button text or listener, and can be cancelled by a tap outside.
     */
    public final void showNoInternetDialog() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialogHelper(ProfileActivity.this, R.style.AppCompatAlertDialogStyle, false);
                    alertDialog.setIcon(R.drawable.no_internet_pop_top);
                    alertDialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    alertDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Shows the localized general error with the negative icon; its button only dismisses the
     * dialog.
     */
    public final void showGeneralError() {
        showAlertDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) alertDialog.dismiss();
            }
        }, true);
    }

    /**
     * Copies the server record into the form and the screen's state, including coordinates and a
     * timestamp parsed from the saved date.
     */
    public final void populateUserDetails() {
        if (verifyUserResponse == null) return;
        VerifyUserDetails userDetails = verifyUserResponse.getAppData().getResponse().getUserDetails();

        if (userDetails == null) return;
        String firstName = userDetails.getFirstName();
        String userGender = userDetails.getGender();
        String dateOfBirth = userDetails.getDateOfBirth();
        String birthPlace = userDetails.getPlaceOfBirth();
        // Coordinates are overwritten even when the record has none, which leaves them null until
        // a place is picked.
        longitude = userDetails.getLongitude();
        latitude = userDetails.getLattitude();

        // The first name is saved to preferences even when it is null or empty, while the field is
        // only set when it has text.
        AppPreferences.getInstance().setFirstName(firstName);

        if (firstName != null && !firstName.isEmpty()) {
            nameEditText.setText(firstName);
        }
        if (dateOfBirth != null && !dateOfBirth.isEmpty()) {
            dobTextView.setText(dateOfBirth);
            timestamp = AppUtils.getInstance().parseDate(dateOfBirth);
        }
        if (birthPlace != null && !birthPlace.isEmpty()) {
            placeTextView.setText(birthPlace);
        }
        // Any non-empty gender other than "male" selects female; null, empty or "male" selects
        // male.
        if (userGender != null && !userGender.isEmpty() && !userGender.equalsIgnoreCase("male")) {
            femaleSelected = true;
            Drawable img = getResources().getDrawable(R.drawable.female_selected);
            int height = img.getIntrinsicHeight();
            img.setBounds(0, 0, img.getIntrinsicWidth(), height);
            femaleTextView.setCompoundDrawables(img, null, null, null);
            femaleTextView.setTextColor(ContextCompat.getColor(this, R.color.app_pink));
            maleTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_activity_text));
            gender = "female";
            img = getResources().getDrawable(R.drawable.male_normal);
            height = img.getIntrinsicHeight();
            img.setBounds(0, 0, img.getIntrinsicWidth(), height);
            maleTextView.setCompoundDrawables(img, null, null, null);
            maleSelected = false;
            femaleTextView.setTextColor(ContextCompat.getColor(this, R.color.app_pink));
            maleTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_activity_text));
        } else {
            gender = "male";
            maleSelected = true;
            Drawable img = getResources().getDrawable(R.drawable.female_normal);
            int height = img.getIntrinsicHeight();
            img.setBounds(0, 0, img.getIntrinsicWidth(), height);
            femaleTextView.setCompoundDrawables(img, null, null, null);
            femaleSelected = false;
            femaleTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_activity_text));
            maleTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_text));
            gender = "male";
            Drawable selectedImg = getResources().getDrawable(R.drawable.male_selected);
            // bounds are taken from the female icon
            height = img.getIntrinsicHeight();
            selectedImg.setBounds(0, 0, img.getIntrinsicWidth(), height);
            maleTextView.setCompoundDrawables(selectedImg, null, null, null);
        }
    }

    /**
     * Prefers the response already in memory. Saved JSON is parsed only when memory has none, and
     * in every other case, including a response already in memory, a server verify with action 3
     * runs.
     */
    public final void loadSavedProfile() {
        verifyUserResponse = ModelManager.getInstance().getVerifyUserResponse();

        if(verifyUserResponse == null && !AppPreferences.getInstance().getUserJsonString().isEmpty()) {
            String json = AppPreferences.getInstance().getUserJsonString();
            VerifyUserResponse response = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                response = objectMapper.readValue(json, VerifyUserResponse.class);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
            if (response != null) {
                ModelManager.getInstance().setVerifyUserResponse(response);
                verifyUserResponse = response;
            }
            // Runs even when parsing failed; with no response it returns at once.
            populateUserDetails();
        } else {
            verifyUserAndNavigate(3);
        }
        // The photo is loaded from local storage whenever a profile image path is recorded.
        if(!AppPreferences.getInstance().getProfileImageUri().isEmpty()) {
            Bitmap bitmap = AppUtils.getInstance().loadProfileImage();
            if (bitmap != null && profileImageView != null) {
                profileImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Starts the screen NEXT_SCREEN names (prediction and finance go to the tab screen with the
     * retry flag, burning questions to AreaOfInterest), then finishes this activity in every case,
     * including an empty value.
     */
    public final void navigateNextScreen() {
        if (nextScreen != null) {
            Intent intent;
            Bundle bundle;
            if (nextScreen.equalsIgnoreCase("NEXT_SCREEN_PREDICTION")) {
                if (AppFlags.useIconTabs)
                    intent = new Intent(this, IconTabsActivity.class);
                else
                    intent = new Intent(this, IconTabsActivityRefresh.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle = new Bundle();
                bundle.putBoolean("CHECK_PREDICTION_RETRY", true);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (nextScreen.equalsIgnoreCase("NEXT_SCREEN_BURNING_QUESTIONS")) {
                intent = new Intent(this, AreaOfInterest.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (nextScreen.equalsIgnoreCase("NEXT_SCREEN_FINANCE")) {
                if (AppFlags.useIconTabs)
                    intent = new Intent(this, IconTabsActivity.class);
                else
                    intent = new Intent(this, IconTabsActivityRefresh.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle = new Bundle();
                bundle.putBoolean("CHECK_PREDICTION_RETRY", true);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
        finish();
    }

    /**
     * Opens the chart viewer when a local copy path is stored; otherwise it broadcasts the chart
     * action, which astroReceiver turns into downloadAstroChart while this screen is resumed.
     */
    public final void requestAstroChart() {
        if(!AppPreferences.getInstance().getAstroChartLocalPath().isEmpty()) {
            openAstroView();
        } else if(AppPreferences.getInstance().getAstroChartLocalPath().isEmpty()){
            sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.astro"));
        }
    }

    /**
     * Passes NEXT_SCREEN on to the viewer together with the retry flag, then closes this screen.
     */
    public final void openAstroView() {
        Intent intent = new Intent(ProfileActivity.this, AstroViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CHECK_PREDICTION_RETRY", true);
        bundle.putString("NEXT_SCREEN", nextScreen);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Uploads the profile photo off the UI thread: onPreExecute shows the progress bar,
     * doInBackground posts the file, and onPostExecute handles the reply on the UI thread.
     */
    public class UploadProfileImageTask extends AsyncTask<Void, Integer, String> {


        public UploadProfileImageTask() {
        }

        /**
         * Returns the reply body as text, or null when there is no profile path, when the status
         * is not 200, or when the request fails.
         */
        public final String uploadProfileImage() {
            String profilePath = AppUtils.getInstance().getProfileImagePath();
            if(profilePath == null)
                return null;
            // A new client is made for each upload, and its connections are shut down in the
            // finally block.
            HttpClient httpclient = new DefaultHttpClient();
            String url = ApiConfig.getInstance().getUrl(18);
            HttpPost httpPost = new HttpPost(url);
            // Three custom headers carry the stored username with any "+" removed (e.g. "+4412"
            // becomes "4412"), the API key and the device client id.
            httpPost.addHeader("X-Nadi-MSISDN", AppPreferences.getInstance().getUsername().replace("+",""));
            httpPost.addHeader("X-Nadi-APIKEY", ApiKeys.apiKey);
            httpPost.addHeader("X-Nadi-DeviceClientID", AppPreferences.getInstance().getUserDeviceClient());
            try {
                MultipartEntity multipartEntity = new MultipartEntity();
                // The file is sent as a multipart part named profileImage.
                multipartEntity.addPart("profileImage", new FileBody(new File(profilePath)));
                httpPost.setEntity(multipartEntity);
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();
                String value = null;
                // Only an HTTP 200 body is returned. Any other status or an IO failure returns
                // null, and onPostExecute then shows the general error.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    value = EntityUtils.toString(resEntity);
                }
                return value;
            }
            catch (ClientProtocolException e) {
                return null;

            } catch (IOException e) {
                return null;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
        @Override
        public String doInBackground(Void... urls) {
            return uploadProfileImage();
        }

        @Override
        public void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // The local image is shown as soon as any body comes back, before its status is
            // checked.
            if(result != null) {
                profileImageView.setImageURI(Uri.parse("file://" + AppUtils.getInstance().getProfileImagePath()));

                String responseObject = result.toString();
                ErrorResponse response = null;
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    response = objectMapper.readValue(responseObject, ErrorResponse.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(response != null) {
                    // On status "0" the server's image path is saved, and the download broadcast
                    // goes to the receiver registered in onResume.
                    if (response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        AppPreferences.getInstance().setProfileImageUri(response.getAppData().getResponse().getProfileImagePath());
                        sendBroadcast(new Intent("com.quarovo.app.download"));
                    } else if (!response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                        showAlertDialog(AppUtils.getInstance().getErrorMessage(response.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) alertDialog.dismiss();
                            }
                        }, true);
                    } else {
                        showGeneralError();
                    }
                } else {
                    showGeneralError();
                }
            } else {
                showGeneralError();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
