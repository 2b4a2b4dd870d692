/*
 * Shows a level-selection screen of 27 levels and opens EPlayActivity for the chosen one. onCreate
 * binds the row, title and result views, then three loadData passes read unlock flags and
 * percentage results from the "Smartest_Database" preferences file. Each pass copies any higher
 * new_result_level_N score into result_level_N and paints each unlocked row with its colored
 * percentage. A level click starts play only if that level's flag is set and the level before it
 * scored at least 50, except level 1, which always opens. A "Show Ad num" counter in the same file
 * decides when an interstitial is loaded in onCreate and shown on back navigation, and onRestart
 * reruns the loads so fresh results appear on return.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * This class represents an activity that displays the game levels, loads the saved
 * level results and handles level clicks.
 */

public class DLevelsActivity extends AppCompatActivity {


    // The activity TAG.
    private static final String LEVEL_ACTIVITY_TAG = "LEVEL_ACTIVITY_TAG";
    // The intent index extra.
    public static final String LEVEL_EXTRA_INDEX = "index";
    // The interstitial Ad
    private InterstitialAd MyInterstitialAd;
    // The application shared preferences data
    private SharedPreferences data;

    // Some booleans for level checked status
    private boolean level2,level3,level4,level5,level6,level7,level8,level9;
    /**
     * Each levelN flag is read from key "level_N"; the click handler for level N checks it
     * together with the previous level's result, so level 1 needs no flag.
     */
    private boolean level10,level11,level12,level13,level14,level15,level16,level17,level18;
    private boolean level19,level20,level21,level22,level23,level24,level25,level26,level27;
    // Some variables for each level result
    private int num1,num2,num3,num4,num5,num6,num7,num8,num9;
    /**
     * numN holds the best stored result for level N after loadData, and the handler for level N+1
     * reads numN as its 50-point unlock threshold, e.g. level3 checks num2.
     */
    private int num10,num11,num12,num13,num14,num15,num16,num17,num18;
    private int num19,num20,num21,num22,num23,num24,num25,num26;
    // The activity TextView texts
    private TextView txt2,txt3,txt4,txt5,txt6,txt7,txt8,txt9;
    /**
     * Titles and rows start at 2 because setChanged only reveals and restyles levels that can be
     * locked; level 1 has only a result view.
     */
    private TextView txt10,txt11,txt12,txt13,txt14,txt15,txt16,txt17,txt18;
    private TextView txt19,txt20,txt21,txt22,txt23,txt24,txt25,txt26,txt27;
    // The activity TextView results
    private TextView result1,result2,result3,result4,result5,result6,result7,result8,result9;
    /**
     * Result views run from 1 to 27; result1 is filled directly in loadData_1, the rest through
     * setChanged.
     */
    private TextView result10,result11,result12,result13,result14,result15,result16,result17,result18;
    private TextView result19,result20,result21,result22,result23,result24,result25,result26,result27;
    // The activity buttons
    private LinearLayout roll2,roll3,roll4,roll5,roll6,roll7,roll8,roll9;
    private LinearLayout roll10,roll11,roll12,roll13,roll14,roll15,roll16,roll17,roll18;
    private LinearLayout roll19,roll20,roll21,roll22,roll23,roll24,roll25,roll26,roll27;

