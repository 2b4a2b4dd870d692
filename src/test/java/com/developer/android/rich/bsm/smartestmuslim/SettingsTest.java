/*
 * Robolectric tests for the settings screen. It reads social links, a developer address and
 * in-house ads from JSON supplied through the imported firebase() helper, and opens them through
 * yes dialogs. open() writes the JSON before building the activity, so the screen reads it during
 * setup. Rewriting the file later only affects presses that fetch again. Offline messages and the
 * ad counter that back presses advance are covered too.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import static android.content.Context.MODE_PRIVATE;
import static com.developer.android.rich.bsm.smartestmuslim.MainMenuTest.firebase;
import static com.developer.android.rich.bsm.smartestmuslim.MainMenuTest.offline;
import static com.developer.android.rich.bsm.smartestmuslim.MainMenuTest.text;
import static com.developer.android.rich.bsm.smartestmuslim.MainMenuTest.yes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Links node with four social pages, a mail address and a privacy page, under the key names
     * the screen looks up. Each test checks that its value arrives in the opened intent.
     */
    private static final String LINKS = "\"Applications Links\":{\"Social Facebook\":\"https://fb.example/p\","
            + "\"Social Twitter\":\"https://tw.example/p\",\"Social Instagram\":\"https://ig.example/p\","
            + "\"Social Youtube\":\"https://yt.example/p\",\"Developer Mail\":\"dev@example.com\","
            + "\"Developer Privacy\":\"https://example.com/privacy\"}";
    /**
     * Three ads under keys a1 to a3. As the ads test bears out, A is the name, B the description
     * and D the link that ad_open opens.
     */
    private static final String ADS = "\"Applications Ads\":{"
            + "\"a1\":{\"A\":\"First\",\"B\":\"one\",\"C\":\"https://example.com/1.png\",\"D\":\"https://example.com/1\"},"
            + "\"a2\":{\"A\":\"Second\",\"B\":\"two\",\"C\":\"https://example.com/2.png\",\"D\":\"https://example.com/2\"},"
            + "\"a3\":{\"A\":\"Third\",\"B\":\"three\",\"C\":\"https://example.com/3.png\",\"D\":\"https://example.com/3\"}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void defaultFirebase() {
        System.clearProperty("firebase.database");
    }

    /**
     * The JSON must be written before the build, because the screen reads it during setup.
     */
    private CSettingsActivity open(String json) throws IOException {
        firebase(folder, json);
        return Robolectric.buildActivity(CSettingsActivity.class).setup().get();
    }

    private int adCounter() {
        return app.getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE).getInt(BMainActivity.DATABASE_SHOW_ADS, 0);
    }

    private void setAdCounter(int value) {
        app.getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE).edit().putInt(BMainActivity.DATABASE_SHOW_ADS, value).commit();
    }

    @Test
    public void socialButtonOpensItsLinkAfterTheDialog() throws IOException {
        CSettingsActivity settings = open("{" + LINKS + "}");
        assertEquals("https://yt.example/p", yes(settings, R.id.settings_youtube).getDataString());
    }

    @Test
    public void socialLinksMissingOrOfflineGiveMessagesAndAPressFetchesAgain() throws IOException {
        // With no links the screen toasts base_data. After the file is rewritten, one press
        // fetches again once the looper idles, and the next press asks and opens the Facebook
        // link.
        CSettingsActivity settings = open("{}");
        assertEquals(app.getString(R.string.base_data), ShadowToast.getTextOfLatestToast());

        firebase(folder, "{" + LINKS + "}");
        settings.findViewById(R.id.settings_facebook).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://fb.example/p", yes(settings, R.id.settings_facebook).getDataString());

        // Once offline, a social button toasts base_net.
        offline();
        settings.findViewById(R.id.settings_twitter).performClick();
        assertEquals(app.getString(R.string.base_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOpensTheDeveloperPrivacyLinkAndOfflineSaysNoNetwork() throws IOException {
        CSettingsActivity settings = open("{" + LINKS + "}");
        assertEquals("https://example.com/privacy", yes(settings, R.id.settings_privacy).getDataString());

        offline();
        settings.findViewById(R.id.settings_privacy).performClick();
        assertEquals(app.getString(R.string.base_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsAndMoreAppsOpenTheStorePages() throws IOException {
        // Rate opens this package's store page, and More opens the base_link resource; neither
        // needs any JSON.
        CSettingsActivity settings = open("{}");
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                yes(settings, R.id.settings_rate).getDataString());
        assertEquals(app.getString(R.string.base_link), yes(settings, R.id.settings_more).getDataString());
    }

    @Test
    public void orderAnAppWritesToTheDeveloperAndAMissingAddressSaysNoData() throws IOException {
        CSettingsActivity settings = open("{" + LINKS + "}");
        // yes() returns null because the mail chooser only starts after the looper runs. Idling
        // then yields a SENDTO chooser to the listed address, with subject and body taken from
        // resources.
        Intent chooser = yes(settings, R.id.settings_order);
        assertNull(chooser);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"dev@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.settings_want_app), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.settings_order_app_9)));

        // With the address gone, the same press toasts base_data.
        firebase(folder, "{}");
        yes(settings, R.id.settings_order);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.base_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inHouseAdsPageToTheirEndsAndOpenTheShownAd() throws IOException {
        CSettingsActivity settings = open("{" + ADS + "," + LINKS + "}");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());
        ImageView image = settings.findViewById(R.id.ad_img);
        // The image view shows the ad_icon_time drawable, not an image taken from the JSON.
        assertEquals(R.drawable.ad_icon_time, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Paging stops at the ends: back from the first ad toasts ad_in_start, and three nexts
        // from it reach the third ad and toast ad_in_end.
        for (int i = 0; i < 3; i++) settings.findViewById(R.id.ad_back).performClick();
        assertEquals("First", text(settings.findViewById(R.id.ad_name)));
        assertEquals(app.getString(R.string.ad_in_start), ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 3; i++) settings.findViewById(R.id.ad_next).performClick();
        assertEquals("Third", text(settings.findViewById(R.id.ad_name)));
        assertEquals("three", text(settings.findViewById(R.id.ad_description)));
        assertEquals(app.getString(R.string.ad_in_end), ShadowToast.getTextOfLatestToast());
        // A social dialog is opened and declined first. The yes on ad_open must still open the
        // link of the ad on screen, the third one.
        settings.findViewById(R.id.settings_youtube).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_no).performClick();
        assertEquals("https://example.com/3", yes(settings, R.id.ad_open).getDataString());
    }

    @Test
    public void inHouseAdsAreHiddenWithoutAdsOrOffline() throws IOException {
        // The ad area is gone when the ads node is empty, and also when offline even though ads
        // are present.
        assertEquals(View.GONE, open("{\"Applications Ads\":{}}").findViewById(R.id.ad_layout).getVisibility());
        offline();
        assertEquals(View.GONE, open("{" + ADS + "}").findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void everyFifthVisitShowsAnInterstitialOnBack() throws IOException {
        // Back adds one to the counter: 4 becomes 5, 5 becomes 6, and 99 wraps to 1.
        setAdCounter(4);
        open("{}").onBackPressed();
        assertEquals(5, adCounter());

        open("{}").onBackPressed();
        assertEquals(6, adCounter());

        setAdCounter(99);
        open("{}").onBackPressed();
        assertEquals(1, adCounter());
    }

    @Test
    public void theCounterStaysUntilAnInterstitialWasShown() throws IOException {
        // The counter is 4 when the screen opens and 5 is stored before the back button is
        // pressed. The press leaves it at 5.
        setAdCounter(4);
        CSettingsActivity settings = open("{}");
        setAdCounter(5);
        settings.findViewById(R.id.settings_back).performClick();
        assertEquals(5, adCounter());
    }
}
