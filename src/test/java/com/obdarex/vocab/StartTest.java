/*
 * Opens the launcher activity, checks that the everyday words can be read from the database, then
 * taps each of the four main menu rows in turn. For each row it checks the started screen's class
 * and task extra, which is null for the games and listening menus, and then opens that screen.
 */
package com.obdarex.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReadiesTheDatabaseAndOpensEachMenuRow() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obdarex.vocab");
        MainActivity main = App.open(launch);
        assertFalse(new DataBaseHelper(main).getWords("everyday").isEmpty());

        String[][] opens = {{"WordGamesActivity", null}, {"SpokenTestMenuActivity", null},
                {"TypesActivity", "w2m"}, {"TypesActivity", "m2w"}};
        // Main stays open across rows, so its list is tapped again on each pass without reopening
        // it.
        for (int row = 0; row < opens.length; row++) {
            App.tapRow(main.getListView(), row);
            Intent intent = App.started(main);
            assertEquals("com.obdarex.vocab." + opens[row][0], intent.getComponent().getClassName());
            assertEquals(opens[row][1], intent.getStringExtra("task"));
            App.open(intent);
        }
    }
}
