package com.obdarex.vocab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Message dialogs, and bookmarks and search history kept as comma-separated word ids in the "pref"
 * preferences.
 */
class Utils {

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static boolean isBookmark(Context context, int id) {
        return bookmarks(context).contains("," + id + ",");
    }

    /**
     * Removes the id from the bookmarks if it is there, else adds it.
     */
    public static void updateBookmarks(Context context, int id) {
        String bookmarks = bookmarks(context);
        if (isBookmark(context, id)) {
            bookmarks = bookmarks.replace("," + id + ",", ",");
        } else {
            bookmarks += id + ",";
        }
        prefs(context).edit().putString("bookmarks", bookmarks).commit();
    }

    public static void addToSearchHistory(Context context, int id) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putString("history", prefs.getString("history", ",") + id + ",").commit();
    }

    private static String bookmarks(Context context) {
        return prefs(context).getString("bookmarks", ",");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pref", 0);
    }
}
