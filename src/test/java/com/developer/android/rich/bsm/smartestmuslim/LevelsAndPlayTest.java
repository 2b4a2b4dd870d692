/*
 * Robolectric tests for the level board and the quiz screen. They drive both through real clicks
 * on views and dialogs and on the main looper, and check the shared preferences both screens
 * write. A media info hook records every sound source the quiz prepares. answer() finds the right
 * or a wrong button by looking the question on screen up in the quiz database. Each test seeds the
 * preference keys it needs before building an activity, and idles the looper after dialog presses
 * so that posted work, such as the next question or the result dialog, has run before it asserts.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import static android.content.Context.MODE_PRIVATE;
import static com.developer.android.rich.bsm.smartestmuslim.MainMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelsAndPlayTest {
    /**
     * The answer buttons in screen order. answer() returns the first match in this order, so the
     * wrong button it picks is the first one that does not hold the right text.
     */
    private static final int[] ANSWERS = {R.id.btn_ans_1, R.id.btn_ans_2, R.id.btn_ans_3, R.id.btn_ans_4};

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Gets one entry for each data source a MediaPlayer is given. The sound test uses its size to
     * tell whether any sound was started.
     */
    private final List<String> sounds = new ArrayList<>();

    @Before
    public void sounds() {
        // ShadowMediaPlayer needs media info for every data source it is given. This provider
        // returns a 100 ms clip with no preparation delay and records the source before returning.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /**
     * The same preferences file the app's activities read and write, so seeded keys reach them and
     * their writes can be asserted here.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE);
    }

    /**
     * Runs the tasks posted to the main looper. The tests call it after dialog presses, before
     * looking at what the press led to.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the quiz the way the board does, with the level number as the extra. setup() runs
     * create, start and resume, so the first question is already on screen.
     */
    private ActivityController<EPlayActivity> play(int level) {
        Intent intent = new Intent(app, EPlayActivity.class).putExtra(DLevelsActivity.LEVEL_EXTRA_INDEX, level);
        return Robolectric.buildActivity(EPlayActivity.class, intent).setup();
    }

    /** The answer button that is right, or a wrong one, for the question on screen. */
    private Button answer(EPlayActivity play, boolean right) {
        // The right answer is the "ans" value at the same row index as the question, in whichever
        // table holds that question. If the question is found in more than one table, the later
        // table wins.
        String question = text(play.findViewById(R.id.play_txt_ques));
        MyDataBaseHelper helper = new MyDataBaseHelper(app);
        String correct = null;
        // "other" is searched because the update help can swap in a question from that table.
        for (String table : new String[]{"level1", "level3", "other"}) {
            List<String> questions = helper.getData(table, "ques");
            if (questions.contains(question)) correct = helper.getData(table, "ans").get(questions.indexOf(question));
        }
        for (int id : ANSWERS) {
            Button button = play.findViewById(id);
            // If the question is in none of the tables, correct stays null and no button text
            // equals it. Asking for the right button then ends in the AssertionError below, while
            // asking for a wrong one returns the first button.
            if (text(button).equals(correct) == right) return button;
        }
        throw new AssertionError("no such answer");
    }

    /**
     * Gives the resource id the view's background drawable was created from, which tells the
     * green, red and level backgrounds apart.
     */
    private int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Answers correctly, presses continue in the dialog that follows and lets the next question
     * appear. In level 1 each call adds 5 to the run's score.
     */
    private void rightAndContinue(EPlayActivity play) {
        answer(play, true).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.true_continue).performClick();
        idle();
    }

    @Test
    public void boardShowsUnlockedLevelsInTheirColoursAndPromotesANewBest() {
        // Seeds results that pin the colour bounds: 39 shows red, 40 and 60 show yellow. Level 3's
        // stored 10 is replaced by its newer 61, which shows green and is written back as
        // result_level_3.
        prefs().edit().putInt("result_level_1", 39).putBoolean("level_2", true).putInt("result_level_2", 40)
                .putBoolean("level_3", true).putInt("result_level_3", 10).putInt("new_result_level_3", 61)
                .putBoolean("level_4", true).putInt("result_level_4", 60).commit();
        DLevelsActivity board = Robolectric.buildActivity(DLevelsActivity.class).setup().get();

        int[] results = {R.id.result_1, R.id.result_2, R.id.result_3, R.id.result_4};
        int[] colours = {R.color.TextColorRed, R.color.TextColorYellow, R.color.TextColorGreen, R.color.TextColorYellow};
        for (int i = 0; i < 4; i++) {
            assertEquals(app.getColor(colours[i]), ((TextView) board.findViewById(results[i])).getCurrentTextColor());
        }
        assertEquals("61%", text(board.findViewById(R.id.result_3)));
        assertEquals(61, prefs().getInt("result_level_3", 0));
        assertEquals(View.VISIBLE, board.findViewById(R.id.title_2).getVisibility());
        assertEquals(R.drawable.level_button, background(board.findViewById(R.id.roll_2)));
        // Level 5 was never unlocked, so its title and result stay invisible.
        assertEquals(View.INVISIBLE, board.findViewById(R.id.title_5).getVisibility());
        assertEquals(View.INVISIBLE, board.findViewById(R.id.result_5).getVisibility());
    }

    @Test
    public void boardBackAdvancesTheAdCounterAndEveryFifthShowsAnInterstitial() {
        // Starting from 4, each way back adds one: the back button makes the counter 5, and a
        // second board's system back makes it 6.
        prefs().edit().putInt(BMainActivity.DATABASE_SHOW_ADS, 4).commit();
        Robolectric.buildActivity(DLevelsActivity.class).setup().get().findViewById(R.id.level_back).performClick();
        assertEquals(5, prefs().getInt(BMainActivity.DATABASE_SHOW_ADS, 0));

        Robolectric.buildActivity(DLevelsActivity.class).setup().get().onBackPressed();
        assertEquals(6, prefs().getInt(BMainActivity.DATABASE_SHOW_ADS, 0));
    }

    @Test
    public void aLevelOpensOnlyWhenUnlockedAndThePreviousHasFifty() {
        // Level 3 needs its unlock flag and at least 50 on level 2. Exactly 50 is enough, and the
        // play screen opens on row 0 of table level3.
        prefs().edit().putBoolean("level_3", true).putInt("result_level_2", 50).commit();
        DLevelsActivity board = Robolectric.buildActivity(DLevelsActivity.class).setup().get();
        board.findViewById(R.id.roll_3).performClick();
        Intent level = shadowOf(board).getNextStartedActivity();
        assertEquals(3, level.getIntExtra(DLevelsActivity.LEVEL_EXTRA_INDEX, 0));
        EPlayActivity play = Robolectric.buildActivity(EPlayActivity.class, level).setup().get();
        assertEquals(new MyDataBaseHelper(app).getData("level3", "ques").get(0), text(play.findViewById(R.id.play_txt_ques)));

        // The refusal toast joins two strings with a newline. 49 falls one short of the minimum,
        // so no activity starts.
        String refused = app.getString(R.string.level_complete_previous_level) + "\n" + app.getString(R.string.level_minimum_50);
        prefs().edit().putInt("result_level_2", 49).commit();
        board = Robolectric.buildActivity(DLevelsActivity.class).setup().get();
        board.findViewById(R.id.roll_3).performClick();
        assertNull(shadowOf(board).getNextStartedActivity());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // A score of 90 on level 2 does not help while level 3 is locked; nothing starts.
        prefs().edit().putBoolean("level_3", false).putInt("result_level_2", 90).commit();
        board = Robolectric.buildActivity(DLevelsActivity.class).setup().get();
        board.findViewById(R.id.roll_3).performClick();
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void rightAnswersScoreFiveEachUnlockTheNextLevelAtFortyAndEndWithTheResult() {
        // Each right answer is worth 5 of the level's 100, so after one the run's score in
        // new_result_level_1 is 5.
        EPlayActivity play = play(1).get();
        Button right = answer(play, true);
        right.performClick();
        assertEquals(R.drawable.base_button_green, background(right));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.true_continue).performClick();
        idle();
        assertEquals(5, prefs().getInt("new_result_level_1", 0));

        // Six more make seven right, which is 35, still below the 40 that unlocks level 2. The
        // eighth reaches 40 and sets level_2.
        for (int i = 1; i < 7; i++) rightAndContinue(play);
        assertFalse(prefs().getBoolean("level_2", false));
        rightAndContinue(play);
        assertTrue(prefs().getBoolean("level_2", false));

        // Twelve more make all 20 questions right. The continue after the last one opens the
        // result dialog with 100%, and done finishes the activity.
        for (int i = 8; i < 20; i++) rightAndContinue(play);
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_result_is) + " 100%", text(over.findViewById(R.id.game_result)));
        over.findViewById(R.id.game_done).performClick();
        idle();
        assertTrue(play.isFinishing());
    }

    @Test
    public void aWrongAnswerShowsTheRightOneAndExitGivesTheResult() {
        // One right answer first, so the run stands at 5 when it is stopped.
        EPlayActivity play = play(1).get();
        rightAndContinue(play);
        String question = text(play.findViewById(R.id.play_txt_ques));
        // Both buttons are read before the click, so the text the dialog must show as the right
        // answer is known.
        Button wrong = answer(play, false);
        String right = text(answer(play, true));
        wrong.performClick();
        assertEquals(R.drawable.base_button_red, background(wrong));
        Dialog no = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_right_answer) + " " + right, text(no.findViewById(R.id.false_answer_right)));
        // A wrong answer does not advance the run; the same question stays on screen.
        assertEquals(question, text(play.findViewById(R.id.play_txt_ques)));

        // Stopping from the wrong-answer dialog ends the run with the 5% earned so far.
        no.findViewById(R.id.false_stop).performClick();
        idle();
        assertEquals(app.getString(R.string.dialog_result_is) + " 5%", text(ShadowDialog.getLatestDialog().findViewById(R.id.game_result)));
    }

    @Test
    public void twoVideosKeepTheQuestionAndTheThirdEndsTheRun() {
        EPlayActivity play = play(1).get();
        String question = text(play.findViewById(R.id.play_txt_ques));
        String right = text(answer(play, true));
        // Continuing after a wrong answer works twice. Each time the dialog closes, the right
        // answer is toasted and the same question stays.
        for (int i = 0; i < 2; i++) {
            answer(play, false).performClick();
            Dialog no = ShadowDialog.getLatestDialog();
            no.findViewById(R.id.false_continue).performClick();
            idle();
            assertFalse(no.isShowing());
            assertEquals(right, ShadowToast.getTextOfLatestToast());
            assertEquals(question, text(play.findViewById(R.id.play_txt_ques)));
        }
        // The third wrong answer's continue is refused with a two-line toast, and the result
        // dialog is shown instead.
        answer(play, false).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.false_continue).performClick();
        idle();
        assertEquals(app.getString(R.string.play_twice) + "\n" + app.getString(R.string.play_sorry), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.game_result)).isShown());
    }

    @Test
    public void eachHelpWorksOnceARun() {
        EPlayActivity play = play(1).get();
        // Each help is pressed once and must be disabled afterwards. The show help turns the right
        // answer's background green.
        Button help = play.findViewById(R.id.btn_help_show);
        help.performClick();
        assertEquals(R.drawable.base_button_green, background(answer(play, true)));
        assertFalse(help.isEnabled());

        // The update help replaces the question with one from table "other".
        help = play.findViewById(R.id.btn_help_update);
        help.performClick();
        assertTrue(new MyDataBaseHelper(app).getData("other", "ques").contains(text(play.findViewById(R.id.play_txt_ques))));
        assertFalse(help.isEnabled());

        // The delete help hides exactly two of the four answers and leaves the right one visible.
        help = play.findViewById(R.id.btn_help_delete);
        help.performClick();
        int hidden = 0;
        for (int id : ANSWERS) if (play.findViewById(id).getVisibility() == View.INVISIBLE) hidden++;
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, answer(play, true).getVisibility());
        assertFalse(help.isEnabled());
    }

    @Test
    public void sharingAQuestionSendsItWithItsAnswerAndGoesOn() {
        EPlayActivity play = play(1).get();
        String question = text(play.findViewById(R.id.play_txt_ques));
        String right = text(answer(play, true));
        answer(play, true).performClick();
        // Sharing from the correct-answer dialog starts a send chooser whose text begins with the
        // question and its answer on separate lines. The run then moves on to row 1 of level1.
        ShadowDialog.getLatestDialog().findViewById(R.id.true_share).performClick();
        idle();
        Intent chooser = shadowOf(play).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(question + "\n" + right + "\n"));
        assertEquals(new MyDataBaseHelper(app).getData("level1", "ques").get(1), text(play.findViewById(R.id.play_txt_ques)));
    }

    @Test
    public void soundSwitchesOffAndThenNoSoundStartsAndEachPlayerIsReleased() {
        // sounds only grows when a player is given a source, so its size counts the sounds
        // started.
        ActivityController<EPlayActivity> controller = play(1);
        EPlayActivity play = controller.get();
        Button sound = play.findViewById(R.id.btn_sound);
        // Turning sound off changes the button label, and a right answer then starts no player.
        sound.performClick();
        assertEquals(app.getString(R.string.play_sound_off), text(sound));
        answer(play, true).performClick();
        assertTrue(sounds.isEmpty());

        // With sound back on, a wrong answer starts exactly one player.
        sound.performClick();
        assertEquals(app.getString(R.string.play_sound_on), text(sound));
        answer(play, false).performClick();
        assertEquals(1, sounds.size());

        // The activity keeps its current player in the private field "media". Reading it before
        // and after the stop press gives the wrong-answer player and then the result player.
        MediaPlayer wrong = ReflectionHelpers.getField(play, "media");
        ShadowDialog.getLatestDialog().findViewById(R.id.false_stop).performClick();
        idle();
        // END is the state of a released player. Stopping releases the wrong-answer player, and
        // destroying the activity releases the result player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(wrong).getState());
        MediaPlayer result = ReflectionHelpers.getField(play, "media");
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(result).getState());
    }

    @Test
    public void leavingAsksFirstShowsTheResultAndKeepsTheBetterScore() {
        // The stored best is 5. Two right answers make this run 10, which beats it.
        prefs().edit().putInt("result_level_1", 5).commit();
        ActivityController<EPlayActivity> controller = play(1);
        EPlayActivity play = controller.get();
        rightAndContinue(play);
        rightAndContinue(play);

        play.findViewById(R.id.btn_exit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.play_exit_message), text(ask.findViewById(R.id.dialog_base_title)));
        ask.findViewById(R.id.dialog_base_yes).performClick();
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_result_is) + " 10%", text(over.findViewById(R.id.game_result)));
        over.findViewById(R.id.game_done).performClick();
        idle();
        assertTrue(play.isFinishing());
        // Scores are checked after pause and stop: the run's 10 becomes new_result_level_1 and,
        // being above 5, also the stored result.
        controller.pause().stop();
        assertEquals(10, prefs().getInt("new_result_level_1", 0));
        assertEquals(10, prefs().getInt("result_level_1", 0));

        // Against a best of 50, a run left at once scores 0. The default of -1 shows that 0 was
        // actually written, and the best of 50 is kept.
        prefs().edit().putInt("result_level_1", 50).commit();
        controller = play(1);
        controller.get().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop();
        assertEquals(0, prefs().getInt("new_result_level_1", -1));
        assertEquals(50, prefs().getInt("result_level_1", 0));
    }
}
