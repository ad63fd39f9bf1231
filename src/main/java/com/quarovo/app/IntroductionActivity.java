/*
 * Runs a three-page introduction that the user steps through with a next button or horizontal
 * swipes, then hands off to the AreaOfInterest screen. Both input paths change the shared
 * currentPage counter and repaint the three dot indicators. Page changes go through
 * crossfadeViews, which slides the outgoing page layout out and the incoming one in over one
 * second. On the third page the next and skip labels are hidden and the get-started label slides
 * in. Skip, get started, or a next click that takes the counter past 2 all call
 * launchAreaOfInterest. While the activity is resumed, a connectivity receiver is registered, and
 * its callbacks show or dismiss a no-internet dialog.
 */
package com.quarovo.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quarovo.app.network.NetworkStateReceiver;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.OnSwipeTouchListener;

/**
 * Acts as its own NetworkStateReceiver listener, so the receiver created in onResume reports
 * connectivity changes through onConnected and onDisconnected here.
 */
public class IntroductionActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {

    /**
     * A new instance is made in each onResume, and that same instance is unregistered in the
     * following onPause.
     */
    public NetworkStateReceiver networkReceiver;
    public LinearLayout introLayout1;
    public LinearLayout introLayout2;
    /**
     * Bottom controls container; crossfadeViews and the page-three swipe-back call bringToFront on
     * it after each transition, so a page moved to the front does not end up drawn over it.
     */
    public RelativeLayout bottomBar;


    /**
     * Page indicators: the dot for the current page gets the white circle drawable and the other
     * two get the grey one, set again on every page change.
     */
    public ImageView dot1;
    public ImageView dot2;
    public ImageView dot3;
    public LinearLayout introLayout3;

    /**
     * Zero-based page index shared by the next button and all the swipe handlers: 0, 1 and 2 are
     * the three pages, and the next button treats any value above 2 as finished. Swipes change it
     * by exactly one without checking its range.
     */
    public int currentPage = 0;
    public TextView skipText;
    public TextView nextText;
    /**
     * Holds currentPage as it stood after the most recent next-button click; the swipe handlers
     * leave it unchanged.
     */
    public int previousPage;
    public TextView getStartedText;
    /**
     * Null until the first disconnect; onDisconnected replaces it with a newly built dialog
     * whenever none is showing.
     */
    public AlertDialogHelper dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds the views, sets the localized labels, shows page one and wires the next button,
        // the three page swipe listeners, skip and get started. The get-started label is hidden
        // only after its listener is attached, so it becomes visible only through the page-three
        // transitions.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction2);

        this.dot1 = (ImageView) findViewById(R.id.dot1);
        this.dot2 = (ImageView) findViewById(R.id.dot2);
        this.dot3 = (ImageView) findViewById(R.id.dot3);

        this.introLayout1 = (LinearLayout) findViewById(R.id.intro_layout1);
        this.introLayout2 = (LinearLayout) findViewById(R.id.intro_layout2);
        this.introLayout3 = (LinearLayout) findViewById(R.id.intro_layout3);
        this.bottomBar = (RelativeLayout) findViewById(R.id.bottom);

        TextView introMesg1 = (TextView) findViewById(R.id.intro_mesg_1);
        TextView introMesg12 = (TextView) findViewById(R.id.intro_mesg_12);
        TextView introMesg2 = (TextView) findViewById(R.id.intro_mesg_2);
        TextView introMesg22 = (TextView) findViewById(R.id.intro_mesg_22);
        TextView introMesg31 = (TextView) findViewById(R.id.intro_mesg_31);
        TextView introMesg32 = (TextView) findViewById(R.id.intro_mesg_32);
        TextView introMesg33 = (TextView) findViewById(R.id.intro_mesg_33);
        this.skipText = (TextView) findViewById(R.id.skip);
        this.nextText = (TextView) findViewById(R.id.next);
        this.getStartedText = (TextView) findViewById(R.id.get_started);


