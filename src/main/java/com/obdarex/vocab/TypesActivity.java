/*
 * Reads the task passed by the previous screen and lists the test type names that DataBaseHelper
 * returns. A tap builds the intent for that task and type. Games get just the type, or a chosen
 * word, or a pair count, or fifteen prepared millionaire questions. Hangman and the written and
 * listening tests get a serializable TestSet of questions. After starting the next screen the
 * picker finishes itself, so going back does not return to it.
 */
package com.obdarex.vocab;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdarex.vocab.domain.TestSet;
import com.obdarex.vocab.domain.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lists the test types of the dictionary; a tap opens the screen of the "task" extra (a game or a
 * test) for that type.
 */
public class TypesActivity extends ListActivity {

    private String task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // task decides the branch taken in onListItemClick, so every launching intent has to carry
        // it.
        task = getIntent().getExtras().getString("task");
        List<String> types = new ArrayList<String>();
        for (TestType t : new DataBaseHelper(this).getTestTypes()) {
            types.add(t.test);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter holds plain strings, so the row text is the type name itself.
        String type = (String) l.getItemAtPosition(position);
        DataBaseHelper dbh = new DataBaseHelper(this);
        Intent intent = new Intent();
        intent.putExtra("type", type);
        if (task.equals("anagram")) {
            intent.setClass(this, GameUnscrambleActivity.class);
        } else if (task.equals("codeword")) {
            intent.setClass(this, GameCodeWordActivity.class);
        } else if (task.equals("stopword")) {
            intent.setClass(this, GameStopWordActivity.class);
        } else if (task.equals("pairs")) {
            intent.setClass(this, GamePairsActivity.class);
            intent.putExtra("count", 4);
        } else if (task.equals("puzzle")) {
            // An eight-letter word fills the 3x3 puzzle, a fifteen-letter one the 4x4 puzzle.
            Word word = dbh.getPuzzleWord(type);
            // Any word length other than eight opens the 4x4 screen, and the whole Word goes along
            // as a serializable extra.
            intent.setClass(this, word.getWord().length() == 8 ? GamePuzzle3x3Activity.class : GamePuzzleActivity.class);
            intent.putExtra("word", word);
        } else if (task.equals("mil")) {
            // Each group of selectTestMil holds four words with their definitions; one word is
            // asked and its group's four definitions are the options.
            dbh.openDataBase();
            // The results land in the helper's word and def arrays, which are read below after the
            // database has been closed.
            dbh.selectTestMil(type);
            dbh.close();
            String[] q = new String[15], a = new String[15], b = new String[15], c = new String[15], d = new String[15];
            int[] correct = new int[15];
            Random random = new Random();
            for (int i = 0; i < 15; i++) {
                // correct[i] is 0 to 3. It picks the asked word, and by the same index the right
                // option: 2 asks word[i].get(2) and makes option c correct.
                correct[i] = random.nextInt(4);
                q[i] = dbh.word[i].get(correct[i]);
                a[i] = dbh.def[i].get(0);
                b[i] = dbh.def[i].get(1);
                c[i] = dbh.def[i].get(2);
                d[i] = dbh.def[i].get(3);
            }
            intent.setClass(this, GameMillionaireActivity.class);
            // Question 0 makes the millionaire screen start at the first of the fifteen.
            intent.putExtra("question", 0);
            intent.putExtra("q", q);
            intent.putExtra("a", a);
            intent.putExtra("b", b);
            intent.putExtra("c", c);
            intent.putExtra("d", d);
            intent.putExtra("correct", correct);
        } else {
            // Hangman shows the definition and asks for the word, as the m2w tests do.
            TestSet testSet = new TestSet();
            // Tasks other than hangman pass through unchanged as the question mode.
            testSet.setQuestions(dbh.getTestQuestions(type, task.equals("hangman") ? "m2w" : task));
            dbh.close();
            testSet.setIndex(0);
            // Only tasks starting with "spoken" become listening tests, and that flag chooses
            // SpokenTestActivity below.
            testSet.setAudio(task.startsWith("spoken"));
            if (task.equals("hangman")) {
                testSet.setTitle(type + "/hangman");
                intent.setClass(this, GameHangmanActivity.class);
            } else {
                // A task ending in w2m is titled "word by meaning", and every other task "meaning
                // by word".
                testSet.setTitle(type + (task.endsWith("w2m") ? "/word by meaning" : "/meaning by word"));
                intent.setClass(this, testSet.isAudio() ? SpokenTestActivity.class : TestSheetActivity.class);
            }
            intent.putExtra("testset", testSet);
        }
        startActivity(intent);
        finish();
    }
}
