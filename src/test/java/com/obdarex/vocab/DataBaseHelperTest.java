/*
 * Robolectric tests that run the launcher before each test, so the dictionary is copied and
 * indexed, and then call DataBaseHelper directly. One test writes three results, checks each
 * listing order and the stored date, and checks that a dump restores the same rows after a delete.
 * The other test checks look-ups by prefix, id, type and test type against known counts in the
 * shipped dictionary. Two small helpers read one column, or whole rows, out of a cursor and close
 * it.
 */
package com.obdarex.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.obdarex.vocab.domain.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Jobs 17 and 18: saved results and word look-ups on the database the launcher readies.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private MainActivity main;

    @Before
    public void start() {
        main = App.start();
    }

    @Test
    public void resultsAreListedByRatingDateOrColumnAndRestoredFromTheDump() {
        DataBaseHelper dbh = new DataBaseHelper(main);
        dbh.writeResults("everyday/pairs", 2f, "solved", "first");
        dbh.writeResults("academic/puzzle", 5f, "solved", "second");
        dbh.writeResults("everyday/word by meaning", 3.5f, "7/10", "SOLVED: a,\nUNSOLVED: b,");
        // Column 4 holds the last argument passed to writeResults. Sorted by rating, the order is
        // 5, 3.5, then 2, highest first.
        assertEquals("[second, SOLVED: a,\nUNSOLVED: b,, first]", column(dbh.getResults("rating"), 4).toString());
        // Sorted by date, the rows come back in the order they were written.
        assertEquals("[first, second, SOLVED: a,\nUNSOLVED: b,]", column(dbh.getResults("date"), 4).toString());
        // Sorted by task, the names run alphabetically: academic/puzzle, everyday/pairs,
        // everyday/word by meaning.
        assertEquals("[second, first, SOLVED: a,\nUNSOLVED: b,]", column(dbh.getResults("task"), 4).toString());
        String today = DateFormat.getDateInstance().format(new Date());
        // Column 1 holds the date in the default locale's date format.
        assertEquals("[" + today + ", " + today + ", " + today + "]", column(dbh.getResults("date"), 1).toString());

        // before captures all five columns, so the restore can be compared field by field.
        List<String> before = rows(dbh);
        List<String> dump = dbh.getResultsDump();
        dbh.deleteResults();
        assertTrue(rows(dbh).isEmpty());
        dbh.writeResults(dump);
        // Questions and pairs are read between the restore and the comparison, and the rows are
        // expected to stay as they were. A pair count of 4 gives sixteen tiles.
        assertEquals(10, dbh.getTestQuestions("everyday", "w2m").size());
        dbh.close();
        assertEquals(16, dbh.getPairs("everyday", 4).getPairs().size());
        assertEquals(before, rows(dbh));
    }

    @Test
    public void wordsAreFoundByPrefixIdTypeAndTestType() {
        DataBaseHelper dbh = new DataBaseHelper(main);
        List<Word> byQuery = dbh.getWordsByQuery("ca");
        List<String> names = new ArrayList<String>();
        for (Word w : byQuery) {
            names.add(w.getWord());
        }
        // Prefix "ca" matches two words in alphabetical order, and the first is an everyday noun.
        assertEquals("[café, careful]", names.toString());
        assertEquals("noun", byQuery.get(0).getType());
        assertEquals("everyday", byQuery.get(0).getTestType());
        // An empty prefix is expected to give exactly 100 words.
        assertEquals(100, dbh.getWordsByQuery("").size());

        // getStationCursor gives the same prefix matches, with the word in column 1. For "c" it
        // gives ten, sorted and all starting with c.
        assertEquals(names, column(new DataBaseHelper(main).getStationCursor("ca"), 1));
        List<String> from = column(new DataBaseHelper(main).getStationCursor("c"), 1);
        assertEquals(10, from.size());
        List<String> sorted = new ArrayList<String>(from);
        Collections.sort(sorted);
        assertEquals(sorted, from);
        for (String w : from) {
            assertTrue(w.startsWith("c"));
        }

        Word apple = new DataBaseHelper(main).getWord("everyday", "apple", "noun");
        assertEquals("a round fruit with red or green skin and white flesh", apple.getDefinition());
        assertEquals("noun", apple.getType());
        // Apple is not in the academic set, so the look-up gives a Word with id 0.
        assertEquals(0, new DataBaseHelper(main).getWord("academic", "apple", "noun").getId());

        List<Word> academic = new DataBaseHelper(main).getWords("academic");
        assertEquals(80, academic.size());
        for (Word w : academic) {
            // Academic words fill ids 82 to 161, eighty in all.
            assertTrue(w.getId() >= 82 && w.getId() <= 161);
            assertEquals("academic", w.getTestType());
        }

        // getWordsByIDS keeps the requested order and repeats a duplicate id rather than dropping
        // it.
        Word[] ordered = new DataBaseHelper(main).getWordsByIDS(new int[]{150, 3, 90, 3});
        assertEquals(4, ordered.length);
        assertEquals(150, ordered[0].getId());
        assertEquals(3, ordered[1].getId());
        assertEquals(90, ordered[2].getId());
        assertEquals("academic", ordered[0].getTestType());
        assertEquals("everyday", ordered[1].getTestType());
        assertEquals(ordered[1].getWord(), ordered[3].getWord());

        // getWordType is overloaded: an id gives the type name, an empty string for id 4, and a
        // type name gives its number.
        assertEquals("noun", dbh.getWordType(6));
        assertEquals(2, dbh.getWordType("verb"));
        assertEquals("", dbh.getWordType(4));
        assertEquals("academic", dbh.getTestType(100));
        assertFalse(dbh.getWordsByQuery("zz").iterator().hasNext());
    }

    /**
     * Reads the column from every row left after the cursor's current position, then closes the
     * cursor.
     */
    private static List<String> column(Cursor cursor, int index) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        cursor.close();
        return values;
    }

    /**
     * Joins all five columns with |, so whole rows compare as strings.
     */
    private static List<String> rows(DataBaseHelper dbh) {
        Cursor cursor = dbh.getResults("date");
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getFloat(2) + "|" + cursor.getString(3) + "|" + cursor.getString(4));
        }
        cursor.close();
        return rows;
    }
}
