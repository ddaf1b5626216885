/*
 * Builds a padded, scrollable text screen in code from a string resource looked up by name, so one
 * activity serves any help page whose resource name the caller passes in the "content" extra.
 */
package com.obdarex.vocab;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the help text whose string resource is named by the "content" extra.
 */
public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getExtras().getString("content");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(18);
        // getIdentifier turns the resource name into its numeric id, and setText(int) then loads
        // that string resource.
        text.setText(getResources().getIdentifier(content, "string", getPackageName()));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
