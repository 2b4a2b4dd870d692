/*
 * Runs one level of a 20-question multiple-choice quiz. onCreate reads the level's questions,
 * answers and four choice columns into parallel lists, along with a spare pool of questions, then
 * shows question 0. A tap goes through checkAnswer to one of two dialogs. Their cancel listeners
 * either advance ques_num through loadQuestion or open the result dialog, and cancelling that
 * dialog ends the activity. The run score, the best score and the next level's unlock flag are
 * kept in the Smartest_Database preferences; they are written on each right answer and again in
 * onStop. Interstitial and rewarded ads load once MobileAds is initialized, personalized or not
 * according to a stored consent value, and each reloads after it is dismissed.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class EPlayActivity extends AppCompatActivity {
// ................................................. static final String
    private static final String PLAY_ACTIVITY_TAG = "PLAY_ACTIVITY_TAG";
    /**
     * Prefix of the level's table name: the level index is appended, so index 3 reads the table
     * level3.
     */
    private static final String SQLITE_TABLE = "level";
    private static final String SQLITE_QUESTIONS = "ques";
    private static final String SQLITE_ANSWERS = "ans";
    /**
     * Table of spare questions; only helpUpdateQuestion reads from it, copying an entry into the
     * level lists.
     */
    private static final String SQLITE_OTHER = "other";
    private static final String SQLITE_ANSWER_A = "a";
    private static final String SQLITE_ANSWER_B = "b";
    private static final String SQLITE_ANSWER_C = "c";
    private static final String SQLITE_ANSWER_D = "d";
    /**
     * Prefix of a level's unlock flag; the flag written is always for index + 1, the level after
     * this one.
     */
    private static final String CONCAT_VAR_LEVEL = "level_";
    /**
     * Prefix of the key holding the best score of a level, e.g. result_level_3 for index 3.
     */
    private static final String CONCAT_RESULT_LEVEL = "result_level_";
    /**
     * Prefix of the key holding the score of the latest run of a level, written by setNewResult.
     */
    private static final String CONCAT_NEW_LEVEL = "new_result_level_";
// ................................................. int
    private int ques_num = 0;
    /**
     * The score in percent, raised by 5 per right answer. 20 right answers give exactly 100.
     */
    private int score = 0;
    /**
     * video_num counts rewarded videos already watched in this run. Only video_num values 0 and 1
     * allow another one.
     */
    private int video_num = 0;
    /**
     * Level number from the launching intent; it picks the table and every level-specific
     * preference key.
     */
    private int index;
// ................................................. boolean
    private boolean soundState = true;
// ................................................. ArrayList
    private ArrayList<String> ques_array;
    /**
     * ans_array and a_array to d_array run parallel to ques_array: position i of each list belongs
     * to question i, and helpUpdateQuestion replaces all six at one position together to keep them
     * aligned.
     */
    private ArrayList<String> ans_array;
    private ArrayList<String> a_array;
    private ArrayList<String> b_array;
    private ArrayList<String> c_array;
    private ArrayList<String> d_array;
    /**
     * The other_ lists are parallel in the same way and come from the spare table.
     */
    private ArrayList<String> other_ques_array;
    private ArrayList<String> other_ans_array;
    private ArrayList<String> other_a_array;
    private ArrayList<String> other_b_array;
    private ArrayList<String> other_c_array;
    private ArrayList<String> other_d_array;
    /**
     * Holds 21 progress labels, play_txt_00..20. loadQuestion(ques_num) reads entries ques_num and
     * ques_num + 1, so ques_num = 19 reaches the last entry, 20.
     */
    private ArrayList<TextView> txt_array;
//AdMob: Interstitial Advertisement
    private InterstitialAd MyInterstitialAd;
//AdMob: Reward Advertisement
    private RewardedAd MyRewardedAd;
//Game Control
    private MediaPlayer media;
    /**
     * over shows the final score and closes the activity when cancelled; ok follows a right answer
     * and no follows a wrong one, and their cancel listeners move the game on.
     */
    private Dialog over, ok, no;
    private Button over_done, ok_btn_share, ok_btn_next, no_btn_video, no_btn_exit;
    private TextView over_result, ok_txt_ques, ok_txt_ans, no_txt_ans, txt_list20, question;
    private Button help_show, help_update, help_delete;
    private Button ans_1, ans_2, ans_3, ans_4, sound;
    private ScrollView scroll;
    private LinearLayout linear;
