package com.obdarex.vocab;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher. On first run it copies the dictionary out of the raw resources, then offers the
 * word games, the listening tests and the two written tests.
 */
public class MainActivity extends ListActivity {

    private final String[] items = {"Word games", "Listening tests", "Test: word by meaning", "Test: meaning by word"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelper dbh = new DataBaseHelper(this);
        if (!dbh.checkDataBase()) {
            dbh.copyDataBase();
            dbh.createIndex();
        }
        setListAdapter(new ArrayAdapter<String>(this, R.layout.activity_main_list_item, R.id.toptext, items));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, TypesActivity.class);
        switch (position) {
        case 0:
            intent.setClass(this, WordGamesActivity.class);
            break;
        case 1:
            intent.setClass(this, SpokenTestMenuActivity.class);
            break;
        default:
            intent.putExtra("task", position == 2 ? "w2m" : "m2w");
        }
        startActivity(intent);
    }
}
