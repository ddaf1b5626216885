/*
 * Robolectric tests that play millionaire, hangman and pairs to their end, each starting from the
 * intent App.pick gets out of the test type picker. The millionaire tests read the activity's
 * fields (rewards, numbered questions, the index of each right option, the four option views, the
 * next button) to answer right or wrong and to check prize levels, lifelines and the saved result
 * line. Hangman plays a ten-question set one screen at a time, passing on the intent each screen
 * starts, and a hand-built set checks accent-insensitive letters and the miss count. Pairs is
 * solved by reading the tiles' tags under a controlled clock, and its difficulty dialog restarts
 * the game with a bigger board.
 */
package com.obdarex.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.vocab.domain.Pair;
import com.obdarex.vocab.domain.Question;
import com.obdarex.vocab.domain.TestSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 6, 9 and 10: millionaire, hangman and pairs, from the test type picker to their end.
 */
@RunWith(RobolectricTestRunner.class)
public class MillionaireHangmanPairsTest {

    @Before
    public void start() {
        // The main activity is not kept; each test opens its game straight from the picker.
        App.start();
    }

    @Test
    public void millionaireFifteenRightAnswersWin() {
        // Index 0 picks everyday, as the saved title confirms.
        GameMillionaireActivity game = App.open(App.pick("mil", 0));
        for (int i = 0; i < 15; i++) {
            // Before answering question i, score2 shows reward[i], the prize being played for.
            assertEquals(game.reward[i], game.score2.getText().toString());
            assertTrue(game.questionText.getText().toString().startsWith((i + 1) + ". " + game.questions[i]));
            // correct[i] indexes abcd at the right option; answering shows the next button, and
            // clicking it advances.
            game.abcd[game.correct[i]].performClick();
            assertEquals(View.VISIBLE, game.nextBT.getVisibility());
            game.nextBT.performClick();
            // After the fifth and tenth right answers the guaranteed prize in score1 becomes $1000
            // and $32000.
            if (i == 4) {
                assertEquals("$1000", game.score1.getText().toString());
            }
            if (i == 9) {
                assertEquals("$32000", game.score1.getText().toString());
            }
        }
        assertEquals("WINNER!", game.score2.getText().toString());
        // The saved line holds title, a rating and the prize: 5.0 for all fifteen, and 2.0 in the
        // next test for a $1000 finish.
        assertEquals("everyday/millionaire 5.0 score: $1000000", App.lastResult(game));
        // With the game won, next closes the screen instead of asking more.
        game.nextBT.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void millionaireWrongAnswerKeepsTheGuaranteedPrize() {
        GameMillionaireActivity game = App.open(App.pick("mil", 1));
        for (int i = 0; i < 6; i++) {
            game.abcd[game.correct[i]].performClick();
            game.nextBT.performClick();
        }
        // (correct + 1) % 4 is an index other than the right one, e.g. right 3 gives 0. Missing
        // question 7 after six right answers keeps the $1000 level reached at five.
        game.abcd[(game.correct[6] + 1) % 4].performClick();
        assertEquals("Game over! Your prize is $1000.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("academic/millionaire 2.0 score: $1000", App.lastResult(game));
        game.nextBT.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void millionaireLifelinesWorkOnce() {
        GameMillionaireActivity game = App.open(App.pick("mil", 0));
        int right = game.correct[0];
        // The lifeline icons are the second child of score1's grandparent; a change in that
        // nesting breaks the lookup.
        ViewGroup lifelines = (ViewGroup) ((ViewGroup) game.findViewById(R.id.score1).getParent().getParent()).getChildAt(1);
        ImageView fifty = (ImageView) lifelines.getChildAt(0);
        fifty.performClick();
        int hidden = 0;
        for (TextView option : game.abcd) {
            hidden += option.getVisibility() == View.INVISIBLE ? 1 : 0;
        }
        // On this question fifty-fifty hides two options, keeps the right one visible, disables
        // its icon and swaps in the crossed-out drawable.
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, game.abcd[right].getVisibility());
        assertFalse(fifty.isEnabled());
        assertEquals(R.drawable.icon_mil_no_fifty, shadowOf(fifty.getDrawable()).getCreatedFromResId());
        // Children 1 and 2 are the hint lifelines: each shows a dialog naming one option as (a) to
        // (d), and that option gets the recommended background; with no (a) to (c) found, d is
        // assumed.
        for (int i = 1; i < 3; i++) {
            ImageView lifeline = (ImageView) lifelines.getChildAt(i);
            lifeline.performClick();
            assertFalse(lifeline.isEnabled());
            String hint = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            int recommended = hint.indexOf("(a)") >= 0 ? 0 : hint.indexOf("(b)") >= 0 ? 1 : hint.indexOf("(c)") >= 0 ? 2 : 3;
            assertEquals(R.drawable.btn_enabled_recommended, shadowOf(game.abcd[recommended].getBackground()).getCreatedFromResId());
        }
        // Advancing must undo the lifeline effects: hidden options reappear and the highlight
        // returns to the plain enabled background.
        game.abcd[right].performClick();
        game.nextBT.performClick();
        assertEquals(View.VISIBLE, game.abcd[(right + 1) % 4].getVisibility());
        assertEquals(R.drawable.btn_enabled, shadowOf(game.abcd[right].getBackground()).getCreatedFromResId());
    }

    @Test
    public void hangmanTenQuestionsThenResults() {
        // The picker's intent serves the first question only; afterwards each screen's started
        // intent carries the set with its index moved on.
        Intent intent = App.pick("hangman", 0);
        TestSet set = (TestSet) intent.getSerializableExtra("testset");
        assertTrue(set.getTitle().contains("/"));
        for (int i = 0; i < 10; i++) {
            GameHangmanActivity game = App.open(intent);
            Question question = set.getQuestions().get(i);
            assertEquals(question.getWord().getDefinition(), text(game, R.id.text));
            assertEquals(question.getWord().getWord(), question.getCorrect());
            assertEquals(View.VISIBLE, game.findViewById(R.id.keyboard_rows).getVisibility());
            // Even questions are won by typing the word's base letters, odd ones lost by typing
            // letters absent from it from A upward until the failure bar shows, so five of ten are
            // right.
            if (i % 2 == 0) {
                for (char c : flat(question.getCorrect()).toCharArray()) {
                    key(game, c);
                }
                assertEquals(View.VISIBLE, game.findViewById(R.id.result_bar_ok).getVisibility());
                assertEquals(question.getCorrect().toUpperCase(), text(game, R.id.puzzle));
            } else {
                for (char c = 'A'; game.findViewById(R.id.result_bar_no).getVisibility() != View.VISIBLE; c++) {
                    if (flat(question.getCorrect()).indexOf(c) < 0) {
                        key(game, c);
                    }
                }
                // A lost question stores " N " as its answer.
                assertEquals(" N ", question.getAnswer());
            }
            // The next button is found by its text anywhere in the window's view tree.
            App.find(game.getWindow().getDecorView(), "next").performClick();
            intent = App.started(game);
            set = (TestSet) intent.getSerializableExtra("testset");
        }
        assertEquals(TestResultsActivity.class.getName(), intent.getComponent().getClassName());
        TestResultsActivity results = App.open(intent);
        assertEquals("YOUR SCORE: 5/10", text(results, R.id.score));
    }

    @Test
    public void hangmanMatchesAccentsAndSharpSAndLosesOnTheFifthMiss() {
        // A one-question set is built by hand so the word can hold é and, later, ß.
        Question question = new Question();
        question.setQuestion("a small restaurant");
        question.setCorrect("café");
        TestSet set = new TestSet();
        List<Question> questions = new ArrayList<Question>();
        questions.add(question);
        set.setQuestions(questions);
        set.setTitle("everyday/hangman");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameHangmanActivity.class);
        GameHangmanActivity game = App.open(intent.putExtra("testset", set));
        assertEquals("____", text(game, R.id.puzzle));
        // Typing E reveals É, so matching ignores accents as flat does.
        key(game, 'E');
        assertEquals("___É", text(game, R.id.puzzle));
        ImageView hangman = game.findViewById(R.id.hangman);
        // X is pressed twice but counts once: the loss comes with W, the fifth distinct wrong
        // letter.
        char[] misses = {'X', 'X', 'Y', 'Z', 'Q', 'W'};
        for (int i = 0; i < 4; i++) {
            key(game, misses[i]);
            assertEquals(View.GONE, game.findViewById(R.id.result_bar_no).getVisibility());
        }
        // Drawables hangman3, 4 and 5 follow the third, fourth and fifth distinct misses.
        assertEquals(R.drawable.hangman3, shadowOf(hangman.getDrawable()).getCreatedFromResId());
        key(game, 'Q');
        assertEquals(R.drawable.hangman4, shadowOf(hangman.getDrawable()).getCreatedFromResId());
        key(game, 'W');
        assertEquals(R.drawable.hangman5, shadowOf(hangman.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, game.findViewById(R.id.result_bar_no).getVisibility());
        // On a loss the whole word is shown in capitals and the set's index moves to the next
        // question.
        assertEquals("CAFÉ", text(game, R.id.puzzle));
        assertEquals(1, set.getIndex());
        // Keys pressed after the loss change nothing.
        key(game, 'C');
        assertEquals("CAFÉ", text(game, R.id.puzzle));

        // Index reset to 0 so the reopened screen asks the same question, now with straße.
        set.setIndex(0);
        question.setCorrect("straße");
        game = App.open(intent.putExtra("testset", set));
        key(game, 'S');
        // One S fills both s's and the ß, which becomes SS: six letters give a seven-cell puzzle,
        // S, t, r, a, SS, e.
        assertEquals("S___SS_", text(game, R.id.puzzle));
    }

    /** The app's classes are instrumented here so that the game's clock is the test's clock. */
    @Test
    @Config(instrumentedPackages = "com.obdarex.vocab")
    public void pairsMatchedBoardShowsTheFinishAndSaves() {
        // Index 0 picks everyday; the board holds 4 rows of 4 tiles, eight pairs.
        GamePairsActivity game = App.open(App.pick("pairs", 0));
        ViewGroup board = game.findViewById(R.id.board);
        List<View> tiles = new ArrayList<View>();
        for (int i = 0; i < 4; i++) {
            ViewGroup row = (ViewGroup) board.getChildAt(i);
            assertEquals(4, row.getChildCount());
            for (int j = 0; j < 4; j++) {
                tiles.add(row.getChildAt(j));
            }
        }
        // The clock starts 600 short of 120200; nine picks of 600 each then give 119600 + 5400 =
        // 125000, shown as 02:05.
        App.idle(120200 - 600);
        // other ends as the last tile whose pair id differs from the first, so the first pick is a
        // mismatch.
        View a = tiles.get(0), other = null;
        for (View tile : tiles) {
            if (((Pair) tile.getTag()).id != ((Pair) a.getTag()).id) {
                other = tile;
            }
        }
        pick(board, a, other);
        // A mismatched tile stays on the board.
        assertEquals(View.VISIBLE, a.getVisibility());
        while (!tiles.isEmpty()) {
            View first = tiles.remove(0);
            for (View second : tiles) {
                if (((Pair) second.getTag()).id == ((Pair) first.getTag()).id) {
                    // Removing inside the loop is allowed because the loop breaks right after,
                    // before the iterator moves on.
                    tiles.remove(second);
                    pick(board, first, second);
                    break;
                }
            }
        }
        assertEquals("4 x 4", text(game, R.id.difficulty));
        assertEquals("EVERYDAY", text(game, R.id.vocab));
        assertEquals("02:05", text(game, R.id.time));
        // Nine attempts: the one mismatch plus eight matches.
        assertEquals("9", text(game, R.id.attempts));
        // The saved line uses the upper-case type, rating 5.0 and "solved".
        assertEquals("EVERYDAY/pairs 5.0 solved", App.lastResult(game));
    }

    @Test
    public void pairsDifficultyDialogRestartsTheBoard() {
        // Index 1 picks academic, which must carry over to the restarted game.
        GamePairsActivity game = App.open(App.pick("pairs", 1));
        game.changeCount(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) dialog).getListView();
        // Choosing item 3 finishes this game and starts a new one with 10 rows of 10 tiles.
        items.performItemClick(items.getChildAt(3), 3, 3);
        assertTrue(game.isFinishing());
        GamePairsActivity bigger = App.next(game);
        ViewGroup board = bigger.findViewById(R.id.board);
        assertEquals(10, board.getChildCount());
        assertEquals(10, ((ViewGroup) board.getChildAt(9)).getChildCount());
        assertEquals("academic", bigger.getIntent().getStringExtra("type"));
    }

    /** Picks two tiles, then taps the board to resolve them. */
    private static void pick(View board, View first, View second) {
        first.performClick();
        second.performClick();
        board.performClick();
        // Each pick advances the clock by 600, which the pairs timing check counts on.
        App.idle(600);
    }

    private static void key(GameHangmanActivity game, char letter) {
        // Keys are found by their letter text within the keyboard rows.
        App.find(game.findViewById(R.id.keyboard_rows), String.valueOf(letter)).performClick();
    }

    private static String flat(String word) {
        // NFD splits é into e plus a combining mark, then every non A-Z character is dropped and
        // the rest upper-cased: café gives CAFE and straße gives STRAE, since ß does not
        // decompose.
        return Normalizer.normalize(word, Normalizer.Form.NFD).replaceAll("[^A-Za-z]", "").toUpperCase();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
