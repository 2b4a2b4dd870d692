/*
 * Runs the app's launch screen. On first start it seeds the Smartest_Database preferences with
 * defaults, and on every creation it zeroes the per-level new-result counters, then builds the
 * shared helper, the local database and the dialogs. It then asks the consent SDK for the
 * ad-consent state, stores the outcome in preferences and loads the banner personalized or
 * non-personalized, opening the consent form when the state is unknown. Once consent is stored as
 * true, onCreate and every onResume read a remote message node from Firebase and open its link
 * when that link is new and marked "yes". Buttons open the levels and settings screens, a share
 * sheet, a two-choice store prompt and an exit prompt.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class BMainActivity extends AppCompatActivity
{
    /**
     * Preference file shared with other screens; it holds the consent flags, the last opened
     * remote link and all of the per-level keys below.
     */
    public static final String DATABASE_BASE = "Smartest_Database";
    /**
     * Separate preference file that holds only the first-run flag, so seeding depends on this file
     * alone and not on the contents of DATABASE_BASE.
     */
    private static final String FIRST_DATABASE = "Smartest_Information";
    private static final String FIRST_VAR = "IsFirst";
    /**
     * Path segments read under the Firebase root: Smartest/Messages, with Link and State children
     * under it.
     */
    private static final String FIRE_BASE  = "Smartest";
    private static final String FIRE_MESSAGES  = "Messages";
    private static final String FIRE_LINK = "Link";
    private static final String FIRE_STATE = "State";
    /**
     * Key of the last remote link that was opened; checkMessage compares against it so the same
     * link opens at most once.
     */
    private static final String DATABASE_VAR_LINK = "Old_Link";
    private static final String MAIN_ACTIVITY_TAG = "MAIN_ACTIVITY";
    /**
     * Created in onCreate; checkMessage, stickers and quran call isConnected and longMessage on
     * it.
     */
    private ZBaseClass base;
    /**
     * Each consent outcome dismisses wait_dialog if it is showing; base_dialog is the single
     * reusable prompt that stickers and quran reshow after setting ad_link.
     */
    private Dialog wait_dialog, base_dialog;
    /**
     * Target of base_dialog's yes button; stickers and quran overwrite it before showing the
     * dialog, so the value used is whichever was set last.
     */
    private String ad_link = "https://play.google.com/store/apps/dev?id=1234567890123456789";

    /**
     * Per-level new-result counters for levels 1 to 27; resetNewResults zeroes all of them on each
     * onCreate, while the RESULT keys below are zeroed only at first run.
     */
    public static final String DATABASE_NEW_LEVEL_01 = "new_result_level_1";
    public static final String DATABASE_NEW_LEVEL_02 = "new_result_level_2";
    public static final String DATABASE_NEW_LEVEL_03 = "new_result_level_3";
    public static final String DATABASE_NEW_LEVEL_04 = "new_result_level_4";
    public static final String DATABASE_NEW_LEVEL_05 = "new_result_level_5";
    public static final String DATABASE_NEW_LEVEL_06 = "new_result_level_6";
    public static final String DATABASE_NEW_LEVEL_07 = "new_result_level_7";
    public static final String DATABASE_NEW_LEVEL_08 = "new_result_level_8";
    public static final String DATABASE_NEW_LEVEL_09 = "new_result_level_9";
    public static final String DATABASE_NEW_LEVEL_10 = "new_result_level_10";
    public static final String DATABASE_NEW_LEVEL_11 = "new_result_level_11";
    public static final String DATABASE_NEW_LEVEL_12 = "new_result_level_12";
    public static final String DATABASE_NEW_LEVEL_13 = "new_result_level_13";
    public static final String DATABASE_NEW_LEVEL_14 = "new_result_level_14";
    public static final String DATABASE_NEW_LEVEL_15 = "new_result_level_15";
    public static final String DATABASE_NEW_LEVEL_16 = "new_result_level_16";
    public static final String DATABASE_NEW_LEVEL_17 = "new_result_level_17";
    public static final String DATABASE_NEW_LEVEL_18 = "new_result_level_18";
    public static final String DATABASE_NEW_LEVEL_19 = "new_result_level_19";
    public static final String DATABASE_NEW_LEVEL_20 = "new_result_level_20";
    public static final String DATABASE_NEW_LEVEL_21 = "new_result_level_21";
    public static final String DATABASE_NEW_LEVEL_22 = "new_result_level_22";
    public static final String DATABASE_NEW_LEVEL_23 = "new_result_level_23";
    public static final String DATABASE_NEW_LEVEL_24 = "new_result_level_24";
    public static final String DATABASE_NEW_LEVEL_25 = "new_result_level_25";
    public static final String DATABASE_NEW_LEVEL_26 = "new_result_level_26";
    public static final String DATABASE_NEW_LEVEL_27 = "new_result_level_27";

    /**
     * Per-level stored results, seeded to 0 by createDatabase on first run only.
     */
    public static final String DATABASE_RESULT_LEVEL_01 = "result_level_1";
    public static final String DATABASE_RESULT_LEVEL_02 = "result_level_2";
    public static final String DATABASE_RESULT_LEVEL_03 = "result_level_3";
    public static final String DATABASE_RESULT_LEVEL_04 = "result_level_4";
    public static final String DATABASE_RESULT_LEVEL_05 = "result_level_5";
    public static final String DATABASE_RESULT_LEVEL_06 = "result_level_6";
    public static final String DATABASE_RESULT_LEVEL_07 = "result_level_7";
    public static final String DATABASE_RESULT_LEVEL_08 = "result_level_8";
    public static final String DATABASE_RESULT_LEVEL_09 = "result_level_9";
    public static final String DATABASE_RESULT_LEVEL_10 = "result_level_10";
    public static final String DATABASE_RESULT_LEVEL_11 = "result_level_11";
    public static final String DATABASE_RESULT_LEVEL_12 = "result_level_12";
    public static final String DATABASE_RESULT_LEVEL_13 = "result_level_13";
    public static final String DATABASE_RESULT_LEVEL_14 = "result_level_14";
    public static final String DATABASE_RESULT_LEVEL_15 = "result_level_15";
    public static final String DATABASE_RESULT_LEVEL_16 = "result_level_16";
    public static final String DATABASE_RESULT_LEVEL_17 = "result_level_17";
    public static final String DATABASE_RESULT_LEVEL_18 = "result_level_18";
    public static final String DATABASE_RESULT_LEVEL_19 = "result_level_19";
    public static final String DATABASE_RESULT_LEVEL_20 = "result_level_20";
    public static final String DATABASE_RESULT_LEVEL_21 = "result_level_21";
    public static final String DATABASE_RESULT_LEVEL_22 = "result_level_22";
    public static final String DATABASE_RESULT_LEVEL_23 = "result_level_23";
    public static final String DATABASE_RESULT_LEVEL_24 = "result_level_24";
    public static final String DATABASE_RESULT_LEVEL_25 = "result_level_25";
    public static final String DATABASE_RESULT_LEVEL_26 = "result_level_26";
    public static final String DATABASE_RESULT_LEVEL_27 = "result_level_27";

    /**
     * Per-level boolean flags, all seeded false on first run; the level 1 key is private while the
     * other 26 are public.
     */
    private static final String DATABASE_VAR_LEVEL_01 = "level_1";
    public static final String DATABASE_VAR_LEVEL_02 = "level_2";
    public static final String DATABASE_VAR_LEVEL_03 = "level_3";
    public static final String DATABASE_VAR_LEVEL_04 = "level_4";
    public static final String DATABASE_VAR_LEVEL_05 = "level_5";
    public static final String DATABASE_VAR_LEVEL_06 = "level_6";
    public static final String DATABASE_VAR_LEVEL_07 = "level_7";
    public static final String DATABASE_VAR_LEVEL_08 = "level_8";
    public static final String DATABASE_VAR_LEVEL_09 = "level_9";
    public static final String DATABASE_VAR_LEVEL_10 = "level_10";
    public static final String DATABASE_VAR_LEVEL_11 = "level_11";
    public static final String DATABASE_VAR_LEVEL_12 = "level_12";
    public static final String DATABASE_VAR_LEVEL_13 = "level_13";
    public static final String DATABASE_VAR_LEVEL_14 = "level_14";
    public static final String DATABASE_VAR_LEVEL_15 = "level_15";
    public static final String DATABASE_VAR_LEVEL_16 = "level_16";
    public static final String DATABASE_VAR_LEVEL_17 = "level_17";
    public static final String DATABASE_VAR_LEVEL_18 = "level_18";
    public static final String DATABASE_VAR_LEVEL_19 = "level_19";
    public static final String DATABASE_VAR_LEVEL_20 = "level_20";
    public static final String DATABASE_VAR_LEVEL_21 = "level_21";
    public static final String DATABASE_VAR_LEVEL_22 = "level_22";
    public static final String DATABASE_VAR_LEVEL_23 = "level_23";
    public static final String DATABASE_VAR_LEVEL_24 = "level_24";
    public static final String DATABASE_VAR_LEVEL_25 = "level_25";
    public static final String DATABASE_VAR_LEVEL_26 = "level_26";
    public static final String DATABASE_VAR_LEVEL_27 = "level_27";

    /**
     * Integer consent code as written here: 0 outside the EEA, 1 personalized, 2 non-personalized,
     * 3 unknown.
     */
    public static final String DATABASE_ADMOB_EU_CONSENT = "EU Consent";
    /**
     * Seeded to 1 on first run; not read anywhere in this class.
     */
    public static final String DATABASE_SHOW_ADS = "Show Ad num";

    /**
     * European records whether the last lookup placed the request in the EEA or at an unknown
     * location; Consent records whether ads may load and gates checkMessage.
     */
    private static final String DATABASE_ADMOB_EUROPEAN = "European";
    private static final String DATABASE_ADMOB_CONSENT = "Consent";
    public static final int DATABASE_BASE_VALUE = 0;

    /**
     * Kept in a field so the listener's onConsentFormLoaded can show the same instance that
     * requestConsent built and loaded.
     */
    private ConsentForm form;

    /**
     * Builds the screen in a fixed order: immersive flags, layout, first-run seeding, new-result
     * reset, helper, local database, dialogs, and then the consent lookup and message check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar; sticky immersive lets a swipe reveal it briefly. onResume
        // reapplies the same flags because they can be cleared while the activity is away.
        View dec = getWindow().getDecorView();
        dec.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.b_main_activity);

        SharedPreferences in = getSharedPreferences(FIRST_DATABASE, MODE_PRIVATE);
        // Defaults to true when the key is absent, so a fresh install or cleared data seeds
        // defaults once, after which the flag is stored as false.
        boolean is_first = in.getBoolean(FIRST_VAR, true);

        if(is_first)
        {
            // Seeding is queued before the flag is written; both use apply(), so the writes reach
            // disk asynchronously but are visible to later reads in this process.
            createDatabase();
            SharedPreferences.Editor fi = in.edit();
            fi.putBoolean(FIRST_VAR, false);
            fi.apply();
        }

        // Runs on every creation after seeding, so all 27 new-result counters start from 0 each
        // time this activity is created.
        resetNewResults();

        // Must be created before checkMessage, stickers or quran run, since all of them call into
        // base.
        base = new ZBaseClass(getApplicationContext());

        // A failure to create the local database is only printed, and startup continues
        // regardless.
        MyDataBaseHelper helper = new MyDataBaseHelper(getApplicationContext());
        try {
            helper.createDatabase();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // Both dialogs are tied to this activity rather than the application context, and neither
        // can be dismissed by touching outside it.
        wait_dialog = new Dialog(BMainActivity.this);
        wait_dialog.setContentView(R.layout.private_dialog_wait);
        wait_dialog.setCanceledOnTouchOutside(false);

        base_dialog = new Dialog(BMainActivity.this);
        base_dialog.setContentView(R.layout.private_dialog_base);
        base_dialog.setCanceledOnTouchOutside(false);

        TextView d_message = base_dialog.findViewById(R.id.dialog_base_message);
        Button d_yes = base_dialog.findViewById(R.id.dialog_base_yes);
        Button d_no = base_dialog.findViewById(R.id.dialog_base_no);

        d_message.setText(getString(R.string.ad_more_want));

        // Yes closes the prompt and opens ad_link in a viewer. The field is read at click time, so
        // it reflects the last stickers or quran call.
        d_yes.setOnClickListener((view1) ->
        {
            base_dialog.cancel();
            Intent fir = new Intent(Intent.ACTION_VIEW);
            fir.setData(Uri.parse(ad_link));
            startActivity(fir);
        });

        d_no.setOnClickListener((view2) -> base_dialog.cancel());

        // The consent lookup is asynchronous, so the read below sees the flag stored on an earlier
        // run, not this lookup's result; on first run it is still false from seeding.
        checkForConsent();
        SharedPreferences go = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        boolean consent = go.getBoolean(DATABASE_ADMOB_CONSENT, false);
        // With consent stored, checkMessage also runs from onResume right after this, so at launch
        // the remote message can be fetched twice.
        if(consent)
        {
            checkMessage();
        }
    }

    /**
     * Replaces the default back action with a confirm dialog. Yes finishes the activity and ends
     * the process, no only closes the dialog. The message text is left as the layout defines it,
     * unlike mainShare and base_dialog.
     */
    @Override
    public void onBackPressed()
    {
        Dialog dialog = new Dialog(BMainActivity.this);
        dialog.setContentView(R.layout.private_dialog_base);
        dialog.setCanceledOnTouchOutside(false);

        Button d_yes = dialog.findViewById(R.id.dialog_base_yes);
        Button d_no = dialog.findViewById(R.id.dialog_base_no);

        // Listeners are attached after show(); this still works because clicks are handled later
        // on the main thread.
        dialog.show();

        d_yes.setOnClickListener((view1) ->
        {
            dialog.cancel();
            finish();
            System.exit(0);
        });

        d_no.setOnClickListener((view2) -> dialog.cancel());
    }

    /**
     * Reapplies the immersive flags and, when consent is stored as true, checks the remote message
     * again, so each return to this screen can trigger a fresh read.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        View dec = getWindow().getDecorView();
        dec.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        SharedPreferences go = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        boolean consent = go.getBoolean(DATABASE_ADMOB_CONSENT, false);

        if(consent)
        {
            checkMessage();
        }
    }

    /**
     * Writes all defaults through one editor and one apply(): consent false, European true,
     * consent code 0, ad count 1, every level flag false, and every result and new-result counter
     * 0. Called only when the first-run flag is true.
     */
    private void createDatabase()
    {
        SharedPreferences base = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor go = base.edit();

        // Seeds Old_Link with base_link, the same default checkMessage compares against.
        go.putString(DATABASE_VAR_LINK, getString(R.string.base_link));
        go.putBoolean(DATABASE_ADMOB_CONSENT, false);
        go.putBoolean(DATABASE_ADMOB_EUROPEAN, true);
        go.putInt(DATABASE_ADMOB_EU_CONSENT, 0);
        go.putInt(DATABASE_SHOW_ADS, 1);

        go.putBoolean(DATABASE_VAR_LEVEL_01, false);
        go.putBoolean(DATABASE_VAR_LEVEL_02, false);
        go.putBoolean(DATABASE_VAR_LEVEL_03, false);
        go.putBoolean(DATABASE_VAR_LEVEL_04, false);
        go.putBoolean(DATABASE_VAR_LEVEL_05, false);
        go.putBoolean(DATABASE_VAR_LEVEL_06, false);
        go.putBoolean(DATABASE_VAR_LEVEL_07, false);
        go.putBoolean(DATABASE_VAR_LEVEL_08, false);
        go.putBoolean(DATABASE_VAR_LEVEL_09, false);
        go.putBoolean(DATABASE_VAR_LEVEL_10, false);
        go.putBoolean(DATABASE_VAR_LEVEL_11, false);
        go.putBoolean(DATABASE_VAR_LEVEL_12, false);
        go.putBoolean(DATABASE_VAR_LEVEL_13, false);
        go.putBoolean(DATABASE_VAR_LEVEL_14, false);
        go.putBoolean(DATABASE_VAR_LEVEL_15, false);
        go.putBoolean(DATABASE_VAR_LEVEL_16, false);
        go.putBoolean(DATABASE_VAR_LEVEL_17, false);
        go.putBoolean(DATABASE_VAR_LEVEL_18, false);
        go.putBoolean(DATABASE_VAR_LEVEL_19, false);
        go.putBoolean(DATABASE_VAR_LEVEL_20, false);
        go.putBoolean(DATABASE_VAR_LEVEL_21, false);
        go.putBoolean(DATABASE_VAR_LEVEL_22, false);
        go.putBoolean(DATABASE_VAR_LEVEL_23, false);
        go.putBoolean(DATABASE_VAR_LEVEL_24, false);
        go.putBoolean(DATABASE_VAR_LEVEL_25, false);
        go.putBoolean(DATABASE_VAR_LEVEL_26, false);
        go.putBoolean(DATABASE_VAR_LEVEL_27, false);

        go.putInt(DATABASE_RESULT_LEVEL_01, 0);
        go.putInt(DATABASE_RESULT_LEVEL_02, 0);
        go.putInt(DATABASE_RESULT_LEVEL_03, 0);
        go.putInt(DATABASE_RESULT_LEVEL_04, 0);
        go.putInt(DATABASE_RESULT_LEVEL_05, 0);
        go.putInt(DATABASE_RESULT_LEVEL_06, 0);
        go.putInt(DATABASE_RESULT_LEVEL_07, 0);
        go.putInt(DATABASE_RESULT_LEVEL_08, 0);
        go.putInt(DATABASE_RESULT_LEVEL_09, 0);
        go.putInt(DATABASE_RESULT_LEVEL_10, 0);
        go.putInt(DATABASE_RESULT_LEVEL_11, 0);
        go.putInt(DATABASE_RESULT_LEVEL_12, 0);
        go.putInt(DATABASE_RESULT_LEVEL_13, 0);
        go.putInt(DATABASE_RESULT_LEVEL_14, 0);
        go.putInt(DATABASE_RESULT_LEVEL_15, 0);
        go.putInt(DATABASE_RESULT_LEVEL_16, 0);
        go.putInt(DATABASE_RESULT_LEVEL_17, 0);
        go.putInt(DATABASE_RESULT_LEVEL_18, 0);
        go.putInt(DATABASE_RESULT_LEVEL_19, 0);
        go.putInt(DATABASE_RESULT_LEVEL_20, 0);
        go.putInt(DATABASE_RESULT_LEVEL_21, 0);
        go.putInt(DATABASE_RESULT_LEVEL_22, 0);
        go.putInt(DATABASE_RESULT_LEVEL_23, 0);
        go.putInt(DATABASE_RESULT_LEVEL_24, 0);
        go.putInt(DATABASE_RESULT_LEVEL_25, 0);
        go.putInt(DATABASE_RESULT_LEVEL_26, 0);
        go.putInt(DATABASE_RESULT_LEVEL_27, 0);

        go.putInt(DATABASE_NEW_LEVEL_01, 0);
        go.putInt(DATABASE_NEW_LEVEL_02, 0);
        go.putInt(DATABASE_NEW_LEVEL_03, 0);
        go.putInt(DATABASE_NEW_LEVEL_04, 0);
        go.putInt(DATABASE_NEW_LEVEL_05, 0);
        go.putInt(DATABASE_NEW_LEVEL_06, 0);
        go.putInt(DATABASE_NEW_LEVEL_07, 0);
        go.putInt(DATABASE_NEW_LEVEL_08, 0);
        go.putInt(DATABASE_NEW_LEVEL_09, 0);
        go.putInt(DATABASE_NEW_LEVEL_10, 0);
        go.putInt(DATABASE_NEW_LEVEL_11, 0);
        go.putInt(DATABASE_NEW_LEVEL_12, 0);
        go.putInt(DATABASE_NEW_LEVEL_13, 0);
        go.putInt(DATABASE_NEW_LEVEL_14, 0);
        go.putInt(DATABASE_NEW_LEVEL_15, 0);
        go.putInt(DATABASE_NEW_LEVEL_16, 0);
        go.putInt(DATABASE_NEW_LEVEL_17, 0);
        go.putInt(DATABASE_NEW_LEVEL_18, 0);
        go.putInt(DATABASE_NEW_LEVEL_19, 0);
        go.putInt(DATABASE_NEW_LEVEL_20, 0);
        go.putInt(DATABASE_NEW_LEVEL_21, 0);
        go.putInt(DATABASE_NEW_LEVEL_22, 0);
        go.putInt(DATABASE_NEW_LEVEL_23, 0);
        go.putInt(DATABASE_NEW_LEVEL_24, 0);
        go.putInt(DATABASE_NEW_LEVEL_25, 0);
        go.putInt(DATABASE_NEW_LEVEL_26, 0);
        go.putInt(DATABASE_NEW_LEVEL_27, 0);

        go.apply();
    }

    /**
     * Zeroes only the 27 new-result counters; stored results, level flags, consent keys and the
     * saved link are left untouched.
     */
    private void resetNewResults()
    {
        SharedPreferences base = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor go = base.edit();

        go.putInt(DATABASE_NEW_LEVEL_01, 0);
        go.putInt(DATABASE_NEW_LEVEL_02, 0);
        go.putInt(DATABASE_NEW_LEVEL_03, 0);
        go.putInt(DATABASE_NEW_LEVEL_04, 0);
        go.putInt(DATABASE_NEW_LEVEL_05, 0);
        go.putInt(DATABASE_NEW_LEVEL_06, 0);
        go.putInt(DATABASE_NEW_LEVEL_07, 0);
        go.putInt(DATABASE_NEW_LEVEL_08, 0);
        go.putInt(DATABASE_NEW_LEVEL_09, 0);
        go.putInt(DATABASE_NEW_LEVEL_10, 0);
        go.putInt(DATABASE_NEW_LEVEL_11, 0);
        go.putInt(DATABASE_NEW_LEVEL_12, 0);
        go.putInt(DATABASE_NEW_LEVEL_13, 0);
        go.putInt(DATABASE_NEW_LEVEL_14, 0);
        go.putInt(DATABASE_NEW_LEVEL_15, 0);
        go.putInt(DATABASE_NEW_LEVEL_16, 0);
        go.putInt(DATABASE_NEW_LEVEL_17, 0);
        go.putInt(DATABASE_NEW_LEVEL_18, 0);
        go.putInt(DATABASE_NEW_LEVEL_19, 0);
        go.putInt(DATABASE_NEW_LEVEL_20, 0);
        go.putInt(DATABASE_NEW_LEVEL_21, 0);
        go.putInt(DATABASE_NEW_LEVEL_22, 0);
        go.putInt(DATABASE_NEW_LEVEL_23, 0);
        go.putInt(DATABASE_NEW_LEVEL_24, 0);
        go.putInt(DATABASE_NEW_LEVEL_25, 0);
        go.putInt(DATABASE_NEW_LEVEL_26, 0);
        go.putInt(DATABASE_NEW_LEVEL_27, 0);

        go.apply();
    }

    /**
     * Records link as the last opened remote link so checkMessage skips it on later reads; only
     * the link key is written.
     */
    private void editDatabase(String link)
    {
        SharedPreferences base = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor go = base.edit();

        go.putString(DATABASE_VAR_LINK, link);
        go.apply();
    }

    /**
     * Does nothing when base.isConnected() is false. Otherwise it reads Smartest/Messages once and
     * opens Link only when it differs from the stored link and State is exactly "yes". The link is
     * then stored so the same one is not opened again.
     */
    private void checkMessage()
    {
        if(base.isConnected())
        {
            FirebaseDatabase admin = FirebaseDatabase.getInstance();

            DatabaseReference ref = admin.getReference();

            // addListenerForSingleValueEvent fires once with the current value, so each call costs
            // one read and leaves no listener registered.
            ref.child(FIRE_BASE).child(FIRE_MESSAGES).addListenerForSingleValueEvent(new ValueEventListener()
            {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                {
                    if(dataSnapshot.exists())
                    {
                        // requireNonNull throws NullPointerException inside the callback if Link
                        // or State is absent under an existing Messages node.
                        String link = Objects.requireNonNull(dataSnapshot.child(FIRE_LINK).getValue()).toString();
                        String state = Objects.requireNonNull(dataSnapshot.child(FIRE_STATE).getValue()).toString();

                        SharedPreferences search = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);

                        // The stored link defaults to base_link, so a remote Link equal to
                        // base_link never opens. Example: stored "A", remote "B" with State "yes"
                        // opens B and stores it; the next read sees B equal to the stored value
                        // and does nothing. Both comparisons are case-sensitive.
                        if (!link.equals(search.getString(DATABASE_VAR_LINK, getString(R.string.base_link)))
                                && state.equals("yes")
                                && base.isConnected())
                        {
                            Intent first = new Intent(Intent.ACTION_VIEW);
                            first.setData(Uri.parse(link));
                            startActivity(first);
                            // The link is stored only after startActivity returns, so an exception
                            // from starting the viewer leaves the old link in place.
                            editDatabase(link);
                        }
                    } else
                    {
                        // A missing Messages node shows the base_data message and opens nothing.
                        base.longMessage(getString(R.string.base_data));
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError)
                {
                    // Read failures are only logged; no state changes.
                    Log.d(MAIN_ACTIVITY_TAG, databaseError.getMessage());
                }
            });
        }
    }

    /**
     * Each setter opens its own editor and applies a single key, so consecutive calls queue
     * separate asynchronous writes.
     */
    private void setConsent(boolean check)
    {
        SharedPreferences go = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor edit = go.edit();

        edit.putBoolean(DATABASE_ADMOB_CONSENT, check);
        edit.apply();
    }

    private void setEuropean(boolean yes)
    {
        SharedPreferences go = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor edit = go.edit();

        edit.putBoolean(DATABASE_ADMOB_EUROPEAN, yes);
        edit.apply();
    }

    private void setAdMobEUConsentState(int state)
    {
        SharedPreferences go = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor edit = go.edit();

        edit.putInt(DATABASE_ADMOB_EU_CONSENT, state);
        edit.apply();
    }

    /**
     * Asks the consent SDK for the status under the publisher ID from resources; the result
     * arrives later in the listener.
     */
    private void checkForConsent()
    {
        ConsentInformation info = ConsentInformation.getInstance(BMainActivity.this);
        String publisher[] = {getString(R.string.admob_publisher)};

        info.requestConsentInfoUpdate(publisher, new ConsentInfoUpdateListener()
        {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                ConsentInformation info = ConsentInformation.getInstance(getBaseContext());

                // Inside the EEA or at an unknown location the returned status decides what
                // happens. Outside it, consent is taken as given with code 0 and personalized ads
                // load.
                if(info.isRequestLocationInEeaOrUnknown())
                {
                    setEuropean(true);

                    // PERSONALIZED and NON_PERSONALIZED store consent true with codes 1 and 2 and
                    // load the matching banner. UNKNOWN stores false with code 3 and opens the
                    // form, so no banner loads until the form closes.
                    switch (consentStatus)
                    {
                        case PERSONALIZED:
                            setConsent(true);
                            setAdMobEUConsentState(1);
                            if(wait_dialog.isShowing())
                            {
                                wait_dialog.dismiss();
                            }
                            createPersonalizedBannerAd();
                            break;
                        case NON_PERSONALIZED:
                            setConsent(true);
                            setAdMobEUConsentState(2);
                            if(wait_dialog.isShowing())
                            {
                                wait_dialog.dismiss();
                            }
                            createNonPersonalizedBannerAd();
                            break;
                        case UNKNOWN:
                            setConsent(false);
                            setAdMobEUConsentState(3);
                            requestConsent();
                            break;
                    }
                } else
                {
                    setEuropean(false);
                    setConsent(true);
                    setAdMobEUConsentState(0);

                    if(wait_dialog.isShowing())
                    {
                        wait_dialog.dismiss();
                    }

                    createPersonalizedBannerAd();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription)
            {
                // On failure no banner is loaded and the stored consent keys keep their previous
                // values.
                if(wait_dialog.isShowing())
                {
                    wait_dialog.dismiss();
                }

                Log.d(MAIN_ACTIVITY_TAG, errorDescription);
            }
        });
    }

    /**
     * Builds a form offering personalized and non-personalized choices, loads it, and shows it
     * once it has loaded. Closing the form sets consent to true whatever was chosen.
     */
    private void requestConsent()
    {
        // If admob_privacy is malformed, the exception is printed and privacy_url stays null when
        // it is passed to the builder.
        URL privacy_url = null;

        try {
            privacy_url = new URL(getString(R.string.admob_privacy));
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        form = new ConsentForm.Builder(BMainActivity.this, privacy_url)
                .withListener(new ConsentFormListener()
                {
                    @Override
                    public void onConsentFormLoaded()
                    {
                        // build() assigns form before load() is called, so the field is set by the
                        // time this callback fires.
                        if(form != null)
                        {
                            form.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened()
                    {
                        if(wait_dialog.isShowing())
                        {
                            wait_dialog.dismiss();
                        }

                        // Joins the two instruction strings on separate lines in one long message.
                        base.longMessage(getString(R.string.admob_select_1) + "\n" + getString(R.string.admob_select_2));
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
                    {
                        setConsent(true);

                        // UNKNOWN after closing is stored as code 3 but saved to the SDK as
                        // NON_PERSONALIZED and gets non-personalized ads; the other choices are
                        // saved as chosen. userPrefersAdFree is not read.
                        switch (consentStatus)
                        {
                            case UNKNOWN:
                                setAdMobEUConsentState(3);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                createNonPersonalizedBannerAd();
                                break;
                            case PERSONALIZED:
                                setAdMobEUConsentState(1);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                                createPersonalizedBannerAd();
                                break;
                            case NON_PERSONALIZED:
                                setAdMobEUConsentState(2);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                createNonPersonalizedBannerAd();
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription)
                    {
                        // A form error stores consent false, so checkMessage stays off until a
                        // later lookup or form sets it true.
                        setConsent(false);
                        if(wait_dialog.isShowing())
                        {
                            wait_dialog.dismiss();
                        }
                        Log.d(MAIN_ACTIVITY_TAG, errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }

    /**
     * "npa" set to "1" is the Mobile Ads network extra that asks for non-personalized ads; only
     * createNonPersonalizedBannerAd uses this bundle.
     */
    private Bundle getBundleAds()
    {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * Initializes Mobile Ads and loads the main_banner view once initialization reports back; each
     * call initializes again and issues a new request.
     */
    private void createPersonalizedBannerAd()
    {
        MobileAds.initialize(BMainActivity.this, initializationStatus ->
        {
            AdView adView = findViewById(R.id.main_banner);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        });
    }

    /**
     * Same as the personalized path, but attaches the npa extras to the request through the AdMob
     * adapter.
     */
    private void createNonPersonalizedBannerAd()
    {
        MobileAds.initialize(BMainActivity.this, initializationStatus ->
        {
            AdView adView = findViewById(R.id.main_banner);
            AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build();
            adView.loadAd(request);
        });
    }

    /**
     * Takes the clicked View, as an onClick handler must, but does not use it; it only opens the
     * levels screen.
     */
    public void startPlay(View view)
    {
        Intent start = new Intent(this, DLevelsActivity.class);
        startActivity(start);
    }

    /**
     * Same handler shape as startPlay; it opens the settings screen.
     */
    public void settings(View view)
    {
        Intent set = new Intent(this, CSettingsActivity.class);
        startActivity(set);
    }

    /**
     * Shows a confirm dialog. Yes sends plain text made of two intro lines, a store link and a
     * rate line through a chooser titled main_share_by, then closes the dialog.
     */
    public void mainShare(View view)
    {
        Dialog dialog = new Dialog(BMainActivity.this);
        dialog.setContentView(R.layout.private_dialog_base);
        dialog.setCanceledOnTouchOutside(false);

        TextView d_message = dialog.findViewById(R.id.dialog_base_message);
        Button d_yes = dialog.findViewById(R.id.dialog_base_yes);
        Button d_no = dialog.findViewById(R.id.dialog_base_no);

        d_message.setText(getString(R.string.dialog_share));
        dialog.show();

        d_yes.setOnClickListener((view1) ->
        {
            String text_one = getString(R.string.main_share_text_1);
            String text_two = getString(R.string.main_share_text_2);
            String key = getPackageName();
            // The link is built from getPackageName(), so it follows the installed package id
            // rather than a fixed string.
            String link_app = "https://play.google.com/store/apps/details?id=" + key;
            String rate_text = getString(R.string.main_share_rate);

            Intent first = new Intent(Intent.ACTION_SEND);
            first.setType("text/plain");
            first.putExtra(Intent.EXTRA_TEXT, text_one + "\n" + text_two + "\n\n" + link_app + "\n\n" + rate_text);
            startActivity(Intent.createChooser(first, getString(R.string.main_share_by)));

            // The isShowing checks keep cancel from running on a dialog that is already closed.
            if(dialog.isShowing())
            {
                dialog.cancel();
            }
        });

        d_no.setOnClickListener((view2) ->
        {
            if(dialog.isShowing())
            {
                dialog.cancel();
            }
        });
    }

    /**
     * Without a connection only a message is shown. With one, ad_link is set first, because
     * base_dialog's yes handler reads it on click.
     */
    public void stickers(View view)
    {
        if(base.isConnected())
        {
            ad_link = "https://play.google.com/store/apps/details?id=com.example.islamicstickers";
            base_dialog.show();
        } else
        {
            base.longMessage(getString(R.string.base_net));
        }
    }

    /**
     * Same flow as stickers, with a different store target written to ad_link.
     */
    public void quran(View view)
    {
        if(base.isConnected())
        {
            ad_link = "https://play.google.com/store/apps/details?id=com.example.quranwidgets";
            base_dialog.show();
        } else
        {
            base.longMessage(getString(R.string.base_net));
        }
    }

    /**
     * Reuses the back-button confirm dialog, so exit and back behave the same.
     */
    public void mainExit(View view)
    {
        onBackPressed();
    }
}