    /**
     * Sets immersive mode, binds every view, loads saved progress, and when the ad counter is on a
     * multiple of five starts loading an interstitial for the next back press.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For fullscreen mod
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.d_levels_activity);

        // This field must be assigned before the loadData calls, which read from it instead of
        // fetching the preferences again.
        data = getSharedPreferences("Smartest_Database", Context.MODE_PRIVATE);

        // To define all layouts
        {
            // to define lay
            roll2 = findViewById(R.id.roll_2);
            roll3 = findViewById(R.id.roll_3);
            roll4 = findViewById(R.id.roll_4);
            roll5 = findViewById(R.id.roll_5);
            roll6 = findViewById(R.id.roll_6);
            roll7 = findViewById(R.id.roll_7);
            roll8 = findViewById(R.id.roll_8);
            roll9 = findViewById(R.id.roll_9);
            roll10 = findViewById(R.id.roll_10);
            roll11 = findViewById(R.id.roll_11);
            roll12 = findViewById(R.id.roll_12);
            roll13 = findViewById(R.id.roll_13);
            roll14 = findViewById(R.id.roll_14);
            roll15 = findViewById(R.id.roll_15);
            roll16 = findViewById(R.id.roll_16);
            roll17 = findViewById(R.id.roll_17);
            roll18 = findViewById(R.id.roll_18);
            roll19 = findViewById(R.id.roll_19);
            roll20 = findViewById(R.id.roll_20);
            roll21 = findViewById(R.id.roll_21);
            roll22 = findViewById(R.id.roll_22);
            roll23 = findViewById(R.id.roll_23);
            roll24 = findViewById(R.id.roll_24);
            roll25 = findViewById(R.id.roll_25);
            roll26 = findViewById(R.id.roll_26);
            roll27 = findViewById(R.id.roll_27);
        }

        // To define all TextView
        {
            // to define textView
            txt2 = findViewById(R.id.title_2);
            txt3 = findViewById(R.id.title_3);
            txt4 = findViewById(R.id.title_4);
            txt5 = findViewById(R.id.title_5);
            txt6 = findViewById(R.id.title_6);
            txt7 = findViewById(R.id.title_7);
            txt8 = findViewById(R.id.title_8);
            txt9 = findViewById(R.id.title_9);
            txt10 = findViewById(R.id.title_10);
            txt11 = findViewById(R.id.title_11);
            txt12 = findViewById(R.id.title_12);
            txt13 = findViewById(R.id.title_13);
            txt14 = findViewById(R.id.title_14);
            txt15 = findViewById(R.id.title_15);
            txt16 = findViewById(R.id.title_16);
            txt17 = findViewById(R.id.title_17);
            txt18 = findViewById(R.id.title_18);
            txt19 = findViewById(R.id.title_19);
            txt20 = findViewById(R.id.title_20);
            txt21 = findViewById(R.id.title_21);
            txt22 = findViewById(R.id.title_22);
            txt23 = findViewById(R.id.title_23);
            txt24 = findViewById(R.id.title_24);
            txt25 = findViewById(R.id.title_25);
            txt26 = findViewById(R.id.title_26);
            txt27 = findViewById(R.id.title_27);
        }

        // To define all result Textviews
        {
            // to define all result textviews
            result1 = findViewById(R.id.result_1);
            // result1 has no matching row or title lookup because level 1 is never locked and its
            // result is always shown.
            result2 = findViewById(R.id.result_2);
            result3 = findViewById(R.id.result_3);
            result4 = findViewById(R.id.result_4);
            result5 = findViewById(R.id.result_5);
            result6 = findViewById(R.id.result_6);
            result7 = findViewById(R.id.result_7);
            result8 = findViewById(R.id.result_8);
            result9 = findViewById(R.id.result_9);
            result10 = findViewById(R.id.result_10);
            result11 = findViewById(R.id.result_11);
            result12 = findViewById(R.id.result_12);
            result13 = findViewById(R.id.result_13);
            result14 = findViewById(R.id.result_14);
            result15 = findViewById(R.id.result_15);
            result16 = findViewById(R.id.result_16);
            result17 = findViewById(R.id.result_17);
            result18 = findViewById(R.id.result_18);
            result19 = findViewById(R.id.result_19);
            result20 = findViewById(R.id.result_20);
            result21 = findViewById(R.id.result_21);
            result22 = findViewById(R.id.result_22);
            result23 = findViewById(R.id.result_23);
            result24 = findViewById(R.id.result_24);
            result25 = findViewById(R.id.result_25);
            result26 = findViewById(R.id.result_26);
            result27 = findViewById(R.id.result_27);
        }

        // To call all loadData
        loadData_1();
        // The loads run after all views are found, since setChanged and the result1 update write
        // straight into these views.
        loadData_2();
        loadData_3();

        // A missing counter reads as 1 here, so a fresh install does not load an ad on its first
        // visit.
        int card_num =  getSharedPreferences("Smartest_Database", Context.MODE_PRIVATE).
                getInt("Show Ad num", 1);

        // Only counter values 5, 10, 15 and so on trigger a load; with a stored 7, nothing is
        // initialized and no ad will be ready on back press.
        if (card_num % 5 == 0){

            // Loading waits for the Mobile Ads SDK to report that initialization is done, so the
            // request is issued inside this callback rather than right after it.
            MobileAds.initialize(this, initializationStatus -> {
                // Stored consent 0 or 1 takes the personalized request, 2 or 3 the
                // non-personalized one, and any other value loads nothing.
                int actualConsent = getAdMobEUConsentState();
                if (actualConsent == 0 || actualConsent == 1){
                    createPersonalizedInterstitialAd();
                }
                else if (actualConsent == 2 || actualConsent == 3){
                    createNonPersonalizedInterstitialAd();
                }
            });
        }
    }
    /**
     * Repeats the multiple-of-five test from onCreate so that the ad preloaded there is shown; on
     * other values it only advances the counter.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int card_num =  getSharedPreferences("Smartest_Database", Context.MODE_PRIVATE).
                getInt("Show Ad num", 1);
        // On a multiple of five the counter is not advanced here; onAdShowedFullScreenContent
        // advances it once the ad actually appears.
        if (card_num % 5 == 0){
            showInterstitialAd();
        }else {
            replaceAdsNum();
        }
    }

    /**
     * Reloads all results when the user comes back from the play screen, so new scores, colors and
     * unlocks appear without recreating the activity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // To call all loadData
        loadData_1();
        loadData_2();
        loadData_3();
    }

    /**
     * Immersive flags are applied again on every return to the foreground, as well as in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // For fullscreen mod
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    /**
     * This method retrieves the stored EU consent state.
     *
     */

