/*
 * Settings screen that loads social and privacy links from the Firebase node "Applications Links"
 * and an in-house ad list from "Applications Ads", then opens the chosen target in an ACTION_VIEW
 * intent or an email chooser after a yes/no confirmation dialog. Both Firebase reads are
 * asynchronous and fill fields that the button handlers read later; a social button that finds its
 * link still null calls loadData again. The ad strip keeps the displayed index in ad_num and the
 * four parallel lists, and AdDialog's yes button opens ad_link. An AdMob interstitial is loaded in
 * onCreate and shown on back when a counter in the "Smartest_Database" preferences is a multiple
 * of five, and the counter advances on other back presses or once an ad is shown.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class CSettingsActivity extends AppCompatActivity {

    /**
     * Log tag shared by every Log call in this activity.
     */
    private static final String SETTINGS_ACTIVITY_TAG = "SETTINGS_ACTIVITY";

    // Firebase string fields.
    private static final String FIRE_KID_FACEBOOK = "Social Facebook";
    private static final String FIRE_KID_TWITTER = "Social Twitter";
    private static final String FIRE_KID_INSTAGRAM = "Social Instagram";
    private static final String FIRE_KID_YOUTUBE = "Social Youtube";
    /**
     * Unlike the other keys, this one is not read by loadData; getYourApp fetches it as a single
     * child each time its dialog is confirmed.
     */
    private static final String FIRE_KID_MAIL = "Developer Mail";
    private static final String FIRE_KID_PRIVACY = "Developer Privacy";

    // Firebase path section.
    private static final String FIRE_INFORMATION = "Applications Links";

    // Declare variables for outer Widgets in the activity.
    private Dialog wait_dialog;
    /**
     * One dialog serves all four social buttons; its yes handler reads base_link at click time, so
     * the button that last assigned base_link decides where it goes.
     */
    private Dialog base_dialog;

    // Declare string variables for hold Firebase links.
    private String facebook_link;
    /**
     * These stay null until loadData's callback fills them, and the social and privacy handlers
     * treat null as "not loaded yet".
     */
    private String twitter_link;
    private String instagram_link;
    private String youtube_link;
    private String privacy_link;

    /**
     * Target of base_dialog's "yes" button, set by the social buttons.
     */
    private String base_link = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";

    // Target of AdDialog's "yes" button: the link of the in-house ad on display.
    private String ad_link;

    // Helper for connectivity checks and short/long messages.
    private ZBaseClass base;

    // Declare variables for Ad section.
    private Dialog AdDialog;
    private LinearLayout ad_layout;

    private TextView ad_name;
    private TextView ad_description;
    private ImageView ad_img;

    private ArrayList<String> array_name;
    private ArrayList<String> array_desc;
    private ArrayList<String> array_img;
    private ArrayList<String> array_link;

    /**
     * Index of the ad on display in the parallel lists; loadPersonalAd sets it at random and
     * adBack/adNext move it by one.
     */
    private int ad_num = 0;

    // Declare Admob variable.
    private InterstitialAd MyInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Immersive sticky mode hides the navigation bar; onResume sets the same flags again when
        // the activity comes back to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.c_settings_activity);

        // Created before loadData, which calls base.isConnected straight away.
        base = new ZBaseClass(getApplicationContext());

        // Initialize the wait dialog.
        wait_dialog = new Dialog(this);
        // wait_dialog must exist before loadData runs, because loadData shows it.
        wait_dialog.setContentView(R.layout.private_dialog_wait);
        // With outside touches ignored, the dialog closes only through its buttons, the back key
        // or the code that cancels it.
        wait_dialog.setCanceledOnTouchOutside(false);

        // Initialize the base dialog.
        base_dialog = new Dialog(this);
        base_dialog.setContentView(R.layout.private_dialog_base);
        base_dialog.setCanceledOnTouchOutside(false);

        TextView base_message = base_dialog.findViewById(R.id.dialog_base_message);
        Button base_yes = base_dialog.findViewById(R.id.dialog_base_yes);
        Button base_no = base_dialog.findViewById(R.id.dialog_base_no);

        base_message.setText(getString(R.string.dialog_social));

        // The dialog is cancelled before the browser intent starts, so it is already closed when
        // the user returns to this screen.
        base_yes.setOnClickListener(r -> {
            Intent base_intent = new Intent(Intent.ACTION_VIEW);
            base_intent.setData(Uri.parse(base_link));
            if (base_dialog.isShowing()) {
                base_dialog.cancel();
            }
            startActivity(base_intent);
        });

        base_no.setOnClickListener(r -> {
            if (base_dialog.isShowing()) {
                base_dialog.cancel();
            }
        });

        // Loading social links from Firebase.
        loadData();

        // Initialize variables for Ads section.
        ad_layout = findViewById(R.id.ad_layout);
        ad_name = findViewById(R.id.ad_name);
        ad_description = findViewById(R.id.ad_description);
        ad_img = findViewById(R.id.ad_img);

        array_name = new ArrayList<>();
        array_desc = new ArrayList<>();
        array_img = new ArrayList<>();
        array_link = new ArrayList<>();

        // Initialize the ad dialog.
        AdDialog = new Dialog(this);
        // Reuses the base dialog layout; only the message text and the target link differ.
        AdDialog.setContentView(R.layout.private_dialog_base);
        AdDialog.setCanceledOnTouchOutside(false);

        TextView ad_message = AdDialog.findViewById(R.id.dialog_base_message);
        Button message_yes = AdDialog.findViewById(R.id.dialog_base_yes);
        Button message_no = AdDialog.findViewById(R.id.dialog_base_no);

        ad_message.setText(getString(R.string.ad_description));

        // ad_link is read at click time, so it points at whichever ad loadPersonalAd or loadMoreAd
        // displayed last.
        message_yes.setOnClickListener(r -> {
            AdDialog.cancel();
            Intent adIntent = new Intent(Intent.ACTION_VIEW);
            adIntent.setData(Uri.parse(ad_link));
            startActivity(adIntent);
        });

        message_no.setOnClickListener(r -> AdDialog.cancel());

        // Offline, the ad strip is hidden and the lists stay empty because loadPersonalAd is never
        // called.
        if (base.isConnected()) {
            loadPersonalAd();
        } else {
            ad_layout.setVisibility(View.GONE);
        }

        // Try to show AdMob interstitial Ad every 5 activities.
        SharedPreferences defaultSharedPrefs_int = getSharedPreferences("Smartest_Database", MODE_PRIVATE);
        // A missing key reads as 1, so the first visit loads no ad; loading happens only when the
        // stored count is 5, 10, and so on up to 95.
        int admobTimes = defaultSharedPrefs_int.getInt("Show Ad num", 1);
        if (admobTimes % 5 == 0) {

            // The consent value is read inside the initialization callback, so the ad request is
            // built only after the SDK reports it is ready.
            MobileAds.initialize(this, initializationStatus -> {
                int AdMobConsent = getAdMobEUConsentState();
                // States 0 and 1 load a personalized ad, states 2 and 3 a non-personalized one.
                switch (AdMobConsent) {
                    case 0:
                    case 1:
                        createPersonalizedInterstitialAd();
                        break;
                    case 2:
                    case 3:
                        createNonPersonalizedInterstitialAd();
                        break;
                    // Any other stored value loads no ad, so MyInterstitialAd stays null and a
                    // later back press only logs.
                    default:
                        break;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs first; the ad check below then uses the same count that
        // onCreate tested.
        super.onBackPressed();

        // Try to show AdMob interstitial Ad every 5 activities.
        SharedPreferences defaultSharedPrefs_int = getSharedPreferences("Smartest_Database", MODE_PRIVATE);
        int admobTimes = defaultSharedPrefs_int.getInt("Show Ad num", 1);
        // On a multiple of five the counter is not advanced here; it moves on only when
        // onAdShowedFullScreenContent fires, so if the ad never loaded, the next visit tries again
        // at the same count.
        if (admobTimes % 5 == 0) {
            showInterstitialAd();
        } else {
            // On other counts the visit is counted now, bringing the next multiple of five one
            // step closer.
            replaceAdsNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Get AdMob european consent value.
     *
     * @return AdMob european consent integer value.
     */
    private int getAdMobEUConsentState() {
        SharedPreferences defaultSharedPrefs_int = getSharedPreferences("Smartest_Database", MODE_PRIVATE);
        // A missing key reads as 0, which the switch in onCreate treats like 1 and so requests a
        // personalized ad.
        return defaultSharedPrefs_int.getInt("EU Consent", 0);
    }

    /**
     * Replace AdMob pointer with new value.
     */
    private void replaceAdsNum() {
        SharedPreferences defaultSharedPrefs_int = getSharedPreferences("Smartest_Database", MODE_PRIVATE);

        // A missing key reads as 0 here, so the first increment stores 1.
        int admobTimes = defaultSharedPrefs_int.getInt("Show Ad num", 0);
        admobTimes++;
        // Wrap example: a stored 99 becomes 100 and is reset to 1, so stored values stay from 1 to
        // 99 and only 5 through 95 trigger the ad.
        if (admobTimes >= 100) {
            admobTimes = 1;
        }

        SharedPreferences.Editor editor = defaultSharedPrefs_int.edit();
        editor.putInt("Show Ad num", admobTimes);
        editor.apply();
    }

    /**
     * Get AdMob bundle for non-personalized ads.
     *
     * @return bundle for non-personalized ad.
     */
    private Bundle getBundleAds() {
        Bundle bundle = new Bundle();
        // AdMob reads the "npa" extra set to "1" as a request for non-personalized ads;
        // createNonPersonalizedInterstitialAd attaches this bundle through AdMobAdapter.
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * Create and load personalized AdMob Interstitial ad.
     */
    private void createPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAd(adRequest);
    }

    /**
     * Create and load non-personalized Interstitial ad.
     */
    private void createNonPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build();
        loadInterstitialAd(adRequest);
    }

    /**
     * Load AdMob Interstitial ad.
     */
    private void loadInterstitialAd(AdRequest adRequest) {

        // The ad unit id comes from a string resource, and the result arrives later in one of the
        // two callbacks below.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                MyInterstitialAd = interstitialAd;
                Log.i(SETTINGS_ACTIVITY_TAG, "Interstitial ad is loaded");

                // The callback is attached right after loading, so the show and dismiss events of
                // this ad reach the handlers below.
                MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears so that the same ad is not shown
                        // twice, and the counter is advanced only after the ad is actually shown.
                        MyInterstitialAd = null;
                        replaceAdsNum();

                        Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad failed load");
                Log.i(SETTINGS_ACTIVITY_TAG, loadAdError.getMessage());

                // After a failed load the field is null, so a later back press only logs that the
                // ad was not ready.
                MyInterstitialAd = null;
            }
        });
    }

    /**
     * Show AdMob Interstitial ad.
     */
    public void showInterstitialAd() {
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(this);
        } else {
            Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Load the social and privacy links from Firebase.
     */
    private void loadData() {
        // Offline, a long message is shown and the link fields keep their current values.
        if (base.isConnected()) {

            // Show the wait dialog.
            wait_dialog.show();

            FirebaseDatabase firebase = FirebaseDatabase.getInstance();
            DatabaseReference myFire = firebase.getReference();
            DatabaseReference fire_link = myFire.child(FIRE_INFORMATION);

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {

                        // requireNonNull throws NullPointerException if any of these children has
                        // no value; when the node itself is missing, the else branch shows a
                        // message instead.
                        facebook_link = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_FACEBOOK).getValue()).toString();
                        twitter_link = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_TWITTER).getValue()).toString();
                        instagram_link = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_INSTAGRAM).getValue()).toString();
                        youtube_link = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_YOUTUBE).getValue()).toString();
                        privacy_link = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_PRIVACY).getValue()).toString();

                    } else {
                        base.shortMessage(getString(R.string.base_data));
                    }

                    // Dismiss the wait dialog.
                    if (wait_dialog.isShowing()) {
                        wait_dialog.cancel();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                    // Dismiss the wait dialog.
                    if (wait_dialog.isShowing()) {
                        wait_dialog.cancel();
                    }
                    Log.d(SETTINGS_ACTIVITY_TAG, databaseError.getMessage());
                }
            };
            // A single-value listener reads the node once and is then removed, so later database
            // changes don't overwrite the fields.
            fire_link.addListenerForSingleValueEvent(valueEventListener);
        } else {
            base.longMessage(getString(R.string.base_net));
        }
    }

    /**
     * Reads every child of "Applications Ads", where each child holds a name, description, image
     * URL and link under the keys A to D, into the four parallel lists, then shows a random one.
     * When the node does not exist, the lists and the strip's visibility are left as they were.
     */
    private void loadPersonalAd() {
        FirebaseDatabase firebase = FirebaseDatabase.getInstance();
        DatabaseReference myFire = firebase.getReference();
        DatabaseReference fire_link = myFire.child("Applications Ads");

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    // Clearing first keeps the four lists index-aligned and stops a repeated read
                    // from appending duplicates.
                    array_name.clear();
                    array_desc.clear();
                    array_img.clear();
                    array_link.clear();

                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {

                        array_name.add(Objects.requireNonNull(dataSnapshot1.child("A").getValue()).toString());
                        array_desc.add(Objects.requireNonNull(dataSnapshot1.child("B").getValue()).toString());
                        array_img.add(Objects.requireNonNull(dataSnapshot1.child("C").getValue()).toString());
                        array_link.add(Objects.requireNonNull(dataSnapshot1.child("D").getValue()).toString());
                    }

                    if (array_name.size() != 0) {
                        Random random = new Random();
                        // nextInt(size) returns a value from 0 to size-1; with three ads, ad_num
                        // is 0, 1 or 2.
                        ad_num = random.nextInt(array_name.size());

                        ad_name.setText(array_name.get(ad_num));
                        ad_description.setText(array_desc.get(ad_num));

                        Uri imageUri = Uri.parse(array_img.get(ad_num));
                        // Picasso loads the image off the main thread and shows the placeholder
                        // drawable until it arrives.
                        Picasso.with(CSettingsActivity.this).load(imageUri).placeholder(R.drawable.ad_icon_time).into(ad_img);

                        // Points AdDialog's "yes" button at the displayed ad.
                        ad_link = array_link.get(ad_num);

                        ad_layout.setVisibility(View.VISIBLE);
                    } else {
                        // A node with no children hides the strip, so the carousel buttons have
                        // nothing to step through.
                        ad_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(SETTINGS_ACTIVITY_TAG, databaseError.getMessage());
            }
        };

        fire_link.addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * num must be a valid index in all four lists; adBack and adNext keep it within 0 to size-1
     * before calling.
     */
    private void loadMoreAd(int num) {
        if (array_name.size() != 0) {

            ad_name.setText(array_name.get(num));
            ad_description.setText(array_desc.get(num));

            Uri imageUri = Uri.parse(array_img.get(num));
            Picasso.with(CSettingsActivity.this).load(imageUri).placeholder(R.drawable.ad_icon_time).into(ad_img);

            ad_link = array_link.get(num);

        } else
            base.shortMessage(getString(R.string.base_data));
    }

    /**
     * Only opens the confirmation dialog; the link it opens is whatever ad_link holds when yes is
     * pressed.
     */
    public void personalAd(View view) {
        if (base.isConnected()) {
            AdDialog.show();
        } else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    public void adBack(View view) {
        if (base.isConnected()) {
            // At index 0 the user gets the "at start" message; for example, from ad_num 2 one
            // press shows index 1.
            if (ad_num != 0) {
                ad_num--;
                loadMoreAd(ad_num);
            } else {
                base.shortMessage(getString(R.string.ad_in_start));
            }
        } else {
            base.longMessage(getString(R.string.base_net));
        }
    }

    public void adNext(View view) {
        if (base.isConnected()) {
            // With an empty list, size-1 is -1, so the test passes and loadMoreAd's empty check
            // shows the data message instead of an ad.
            if (ad_num != array_name.size() - 1) {
                ad_num++;
                loadMoreAd(ad_num);
            } else {
                base.shortMessage(getString(R.string.ad_in_end));
            }
        } else {
            base.longMessage(getString(R.string.base_net));
        }
    }

    public void privacy(View view) {
        // Unlike the social buttons, a null privacy_link does not call loadData again; it shows
        // the network message, the same one used when offline.
        if (base.isConnected() && privacy_link != null) {

            // A fresh dialog is built on each tap, and its listeners capture it so each one
            // cancels its own instance.
            Dialog privacy_dialog = new Dialog(this);
            privacy_dialog.setContentView(R.layout.private_dialog_base);
            privacy_dialog.setCanceledOnTouchOutside(false);

            TextView privacy_message = privacy_dialog.findViewById(R.id.dialog_base_message);
            Button privacy_yes = privacy_dialog.findViewById(R.id.dialog_base_yes);
            Button privacy_no = privacy_dialog.findViewById(R.id.dialog_base_no);

            privacy_message.setText(getString(R.string.dialog_privacy));
            privacy_dialog.show();

            privacy_yes.setOnClickListener(r -> {
                Intent privacy_intent = new Intent(Intent.ACTION_VIEW);
                privacy_intent.setData(Uri.parse(privacy_link));
                startActivity(privacy_intent);

                // The dialog is closed after startActivity here; the other dialogs close before
                // it, but either order leaves it closed.
                if (privacy_dialog.isShowing())
                    privacy_dialog.cancel();
            });

            privacy_no.setOnClickListener(r -> {
                if (privacy_dialog.isShowing())
                    privacy_dialog.cancel();
            });
        } else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    public void setRateUs(View v) {
        if (base.isConnected()) {

            Dialog rate_dialog = new Dialog(this);
            rate_dialog.setContentView(R.layout.private_dialog_base);
            rate_dialog.setCanceledOnTouchOutside(false);

            TextView rate_message = rate_dialog.findViewById(R.id.dialog_base_message);
            Button message_yes = rate_dialog.findViewById(R.id.dialog_base_yes);
            Button message_no = rate_dialog.findViewById(R.id.dialog_base_no);

            rate_message.setText(getString(R.string.dialog_rate));
            rate_dialog.show();

            message_yes.setOnClickListener(r -> {
                // The store page URL is built from this app's package name, so it follows whatever
                // package the build uses.
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent rate_intent = new Intent(Intent.ACTION_VIEW);
                rate_intent.setData(Uri.parse(link));

                if (rate_dialog.isShowing())
                    rate_dialog.cancel();
                startActivity(rate_intent);
            });

            message_no.setOnClickListener(r -> {
                if (rate_dialog.isShowing())
                    rate_dialog.cancel();
            });
        } else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    public void setMoreApps(View view) {
        if (base.isConnected()) {

            Dialog more_dialog = new Dialog(this);
            more_dialog.setContentView(R.layout.private_dialog_base);
            more_dialog.setCanceledOnTouchOutside(false);

            TextView more_message = more_dialog.findViewById(R.id.dialog_base_message);
            Button message_yes = more_dialog.findViewById(R.id.dialog_base_yes);
            Button message_no = more_dialog.findViewById(R.id.dialog_base_no);

            more_message.setText(getString(R.string.dialog_more));
            more_dialog.show();

            message_yes.setOnClickListener(r -> {
                // The target comes from a string resource rather than Firebase, so it works even
                // if loadData never finished.
                String link = getString(R.string.base_link);
                Intent more_intent = new Intent(Intent.ACTION_VIEW);
                more_intent.setData(Uri.parse(link));

                if (more_dialog.isShowing())
                    more_dialog.cancel();
                startActivity(more_intent);
            });

            message_no.setOnClickListener(r -> {
                if (more_dialog.isShowing())
                    more_dialog.cancel();
            });
        } else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    public void getYourApp(View view) {
        if (base.isConnected()) {

            Dialog app_dialog = new Dialog(this);
            app_dialog.setContentView(R.layout.private_dialog_base);
            app_dialog.setCanceledOnTouchOutside(false);

            TextView app_message = app_dialog.findViewById(R.id.dialog_base_message);
            Button app_yes = app_dialog.findViewById(R.id.dialog_base_yes);
            Button app_no = app_dialog.findViewById(R.id.dialog_base_no);

            app_message.setText(getString(R.string.dialog_email));
            app_dialog.show();

            // The developer address is fetched again on every confirmation, so a change in
            // Firebase takes effect without restarting the screen.
            app_yes.setOnClickListener(l -> {

                if (app_dialog.isShowing())
                    app_dialog.cancel();

                // Show the wait dialog.
                wait_dialog.show();

                FirebaseDatabase firebase = FirebaseDatabase.getInstance();
                DatabaseReference myFire = firebase.getReference();
                // Reads only the single mail child under the links node, not the whole node that
                // loadData reads.
                DatabaseReference fire_link = myFire.child(FIRE_INFORMATION).child(FIRE_KID_MAIL);

                ValueEventListener valueEventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {

                            // requireNonNull throws if the child exists but holds a null value; a
                            // missing child goes to the else branch instead.
                            String user_mail = Objects.requireNonNull(dataSnapshot.getValue()).toString();
                            String user_subject = getString(R.string.settings_want_app);
                            // The body is a fixed template of string resources joined by line
                            // breaks, ending with the app name between two dividers.
                            String user_Text = getString(R.string.settings_order_app_0) + "\n"
                                    + getString(R.string.settings_order_app_1) + "\n"
                                    + getString(R.string.settings_order_app_2) + "\n\n"
                                    + getString(R.string.settings_order_app_3) + "\n\n"
                                    + getString(R.string.settings_order_app_4) + "\n\n"
                                    + getString(R.string.settings_order_app_5) + "\n"
                                    + getString(R.string.base_divider) + "\n"
                                    + getString(R.string.settings_order_app_6) + "\n"
                                    + getString(R.string.settings_order_app_7) + "\n\n"
                                    + getString(R.string.settings_order_app_8) + "\n\n"
                                    + getString(R.string.settings_order_app_9) + "\n\n"
                                    + getString(R.string.base_divider) + "\n"
                                    + getString(R.string.app_name) + "\n"
                                    + getString(R.string.base_divider);

                            Intent SendApp = new Intent(Intent.ACTION_SENDTO);
                            // ACTION_SENDTO with a bare "mailto:" URI limits the choice to email
                            // apps, and the recipient goes in EXTRA_EMAIL as a one-element array.
                            SendApp.setData(Uri.parse("mailto:"));
                            SendApp.putExtra(Intent.EXTRA_EMAIL, new String[]{user_mail});
                            SendApp.putExtra(Intent.EXTRA_SUBJECT, user_subject);
                            SendApp.putExtra(Intent.EXTRA_TEXT, user_Text);

                            if (wait_dialog.isShowing()) wait_dialog.cancel();
                            // A chooser is always shown, so the user picks the mail app even if a
                            // default one is set.
                            startActivity(Intent.createChooser(SendApp, getString(R.string.settings_choose_mail)));
                        } else {
                            if (wait_dialog.isShowing()) {
                                wait_dialog.cancel();
                            }
                            base.shortMessage(getString(R.string.base_data));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (wait_dialog.isShowing()) {
                            wait_dialog.cancel();
                        }
                        Log.d(SETTINGS_ACTIVITY_TAG, databaseError.getMessage());
                    }
                };

                fire_link.addListenerForSingleValueEvent(valueEventListener);
            });

            app_no.setOnClickListener(l -> {
                if (app_dialog.isShowing())
                    app_dialog.cancel();
            });
        } else
            base.shortMessage(getString(R.string.base_net));
    }

    /**
     * When the link is still null and the device is online, loadData is called again and the user
     * must tap once more after it arrives; the dialog is not opened automatically.
     */
    public void facebook(View view) {
        if (base.isConnected()) {
            if (facebook_link != null) {
                base_link = facebook_link;
                base_dialog.show();
            } else
                loadData();
        } else
            base.shortMessage(getString(R.string.base_net));
    }

    /**
     * Same flow as facebook: it points base_link at the Twitter link when it is loaded, and
     * otherwise starts another load.
     */
    public void twitter(View view) {
        if (base.isConnected()) {
            if (twitter_link != null) {
                base_link = twitter_link;
                base_dialog.show();
            } else
                loadData();
        } else
            base.shortMessage(getString(R.string.base_net));
    }

    /**
     * Same flow as facebook, using the Instagram link.
     */
    public void instagram(View view) {
        if (base.isConnected()) {
            if (instagram_link != null) {
                base_link = instagram_link;
                base_dialog.show();
            } else
                loadData();
        } else
            base.shortMessage(getString(R.string.base_net));
    }

    /**
     * Same flow as facebook, using the YouTube link.
     */
    public void youtube(View view) {
        if (base.isConnected()) {
            if (youtube_link != null) {
                base_link = youtube_link;
                base_dialog.show();
            } else
                loadData();
        } else
            base.shortMessage(getString(R.string.base_net));
    }

    /**
     * Goes through onBackPressed rather than finish, so the interstitial check and counter update
     * still run.
     */
    public void setBack(View view) {
        onBackPressed();
    }
}