        // Each label text comes from AppUtils, using a resource id together with a key string,
        // instead of being read directly from resources.
        this.skipText.setText(AppUtils.getInstance().getLocalizedString(R.string.action_skip, "", "skip"));
        this.nextText.setText(AppUtils.getInstance().getLocalizedString(R.string.action_next, "", "next"));
        this.getStartedText.setText(AppUtils.getInstance().getLocalizedString(R.string.action_get_started, "", "get.started"));
        introMesg1.setText(AppUtils.getInstance().getLocalizedString(R.string.intro_message_1, "", "intro_message1"));
        introMesg12.setText(AppUtils.getInstance().getLocalizedString(R.string.intro_message_12, "", "intro_message12"));
        introMesg2.setText(AppUtils.getInstance().getLocalizedString(R.string.intro_message_2, "", "intro_message21"));
        introMesg22.setText(AppUtils.getInstance().getLocalizedString(R.string.intro_message_22, "", "intro_message22"));
        introMesg31.setText(AppUtils.getInstance().getLocalizedString(R.string.intro_message_31, "", "intro_message31"));
        introMesg32.setText(AppUtils.getInstance().getLocalizedString(R.string.intro_message_32, "", "intro_message32"));
        introMesg33.setText(AppUtils.getInstance().getLocalizedString(R.string.intro_message_33, "", "intro_message33"));
        // Starts on page one. The dots are not set here, so they keep the backgrounds the layout
        // gives them until the first page change.
        this.introLayout1.setVisibility(View.VISIBLE);
        this.introLayout2.setVisibility(View.GONE);
        this.introLayout3.setVisibility(View.GONE);

        this.nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The counter moves before the branches are tested. For example, a first click
                // takes 0 to 1 and shows page two, a second takes 1 to 2 and shows page three, and
                // any value above 2 falls to the final branch.
                currentPage++;