    private int getAdMobEUConsentState() {
        // With no key stored this returns 0, which onCreate treats as the personalized path.
        return getSharedPreferences("Smartest_Database", Context.MODE_PRIVATE)
                .getInt("EU Consent", 0);
    }

    /**
     * This increments the stored ad counter, wrapping back to 1 at 100.
     *
     */

    private void replaceAdsNum(){
        // A missing key reads as 0 here, so the first increment stores 1, matching the default
        // that onCreate and onBackPressed use.
        SharedPreferences data_1 =getSharedPreferences("Smartest_Database", Context.MODE_PRIVATE);
        int num = data_1.getInt("Show Ad num", 0);
        num++;
        // Wrap example: a stored 99 becomes 100 and is reset to 1, so the counter cycles through 1
        // to 99 and 95 is the last ad trigger before it wraps.
        if (num >= 100){
            num = 1;
        }
        SharedPreferences.Editor editor = data_1.edit();
        editor.putInt("Show Ad num", num);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read in onCreate or onBackPressed sees the new value.
        editor.apply();
    }

    /**
     * This returns non-personalized ad settings bundle to be used in loading ad.
     *
     */
    private Bundle getBundleAds() {
        Bundle bundle = new Bundle();
        // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads;
        // createNonPersonalizedInterstitialAd attaches it.
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * This creates an InterstitialAds.
     *
     */

    private void createPersonalizedInterstitialAd() {

        // Request a personalized interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load interstitial ad for personalized ad
        loadInterstitialAd(adRequest);
    }

    /**
     * This creates non-personalized InterstitialAds.
     *
     */

    private void createNonPersonalizedInterstitialAd() {

        // Request a non-personalized interstitial ad
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();

        // Load interstitial ad for non-personalized ad
        loadInterstitialAd(adRequest);
    }

    /**
     * This load the adverts in the app.
     *
     * @param adRequest The Advert request
     */

    private void loadInterstitialAd(AdRequest adRequest) {

        // Loading is asynchronous; the ad unit id comes from string resources, and
        // MyInterstitialAd stays null until onAdLoaded runs, so an early back press only logs.
        InterstitialAd.load(this,
                getString(R.string.admob_interstitial),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Keeping the loaded ad in a field lets showInterstitialAd reach it later
                        // from onBackPressed.
                        MyInterstitialAd = interstitialAd;
                        Log.i(LEVEL_ACTIVITY_TAG, "Interstitial ad is loaded");
                        // The full-screen callback is attached before any show call, so the shown
                        // event below can clear the field and advance the counter.
                        MyInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d(LEVEL_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        Log.d(LEVEL_ACTIVITY_TAG, "Interstitial ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clearing the reference stops showInterstitialAd from
                                        // trying to show the same ad again, because an
                                        // interstitial can be shown only once.
                                        MyInterstitialAd = null;
                                        // Moving the counter off the multiple of five means the
                                        // next visits skip ad loading until it reaches the next
                                        // multiple, e.g. 10 becomes 11.
                                        replaceAdsNum();

                                        Log.d(LEVEL_ACTIVITY_TAG, "Interstitial ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(LEVEL_ACTIVITY_TAG, "Interstitial ad failed load");
                        Log.i(LEVEL_ACTIVITY_TAG, loadAdError.getMessage());
                        // A failed load leaves the field null, so showInterstitialAd falls through
                        // to its log branch.
                        MyInterstitialAd = null;
                    }
                });
    }

    /**
     * This shows the interstitial adverts.
     *
     */

    public void showInterstitialAd() {
        // The field is null when onCreate skipped loading, when the load is still pending or
        // failed, or after the ad has already been shown.
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(this);
        } else {
            Log.d(LEVEL_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * This updates the game score with the latest data
     *
     * @param s_result This updated latest result
     * @param s_level The updated level number
     */


    // To save data
    private void editData(String s_level , int s_result){

        // This local shadows the field of the same name but opens the same "Smartest_Database"
        // file, so the field's later reads see this write.
        SharedPreferences data = getSharedPreferences("Smartest_Database", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // s_level is the full preference key, such as "result_level_4", not a level number.
        editor.putInt(s_level, s_result);
        // Because apply updates the in-memory map immediately, the loadData methods can read the
        // new value right after this call.
        editor.apply();
    }

    /**
     * This updates the game score with level data when recalled
     *
     * @param num This updated latest result
     * @param level The updated level checked status
     * @param txt The level title text
     * @param lay The current level layout
     * @param result The level result text
     */

    private void setChanged(boolean level , LinearLayout lay , TextView txt ,
                            TextView result , int num){
        // When the flag is false the row, title and result keep whatever state they already have,
        // so locked levels look as the layout defines them.
        if (level){
            lay.setBackgroundResource(R.drawable.level_button);
            txt.setVisibility(View.VISIBLE);

            result.setVisibility(View.VISIBLE);
            // A num of 75 is shown as "75%".
            result.setText(num+"%");
            // Color bands: below 40 is red (e.g. 39), 40 through 60 inclusive is yellow, and 61 or
            // more is green.
            if (num < 40){
                result.setTextColor(getResources().getColor(R.color.TextColorRed));
            }else if (num <= 60){
                result.setTextColor(getResources().getColor(R.color.TextColorYellow));
            }else{
                result.setTextColor(getResources().getColor(R.color.TextColorGreen));
            }
        }
    }

    /***
     * load data from andriod SharedPreferences
     */


    private void loadData_1() {
        // Restore preferences
        level2 = data.getBoolean("level_2", false);
        // Levels 2 to 9 read their unlock flags here; a missing key means locked.
        level3 = data.getBoolean("level_3", false);
        level4 = data.getBoolean("level_4", false);
        level5 = data.getBoolean("level_5", false);
        level6 = data.getBoolean("level_6", false);
        level7 = data.getBoolean("level_7", false);
        level8 = data.getBoolean("level_8", false);
        level9 = data.getBoolean("level_9", false);


        // just for save data
        int new_num1 , new_num2 , new_num3 , new_num4 , new_num5 , new_num6 , new_num7 , new_num8 , new_num9;

        // just for save data
        new_num1 = data.getInt("new_result_level_1", 0);
        // new_result_level_N is read alongside result_level_N so that a newer score replaces the
        // stored one only when it is higher.
        new_num2 = data.getInt("new_result_level_2", 0);
        new_num3 = data.getInt("new_result_level_3", 0);
        new_num4 = data.getInt("new_result_level_4", 0);
        new_num5 = data.getInt("new_result_level_5", 0);
        new_num6 = data.getInt("new_result_level_6", 0);
        new_num7 = data.getInt("new_result_level_7", 0);
        new_num8 = data.getInt("new_result_level_8", 0);
        new_num9 = data.getInt("new_result_level_9", 0);

        // Restore preferences
        num1 = data.getInt("result_level_1", 0);
        num2 = data.getInt("result_level_2", 0);
        num3 = data.getInt("result_level_3", 0);
        num4 = data.getInt("result_level_4", 0);
        num5 = data.getInt("result_level_5", 0);
        num6 = data.getInt("result_level_6", 0);
        num7 = data.getInt("result_level_7", 0);
        num8 = data.getInt("result_level_8", 0);
        num9 = data.getInt("result_level_9", 0);



        // just for save data
        if (new_num1 > num1){
            // Merge example: stored 45 and new 70 writes 70, while stored 45 and new 30 leaves 45,
            // so result_level_N only ever rises through this path.
            editData("result_level_1" , new_num1);
        }
        if (new_num2 > num2){
            editData("result_level_2" , new_num2);
        }
        if (new_num3 > num3){
            editData("result_level_3" , new_num3);
        }
        if (new_num4 > num4){
            editData("result_level_4" , new_num4);
        }
        if (new_num5 > num5){
            editData("result_level_5" , new_num5);
        }
        if (new_num6 > num6){
            editData("result_level_6" , new_num6);
        }
        if (new_num7 > num7){
            editData("result_level_7" , new_num7);
        }
        if (new_num8 > num8){
            editData("result_level_8" , new_num8);
        }
        if (new_num9 > num9){
            editData("result_level_9" , new_num9);
        }


        // Restore preferences
        num1 = data.getInt("result_level_1", 0);
        // The results are read again after the merge so the fields and the display pick up any
        // score that editData just raised.
        num2 = data.getInt("result_level_2", 0);
        num3 = data.getInt("result_level_3", 0);
        num4 = data.getInt("result_level_4", 0);
        num5 = data.getInt("result_level_5", 0);
        num6 = data.getInt("result_level_6", 0);
        num7 = data.getInt("result_level_7", 0);
        num8 = data.getInt("result_level_8", 0);
        num9 = data.getInt("result_level_9", 0);


        // Level 1's result is shown without checking any flag, so it appears even as "0%" before
        // the first round is played.
        result1.setText(num1+"%");
        if (num1 < 40){
            result1.setTextColor(getResources().getColor(R.color.TextColorRed));
        }else if (num1 <= 60){
            result1.setTextColor(getResources().getColor(R.color.TextColorYellow));
        }else{
            result1.setTextColor(getResources().getColor(R.color.TextColorGreen));
        }

        // Each call pairs level N's flag, row, title and result view with num N; only unlocked
        // levels are repainted.
        setChanged(level2 , roll2 , txt2 ,result2, num2);
        setChanged(level3 , roll3 , txt3 ,result3, num3);
        setChanged(level4 , roll4 , txt4 ,result4, num4);
        setChanged(level5 , roll5 , txt5 ,result5, num5);
        setChanged(level6 , roll6 , txt6 ,result6, num6);
        setChanged(level7 , roll7 , txt7 ,result7, num7);
        setChanged(level8 , roll8 , txt8 ,result8, num8);
        setChanged(level9 , roll9 , txt9 ,result9, num9);


    }

    /**
     * This works the same way as loadData_1 for levels 10 to 18.
     */
    private void loadData_2() {
        // Restore preferences
        level10 = data.getBoolean("level_10", false);
        // Same steps as loadData_1 for levels 10 to 18: read flags, read new and stored results,
        // keep the higher one, read again and repaint.
        level11 = data.getBoolean("level_11", false);
        level12 = data.getBoolean("level_12", false);
        level13 = data.getBoolean("level_13", false);
        level14 = data.getBoolean("level_14", false);
        level15 = data.getBoolean("level_15", false);
        level16 = data.getBoolean("level_16", false);
        level17 = data.getBoolean("level_17", false);
        level18 = data.getBoolean("level_18", false);


        // just for save data
        int new_num10 , new_num11 , new_num12 , new_num13 , new_num14 , new_num15 , new_num16 , new_num17 , new_num18;

        // just for save data
        new_num10 = data.getInt("new_result_level_10", 0);
        // Missing new_result keys read as 0, which never exceeds a stored result, so no write
        // happens for unplayed levels.
        new_num11 = data.getInt("new_result_level_11", 0);
        new_num12 = data.getInt("new_result_level_12", 0);
        new_num13 = data.getInt("new_result_level_13", 0);
        new_num14 = data.getInt("new_result_level_14", 0);
        new_num15 = data.getInt("new_result_level_15", 0);
        new_num16 = data.getInt("new_result_level_16", 0);
        new_num17 = data.getInt("new_result_level_17", 0);
        new_num18 = data.getInt("new_result_level_18", 0);

        // Restore preferences
        num10 = data.getInt("result_level_10", 0);
        num11 = data.getInt("result_level_11", 0);
        num12 = data.getInt("result_level_12", 0);
        num13 = data.getInt("result_level_13", 0);
        num14 = data.getInt("result_level_14", 0);
        num15 = data.getInt("result_level_15", 0);
        num16 = data.getInt("result_level_16", 0);
        num17 = data.getInt("result_level_17", 0);
        num18 = data.getInt("result_level_18", 0);



        // just for save data
        if (new_num10 > num10){
            // Each promotion writes only the one key whose new score is strictly higher; equal
            // scores cause no write.
            editData("result_level_10" , new_num10);
        }
        if (new_num11 > num11){
            editData("result_level_11" , new_num11);
        }
        if (new_num12 > num12){
            editData("result_level_12" , new_num12);
        }
        if (new_num13 > num13){
            editData("result_level_13" , new_num13);
        }
        if (new_num14 > num14){
            editData("result_level_14" , new_num14);
        }
        if (new_num15 > num15){
            editData("result_level_15" , new_num15);
        }
        if (new_num16 > num16){
            editData("result_level_16" , new_num16);
        }
        if (new_num17 > num17){
            editData("result_level_17" , new_num17);
        }
        if (new_num18 > num18){
            editData("result_level_18" , new_num18);
        }


        // Restore preferences
        num10 = data.getInt("result_level_10", 0);
        // Re-reading after editData makes num10 to num18 reflect any promoted score, and level11
        // to level19 read these values as their thresholds.
        num11 = data.getInt("result_level_11", 0);
        num12 = data.getInt("result_level_12", 0);
        num13 = data.getInt("result_level_13", 0);
        num14 = data.getInt("result_level_14", 0);
        num15 = data.getInt("result_level_15", 0);
        num16 = data.getInt("result_level_16", 0);
        num17 = data.getInt("result_level_17", 0);
        num18 = data.getInt("result_level_18", 0);



        // setChanged runs after the re-read so the displayed percentage and color match the stored
        // best.
        setChanged(level10 , roll10 , txt10 ,result10, num10);
        setChanged(level11 , roll11 , txt11 ,result11, num11);
        setChanged(level12 , roll12 , txt12 ,result12, num12);
        setChanged(level13 , roll13 , txt13 ,result13, num13);
        setChanged(level14 , roll14 , txt14 ,result14, num14);
        setChanged(level15 , roll15 , txt15 ,result15, num15);
        setChanged(level16 , roll16 , txt16 ,result16, num16);
        setChanged(level17 , roll17 , txt17 ,result17, num17);
        setChanged(level18 , roll18 , txt18 ,result18, num18);


    }

    /**
     * Third pass of the same steps for levels 19 to 27; results 19 to 26 land in fields, since
     * later click handlers read them.
     */
    private void loadData_3() {
        // Restore preferences
        level19 = data.getBoolean("level_19", false);
        level20 = data.getBoolean("level_20", false);
        level21 = data.getBoolean("level_21", false);
        level22 = data.getBoolean("level_22", false);
        level23 = data.getBoolean("level_23", false);
        level24 = data.getBoolean("level_24", false);
        level25 = data.getBoolean("level_25", false);
        level26 = data.getBoolean("level_26", false);
        level27 = data.getBoolean("level_27", false);


        // just for save data
        int new_num19 , new_num20 , new_num21 , new_num22 , new_num23 , new_num24 , new_num25 , new_num26 , new_num27;

        // just for save data
        new_num19 = data.getInt("new_result_level_19", 0);
        // As in the earlier passes, these new scores are only compared here and are never shown
        // directly.
        new_num20 = data.getInt("new_result_level_20", 0);
        new_num21 = data.getInt("new_result_level_21", 0);
        new_num22 = data.getInt("new_result_level_22", 0);
        new_num23 = data.getInt("new_result_level_23", 0);
        new_num24 = data.getInt("new_result_level_24", 0);
        new_num25 = data.getInt("new_result_level_25", 0);
        new_num26 = data.getInt("new_result_level_26", 0);
        new_num27 = data.getInt("new_result_level_27", 0);


        // Restore preferences
        num19 = data.getInt("result_level_19", 0);
        num20 = data.getInt("result_level_20", 0);
        num21 = data.getInt("result_level_21", 0);
        num22 = data.getInt("result_level_22", 0);
        num23 = data.getInt("result_level_23", 0);
        num24 = data.getInt("result_level_24", 0);
        num25 = data.getInt("result_level_25", 0);
        num26 = data.getInt("result_level_26", 0);
        // num27 is a local variable here; the field list ends at num26, and no click handler reads
        // a level 27 result.
        int num27 = data.getInt("result_level_27", 0);



        // just for save data
        if (new_num19 > num19){
            editData("result_level_19" , new_num19);
        }
        if (new_num20 > num20){
            editData("result_level_20" , new_num20);
        }
        if (new_num21 > num21){
            editData("result_level_21" , new_num21);
        }
        if (new_num22 > num22){
            editData("result_level_22" , new_num22);
        }
        if (new_num23 > num23){
            editData("result_level_23" , new_num23);
        }
        if (new_num24 > num24){
            editData("result_level_24" , new_num24);
        }
        if (new_num25 > num25){
            editData("result_level_25" , new_num25);
        }
        if (new_num26 > num26){
            editData("result_level_26" , new_num26);
        }
        if (new_num27 > num27){
            // Same strictly-higher rule as the other levels: a level 27 score moves into
            // result_level_27 only when it beats the stored one.
            editData("result_level_27" , new_num27);
        }


        // Restore preferences
        num19 = data.getInt("result_level_19", 0);
        num20 = data.getInt("result_level_20", 0);
        num21 = data.getInt("result_level_21", 0);
        num22 = data.getInt("result_level_22", 0);
        num23 = data.getInt("result_level_23", 0);
        num24 = data.getInt("result_level_24", 0);
        num25 = data.getInt("result_level_25", 0);
        num26 = data.getInt("result_level_26", 0);
        // Assigning to the local num27 again lets the level 27 row show the promoted score.
        num27 = data.getInt("result_level_27", 0);



        // Rows 19 to 27 are painted last, so all three passes together cover levels 1 through 27.
        setChanged(level19 , roll19 , txt19 , result19, num19);
        setChanged(level20 , roll20 , txt20 , result20, num20);
        setChanged(level21 , roll21 , txt21 , result21, num21);
        setChanged(level22 , roll22 , txt22 , result22, num22);
        setChanged(level23 , roll23 , txt23 , result23, num23);
        setChanged(level24 , roll24 , txt24 , result24, num24);
        setChanged(level25 , roll25 , txt25 , result25, num25);
        setChanged(level26 , roll26 , txt26 , result26, num26);
        setChanged(level27 , roll27 , txt27 , result27, num27);


    }

    /**
     * This method helps to navigate to the play screen on the chosen level on this Gameplay
     * but checked if the level status has been completed before previous level.
     *
     * @param level The activity levels
     * @param index The levels index
     * @param num The levels results
     */
    private void goToPlay(boolean level , int num , int index){
        // Because >= binds tighter than &, this reads as level & (num >= 50): level 5 opens only
        // with level_5 set and a level 4 result of at least 50, e.g. 50 passes and 49 shows the
        // toast.
        if (level & num >= 50){
            Intent intent = new Intent(this, EPlayActivity.class);
            // EPlayActivity receives the level number under the "index" extra key.
            intent.putExtra(LEVEL_EXTRA_INDEX, index);
            startActivity(intent);
        }else {
            // The two messages are joined with a newline into one short toast, shown whenever
            // either condition fails.
            Toast.makeText(this, getString(R.string.level_complete_previous_level) +
                    "\n" + getString(R.string.level_minimum_50), Toast.LENGTH_SHORT).show();
        }
    }

    // Click handlers for all level buttons

    public void level1(View view) {
        // Level 1 skips goToPlay, so it opens with no flag or score check.
        Intent gamePlay = new Intent(this, EPlayActivity.class);
        gamePlay.putExtra(LEVEL_EXTRA_INDEX , 1);
        startActivity(gamePlay);
    }
    /**
     * Click handlers are public and take a single View, the signature Android's android:onClick
     * attribute needs.
     */
    public void level2(View view) {
        // Level 2 checks its own flag and level 1's result, num1.
        goToPlay(level2 , num1 , 2);
    }

    public void level3(View view) {
        goToPlay(level3 , num2 , 3);
    }

    public void level4(View view) {
        goToPlay(level4 , num3 , 4);
    }

    public void level5(View view) {
        goToPlay(level5 , num4 , 5);
    }

    public void level6(View view) {
        goToPlay(level6 , num5 , 6);
    }

    public void level7(View view) {
        goToPlay(level7 , num6 , 7);
    }

    public void level8(View view) {
        goToPlay(level8 , num7 , 8);
    }

    public void level9(View view) {
        goToPlay(level9 , num8 , 9);
    }

    public void level10(View view) {
        // Level 10 crosses the first two passes: its flag comes from loadData_2 and its threshold
        // num9 from loadData_1.
        goToPlay(level10 , num9 , 10);
    }

    public void level11(View view) {
        goToPlay(level11 , num10 , 11);
    }

    public void level12(View view) {
        goToPlay(level12 , num11 , 12);
    }

    public void level13(View view) {
        goToPlay(level13 , num12 , 13);
    }

    public void level14(View view) {
        goToPlay(level14 , num13 , 14);
    }

    public void level15(View view) {
        goToPlay(level15 , num14 , 15);
    }

    public void level16(View view) {
        goToPlay(level16 , num15 , 16);
    }

    public void level17(View view) {
        goToPlay(level17 , num16 , 17);
    }

    public void level18(View view) {
        goToPlay(level18 , num17 , 18);
    }

    public void level19(View view) {
        goToPlay(level19 , num18 , 19);
    }

    public void level20(View view) {
        // Level 20 likewise uses a flag from loadData_3 with the threshold num19, also filled by
        // loadData_3.
        goToPlay(level20 , num19 , 20);
    }

    public void level21(View view) {
        goToPlay(level21 , num20 , 21);
    }

    public void level22(View view) {
        goToPlay(level22 , num21 , 22);
    }

    public void level23(View view) {
        goToPlay(level23 , num22 , 23);
    }

    public void level24(View view) {
        goToPlay(level24 , num23 , 24);
    }

    public void level25(View view) {
        goToPlay(level25 , num24 , 25);
    }

    public void level26(View view) {
        goToPlay(level26 , num25 , 26);
    }

    public void level27(View view) {
        // The last level is gated by num26; beyond 27 there is no handler.
        goToPlay(level27 , num26 , 27);
    }

    public void levelBack(View view) {
        // Routing the on-screen back button through onBackPressed gives it the same ad-counter and
        // ad-showing behavior as the system back action.
        onBackPressed();
    }
}
