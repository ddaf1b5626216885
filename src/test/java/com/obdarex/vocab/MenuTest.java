/*
 * Robolectric tests that walk from the main menu into the word-games list, the test type picker
 * and the help screen, checking which screen each row or task starts and what it carries. Every
 * test starts from the main activity set up before it and moves on by tapping rows, reading the
 * intent the current activity started and opening it with App.open. The picker checks match each
 * task name to a screen class and to the extras that screen reads: a TestSet, the type name, a
 * count or question array. The help check compares the shown text with the string resource named
 * by the content extra.
 */
package com.obdarex.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdarex.vocab.domain.TestSet;
import com.obdarex.vocab.domain.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * Jobs 2, 3 and 16: the games menu, the test type picker and the help screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Reassigned before every test method, so no test sees another test's screens.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = App.start();
    }

    @Test
    public void gamesMenuRowOpensItsScreenWhenTheFadeEnds() {
        // Expected task extra for rows 0 to 6 in list order; row 7 is the help row, so it has no
        // entry.
        String[] tasks = {"anagram", "codeword", "mil", "puzzle", "stopword", "hangman", "pairs"};
        // The games screen is reopened from the first main menu row on each pass, because the
        // previous pass leaves it finishing.
        for (int row = 0; row < 8; row++) {
            App.tapRow(main.getListView(), 0);
            WordGamesActivity games = App.next(main);
            ListView list = games.getListView();
            assertEquals(8, list.getCount());
            App.tapRow(list, row);
            View item = list.getChildAt(row);
            // Row titles may hold only capital letters and spaces, so a lowercase letter or digit
            // fails the match.
            assertTrue(((TextView) item.findViewById(R.id.toptext)).getText().toString().matches("[A-Z ]+"));
            assertTrue(((ImageView) item.findViewById(R.id.icon)).getDrawable() != null);
            // A second tap before the wait must not start a second screen: after the clock moves
            // on, one intent appears, nothing follows it, and it belongs to the row tapped first.
            App.tapRow(list, (row + 1) % 8);
            // Nothing is started at tap time; the launch is expected only once the clock is
            // advanced by 600.
            assertNull(App.started(games));
            App.idle(600);
            Intent intent = App.started(games);
            // Once it has started the next screen, the games screen is expected to close itself.
            assertTrue(games.isFinishing());
            assertNull(App.started(games));
            // Rows 0 to 6 go to the type picker with their task; row 7 opens help showing the
            // red-words text.
            if (row < 7) {
                assertEquals(TypesActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(tasks[row], intent.getStringExtra("task"));
            } else {
                HelpActivity help = App.open(intent);
                assertEquals(help.getString(R.string.help_red_words), text(help));
            }
        }
    }

    @Test
    public void pickerOpensEachTaskWithTheExtrasItsScreenReads() {
        // Each task is paired with the simple class name of the screen the picker should start;
        // both written modes share the test sheet and both spoken modes share the listening
        // screen.
        String[][] routes = {{"anagram", "GameUnscrambleActivity"}, {"codeword", "GameCodeWordActivity"},
                {"stopword", "GameStopWordActivity"}, {"pairs", "GamePairsActivity"}, {"mil", "GameMillionaireActivity"},
                {"hangman", "GameHangmanActivity"}, {"w2m", "TestSheetActivity"}, {"m2w", "TestSheetActivity"},
                {"spoken_w2m", "SpokenTestActivity"}, {"spoken_m2w", "SpokenTestActivity"}};
        // The picker lists two types; the checks below expect index 1 to be academic, so every
        // pick here uses 1.
        TypesActivity types = App.open(new Intent(main, TypesActivity.class).putExtra("task", "w2m"));
        assertEquals(2, types.getListView().getCount());
        assertEquals("academic", types.getListView().getItemAtPosition(1));
        for (String[] route : routes) {
            Intent intent = App.pick(route[0], 1);
            assertEquals("com.obdarex.vocab." + route[1], intent.getComponent().getClassName());
            Activity screen = App.open(intent);
            // Screens that get a TestSet receive ten questions at index 0 titled with the type;
            // the other games get only the type name.
            if (intent.hasExtra("testset")) {
                TestSet set = (TestSet) intent.getSerializableExtra("testset");
                assertEquals(10, set.getQuestions().size());
                assertEquals(0, set.getIndex());
                assertTrue(set.getTitle().startsWith("academic/"));
                // isAudio is expected to be true exactly for the two spoken modes.
                assertEquals(route[0].startsWith("spoken"), set.isAudio());
            } else {
                assertEquals("academic", intent.getStringExtra("type"));
            }
            if (route[0].equals("pairs")) {
                // Pairs starts with a count of 4, which the pairs tests see as a 4 x 4 board.
                assertEquals(4, intent.getIntExtra("count", 0));
            }
            if (route[0].equals("mil")) {
                // Millionaire carries fifteen questions in the q extra; the opened screen numbers
                // the first one "1. " and fills all four options.
                assertEquals(15, intent.getStringArrayExtra("q").length);
                assertTrue(((TextView) screen.findViewById(R.id.question)).getText().toString().startsWith("1. "));
                for (int option : new int[]{R.id.a, R.id.b, R.id.c, R.id.d}) {
                    assertTrue(((TextView) screen.findViewById(option)).getText().length() > 4);
                }
            }
        }
        // A title is type, slash and a readable mode name; spoken_m2w shares "meaning by word"
        // with the written m2w mode.
        assertEquals("academic/word by meaning", title("w2m"));
        assertEquals("academic/meaning by word", title("spoken_m2w"));
        assertEquals("academic/hangman", title("hangman"));
    }

    @Test
    public void puzzleSizeFollowsTheWordLengthOfThePickedType() {
        // Row 0 is everyday and row 1 academic; getMinMax packs that type's lowest and highest
        // word id into the Rect's left and right.
        for (int row = 0; row < 2; row++) {
            Rect range = new DataBaseHelper(main).getMinMax(row == 0 ? "everyday" : "academic");
            Set<String> screens = new HashSet<String>();
            for (int i = 0; i < 60; i++) {
                Intent intent = App.pick("puzzle", row);
                Word word = (Word) intent.getSerializableExtra("word");
                assertTrue(word.getId() >= range.left && word.getId() <= range.right);
                int length = word.getWord().length();
                // Puzzle words come in two lengths: an 8-letter word must open the 3x3 puzzle and
                // a 15-letter one the other puzzle screen.
                assertTrue(length == 8 || length == 15);
                String screen = intent.getComponent().getClassName();
                assertEquals((length == 8 ? GamePuzzle3x3Activity.class : GamePuzzleActivity.class).getName(), screen);
                // Only the first intent per screen class is opened, so each puzzle screen starts
                // once per type instead of sixty times.
                if (screens.add(screen)) {
                    App.open(intent);
                }
            }
            // Across 60 picks both lengths, and so both screens, must have appeared for each type.
            assertEquals(2, screens.size());
        }
    }

    @Test
    public void helpShowsTheTextItIsNamed() {
        String[] names = {"help_red_words", "help_spoken", "help_games_code_word", "help_games_hangman",
                "help_games_pairs", "help_games_puzzle", "help_games_stop_word", "help_games_anagram"};
        for (String name : names) {
            Intent intent = new Intent(main, HelpActivity.class).putExtra("content", name);
            HelpActivity help = App.open(intent);
            // The resource is found by name at run time; a name with no resource makes getString
            // throw, failing the test.
            int id = help.getResources().getIdentifier(name, "string", help.getPackageName());
            assertEquals(help.getString(id), text(help));
        }
    }

    /**
     * Title of the set the picker builds for the task at index 1, which the picker checks expect
     * to be academic.
     */
    private static String title(String task) {
        return ((TestSet) App.pick(task, 1).getSerializableExtra("testset")).getTitle();
    }

    /**
     * Relies on the help layout putting a ScrollView first in the content frame with the TextView
     * as its first child; other nesting makes the casts fail.
     */
    private static String text(Activity help) {
        ViewGroup content = help.findViewById(android.R.id.content);
        return ((TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }
}
