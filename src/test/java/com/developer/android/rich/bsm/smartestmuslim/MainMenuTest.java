/*
 * Robolectric tests for the main menu and what it starts, plus static helpers that the other test
 * classes import. launch() starts the menu through the launcher intent. firebase() writes a JSON
 * file and names it in the firebase.database system property, which is cleared after each test, so
 * data reads during a launch see that JSON. offline() removes the active network. The tests cover
 * first-launch seeding and database install, the consent form and banner, a remote link opened
 * once, push notifications, and the share, store and exit dialogs.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Gives each test a fresh folder for the JSON files firebase() writes, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    static ActivityController<BMainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the package's launch intent and asserts that it targets BMainActivity, so a
        // manifest that launches some other activity fails here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BMainActivity.class, intent).setup();
    }

    /** Points the Firebase stand-in at a JSON file of the test's own. */
    static void firebase(TemporaryFolder folder, String json) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes());
        // A system property outlives the test, which is why the @After method below clears it.
        System.setProperty("firebase.database", file.getPath());
    }

    /** Presses the button, answers yes in the dialog it opens, and returns what was started. */
    static Intent yes(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_base_yes).performClick();
        // The dialog must already be showing after the button press. The returned intent is null
        // when the screen starts its activity only after the looper runs, as the order-an-app test
        // in SettingsTest shows.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, the screens behave as offline for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @After
    public void defaultFirebase() {
        System.clearProperty("firebase.database");
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE);
    }

    /** A later launch: seeded already, consent given as personalized. */
    private void consented(String oldLink) {
        // IsFirst false in the separate Smartest_Information file skips first-launch seeding.
        // Consent true and a personalized status keep the consent form from showing again.
        app.getSharedPreferences("Smartest_Information", MODE_PRIVATE).edit().putBoolean("IsFirst", false).commit();
        prefs().edit().putBoolean("Consent", true).putString("Old_Link", oldLink).commit();
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    private File installedDatabase() {
        return new File(app.getApplicationInfo().dataDir, "databases/smartestmuslim_database.db");
    }

    @Test
    public void firstLaunchSeedsPreferencesAndInstallsTheQuizDatabase() {
        // First launch seeds the ad counter at 1, level 2 locked, and Old_Link at the base_link
        // resource. It also copies in the bundled database, whose level1 holds 20 questions.
        launch();
        assertEquals(1, prefs().getInt(BMainActivity.DATABASE_SHOW_ADS, 0));
        assertFalse(prefs().getBoolean(BMainActivity.DATABASE_VAR_LEVEL_02, true));
        assertEquals(app.getString(R.string.base_link), prefs().getString("Old_Link", null));
        List<String> questions = new MyDataBaseHelper(app).getData("level1", "ques");
        assertEquals(20, questions.size());
        assertEquals("How many pillars does Islam have?", questions.get(0));
    }

    /**
     * Writes a minimal database at the installed path, with one version row and a single level1
     * row "old". A kept file therefore shows one question, and a replaced one shows 20.
     */
    private void installDatabase(int version) {
        File file = installedDatabase();
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE a_information (version_number INTEGER)");
        db.execSQL("INSERT INTO a_information VALUES (?)", new Object[]{version});
        db.execSQL("CREATE TABLE level1 (ques TEXT, ans TEXT, a TEXT, b TEXT, c TEXT, d TEXT)");
        db.execSQL("INSERT INTO level1 VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"old", "1", "1", "2", "3", "4"});
        db.close();
    }

    @Test
    public void anOlderInstalledDatabaseIsReplacedAndACurrentOneKept() {
        // A version-1 file is replaced by the bundled 20 questions.
        installDatabase(1);
        launch();
        assertEquals(20, new MyDataBaseHelper(app).getData("level1", "ques").size());

        // The file is deleted first because the CREATE TABLE statements would fail on tables that
        // already exist. A version-2 file is kept with its single row "old".
        installedDatabase().delete();
        installDatabase(2);
        launch();
        assertEquals(List.of("old"), new MyDataBaseHelper(app).getData("level1", "ques"));
    }

    @Test
    public void menuOpensTheScreensAndLevelOneShowsItsFirstQuestion() {
        BMainActivity main = launch().get();
        // Settings opens directly. Play opens the board, whose level-1 row (the parent of
        // result_1) starts level 1.
        main.findViewById(R.id.main_settings).performClick();
        assertEquals(CSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_play).performClick();
        Intent board = shadowOf(main).getNextStartedActivity();
        DLevelsActivity levels = Robolectric.buildActivity(DLevelsActivity.class, board).setup().get();
        ((android.view.View) levels.findViewById(R.id.result_1).getParent()).performClick();
        Intent level = shadowOf(levels).getNextStartedActivity();
        assertEquals(1, level.getIntExtra(DLevelsActivity.LEVEL_EXTRA_INDEX, 0));

        // Level 1 opens on its first question, with the four answers in button order.
        EPlayActivity play = Robolectric.buildActivity(EPlayActivity.class, level).setup().get();
        assertEquals("How many pillars does Islam have?", text(play.findViewById(R.id.play_txt_ques)));
        assertEquals("3", text(play.findViewById(R.id.btn_ans_1)));
        assertEquals("5", text(play.findViewById(R.id.btn_ans_2)));
        assertEquals("6", text(play.findViewById(R.id.btn_ans_3)));
        assertEquals("4", text(play.findViewById(R.id.btn_ans_4)));
    }

    /**
     * Used by all three test classes. It throws ClassCastException for any view that is not a
     * TextView.
     */
    static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void pushMessageIsShownAsNotificationTwoThatOpensTheMainMenu() throws Exception {
        // Finds the service the manifest registers for the messaging event, so the test fails if
        // that registration is missing. The class is then loaded by name and created through
        // Robolectric.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(event, 0);
        Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) Robolectric.buildService(type).create().get();

        service.onMessageReceived(new RemoteMessage("Eid", "Eid Mubarak"));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The message is posted as notification id 2 on the app's channel, which must exist, and
        // its content intent opens the main menu.
        Notification notification = shadowOf(manager).getNotification(2);
        String channel = app.getString(R.string.app_fire_channel_id);
        assertEquals("Eid", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Eid Mubarak", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(channel, notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(channel));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BMainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void consentChoiceIsStoredAndALaterLaunchLoadsTheBannerWithoutTheForm() {
        BMainActivity main = launch().get();
        // On first launch the consent form is an AlertDialog. Item 0 stores 1, sets Consent and
        // loads a banner reading "Ad".
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        shadowOf(form).clickOnItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, 0));
        assertTrue(prefs().getBoolean("Consent", false));
        assertEquals("Ad", text(main.findViewById(R.id.main_banner)));

        // After the reset, a null latest dialog shows that the second launch opened no form, while
        // it still loads the banner.
        ShadowAlertDialog.reset();
        BMainActivity again = launch().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Ad", text(again.findViewById(R.id.main_banner)));
    }

    @Test
    public void consentNonPersonalizedStoresTwoAndAClosedFormStoresThree() {
        launch();
        // Item 1, the non-personalized choice, stores 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, 0));

        // Setting the status back to unknown brings the form back. Closing it without a choice
        // stores 3, still sets Consent, and loads the non-personalized banner.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        BMainActivity main = launch().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, 0));
        assertTrue(prefs().getBoolean("Consent", false));
        assertEquals("Ad (non-personalized)", text(main.findViewById(R.id.main_banner)));
    }

    /**
     * JSON with Link and State under Smartest/Messages; String.format fills in both values.
     */
    private static final String MESSAGE = "{\"Smartest\":{\"Messages\":{\"Link\":\"%s\",\"State\":\"%s\"}}}";

    @Test
    public void remoteMessageOpensANewLinkOnce() throws IOException {
        String link = "https://www.example.com/news/1";
        // With State "yes" and a link that differs from Old_Link, the launch opens it once as a
        // view intent and stores it as Old_Link.
        firebase(folder, String.format(MESSAGE, link, "yes"));
        consented(app.getString(R.string.base_link));
        ActivityController<BMainActivity> controller = launch();
        BMainActivity main = controller.get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(link, prefs().getString("Old_Link", null));

        // Resuming with the same stored link opens nothing. A new link with State "no" opens
        // nothing either.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());

        firebase(folder, String.format(MESSAGE, "https://www.example.com/news/2", "no"));
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void missingMessageNodeShowsBaseDataAndOfflineNothingIsRead() throws IOException {
        // Without the Messages node the launch toasts base_data. When offline, nothing is read and
        // no toast appears.
        firebase(folder, "{}");
        consented(app.getString(R.string.base_link));
        launch();
        assertEquals(app.getString(R.string.base_data), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        offline();
        launch();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheStoreLinkAndNoClosesTheDialog() {
        BMainActivity main = launch().get();
        // Yes on share starts a chooser whose send text holds this package's store page address.
        Intent chooser = yes(main, R.id.main_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        // No only closes the dialog, and nothing is started.
        main.findViewById(R.id.main_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_base_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void promotedAppOpensItsStorePageOnlineAndOfflineSaysNoNetwork() {
        BMainActivity main = launch().get();
        // After yes, the stickers button opens a store page. Offline, the quran button toasts
        // base_net.
        Intent opened = yes(main, R.id.main_stickers);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        offline();
        main.findViewById(R.id.main_quran).performClick();
        assertEquals(app.getString(R.string.base_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAndBackAskFirstAndNoKeepsTheApp() {
        BMainActivity main = launch().get();
        // Exit and system back both ask with the same dialog. No closes it and the activity keeps
        // running.
        main.findViewById(R.id.main_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_base_message), text(dialog.findViewById(R.id.dialog_base_message)));
        dialog.findViewById(R.id.dialog_base_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
    }
}
