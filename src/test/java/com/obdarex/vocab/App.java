package com.obdarex.vocab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Drives the app as a user does, for the tests: the launcher first, then taps and the screens they
 * start.
 */
class App {

    /** Runs the launcher, which readies the database. */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lays every row of the list out, then taps row. */
    static void tapRow(ListView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The intent the activity started last, or null. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Creates and shows the screen the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens what the activity started last. */
    static <T extends Activity> T next(Activity from) {
        return open(started(from));
    }

    /** Opens the test type picker for the task and taps the type's row. */
    static Intent pick(String task, int typeRow) {
        TypesActivity types = open(new Intent(RuntimeEnvironment.getApplication(), TypesActivity.class).putExtra("task", task));
        tapRow(types.getListView(), typeRow);
        return started(types);
    }

    /** The first view under root that shows the text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last saved result as "task rating score", or null when there is none. */
    static String lastResult(Context context) {
        Cursor cursor = new DataBaseHelper(context).getResults("date");
        String result = cursor.moveToLast() ? cursor.getString(0) + " " + cursor.getFloat(2) + " " + cursor.getString(3) : null;
        cursor.close();
        return result;
    }
}
