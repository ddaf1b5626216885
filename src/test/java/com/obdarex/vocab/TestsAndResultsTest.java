/*
 * Robolectric tests for the listening menu, the listening and written tests, and the results
 * screen with its saved rating and follow-up menu. Test sets come from the picker through
 * App.pick, and the helper answered marks the first N questions right and the rest "-", so results
 * can be checked against a known score. The listening test drives the shadowed TextToSpeech by
 * reporting the engine ready and reading back what was spoken; the written test reads the option
 * buttons' colors and strike-through. Other checks read the last row of DataBaseHelper.getResults
 * and inspect getTestQuestions output directly.
 */
package com.obdarex.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.vocab.domain.Question;
import com.obdarex.vocab.domain.TestSet;
import com.obdarex.vocab.domain.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Jobs 11 to 14: the listening menu, the listening and written tests, and their results.
 */
@RunWith(RobolectricTestRunner.class)
public class TestsAndResultsTest {

    private MainActivity main;

    @Before
    public void start() {
        main = App.start();
    }

    @Test
    public void listeningMenuRowsOpenTheirScreens() {
        // Rows 0 and 1 lead to the picker with the spoken modes; row 2 opens help, so it has no
        // task.
        String[] opens = {"spoken_w2m", "spoken_m2w", null};
        for (int row = 0; row < 3; row++) {
            // Main menu row 1 is the listening menu; it is reopened each pass because it finishes
            // after launching.
            App.tapRow(main.getListView(), 1);
            SpokenTestMenuActivity menu = App.next(main);
            assertNotNull(((android.widget.ImageView) menu.getListView().getChildAt(row).findViewById(R.id.icon)).getDrawable());
            App.tapRow(menu.getListView(), row);
            App.idle(600);
            Intent intent = App.started(menu);
            if (opens[row] != null) {
                assertEquals(TypesActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(opens[row], intent.getStringExtra("task"));
            } else {
                // The help row names the help_spoken string, which the help screen resolves by
                // name.
                assertEquals("help_spoken", intent.getStringExtra("content"));
            }
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void listeningTestSpeaksEachQuestionAndRevealsTheOptions() {
        SpokenTestActivity test = App.open(App.pick("spoken_w2m", 0));
        Button question = test.findViewById(R.id.q);
        // The question button stays disabled until the engine reports ready, so the test calls the
        // init listener with SUCCESS itself.
        assertFalse(question.isEnabled());
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(question.isEnabled());
        TestSet set = (TestSet) test.getIntent().getSerializableExtra("testset");
        Button[] options = {test.findViewById(R.id.a), test.findViewById(R.id.b), test.findViewById(R.id.c), test.findViewById(R.id.d)};
        for (int i = 0; i < 10; i++) {
            Question q = set.getQuestions().get(i);
            question.performClick();
            List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
            // The last five spoken lines are the numbered question, e.g. "Question number 1. " +
            // question + ", means.", then options a to d in order.
            assertEquals(Arrays.asList("Question number " + (i + 1) + ". " + q.getQuestion() + ", means.", q.getA(), q.getB(), q.getC(), q.getD()),
                    spoken.subList(spoken.size() - 5, spoken.size()));
            // Options stay hidden while the question is read and appear once the clock moves on by
            // 100.
            assertEquals(View.INVISIBLE, options[0].getVisibility());
            App.idle(100);
            for (Button option : options) {
                assertEquals(View.VISIBLE, option.getVisibility());
                assertTrue(option.isEnabled());
            }
            Button pick = options[0];
            for (Button option : options) {
                // The last option whose tag matching the answer equals i < 6 is picked: right for
                // the first six, wrong after, giving 6/10.
                if (option.getTag().equals(q.getCorrect()) == (i < 6)) {
                    pick = option;
                }
            }
            pick.performClick();
            assertEquals(i < 6 ? "Correct!" : "Incorrect!", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        }
        // After the tenth answer the screen starts the results itself, with no next button
        // pressed.
        Intent results = App.started(test);
        assertEquals(TestResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("YOUR SCORE: 6/10", text(App.open(results), R.id.score));
    }

    @Test
    public void writtenTestMarksTheAnswersAndReachesTheResults() {
        Intent intent = App.pick("w2m", 0);
        // Each question opens a fresh sheet from the intent the previous sheet started.
        for (int i = 0; i < 10; i++) {
            TestSheetActivity sheet = App.open(intent);
            Question q = ((TestSet) intent.getSerializableExtra("testset")).getQuestions().get(i);
            assertEquals(q.getQuestion(), text(sheet, R.id.question));
            assertEquals((i + 1) + "/10", text(sheet, R.id.number));
            // right is the button showing the correct text; wrong ends as the last other button.
            Button right = null, wrong = null;
            for (int id : new int[]{R.id.a, R.id.b, R.id.c, R.id.d}) {
                Button option = sheet.findViewById(id);
                if (option.getText().toString().equals(q.getCorrect())) {
                    right = option;
                } else {
                    wrong = option;
                }
            }
            // Seven right then three wrong gives 7/10.
            Button pick = i < 7 ? right : wrong;
            pick.performClick();
            // Any answer marks the right button with the first color and strikes through the wrong
            // ones; a wrongly picked button also gets the second color.
            assertEquals(0xff4caf50, ((ColorDrawable) right.getBackground()).getColor());
            assertTrue((wrong.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            if (pick == wrong) {
                assertEquals(0xffe91e63, ((ColorDrawable) wrong.getBackground()).getColor());
            }
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.nav_next).getVisibility());
            sheet.findViewById(R.id.next).performClick();
            intent = App.started(sheet);
        }
        assertEquals(TestResultsActivity.class.getName(), intent.getComponent().getClassName());
        TestResultsActivity results = App.open(intent);
        assertEquals("YOUR SCORE: 7/10", text(results, R.id.score));
        // A 7/10 score brings the "Very good!" toast.
        assertNotNull(App.find(ShadowToast.getLatestToast().getView(), "Very good!"));
    }

    @Test
    public void resultsBandsAndTheSavedRating() {
        String[] bands = {"Excellent!", "Very good!", "Not OK... try again!"};
        // Scores 10, 7 and 6 are expected to show the three messages in order.
        int[] scores = {10, 7, 6};
        for (int b = 0; b < 3; b++) {
            TestSet set = answered("everyday", "w2m", scores[b]);
            App.open(new Intent(main, TestResultsActivity.class).putExtra("testset", set));
            assertNotNull(App.find(ShadowToast.getLatestToast().getView(), bands[b]));
            Cursor cursor = new DataBaseHelper(main).getResults("date");
            // The last row read back is expected to be the result just saved: title, rating, score
            // and the solved/unsolved lists in columns 0, 2, 3 and 4.
            cursor.moveToLast();
            assertEquals("everyday/word by meaning", cursor.getString(0));
            // The rating is half the score, e.g. 7 right gives 3.5.
            assertEquals(scores[b] / 2f, cursor.getFloat(2), 0);
            assertEquals(scores[b] + "/10", cursor.getString(3));
            // Each list puts a comma after every question and the two are joined by a newline;
            // with none unsolved the second line is just "UNSOLVED: ".
            String solved = "SOLVED: ", unsolved = "UNSOLVED: ";
            for (int i = 0; i < 10; i++) {
                if (i < scores[b]) {
                    solved += set.getQuestions().get(i).getQuestion() + ",";
                } else {
                    unsolved += set.getQuestions().get(i).getQuestion() + ",";
                }
            }
            assertEquals(solved + "\n" + unsolved, cursor.getString(4));
            cursor.close();
        }
        // The score toast from the last pass shows 6/10.
        assertNotNull(App.find(ShadowToast.getLatestToast().getView(), "YOUR SCORE: 6/10"));
    }

    @Test
    public void resultsRowOpensTheTenWordsAtThatRow() {
        TestSet set = answered("academic", "m2w", 4);
        TestResultsActivity results = App.open(new Intent(main, TestResultsActivity.class).putExtra("testset", set));
        ListView list = results.getListView();
        assertEquals(10, list.getCount());
        // One row per question; tapping row 3 passes position 3 and all ten words in question
        // order to the detail screen.
        App.tapRow(list, 3);
        Intent intent = App.started(results);
        assertEquals(3, intent.getIntExtra("position", 0));
        Word[] words = (Word[]) intent.getSerializableExtra("words");
        assertEquals(10, words.length);
        assertEquals(set.getQuestions().get(3).getWord().getWord(), words[3].getWord());
        WordDetailActivity details = App.open(intent);
        assertEquals(words[3].getWord(), ((TextView) details.findViewById(R.id.word)).getText().toString());
    }

    @Test
    public void resultsMenuRunsAnotherTestThisTestAgainOrCloses() {
        TestSet set = answered("academic", "m2w", 5);
        TestResultsActivity results = App.open(new Intent(main, TestResultsActivity.class).putExtra("testset", set));
        // showMenu takes no view here; dialog item 0 runs another test, 1 the same test again and
        // 2 closes.
        results.showMenu(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent another = App.started(results);
        assertEquals(TestSheetActivity.class.getName(), another.getComponent().getClassName());
        // Another test after m2w stays m2w on the same type: questions ask the definition and
        // expect the word.
        TestSet next = (TestSet) another.getSerializableExtra("testset");
        assertEquals("academic/meaning by word", next.getTitle());
        for (Question q : next.getQuestions()) {
            assertEquals(q.getWord().getDefinition(), q.getQuestion());
            assertEquals(q.getWord().getWord(), q.getCorrect());
        }
        assertTrue(results.isFinishing());

        // After a hangman set, another test becomes a written word-by-meaning test whose question
        // is the word itself.
        results = App.open(new Intent(main, TestResultsActivity.class).putExtra("testset", answered("everyday", "hangman", 5)));
        results.showMenu(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        next = (TestSet) App.started(results).getSerializableExtra("testset");
        assertEquals("everyday/word by meaning", next.getTitle());
        assertEquals(next.getQuestions().get(0).getWord().getWord(), next.getQuestions().get(0).getQuestion());

        // Audio and index 9 mimic a finished listening test; again must restart at 0 with answers
        // cleared and the same questions, each still holding four distinct options that include
        // the right one.
        set = answered("everyday", "spoken_w2m", 5);
        set.setAudio(true);
        set.setIndex(9);
        results = App.open(new Intent(main, TestResultsActivity.class).putExtra("testset", set));
        results.showMenu(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent again = App.started(results);
        assertEquals(SpokenTestActivity.class.getName(), again.getComponent().getClassName());
        TestSet same = (TestSet) again.getSerializableExtra("testset");
        assertEquals(0, same.getIndex());
        for (int i = 0; i < 10; i++) {
            Question q = same.getQuestions().get(i);
            assertNull(q.getAnswer());
            assertEquals(set.getQuestions().get(i).getQuestion(), q.getQuestion());
            assertEquals(4, new HashSet<String>(Arrays.asList(q.getA(), q.getB(), q.getC(), q.getD())).size());
            assertTrue(Arrays.asList(q.getA(), q.getB(), q.getC(), q.getD()).contains(q.getCorrect()));
        }

        // With the picker under the results, close must start nothing and finish both the results
        // and the picker while main stays open.
        TypesActivity picker = App.open(new Intent(main, TypesActivity.class).putExtra("task", "w2m"));
        App.tapRow(picker.getListView(), 0);
        set = (TestSet) App.started(picker).getSerializableExtra("testset");
        for (Question q : set.getQuestions()) {
            q.setAnswer("-");
        }
        results = App.open(new Intent(main, TestResultsActivity.class).putExtra("testset", set));
        results.showMenu(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertNull(App.started(results));
        assertTrue(results.isFinishing() && picker.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void testQuestionsAreGroupsOfFourDistinctOptionsHoldingTheRightOne() {
        DataBaseHelper dbh = new DataBaseHelper(main);
        // w2m questions ask the word and expect its definition; spoken_m2w ones ask the definition
        // and expect the word.
        List<Question> w2m = dbh.getTestQuestions("everyday", "w2m");
        List<Question> m2w = new DataBaseHelper(main).getTestQuestions("academic", "spoken_m2w");
        HashSet<String> asked = new HashSet<String>();
        for (Question q : w2m) {
            assertEquals(q.getWord().getWord(), q.getQuestion());
            assertEquals(q.getWord().getDefinition(), q.getCorrect());
            List<String> options = Arrays.asList(q.getA(), q.getB(), q.getC(), q.getD());
            assertEquals(4, new HashSet<String>(options).size());
            assertTrue(options.contains(q.getCorrect()));
            // No word is asked twice in one w2m list.
            assertTrue(asked.add(q.getQuestion()));
        }
        for (Question q : m2w) {
            assertEquals(q.getWord().getDefinition(), q.getQuestion());
            assertEquals(q.getWord().getWord(), q.getCorrect());
            assertTrue(Arrays.asList(q.getA(), q.getB(), q.getC(), q.getD()).contains(q.getCorrect()));
            // The word's test type comes back upper-case even though the type was asked for in
            // lowercase.
            assertEquals("ACADEMIC", q.getWord().getTestType());
        }
    }

    /** The academic words hold three adverbs, so an adverb's group is one short. */
    @Test
    public void shortGroupsArePaddedWithNouns() {
        List<Word> words = new DataBaseHelper(main).getWords("academic");
        boolean padded = false;
        // Up to forty academic m2w lists are checked, stopping once an option of a different part
        // of speech appears; every option must match the asked word's type or be a noun.
        for (int run = 0; run < 40 && !padded; run++) {
            for (Question q : new DataBaseHelper(main).getTestQuestions("academic", "m2w")) {
                String type = q.getWord().getType();
                for (String option : Arrays.asList(q.getA(), q.getB(), q.getC(), q.getD())) {
                    String optionType = typeOf(words, option);
                    assertTrue(optionType.equals(type) || optionType.equals("noun"));
                    padded |= !optionType.equals(type);
                }
            }
        }
        assertTrue(padded);
    }

    /** A test of the type and mode as the picker builds it, the first right ones answered right. */
    private TestSet answered(String type, String mode, int right) {
        // Index 0 is everyday and 1 academic, as the picker lists them.
        TestSet set = (TestSet) App.pick(mode, type.equals("everyday") ? 0 : 1).getSerializableExtra("testset");
        for (int i = 0; i < 10; i++) {
            Question q = set.getQuestions().get(i);
            // Wrong answers are stored as "-".
            q.setAnswer(i < right ? q.getCorrect() : "-");
        }
        return set;
    }

    /**
     * Linear search by exact word text; the first match's part of speech wins, and a word not in
     * the list fails the test with its text as the message.
     */
    private static String typeOf(List<Word> words, String word) {
        for (Word w : words) {
            if (w.getWord().equals(word)) {
                return w.getType();
            }
        }
        throw new AssertionError(word);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
