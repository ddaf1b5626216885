/*
 * A dialog of twenty-six letter buttons, built in code, that fills one cell of the code word game.
 * Each key passes its own letter and the target cell to the activity's updateCell, then dismisses
 * the dialog.
 */
package com.obdarex.vocab;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Letter keys A to Z for one code word cell; a tap writes the letter into the cell and closes.
 */
class Keyboard extends Dialog {

    public Keyboard(final GameCodeWordActivity activity, final Button cell) {
        super(activity);
        setTitle("Pick a letter");
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (char c = 'A'; c <= 'Z'; c++) {
            // A new row starts at A, H, O and V, so the keys wrap into rows of seven, seven, seven
            // and five. Because A always opens the first row, row is set before any key is added
            // to it.
            if ((c - 'A') % 7 == 0) {
                row = new LinearLayout(activity);
                rows.addView(row);
            }
            final Button key = new Button(activity);
            key.setText(String.valueOf(c));
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.updateCell(cell, key.getText().toString());
                    dismiss();
                }
            });
            row.addView(key);
        }
        setContentView(rows);
    }
}
