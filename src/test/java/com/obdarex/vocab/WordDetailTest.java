/*
 * Robolectric tests for the word detail pager. Each test opens the activity in one of two ways: by
 * tapping a row on a test results screen, or by building it straight from an intent. It then
 * drives tabs, buttons, dialogs and fake activity results, and checks the views, shared
 * preferences, started intents, toasts and bookmark state. The helper fromResults prepares the
 * results route, and page reads the word shown on the pager's current page. The App helpers start
 * the main activity, open started intents, tap rows and idle the looper.
 */
package com.obdarex.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.vocab.domain.TestSet;
import com.obdarex.vocab.domain.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Job 15: the word details pager, opened from the results of a test.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {

    /**
     * A fresh main activity for each test. fromResults builds its intents from it, and the
     * recogniser test registers its fake resolver on its package manager.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Runs before every test, so no test sees the activity state left by another.
        main = App.start();
    }

    /** Taps row 2 of the results of an everyday test and opens what it starts. */
    private WordDetailActivity fromResults() {
        // The intent from App.pick carries the test set as its "testset" extra. That set is then
        // handed to the results screen.
        TestSet set = (TestSet) App.pick("w2m", 0).getSerializableExtra("testset");
        // The first ten questions each get the answer "-", so the results screen has answered
        // rows. The first test relies on this when it expects exactly ten tabs.
        for (int i = 0; i < 10; i++) {
            set.getQuestions().get(i).setAnswer("-");
        }
        TestResultsActivity results = App.open(new Intent(main, TestResultsActivity.class).putExtra("testset", set));
        App.tapRow(results.getListView(), 2);
        // Opens the intent the results screen started for row 2, so the details pager begins at
        // position 2.
        return App.open(App.started(results));
    }

    @Test
    public void pagesShowTheWordsAndAPageChangeIsRemembered() {
        WordDetailActivity details = fromResults();
        // Reads back the exact array the results screen passed on, so the tab and page checks
        // compare against what was sent.
        Word[] words = (Word[]) details.getIntent().getSerializableExtra("words");
        ViewPager pager = details.findViewById(R.id.pager);
        TabLayout tabs = details.findViewById(R.id.tabLayout);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(10, tabs.getTabCount());
        assertEquals(words[7].getWord(), tabs.getTabAt(7).getText().toString());
        assertEquals(words[2].getWord(), page(details));
        TextView definition = details.findViewById(R.id.definition);
        assertEquals(words[2].getType() + ", " + words[2].getDefinition() + " EVERYDAY", definition.getText().toString());

        tabs.getTabAt(7).select();
        // Idling for 1000 ms lets the tab selection finish moving the pager before the current
        // item is read.
        App.idle(1000);
        assertEquals(7, pager.getCurrentItem());
        assertEquals(words[7].getWord(), page(details));
        String history = details.getSharedPreferences("pref", 0).getString("history", "");
        // History is a comma-separated list of ids. Matching ",id," with both commas stops a
        // search for 7 from matching inside 17.
        assertTrue(history.contains("," + words[7].getId() + ","));

        details.findViewById(R.id.voice).performClick();
        // No recogniser is registered in this test, so tapping voice shows a failure toast instead
        // of starting an activity.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to set speech recognition"));
        String[] sites = {"translate", "wiki", "pic", "oxford", "thesaurus"};
        for (String site : sites) {
            // The site buttons are looked up by tag inside the speak button's grandparent view,
            // the container they share with it.
            View button = ((View) details.findViewById(R.id.speak).getParent().getParent()).findViewWithTag(site);
            button.performClick();
            // Each click must start a new view intent. Its URL has to end with the word on page 7,
            // the page selected above.
            Intent web = App.started(details);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertTrue(web.getDataString().endsWith(words[7].getWord()));
        }
    }

    @Test
    public void speakAfterTheEngineStartsSaysTheCurrentWord() {
        WordDetailActivity details = fromResults();
        // The first intent the details start is the speech data check. Answering it with a pass
        // result lets the activity create its text to speech engine.
        Intent check = App.started(details);
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(details).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // US English is made available before onInit succeeds, so the language is accepted and the
        // speak button becomes enabled.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        View speak = details.findViewById(R.id.speak);
        assertTrue(speak.isEnabled());
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(4).select();
        App.idle(1000);
        speak.performClick();
        assertEquals(page(details), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        WordDetailActivity other = fromResults();
        shadowOf(other).receiveResult(App.started(other), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // Resetting clears the language availability added above, so the second activity's
        // successful init finds US English missing.
        ShadowTextToSpeech.reset();
        // The activity is its own init listener, so the test calls onInit on it directly with
        // chosen statuses.
        TextToSpeech.OnInitListener listener = other;
        listener.onInit(TextToSpeech.SUCCESS);
        other.findViewById(R.id.speak).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Missing data for US English"));
        // After a failed init, the next speak tap shows a different toast.
        listener.onInit(TextToSpeech.ERROR);
        other.findViewById(R.id.speak).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to initialize text to speech"));
    }

    @Test
    public void voiceListsWhatTheRecogniserHeard() {
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "speech";
        recogniser.activityInfo.name = "Recogniser";
        // Registering a handler for the recognise-speech action makes a recogniser look available,
        // unlike in the first test.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        WordDetailActivity details = fromResults();
        // Consumes the speech data check intent, so the next App.started returns the recogniser
        // request.
        App.started(details);
        details.findViewById(R.id.voice).performClick();
        Intent ask = App.started(details);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        assertEquals("Try to pronounce '" + page(details) + "'", ask.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("one", "two")));
        shadowOf(details).receiveResult(ask, Activity.RESULT_OK, heard);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The heard phrases appear in a list dialog in the order given, so item 1 is "two".
        assertEquals("two", list.getAdapter().getItem(1).toString());
    }

    @Test
    public void bookmarkDialogAddsThenRemovesTheWord() {
        WordDetailActivity details = fromResults();
        // The id of the word at position 2, the page the pager opened on.
        int id = ((Word[]) details.getIntent().getSerializableExtra("words"))[2].getId();
        View bookmark = App.find(details.getWindow().getDecorView(), "bookmark");
        // Two rounds: the first confirmation adds the bookmark and the second removes it. After
        // each round the bookmark state must equal whether the offer began with "Add".
        for (String offer : new String[]{"Add to bookmarks?", "Remove from bookmarks?"}) {
            bookmark.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(offer, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs posted work so the bookmark change is done before it is checked.
            App.idle(0);
            assertEquals(offer.startsWith("Add"), Utils.isBookmark(details, id));
        }
        // A third tap offers to add again. Pressing the negative button must leave the word
        // unbookmarked.
        bookmark.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle(0);
        assertFalse(Utils.isBookmark(details, id));
    }

    @Test
    public void landscapeLayoutIsSwappedOnRotationKeepingThePage() {
        // The landscape qualifier is set before the activity is built, so the landscape layout is
        // inflated.
        RuntimeEnvironment.setQualifiers("+land");
        // The "words" extra here is a string, not a Word array. The tab titles are later checked
        // against database words looked up from "word_ids", one id at a time and in the given
        // order.
        Intent intent = new Intent(main, WordDetailActivity.class).putExtra("words", "not words")
                .putExtra("word_ids", new int[]{90, 12, 150, 3}).putExtra("position", 2);
        ActivityController<WordDetailActivity> controller = Robolectric.buildActivity(WordDetailActivity.class, intent).setup();
        WordDetailActivity details = controller.get();
        assertEquals(LinearLayout.HORIZONTAL, root(details).getOrientation());
        TabLayout tabs = details.findViewById(R.id.tabLayout);
        int[] ids = {90, 12, 150, 3};
        DataBaseHelper dbh = new DataBaseHelper(details);
        for (int i = 0; i < 4; i++) {
            assertEquals(dbh.getWordsByIDS(String.valueOf(ids[i])).get(0).getWord(), tabs.getTabAt(i).getText().toString());
        }
        // Switches the qualifier and applies a portrait configuration, so the controller's
        // configuration change loads the portrait layout.
        RuntimeEnvironment.setQualifiers("+port");
        Configuration portrait = new Configuration(details.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        App.idle(0);
        assertEquals(LinearLayout.VERTICAL, root(details).getOrientation());
        // The pager must still be on item 2 after rotation. Its word must match the tab 2 title
        // read before rotation.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(tabs.getTabAt(2).getText().toString(), page(details));
    }

    private static LinearLayout root(Activity activity) {
        // The first child of the content frame is the layout's own root. Its orientation tells the
        // landscape layout (horizontal) from the portrait one (vertical).
        return (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The word on the pager's current page. */
    private static String page(WordDetailActivity details) {
        ViewPager pager = details.findViewById(R.id.pager);
        // Asks the adapter for the item at the current position and casts it to a fragment.
        // Reading the word relies on that fragment's view already being created.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.word)).getText().toString();
    }
}
