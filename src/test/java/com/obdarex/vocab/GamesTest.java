/*
 * Robolectric tests that play each game as a user would. App.pick opens the type picker for a task
 * and taps a row, and App.open starts the screen that was launched. The test then taps buttons,
 * types through the keyboard dialog or sends drag events. Most plays end by checking the saved
 * result, read back with App.lastResult as task, rating and score. Several also check that the key
 * button opens WordDetailActivity for the word. Private fields are read or replaced by reflection
 * to learn or fix the hidden word, and a breadth-first search finds the moves for the 3x3 puzzle.
 */
package com.obdarex.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdarex.vocab.domain.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Jobs 4, 5, 7 and 8: anagram, code word, sliding puzzles and stop word, from the test type picker
 * to the saved result.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Before
    public void start() {
        // Running the launcher first readies the database that the picker and the games read.
        App.start();
    }

    @Test
    public void anagramSolvedByTapsSavesFiveThenOpensTheWord() {
        GameUnscrambleActivity game = App.open(App.pick("anagram", 0));
        // The target word is a private field, so it is read by reflection.
        String word = ReflectionHelpers.<Word>getField(game, "word").getWord();
        game.getMode(null);
        // Item 1 of the mode dialog is chosen before solving by taps.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TableRow row = game.findViewById(R.id.anagram1);
        // Only as many cells as the word has letters are visible; the cell after the last letter
        // is gone.
        assertEquals(View.VISIBLE, row.getChildAt(word.length() - 1).getVisibility());
        assertEquals(View.GONE, row.getChildAt(word.length()).getVisibility());
        // Each position not yet right is tapped, then a later cell holding the needed letter that
        // is itself misplaced is tapped, which swaps the two. Cells already right are skipped, so
        // they are never disturbed. For cat shown as tca, position 0 takes c from position 1,
        // giving cta; position 1 then takes a from position 2, giving cat.
        for (int i = 0; i < word.length(); i++) {
            Button cell = (Button) row.getChildAt(i);
            if (cell.getText().charAt(0) == word.charAt(i)) {
                continue;
            }
            for (int j = i + 1; j < word.length(); j++) {
                Button other = (Button) row.getChildAt(j);
                if (other.getText().charAt(0) == word.charAt(i) && other.getText().charAt(0) != word.charAt(j)) {
                    cell.performClick();
                    other.performClick();
                    break;
                }
            }
        }
        // A solve with no clue saves type/unscramble with rating 5.0.
        assertEquals("everyday/unscramble 5.0 solved", App.lastResult(game));
        Button key = game.findViewById(R.id.key);
        // After a win the key button reads "word" and opens the detail screen.
        assertEquals("word", key.getText().toString());
        key.performClick();
        assertWordDetails(App.started(game), word);
    }

    @Test
    public void anagramDropSwapsTheDraggedLetterWithTheCellUnderIt() {
        GameUnscrambleActivity game = App.open(App.pick("anagram", 1));
        TableRow row = game.findViewById(R.id.anagram1);
        Button first = (Button) row.getChildAt(0), third = (Button) row.getChildAt(2);
        String a = first.getText().toString(), c = third.getText().toString();
        // Dropping the first letter on the middle of the third cell swaps just those two letters.
        drop(row, first, third.getLeft() + third.getWidth() / 2f);
        assertEquals(c, first.getText().toString());
        assertEquals(a, third.getText().toString());
        Button last = (Button) row.getChildAt(ReflectionHelpers.<Word>getField(game, "word").getWord().length() - 1);
        String z = last.getText().toString();
        // Dropping at the row's far right edge swaps with the last letter cell; first now gives c
        // and takes that letter.
        drop(row, first, row.getWidth() - 1);
        assertEquals(z, first.getText().toString());
        assertEquals(c, last.getText().toString());
    }

    @Test
    public void anagramSolutionSavesZeroAndClueLowersTheScore() {
        GameUnscrambleActivity game = App.open(App.pick("anagram", 0));
        Word word = ReflectionHelpers.getField(game, "word");
        // The clue appears in an alert as the word's definition.
        game.getClue(null);
        assertEquals(word.getDefinition(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Button key = game.findViewById(R.id.key);
        // Before a win the key button shows the solution: the letters are put in order and 0.0
        // unsolved is saved. Tapped again, it opens the word.
        key.performClick();
        TableRow row = game.findViewById(R.id.anagram1);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < word.getWord().length(); i++) {
            shown.append(((Button) row.getChildAt(i)).getText());
        }
        assertEquals(word.getWord(), shown.toString());
        assertEquals("everyday/anagram 0.0 unsolved", App.lastResult(game));
        key.performClick();
        assertWordDetails(App.started(game), word.getWord());
    }

    @Test
    public void codeWordMarksAGuessThenSolvesOnTheNextRow() {
        GameCodeWordActivity game = App.open(App.pick("codeword", 0));
        String word = ReflectionHelpers.<Word>getField(game, "word").getWord().toUpperCase();
        // Rotating the word left by one gives a wrong guess made of the same letters. Only a
        // five-letter word with all letters alike is its own rotation, and then QQQQQ is used.
        String guess = word.substring(1) + word.charAt(0);
        if (guess.equals(word)) {
            guess = "QQQQQ";
        }
        type(game, 1, guess);
        // A submitted wrong guess disables its own row and enables the next.
        assertTrue(((ViewGroup) row(game, "row2")).getChildAt(0).isEnabled());
        assertFalse(((ViewGroup) row(game, "row1")).getChildAt(0).isEnabled());
        type(game, 2, word);
        assertEquals("everyday/code word 5.0 solved", App.lastResult(game));
        // Five black dots mean every letter is in place.
        assertEquals("BBBBB", dots(game, 2));
        Button key = game.findViewById(R.id.key);
        assertEquals("word", key.getText().toString());
        key.performClick();
        assertWordDetails(App.started(game), word.toLowerCase());
    }

    @Test
    public void codeWordCountsEachLetterOnceAndTheClueSolutionAndTenthMissScore() {
        GameCodeWordActivity game = App.open(App.pick("codeword", 0));
        Word apple = new Word();
        apple.setWord("apple");
        // Replacing the private word with apple gives a known target for the dot counts.
        ReflectionHelpers.setField(game, "word", apple);
        type(game, 1, "PAPER");
        // PAPER against APPLE: the P in third place is black. The other P, the A and the E are in
        // the word elsewhere, so they are white, and R gives nothing. The blacks are listed first.
        assertEquals("BWWW.", dots(game, 1));
        type(game, 2, "PLEAP");
        // PLEAP against APPLE: no letter is in place, and each letter finds an unused match (two
        // Ps, L, E and A), so all five are white.
        assertEquals("WWWWW", dots(game, 2));
        game.getClue(null);
        type(game, 3, "APPLE");
        // Solved on row three after a clue, the game saves 4.0, where the clue-free solve on row
        // two saved 5.0.
        assertEquals("everyday/code word 4.0 solved", App.lastResult(game));

        game = App.open(App.pick("codeword", 1));
        // Showing the solution saves 0.0 unsolved and disables the first row's cells.
        game.getSolution(game.findViewById(R.id.key));
        assertTrue(App.lastResult(game).startsWith("academic/code word 0.0 unsolved"));
        assertFalse(((ViewGroup) row(game, "row1")).getChildAt(4).isEnabled());

        game = App.open(App.pick("codeword", 0));
        // Ten missed rows end the game with 0.0 unsolved and the tenth row disabled.
        for (int turn = 1; turn <= 10; turn++) {
            type(game, turn, "QQQQQ");
        }
        assertTrue(App.lastResult(game).startsWith("everyday/code word 0.0 unsolved"));
        assertFalse(((ViewGroup) row(game, "row10")).getChildAt(0).isEnabled());
    }

    @Test
    public void puzzle3x3SlidesIntoPlaceAndSavesFive() {
        Intent intent;
        // The picker draws a puzzle word each time, so it is asked again until an eight-letter
        // word opens the 3x3 screen.
        do {
            intent = App.pick("puzzle", 0);
        } while (!intent.getComponent().getClassName().equals(GamePuzzle3x3Activity.class.getName()));
        GamePuzzle3x3Activity game = App.open(intent);
        // The solved board reads the word in capitals, with the blank, shown as *, in the last
        // cell.
        String goal = ((Word) intent.getSerializableExtra("word")).getWord().toUpperCase() + "*";
        ViewGroup puzzle = game.findViewById(R.id.puzzle);
        // Each move is a drop of the chosen tile on the board.
        for (int tile : solve(texts(puzzle), goal)) {
            drop(puzzle, tile(puzzle, 3, tile));
        }
        assertEquals(goal, String.join("", texts(puzzle)));
        assertEquals("everyday/puzzle 5.0 solved", App.lastResult(game));
        // A move after the win leaves the last saved result unchanged.
        drop(puzzle, tile(puzzle, 3, 7));
        assertEquals("everyday/puzzle 5.0 solved", App.lastResult(game));
        game.findViewById(R.id.key).performClick();
        assertWordDetails(App.started(game), goal.substring(0, 8).toLowerCase());
    }

    @Test
    public void puzzle4x4WithTheClueSavesFourAndItsSolutionZero() {
        Word word = new Word();
        // setValues puts the board in word order with the blank in the last cell. Moving tile 14
        // into the blank leaves cell 14 empty and saves nothing, and moving tile 15 back solves
        // the board.
        word.setWord("internationally");
        word.setDefinition("between or among many countries");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePuzzleActivity.class)
                .putExtra("word", word).putExtra("type", "everyday");
        GamePuzzleActivity game = App.open(intent);
        ViewGroup puzzle = game.findViewById(R.id.puzzle);
        game.getClue(null);
        game.setValues();
        drop(puzzle, tile(puzzle, 4, 14));
        assertEquals("", game.cell[14].getText().toString());
        assertNull(App.lastResult(game));
        drop(puzzle, tile(puzzle, 4, 15));
        // With the clue taken, the solve saves 4.0.
        assertEquals("everyday/puzzle 4.0 solved", App.lastResult(game));

        game = App.open(intent);
        // The solution saves 0.0 unsolved and spells the word in capitals across the board.
        game.getSolution(game.findViewById(R.id.key));
        assertEquals("everyday/puzzle 0.0 unsolved", App.lastResult(game));
        assertEquals("INTERNATIONALLY", String.join("", texts(game.findViewById(R.id.puzzle))));
    }

    @Test
    public void puzzleMovesDoNotWrapAcrossARowEdge() {
        Word word = new Word();
        word.setWord("internationally");
        GamePuzzleActivity large = App.open(new Intent(RuntimeEnvironment.getApplication(), GamePuzzleActivity.class)
                .putExtra("word", word).putExtra("type", "everyday"));
        ViewGroup puzzle = large.findViewById(R.id.puzzle);
        large.setValues();
        // From word order with the blank in cell 15, moving tiles 11, 7 and 3 walks the blank up
        // the last column to cell 3.
        for (int tile : new int[]{11, 7, 3}) {
            drop(puzzle, tile(puzzle, 4, tile));
        }
        // Tile 4 is next to the blank by index but starts the next row, so it must not move: cell
        // 3 stays empty and cell 4 keeps R, the fifth letter.
        drop(puzzle, tile(puzzle, 4, 4));
        assertEquals("", tile(puzzle, 4, 3).getText().toString());
        assertEquals("R", tile(puzzle, 4, 4).getText().toString());

        GamePuzzle3x3Activity small = App.open(new Intent(RuntimeEnvironment.getApplication(), GamePuzzle3x3Activity.class)
                .putExtra("word", word).putExtra("type", "everyday"));
        puzzle = small.findViewById(R.id.puzzle);
        small.setValues();
        // The same check on 3x3: tiles 5, 4 and 3 bring the blank to cell 3, and tile 2 ends the
        // row above, so cell 3 keeps * and cell 2 keeps T.
        for (int tile : new int[]{5, 4, 3}) {
            drop(puzzle, tile(puzzle, 3, tile));
        }
        drop(puzzle, tile(puzzle, 3, 2));
        assertEquals("*", tile(puzzle, 3, 3).getText().toString());
        assertEquals("T", tile(puzzle, 3, 2).getText().toString());
    }

    @Test
    public void stopWordJudgesThirtyWordsAndSavesTheScore() {
        GameStopWordActivity game = App.open(App.pick("stopword", 0));
        // One round holds thirty words.
        assertEquals(30, game.words.size());
        // The start button is found by its text among the window's views.
        Button go = (Button) App.find(game.getWindow().getDecorView(), "go!");
        int expected = 0;
        for (int i = 1; i <= 30; i++) {
            // The first press shows the next word once the looper has run. The second press stops
            // on that word and has it judged.
            go.performClick();
            App.idle(0);
            String shown = shown(game);
            assertEquals(game.words.get(i - 1), shown);
            // The thirtieth word is shown but never judged, so twenty-nine judgments decide the
            // final run.
            if (i == 30) {
                break;
            }
            go.performClick();
            // Stopping on a word that is a key of map is wrong: the score resets to 0 and the
            // toast names that key's value. Any other word adds one.
            if (game.map.containsKey(shown)) {
                expected = 0;
                assertEquals("Incorrect! The correct word is " + game.map.get(shown) + "!", ShadowToast.getTextOfLatestToast());
            } else {
                expected++;
                assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
            }
            assertEquals("SCORE: " + expected, ((TextView) game.findViewById(R.id.score)).getText().toString());
        }
        // The expected rating is the final run capped at 10 and halved by integer division: a run
        // of 7 saves 3.0 with "score: 7".
        assertEquals("everyday/stop word " + (float) (Math.min(expected, 10) / 2) + " score: " + Math.min(expected, 10), App.lastResult(game));
    }

    @Test
    public void stopWordShowsANewWordEveryTwoSeconds() {
        GameStopWordActivity game = App.open(App.pick("stopword", 1));
        App.find(game.getWindow().getDecorView(), "go!").performClick();
        App.idle(0);
        assertEquals(game.words.get(0), shown(game));
        // Words change every two seconds: at 1.9 seconds the first is still shown, and by 2.1
        // seconds the second is, with 28 remaining.
        App.idle(1900);
        assertEquals(game.words.get(0), shown(game));
        App.idle(200);
        assertEquals(game.words.get(1), shown(game));
        assertEquals("REMAINING: 28", ((TextView) game.findViewById(R.id.index)).getText().toString());
    }

    /**
     * Checks that the intent targets WordDetailActivity with the word first in its words array,
     * then opens that screen and reads its word view.
     */
    private static void assertWordDetails(Intent intent, String word) {
        assertEquals(WordDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(word, ((Word[]) intent.getSerializableExtra("words"))[0].getWord());
        WordDetailActivity details = App.open(intent);
        assertEquals(word, ((TextView) details.findViewById(R.id.word)).getText().toString());
    }

    private static View row(GameCodeWordActivity game, String name) {
        // Row, submit and dot views are looked up by resource name, such as row3 or dots3.
        return game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    /** Types the guess into the turn's row through the keyboard dialog, then submits it. */
    private static void type(GameCodeWordActivity game, int turn, String guess) {
        ViewGroup cells = (ViewGroup) row(game, "row" + turn);
        for (int i = 0; i < 5; i++) {
            cells.getChildAt(i).performClick();
            // Each cell tap opens a new keyboard dialog. The key with the letter is tapped, and
            // the dialog has to close.
            Dialog keyboard = ShadowDialog.getLatestDialog();
            App.find(keyboard.getWindow().getDecorView(), guess.substring(i, i + 1)).performClick();
            assertFalse(keyboard.isShowing());
        }
        View submit = row(game, "submit" + turn);
        // After five letters, the row's submit button is expected to be visible.
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
    }

    /** The turn's dots: B black, W white, . none. */
    private static String dots(GameCodeWordActivity game, int turn) {
        ViewGroup dots = (ViewGroup) row(game, "dots" + turn);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // The drawable's source resource id tells black from white, and a dot with no drawable
            // counts as none.
            int id = dot.getDrawable() == null ? 0 : shadowOf(dot.getDrawable()).getCreatedFromResId();
            marks.append(id == R.drawable.dot_black ? 'B' : id == R.drawable.dot_white ? 'W' : '.');
        }
        return marks.toString();
    }

    private static TextView tile(ViewGroup puzzle, int size, int index) {
        // Index maps to row index / size and column index % size; for example, 7 on a 3x3 board is
        // row 2, column 1.
        return (TextView) ((ViewGroup) puzzle.getChildAt(index / size)).getChildAt(index % size);
    }

    private static String[] texts(ViewGroup puzzle) {
        // The board is square, so its number of rows is also its side.
        int size = puzzle.getChildCount();
        String[] texts = new String[size * size];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = tile(puzzle, size, i).getText().toString();
        }
        return texts;
    }

    private static void drop(ViewGroup puzzle, View tile) {
        drop(puzzle, tile, 1);
    }

    /** Drags the tile and drops it at x on the target, as the system delivers a drag. */
    private static void drop(ViewGroup target, View tile, float x) {
        // Sends started, drop and ended in that order, at x and y 1, with the tile as the event's
        // local state.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            target.dispatchDragEvent(DragEvent.obtain(action, x, 1, 0, 0, 0, tile, null, null, null, null, false));
        }
    }

    /** The tiles to slide, found breadth first, that bring the 3x3 board to the goal. */
    private static int[] solve(String[] start, String goal) {
        // from maps each board reached to the string of tile indexes that led to it, which also
        // marks the board as visited. A board is a nine-character string with * for the blank.
        Map<String, String> from = new HashMap<String, String>();
        ArrayDeque<String> queue = new ArrayDeque<String>();
        String first = String.join("", start);
        from.put(first, "");
        queue.add(first);
        while (!queue.isEmpty()) {
            String board = queue.poll();
            if (board.equals(goal)) {
                String path = from.get(board);
                int[] tiles = new int[path.length()];
                for (int i = 0; i < tiles.length; i++) {
                    // Tile indexes 0 to 8 are single digits, so each character of the path is one
                    // move.
                    tiles[i] = path.charAt(i) - '0';
                }
                return tiles;
            }
            int blank = board.indexOf('*');
            for (int tile = 0; tile < 9; tile++) {
                // A tile may move if it sits beside the blank in the same row, or directly above
                // or below it (indexes differ by 3). With the blank at 3, tile 2 differs by 1 but
                // lies on row 0, so it is skipped.
                boolean side = tile / 3 == blank / 3 && Math.abs(tile - blank) == 1;
                if (!side && Math.abs(tile - blank) != 3) {
                    continue;
                }
                char[] next = board.toCharArray();
                next[blank] = next[tile];
                next[tile] = '*';
                String key = new String(next);
                if (!from.containsKey(key)) {
                    from.put(key, from.get(board) + tile);
                    queue.add(key);
                }
            }
        }
        // Reached only when every board reachable from the start has been searched without meeting
        // the goal.
        throw new AssertionError("no solution for " + first);
    }

    private static String shown(GameStopWordActivity game) {
        StringBuilder word = new StringBuilder();
        // The shown word is the text of every cell, joined in order.
        for (Button cell : game.cell) {
            word.append(cell.getText());
        }
        return word.toString();
    }
}