//.....................................................................................................................

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar in sticky immersive mode; onResume applies the same flags
        // again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.e_play_activity);

        MyDataBaseHelper helper = new MyDataBaseHelper(getApplicationContext());
        try {
            // An IOException is only printed, and the getData reads below still run.
            helper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();
        // Throws if the intent carries no extras at all; if the extras lack this key, getInt
        // yields 0, so level 0 is played.
        index = Objects.requireNonNull(extras).getInt(DLevelsActivity.LEVEL_EXTRA_INDEX);
        // Each getData call reads one column of the level table, e.g. the question texts of
        // level3.
        ques_array = helper.getData(SQLITE_TABLE + index, SQLITE_QUESTIONS);
        ans_array = helper.getData(SQLITE_TABLE + index, SQLITE_ANSWERS);
        a_array = helper.getData(SQLITE_TABLE + index, SQLITE_ANSWER_A);
        b_array = helper.getData(SQLITE_TABLE + index, SQLITE_ANSWER_B);
        c_array = helper.getData(SQLITE_TABLE + index, SQLITE_ANSWER_C);
        d_array = helper.getData(SQLITE_TABLE + index, SQLITE_ANSWER_D);

        // The spare pool is loaded in full up front, so helpUpdateQuestion can pick from it
        // without another query.
        other_ques_array = helper.getData(SQLITE_OTHER, SQLITE_QUESTIONS);
        other_ans_array = helper.getData(SQLITE_OTHER, SQLITE_ANSWERS);
        other_a_array = helper.getData(SQLITE_OTHER, SQLITE_ANSWER_A);
        other_b_array = helper.getData(SQLITE_OTHER, SQLITE_ANSWER_B);
        other_c_array = helper.getData(SQLITE_OTHER, SQLITE_ANSWER_C);
        other_d_array = helper.getData(SQLITE_OTHER, SQLITE_ANSWER_D);

        TextView txt_list00 = findViewById(R.id.play_txt_00);
        TextView txt_list01 = findViewById(R.id.play_txt_01);
        TextView txt_list02 = findViewById(R.id.play_txt_02);
        TextView txt_list03 = findViewById(R.id.play_txt_03);
        TextView txt_list04 = findViewById(R.id.play_txt_04);
        TextView txt_list05 = findViewById(R.id.play_txt_05);
        TextView txt_list06 = findViewById(R.id.play_txt_06);
        TextView txt_list07 = findViewById(R.id.play_txt_07);
        TextView txt_list08 = findViewById(R.id.play_txt_08);
        TextView txt_list09 = findViewById(R.id.play_txt_09);
        TextView txt_list10 = findViewById(R.id.play_txt_10);
        TextView txt_list11 = findViewById(R.id.play_txt_11);
        TextView txt_list12 = findViewById(R.id.play_txt_12);
        TextView txt_list13 = findViewById(R.id.play_txt_13);
        TextView txt_list14 = findViewById(R.id.play_txt_14);
        TextView txt_list15 = findViewById(R.id.play_txt_15);
        TextView txt_list16 = findViewById(R.id.play_txt_16);
        TextView txt_list17 = findViewById(R.id.play_txt_17);
        TextView txt_list18 = findViewById(R.id.play_txt_18);
        TextView txt_list19 = findViewById(R.id.play_txt_19);
        txt_list20 = findViewById(R.id.play_txt_20);
        question = findViewById(R.id.play_txt_ques);

        help_show = findViewById(R.id.btn_help_show);
        help_update = findViewById(R.id.btn_help_update);
        help_delete = findViewById(R.id.btn_help_delete);

        ans_1 = findViewById(R.id.btn_ans_1);
        ans_2 = findViewById(R.id.btn_ans_2);
        ans_3 = findViewById(R.id.btn_ans_3);
        ans_4 = findViewById(R.id.btn_ans_4);

        sound = findViewById(R.id.btn_sound);
        scroll = findViewById(R.id.play_scroll);
        linear = findViewById(R.id.play_linear);

        // The order of adds must match the label numbers, because loadQuestion addresses labels by
        // question index.
        txt_array = new ArrayList<>();
        txt_array.add(txt_list00);
        txt_array.add(txt_list01);
        txt_array.add(txt_list02);
        txt_array.add(txt_list03);
        txt_array.add(txt_list04);
        txt_array.add(txt_list05);
        txt_array.add(txt_list06);
        txt_array.add(txt_list07);
        txt_array.add(txt_list08);
        txt_array.add(txt_list09);
        txt_array.add(txt_list10);
        txt_array.add(txt_list11);
        txt_array.add(txt_list12);
        txt_array.add(txt_list13);
        txt_array.add(txt_list14);
        txt_array.add(txt_list15);
        txt_array.add(txt_list16);
        txt_array.add(txt_list17);
        txt_array.add(txt_list18);
        txt_array.add(txt_list19);
        txt_array.add(txt_list20);

        // Ads are requested only after initialization completes. Any stored consent value other
        // than 0 to 3 loads no ad, so both ad fields stay null and every show call only logs.
        MobileAds.initialize(this, initializationStatus -> {
            int consentState = getAdMobEUConsentState();
            //0, 1: personalized ads; 2, 3: non personalized ads
            switch (consentState){
                case 0:
                case 1:
                    createPersonalizedInterstitialAd();
                    createPersonalizedRewardAd();
                    break;

                case 2:
                case 3:
                    createNonPersonalizedInterstitialAd();
                    createNonPersonalizedRewardAd();
                    break;
            }
        });

        // Starts as an empty player so the isPlaying and release calls before the first sound have
        // an object to work on; each later sound releases the old player and creates a new one.
        media = new MediaPlayer();
        over = new Dialog(this);
        over.setContentView(R.layout.game_dialog_over);
        // Only outside touches are ignored; the back key still cancels the dialog and runs its
        // cancel listener.
        over.setCanceledOnTouchOutside(false);
        over_result = over.findViewById(R.id.game_result);
        over_done = over.findViewById(R.id.game_done);
        // Uses cancel rather than dismiss so the cancel listener below runs and the activity
        // finishes.
        over_done.setOnClickListener(view -> over.cancel());
        // Every way out of the result dialog ends here and closes the activity. An interstitial is
        // tried first when ques_num is a multiple of 3, e.g. after 0, 3 or 6 right answers.
        over.setOnCancelListener(dialogInterface -> {
            if (media.isPlaying()) media.stop();
            //show AdMob interstitial AD
            if (ques_num % 3 == 0) showInterstitialAd();
            // The activity finishes whether or not an interstitial was ready.
            finish();
        });

        ok = new Dialog(this);
        ok.setContentView(R.layout.game_answer_ok);
        ok.setCanceledOnTouchOutside(false);
        ok_txt_ques = ok.findViewById(R.id.true_ques);
        ok_txt_ans = ok.findViewById(R.id.true_answer);
        ok_btn_share = ok.findViewById(R.id.true_share);
        ok_btn_next = ok.findViewById(R.id.true_continue);
        // Cancelling ok, through its continue or share button or the back key, is what advances
        // the game: ques_num moves to the next question and the score rises.
        ok.setOnCancelListener(dialogInterface -> {
            if (media.isPlaying()) media.stop();
            ques_num++;
            // The 100 cap holds the score at 20 right answers. The unlock check triggers from the
            // 8th right answer on, when the score first reaches 40.
            if (score < 100) {
                score = score + 5;
                setNewResult(score);
                if (score >= 40) {
                    // The unlock flag is written on each right answer from 40 upward, so it is
                    // stored even if the run ends by a crash or a kill before onStop.
                    SharedPreferences preferences = getSharedPreferences("Smartest_Database",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(CONCAT_VAR_LEVEL + (index + 1), true);
                    editor.apply();
                }
            }

            // ques_num was already incremented, so 19 is the last question that can be loaded. At
            // 20, loadQuestion would read txt_array entry 21, which does not exist.
            if (ques_num <= 19) {
                try {
                    loadQuestion(ques_num);
                } catch (Exception e) {
                    Log.d(PLAY_ACTIVITY_TAG, e.getMessage());
                }
            } else {//ques_num = 20
                // loadQuestion only turns labels 0 to 19 green, so the last label is colored here
                // when all 20 are answered.
                txt_list20.setTextColor(getResources().getColor(R.color.TextColorGreen));
                over_result.setText(getString(R.string.dialog_result_is) + " " + score + "%");
                over.show();
                // The finishing sound plays only when sound is on; the over dialog is already
                // showing either way.
                if (soundState) {
                    if (media.isPlaying()) media.stop();
                    media.release();
                    media = MediaPlayer.create(this, R.raw.unright);
                    media.start();
                }
            }
        });

        no = new Dialog(this);
        no.setContentView(R.layout.game_false_answer);
        no.setCanceledOnTouchOutside(false);
        no_txt_ans = no.findViewById(R.id.false_answer_right);
        no_btn_video = no.findViewById(R.id.false_continue);
        no_btn_exit = no.findViewById(R.id.false_stop);

        // A wrong answer ends the run only if this dialog is cancelled; the rewarded-video path
        // closes it with dismiss instead, which skips this listener and leaves the player on the
        // same question.
        no.setOnCancelListener(dialogInterface -> {
            if (media.isPlaying()) media.stop();
            over_result.setText(getString(R.string.dialog_result_is) + " " + score + "%");
            over.show();
            if (soundState) {
                if (media.isPlaying()) media.stop();
                media.release();
                media = MediaPlayer.create(this, R.raw.unright);
                media.start();
            }
        });

        try {
            // An IndexOutOfBoundsException from a level table with fewer rows than needed is
            // caught and logged, leaving the screen partly filled.
            loadQuestion(ques_num);
        } catch (Exception e) {
            Log.d(PLAY_ACTIVITY_TAG, e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {

        // A new confirmation dialog is built on every back press. super is not called, so the back
        // key alone never closes the activity; only the over dialog's cancel does.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.private_dialog_base);
        dialog.setCanceledOnTouchOutside(false);
        Button yes = dialog.findViewById(R.id.dialog_base_yes);
        Button no = dialog.findViewById(R.id.dialog_base_no);
        TextView message = dialog.findViewById(R.id.dialog_base_message);
        TextView title = dialog.findViewById(R.id.dialog_base_title);

        message.setText(getString(R.string.play_exit_message2));
        title.setText(getString(R.string.play_exit_message));
        dialog.show();

        // Confirming shows the result dialog with the current score and plays the ending sound
        // when sound is on.
        yes.setOnClickListener(view -> {
            if (soundState) {
                if (media.isPlaying()) media.stop();
                media.release();
                media = MediaPlayer.create(this, R.raw.unright);
                media.start();
            }

            over_result.setText(getString(R.string.dialog_result_is) + " " + score + "%");
            over.show();

            // Replaces the done listener set in onCreate so any playing sound stops before
            // cancelling. checkAnswer later resets this listener to a plain cancel.
            over_done.setOnClickListener(view1 -> {
                if (media.isPlaying()) media.stop();
                over.cancel();
            });
        });

        // Declining closes only the confirmation and the game continues.
        no.setOnClickListener(view -> dialog.cancel());
    }

    @Override
    protected void onStop() {
        // onStop runs each time the activity stops being visible, not only at the end, so the run
        // score and unlock flag are saved at each such point.
        super.onStop();
        if (media.isPlaying()) media.stop();

        setNewResult(score);
        SharedPreferences preferences = getSharedPreferences("Smartest_Database",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The same 40-point rule as in the ok listener; below 40 nothing is written, so an earlier
        // unlock is never removed.
        if (score >= 40) {
            editor.putBoolean(CONCAT_VAR_LEVEL + (index + 1), true);
            editor.apply();
        }

        // result_level_ keeps the best score of the level. new_result_level_ holds this run's
        // score: apply() updates the in-memory preferences at once, so new_result here already
        // equals score.
        // Example: stored best 35, this run 50 → 50 is stored. A run of 20 leaves 35.
        int new_result = preferences.getInt(CONCAT_NEW_LEVEL + index, 0);
        int best_result = preferences.getInt(CONCAT_RESULT_LEVEL + index, 0);
        if (new_result > best_result) {
            editor.putInt(CONCAT_RESULT_LEVEL + index, new_result);
            editor.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever player media holds at that moment; every earlier one was released
        // when it was replaced.
        media.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the immersive flags from onCreate whenever the activity comes back to the
        // foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    //AdMob Code----------------------------------------------------------------------------------------------------
    private int getAdMobEUConsentState(){
        SharedPreferences preferences = getSharedPreferences("Smartest_Database", Context.MODE_PRIVATE);
        // An unset key reads as 0, which the callers treat as consent to personalized ads.
        return preferences.getInt("EU Consent", 0);
    }

    private Bundle getBundleAds(){
        Bundle extras = new Bundle();
        // The AdMob adapter reads npa set to 1 as a request for non-personalized ads.
        extras.putString("npa", "1");//npa == Non Personalized Ads
        return extras;
    }

    private void createPersonalizedInterstitialAd(){
        Log.d(PLAY_ACTIVITY_TAG, "Create Personalized Interstitial Ad");
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAd(adRequest);
    }

    private void createNonPersonalizedInterstitialAd(){
        Log.d(PLAY_ACTIVITY_TAG, "Create Non Personalized Interstitial Ad");
        // Same as the personalized request, plus the npa extras bundle.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build();
        loadInterstitialAd(adRequest);
    }

    private void loadInterstitialAd(AdRequest adRequest){
        // Loading is asynchronous: MyInterstitialAd stays null until onAdLoaded runs, and show
        // calls made before that only log.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The callbacks are attached as soon as the ad arrives, so dismissal
                        // always triggers the next load.
                        MyInterstitialAd = interstitialAd;
                        Log.i(PLAY_ACTIVITY_TAG, "Interstitial ad is loaded");

                        MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(PLAY_ACTIVITY_TAG, "Interstitial ad was dismissed.");

                                // The consent value is read again at each reload, so a changed
                                // setting applies to the next ad.
                                int consentState = getAdMobEUConsentState();
                                switch (consentState){
                                    case 0:
                                    case 1:
                                        createPersonalizedInterstitialAd();
                                        break;

                                    case 2:
                                    case 3:
                                        createNonPersonalizedInterstitialAd();
                                        break;
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The reference is not cleared here, so a later showInterstitialAd
                                // call tries the same ad again.
                                Log.d(PLAY_ACTIVITY_TAG, "Interstitial ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows, so one loaded ad is never shown
                                // twice; a replacement loads only after dismissal.
                                MyInterstitialAd = null;
                                Log.d(PLAY_ACTIVITY_TAG, "Interstitial ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(PLAY_ACTIVITY_TAG, "Interstitial ad failed load");
                        Log.i(PLAY_ACTIVITY_TAG, loadAdError.getMessage());
                        // A failed load leaves no ad and starts no retry; interstitials stay off
                        // until a new load is started.
                        MyInterstitialAd = null;
                    }
                }
        );
    }

    public void showInterstitialAd(){
        // Shows at most the one preloaded ad; a call made while none is loaded is simply skipped,
        // not queued.
        if(MyInterstitialAd != null){
            MyInterstitialAd.show(this);
        }
        else {
            Log.d(PLAY_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    private void createPersonalizedRewardAd(){
        Log.d(PLAY_ACTIVITY_TAG, "Create Personalized Reward Ad");
        AdRequest adRequest = new AdRequest.Builder().build();
        loadRewardAd(adRequest);
    }

    private void createNonPersonalizedRewardAd(){
        Log.d(PLAY_ACTIVITY_TAG, "Create Non Personalized Reward Ad");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build();
        loadRewardAd(adRequest);
    }

    private void loadRewardAd(AdRequest adRequest){
        // Same flow as loadInterstitialAd, storing the result in MyRewardedAd for the wrong-answer
        // dialog.
        RewardedAd.load(this, getString(R.string.admob_reward), adRequest, new
                RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(PLAY_ACTIVITY_TAG, "Reward ad failed load");
                        Log.d(PLAY_ACTIVITY_TAG, loadAdError.getMessage());
                        MyRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        MyRewardedAd = rewardedAd;
                        Log.d(PLAY_ACTIVITY_TAG, "Reward ad is loaded");

                        MyRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(PLAY_ACTIVITY_TAG, "Reward Ad was shown.");
                                // Cleared on show, so a second video offer needs the reload that
                                // starts on dismissal.
                                MyRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(PLAY_ACTIVITY_TAG, "Reward Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(PLAY_ACTIVITY_TAG, "Reward Ad was dismissed.");

                                // The replacement video loads under the current consent value,
                                // ready for a possible second wrong answer.
                                int consentState = getAdMobEUConsentState();
                                switch (consentState){
                                    case 0:
                                    case 1:
                                        createPersonalizedRewardAd();
                                        break;

                                    case 2:
                                    case 3:
                                        createNonPersonalizedRewardAd();
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    //Game Code-----------------------------------------------------------------------------------------------------
    private void setNewResult(int val){
        SharedPreferences preferences = getSharedPreferences("Smartest_Database",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Stores the score of the current run only; onStop compares it with the best score.
        editor.putInt(CONCAT_NEW_LEVEL + index, val);
        editor.apply();
    }

    /**
     * Shows question num and resets the four answer buttons. checkAnswer and the help buttons
     * change their colors and visibility, so every load has to undo that.
     */
    private void loadQuestion(int num){
        // Labels up to num turn green and label num + 1 turns red as the current step.
        // Example: num = 4 makes label 4 green and label 5 red.
        txt_array.get(num).setTextColor(getResources().getColor(R.color.TextColorGreen));
        txt_array.get(num + 1).setTextColor(getResources().getColor(R.color.TextColorRed));
        txt_array.get(num + 1).requestFocus();
        // Scrolls the progress list so the label of the question just answered is brought into
        // view.
        scroll.requestChildFocus(linear, txt_array.get(num));

        // An interstitial is attempted on reaching questions 8 and 15 (num 7 and 14), and the list
        // scrolls to its top at num 10 and 15.
        if(num == 7) showInterstitialAd();
        if(num == 10) scroll.fullScroll(ScrollView.FOCUS_UP);
        if(num == 14) showInterstitialAd();
        if(num == 15) scroll.fullScroll(ScrollView.FOCUS_UP);

        // All five lists are read at position num, so each level table needs at least 20 rows; a
        // shorter table throws here, which the callers catch.
        question.setText(ques_array.get(num));
        ans_1.setText(a_array.get(num));
        ans_2.setText(b_array.get(num));
        ans_3.setText(c_array.get(num));
        ans_4.setText(d_array.get(num));

        // Undoes the white text, colored backgrounds and hidden buttons that checkAnswer,
        // helpShowAns and helpDeleteTwoAns may have left from the previous question.
        ans_1.setTextColor(getResources().getColor(R.color.TextColorBase));
        ans_2.setTextColor(getResources().getColor(R.color.TextColorBase));
        ans_3.setTextColor(getResources().getColor(R.color.TextColorBase));
        ans_4.setTextColor(getResources().getColor(R.color.TextColorBase));

        ans_1.setBackgroundResource(R.drawable.base_button);
        ans_2.setBackgroundResource(R.drawable.base_button);
        ans_3.setBackgroundResource(R.drawable.base_button);
        ans_4.setBackgroundResource(R.drawable.base_button);

        ans_1.setVisibility(View.VISIBLE);
        ans_2.setVisibility(View.VISIBLE);
        ans_3.setVisibility(View.VISIBLE);
        ans_4.setVisibility(View.VISIBLE);
    }

    /**
     * Judges one tapped answer against ans_array at the current position ques_num. The click
     * listeners of both result dialogs are set again on every call.
     */
    private void checkAnswer(Button btn_ans){
        // Compares the button's visible text with the stored answer as exact, case-sensitive
        // strings, so an answer must match its choice column character for character; e.g. "Mecca"
        // and "mecca" count as different.
        String chosen_answer = btn_ans.getText().toString();
        String correct_answer = ans_array.get(ques_num);
        if(chosen_answer.equals(correct_answer)){
            if(soundState){
                if(media.isPlaying()) media.stop();
                media.release();
                media = MediaPlayer.create(this, R.raw.untrue);
                media.start();
            }

            btn_ans.setBackgroundResource(R.drawable.base_button_green);
            btn_ans.setTextColor(getResources().getColor(R.color.whited));

            // The ok dialog repeats the question and its right answer; the share button reads them
            // back from these views.
            ok_txt_ques.setText(ques_array.get(ques_num));
            ok_txt_ans.setText(ans_array.get(ques_num));
            ok.show();

            // Listeners are reassigned on each right answer. Sharing also cancels ok, so it
            // advances the game exactly like the continue button.
            ok_btn_share.setOnClickListener(view -> {
                String textQuestion = ok_txt_ques.getText().toString();
                String textAnswer = ok_txt_ans.getText().toString();
                String youtube = getString(R.string.play_share_info);
                String shareBody = getString(R.string.play_share_download);
                String appLink = getString(R.string.app_link);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, textQuestion + "\n" +
                        textAnswer + "\n\n" + youtube + "\n" + shareBody + "\n" + appLink);
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.main_share_by)));
                ok.cancel();
            });

            // Cancel, not dismiss, so the ok cancel listener advances the game.
            ok_btn_next.setOnClickListener(view -> ok.cancel());
        }
        else{
            if(soundState){
                if(media.isPlaying()) media.stop();
                media.release();
                media = MediaPlayer.create(this, R.raw.unfalse);
                media.start();
            }

            btn_ans.setBackgroundResource(R.drawable.base_button_red);
            btn_ans.setTextColor(getResources().getColor(R.color.whited));

            // The right answer is shown in the wrong-answer dialog in every case, even when the
            // player then leaves.
            no_txt_ans.setText(getString(R.string.dialog_right_answer) + " " + ans_array.get(ques_num));
            no.show();
            no_btn_video.setOnClickListener(view -> {
                // With video_num 0 or 1, up to two rewarded videos are allowed per run.
                if(video_num <= 1){
                    // The reward callback runs only when the viewer earns the reward. Closing the
                    // video earlier leaves video_num and the no dialog unchanged.
                    if(MyRewardedAd != null) {
                        MyRewardedAd.show(EPlayActivity.this, rewardItem -> {
                            // After the reward, dismiss keeps the run alive on the same question:
                            // ques_num does not change, the right answer is toasted, and the
                            // tapped button keeps its wrong-answer colors.
                            video_num++;
                            no.dismiss();
                            Toast.makeText(EPlayActivity.this, ans_array.get(ques_num),
                                    Toast.LENGTH_LONG).show();
                        });
                    }
                    else{
                        // With no video loaded, the run ends just as if the player had chosen to
                        // stop.
                        Toast.makeText(EPlayActivity.this,
                                getString(R.string.play_no_video) +
                                        "\n" + getString(R.string.play_try_again),
                                Toast.LENGTH_SHORT).show();
                        no.cancel();
                        over_result.setText(getString(R.string.dialog_result_is) + " " + score + "%");
                        over.show();
                        over_done.setOnClickListener(view1 -> over.cancel());
                    }
                }
                else{
                    // Reached on the third wrong answer after two watched videos: the run ends
                    // with the current score.
                    Toast.makeText(EPlayActivity.this,
                            getString(R.string.play_twice) +
                            "\n" + getString(R.string.play_sorry),
                            Toast.LENGTH_SHORT).show();
                    no.cancel();
                    over_result.setText(getString(R.string.dialog_result_is) + " " + score + "%");
                    over.show();
                    over_done.setOnClickListener(view1 -> over.cancel());
                }
            });
            no_btn_exit.setOnClickListener(view -> {
                // Cancelling no triggers its own cancel listener, which also sets the result text
                // and shows over, before these lines repeat both steps and reset the done button
                // to a plain cancel.
                no.cancel();
                over_result.setText(getString(R.string.dialog_result_is) + " " + score + "%");
                over.show();
                over_done.setOnClickListener(view1 -> over.cancel());
            });
        }
    }

    //Game Help Code----------------------------------------------------------------------------------------------
    public void helpShowAns(View view){
        // An interstitial is attempted each time a help button is used, before the help takes
        // effect.
        showInterstitialAd();

        String correct_ans = ans_array.get(ques_num);
        String txt_ans_01 = ans_1.getText().toString();
        String txt_ans_02 = ans_2.getText().toString();
        String txt_ans_03 = ans_3.getText().toString();
        String txt_ans_04 = ans_4.getText().toString();

        // Checks the buttons in order and marks only the first whose text equals the answer; if
        // none matches, nothing is marked but the help is still used up.
        if(txt_ans_01.equals(correct_ans)){
            ans_1.setBackgroundResource(R.drawable.base_button_green);
            ans_1.setTextColor(getResources().getColor(R.color.whited));
        }
        else if(txt_ans_02.equals(correct_ans)){
            ans_2.setBackgroundResource(R.drawable.base_button_green);
            ans_2.setTextColor(getResources().getColor(R.color.whited));
        }
        else if(txt_ans_03.equals(correct_ans)){
            ans_3.setBackgroundResource(R.drawable.base_button_green);
            ans_3.setTextColor(getResources().getColor(R.color.whited));
        }
        else if(txt_ans_04.equals(correct_ans)){
            ans_4.setBackgroundResource(R.drawable.base_button_green);
            ans_4.setTextColor(getResources().getColor(R.color.whited));
        }

        // Disabling the button limits each help to one use per run, since nothing in the activity
        // enables it again.
        help_show.setText("--------");
        help_show.setTextColor(getResources().getColor(R.color.whited));
        help_show.setBackgroundResource(R.drawable.base_button_red);
        help_show.setEnabled(false);
    }

    public void helpUpdateQuestion(View view){
        showInterstitialAd();

        Random random = new Random();
        // Picks a uniformly random spare entry, e.g. with 50 spare rows any index from 0 to 49;
        // the spare table must not be empty, since nextInt rejects a bound of 0.
        int rand = random.nextInt(other_ques_array.size());
        String new_question = other_ques_array.get(rand);
        String new_answer = other_ans_array.get(rand);
        String new_A = other_a_array.get(rand);
        String new_B = other_b_array.get(rand);
        String new_C = other_c_array.get(rand);
        String new_D = other_d_array.get(rand);

        // Only the in-memory lists change, replacing the current question for the rest of this
        // run; the same spare entry may be picked again on a later run.
        ques_array.set(ques_num, new_question);
        ans_array.set(ques_num, new_answer);
        a_array.set(ques_num, new_A);
        b_array.set(ques_num, new_B);
        c_array.set(ques_num, new_C);
        d_array.set(ques_num, new_D);
        try {
            // Reloading also resets the buttons, so answers hidden or marked by the other helps
            // reappear for the new question.
            loadQuestion(ques_num);
        } catch (Exception e) {
            Log.d(PLAY_ACTIVITY_TAG, e.getMessage());
        }

        help_update.setText("--------");
        help_update.setTextColor(getResources().getColor(R.color.whited));
        help_update.setBackgroundResource(R.drawable.base_button_red);
        help_update.setEnabled(false);
    }

    public void helpDeleteTwoAns(View view){
        showInterstitialAd();

        // Hides two of the wrong answers, leaving the right one and one wrong one. Example: if
        // button 2 holds the answer, buttons 1 and 4 are hidden and 2 and 3 remain.
        String correct_ans = ans_array.get(ques_num);
        String txt_ans_01 = ans_1.getText().toString();
        String txt_ans_02 = ans_2.getText().toString();
        String txt_ans_03 = ans_3.getText().toString();
        String txt_ans_04 = ans_4.getText().toString();

        if(txt_ans_01.equals(correct_ans)){
            ans_2.setVisibility(View.INVISIBLE);
            ans_3.setVisibility(View.INVISIBLE);
        }
        else if(txt_ans_02.equals(correct_ans)){
            ans_1.setVisibility(View.INVISIBLE);
            ans_4.setVisibility(View.INVISIBLE);
        }
        else if(txt_ans_03.equals(correct_ans)){
            ans_1.setVisibility(View.INVISIBLE);
            ans_4.setVisibility(View.INVISIBLE);
        }
        else if(txt_ans_04.equals(correct_ans)){
            ans_2.setVisibility(View.INVISIBLE);
            ans_3.setVisibility(View.INVISIBLE);
        }

        help_delete.setText("--------");
        help_delete.setTextColor(getResources().getColor(R.color.whited));
        help_delete.setBackgroundResource(R.drawable.base_button_red);
        help_delete.setEnabled(false);
    }

    /**
     * Each of the four handlers passes its own answer button to checkAnswer; the View argument is
     * not used.
     */
    public void answer1(View view) {
        checkAnswer(ans_1);
    }

    public void answer2(View view) {
        checkAnswer(ans_2);
    }

    public void answer3(View view) {
        checkAnswer(ans_3);
    }

    public void answer4(View view) {
        checkAnswer(ans_4);
    }

    public void playSound(View view) {
        // Toggling changes only later sounds; a sound already playing is not stopped.
        if(soundState){
            sound.setBackgroundResource(R.drawable.base_button_false);
            sound.setText(getString(R.string.play_sound_off));
            soundState = false;
        }
        else{
            sound.setBackgroundResource(R.drawable.base_button_right);
            sound.setText(getString(R.string.play_sound_on));
            soundState = true;
        }
    }

    public void playExit(View view) {
        // Plays the wrong-answer sound when sound is on, then opens the same exit confirmation as
        // the back key, whose yes button replaces it with the ending sound.
        if(soundState){
            if(media.isPlaying()) media.stop();
            media.release();
            media = MediaPlayer.create(this, R.raw.unfalse);
            media.start();
        }
        onBackPressed();
    }
}