                // Runs only when currentPage was -1 before the click, because the increment comes
                // first. It restores page one at once, with no animation.
                if (currentPage == 0) {
                    introLayout1.setVisibility(View.VISIBLE);
                    introLayout2.setVisibility(View.GONE);
                    introLayout3.setVisibility(View.GONE);
                    dot1.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_white));
                    dot2.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                    dot3.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                } else if (currentPage == 1) {
                    // crossfadeViews then resets both animated pages itself, showing the outgoing
                    // one and making the incoming one invisible while they slide. So of these
                    // calls, the one that lasts is hiding the third page.
                    introLayout2.setVisibility(View.VISIBLE);
                    introLayout1.setVisibility(View.GONE);
                    introLayout3.setVisibility(View.GONE);
                    crossfadeViews(introLayout1, introLayout2, true);
                    // Page two shows the next label in mud_orange; the swipe back to page one
                    // switches it to app_pink.
                    nextText.setTextColor(IntroductionActivity.this.getResources().getColor(R.color.mud_orange));
                    dot1.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                    dot2.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_white));
                    dot3.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                } else if (currentPage == 2) {
                    introLayout3.setVisibility(View.VISIBLE);
                    introLayout2.setVisibility(View.GONE);
                    introLayout1.setVisibility(View.GONE);
                    crossfadeViews(introLayout2, introLayout3, true);
                    // All three bottom labels are hidden first, and only get started is made
                    // visible again below, just before its slide-in begins.
                    getStartedText.setVisibility(View.GONE);
                    nextText.setVisibility(View.GONE);
                    skipText.setVisibility(View.GONE);
                    // Get started slides in over 1000 ms, drawn in a hardware layer for the length
                    // of the animation. The end callback brings it to the front and drops the
                    // layer.
                    Animation animation = AnimationUtils.loadAnimation(IntroductionActivity.this, R.anim.slide_in_right);
                    if (animation != null) {
                        animation.setDuration(1000);
                    }
                    if (animation != null) {
                        if (getStartedText != null) {
                            getStartedText.setVisibility(View.VISIBLE);
                            getStartedText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (getStartedText != null) {
                                    getStartedText.bringToFront();
                                    getStartedText.setLayerType(View.LAYER_TYPE_NONE, null);
                                }
                                if (getStartedText == null && getStartedText != null) {
                                    getStartedText.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    // The animation is started on the label whether or not the listener above was
                    // attached. Its text is set to blue_dark for page three.
                    getStartedText.startAnimation(animation);
                    getStartedText.setTextColor(IntroductionActivity.this.getResources().getColor(R.color.blue_dark));
                    dot1.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                    dot2.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                    dot3.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_white));
                } else {
                    // Reached for any counter value above 2, which ends the introduction.
                    launchAreaOfInterest();
                }
                previousPage = currentPage;
            }
        });
        this.getStartedText.setVisibility(View.GONE);
        // Page one handles only a left swipe, moving forward to page two; the other three
        // directions do nothing.
        this.introLayout1.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                // Unlike the next button, this swipe sets no page visibility itself and relies on
                // crossfadeViews to swap the two layouts.
                IntroductionActivity.this.currentPage++;
                IntroductionActivity.this.crossfadeViews(IntroductionActivity.this.introLayout1, IntroductionActivity.this.introLayout2, true);
                IntroductionActivity.this.nextText.setTextColor(IntroductionActivity.this.getResources().getColor(R.color.mud_orange));
                IntroductionActivity.this.dot1.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                IntroductionActivity.this.dot2.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_white));
                IntroductionActivity.this.dot3.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
            }
        });

        // Page two handles two swipes. Right goes back to page one with the backward animation and
        // a pink next label; left goes forward to page three.
        this.introLayout2.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                IntroductionActivity.this.currentPage--;
                IntroductionActivity.this.crossfadeViews(IntroductionActivity.this.introLayout2, IntroductionActivity.this.introLayout1, false);
                IntroductionActivity.this.nextText.setTextColor(IntroductionActivity.this.getResources().getColor(R.color.app_pink));
                IntroductionActivity.this.dot1.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_white));
                IntroductionActivity.this.dot2.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                IntroductionActivity.this.dot3.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
            }

            @Override
            public void onSwipeLeft() {
                IntroductionActivity.this.currentPage++;
                // Follows the same steps as the next button's page-three branch: hide the three
                // labels, then slide get started in over one second with a hardware layer.
                IntroductionActivity.this.crossfadeViews(IntroductionActivity.this.introLayout2, IntroductionActivity.this.introLayout3, true);
                IntroductionActivity.this.getStartedText.setVisibility(View.GONE);
                IntroductionActivity.this.nextText.setVisibility(View.GONE);
                IntroductionActivity.this.skipText.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(IntroductionActivity.this, R.anim.slide_in_right);
                if (animation != null) {
                    animation.setDuration(1000);
                }
                if (animation != null) {
                    if (IntroductionActivity.this.getStartedText != null) {
                        IntroductionActivity.this.getStartedText.setVisibility(View.VISIBLE);
                        IntroductionActivity.this.getStartedText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (IntroductionActivity.this.getStartedText != null) {
                                IntroductionActivity.this.getStartedText.bringToFront();
                                IntroductionActivity.this.getStartedText.setLayerType(View.LAYER_TYPE_NONE, null);
                            }
                            if (IntroductionActivity.this.getStartedText == null && IntroductionActivity.this.getStartedText != null) {
                                IntroductionActivity.this.getStartedText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // Same handling as on the next-button path: the label gets its slide-in and
                // blue_dark text, and the third dot turns white.
                IntroductionActivity.this.getStartedText.startAnimation(animation);
                IntroductionActivity.this.getStartedText.setTextColor(IntroductionActivity.this.getResources().getColor(R.color.blue_dark));
                IntroductionActivity.this.dot1.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                IntroductionActivity.this.dot2.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                IntroductionActivity.this.dot3.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_white));
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeTop() {
            }
        });

        // Page three handles only a right swipe, back to page two; left, top and bottom do
        // nothing.
        this.introLayout3.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                IntroductionActivity.this.currentPage--;
                IntroductionActivity.this.crossfadeViews(IntroductionActivity.this.introLayout3, IntroductionActivity.this.introLayout2, false);
                // Restores the bottom controls that were hidden when page three opened. Next and
                // skip return, get started is hidden, and the whole bottom bar slides in with
                // slide_in_left over one second.
                IntroductionActivity.this.bottomBar.setVisibility(View.VISIBLE);
                IntroductionActivity.this.getStartedText.setVisibility(View.GONE);
                IntroductionActivity.this.nextText.setVisibility(View.VISIBLE);
                IntroductionActivity.this.skipText.setVisibility(View.VISIBLE);
                IntroductionActivity.this.nextText.setTextColor(IntroductionActivity.this.getResources().getColor(R.color.mud_orange));
                Animation animation = AnimationUtils.loadAnimation(IntroductionActivity.this, R.anim.slide_in_left);
                if (animation != null) {
                    animation.setDuration(1000);
                }
                if (animation != null) {
                    if (IntroductionActivity.this.bottomBar != null) {
                        IntroductionActivity.this.bottomBar.setVisibility(View.VISIBLE);
                        IntroductionActivity.this.bottomBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Applies the same visibility settings again once the slide ends,
                            // drops the hardware layer, and raises the bottom bar above the page
                            // layouts.
                            if (IntroductionActivity.this.bottomBar != null) {
                                IntroductionActivity.this.bottomBar.setLayerType(View.LAYER_TYPE_NONE, null);
                                IntroductionActivity.this.getStartedText.setVisibility(View.GONE);
                            }
                            if (IntroductionActivity.this.nextText != null) {
                                IntroductionActivity.this.nextText.setVisibility(View.VISIBLE);
                            }
                            if (IntroductionActivity.this.skipText != null) {
                                IntroductionActivity.this.skipText.setVisibility(View.VISIBLE);
                            }
                            IntroductionActivity.this.bottomBar.bringToFront();
                        }
                    });
                }
                // The bottom bar, not a single label, is animated on the way back. Next returns to
                // mud_orange, as on page two.
                IntroductionActivity.this.bottomBar.startAnimation(animation);
                IntroductionActivity.this.dot1.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
                IntroductionActivity.this.dot2.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_white));
                IntroductionActivity.this.dot3.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.circle_background_intro_grey));
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeTop() {
            }
        });

        // Skip leaves for AreaOfInterest from whatever page is showing, without changing
        // currentPage.
        this.skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntroductionActivity.this.launchAreaOfInterest();
            }
        });

        // Get started does the same; it is visible only on page three.
        this.getStartedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntroductionActivity.this.launchAreaOfInterest();
            }
        });
    }

    public final void launchAreaOfInterest() {

        // Opens AreaOfInterest with NEW_TASK and CLEAR_TOP and then finishes this activity, so
        // this activity is no longer on the back stack to return to.
        Intent intent = new Intent(IntroductionActivity.this, AreaOfInterest.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Replaces the default activity transition with the slide pair. It follows startActivity
        // so that it applies to this launch.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();

    }

    // Slides outView out and inView in; the flag picks the left or the right animation pair.
    public final void crossfadeViews(final View outView, final View inView, boolean forward) {
        // Any exception thrown while the animations are loaded or started is caught and dropped,
        // leaving both views in whatever state they had reached.
        try {
            if (inView != null) {
                // The incoming page begins invisible. It is shown in anim_in's start callback, so
                // it first appears as it starts sliding.
                inView.setVisibility(View.INVISIBLE);
            }
            Animation anim_in;
            Animation anim_out;
            // forward set to true uses the slide_in_left/slide_out_left pair, which callers pass
            // when moving to a later page. false uses the right pair, which callers pass when
            // going back.
            if (forward) {
                anim_in = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
                anim_out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
            } else {
                anim_in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                anim_out = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            }
            // Both halves last 1000 ms and are started one after the other, so they run side by
            // side.
            if (anim_out != null) {
                anim_out.setDuration(1000);
            }
            if (anim_in != null) {
                anim_in.setDuration(1000);
            }
            if (anim_out != null) {
                if (outView != null) {
                    // The outgoing page is forced visible so its slide-out can be seen. It is
                    // drawn in a hardware layer until the slide ends.
                    outView.setVisibility(View.VISIBLE);
                    outView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                anim_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After sliding out, the outgoing page becomes INVISIBLE and the incoming
                        // one VISIBLE. anim_in's end callback also sets the outgoing page GONE, so
                        // whichever callback runs last decides which of those two states it ends
                        // in.
                        if (outView != null) {
                            outView.setVisibility(View.INVISIBLE);
                            outView.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                        if (inView != null) {
                            inView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (anim_in != null) {
                if (inView != null) {
                    inView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (inView != null) {
                            inView.setVisibility(View.VISIBLE);
                            inView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!(outView == null || outView.getVisibility() == View.GONE)) {
                            outView.setVisibility(View.GONE);
                        }
                        if (inView != null) {
                            // The incoming page is moved to the front and its hardware layer
                            // dropped. The bottom bar is then raised as well, so the newly raised
                            // page does not cover it.
                            inView.bringToFront();
                            inView.setLayerType(View.LAYER_TYPE_NONE, null);
                            IntroductionActivity.this.bottomBar.bringToFront();
                        }
                    }
                });
            }
            // Each animation starts only when both the animation and its view exist. A missing
            // view leaves the other half to run alone.
            if (!(anim_out == null || outView == null)) {
                outView.startAnimation(anim_out);
            }
            if (!(anim_in == null || inView == null)) {
                inView.startAnimation(anim_in);
            }
            // Fallback when neither animation loads: the outgoing page is hidden and the incoming
            // one is shown at once.
            if (anim_in == null && anim_out == null) {
                if (outView != null) {
                    outView.setVisibility(View.GONE);
                }
                if (inView != null) {
                    inView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnected() {
        // Closes the no-internet dialog if one is showing; nothing happens when dialog is still
        // null.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public final void showNoInternetDialog() {
        try {
            // Each call builds a fresh dialog, cancelable also by touching outside it, and stores
            // it in dialog so onConnected can dismiss it later. runOnUiThread runs the block at
            // once when already on the UI thread, and posts it to that thread otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IntroductionActivity.this.dialog = new AlertDialogHelper(IntroductionActivity.this, R.style.AppCompatAlertDialogStyle, false);
                    IntroductionActivity.this.dialog.setIcon(R.drawable.no_internet_pop_top);
                    IntroductionActivity.this.dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    IntroductionActivity.this.dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    IntroductionActivity.this.dialog.setCancelable(true);
                    IntroductionActivity.this.dialog.setCanceledOnTouchOutside(true);
                    IntroductionActivity.this.dialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onDisconnected() {
        // Prevents stacked dialogs: a new one is shown only when there is none yet or the last one
        // is no longer showing.
        if (this.dialog == null || !this.dialog.isShowing()) {
            showNoInternetDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Then the language screen is opened with NEW_TASK
        // and CLEAR_TOP, and this activity finishes.
        super.onBackPressed();

        Intent language = new Intent(IntroductionActivity.this, LanguageActivity.class);
        language.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(language);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered for CONNECTIVITY_ACTION every time the activity resumes. The instance is kept
        // in a field because onPause must unregister this same object.
        this.networkReceiver = new NetworkStateReceiver(this);
        this.networkReceiver.addListener(this);
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        // Undoes onResume in reverse order: the listener is removed, then the receiver is
        // unregistered, and only then does the superclass pause run.
        this.networkReceiver.removeListener(this);
        unregisterReceiver(this.networkReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection once the activity is destroyed; the runtime is free to
        // ignore the request.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 125 and 1245 return here without reaching the superclass, and every other code
        // goes to the default handling.
        switch (requestCode) {
            case 125:
                // For code 125, the first grant result is read, so this branch expects
                // grantResults to hold at least one entry.
                int grantResult = grantResults[0];
                return;
            case 1245:
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }
}
