/*
 * Plays an eight-tile sliding puzzle: the first eight letters of the passed Word, upper-cased,
 * fill a 3x3 grid with a "*" blank in the last cell. The cell array index doubles as each view's
 * id. setValues must run before shuffle, which scrambles the grid with random legal moves while
 * play is false so no win is recorded. On API 11 and above, moves come from drag and drop and each
 * one calls checkWord. A win, or a request for the solution, writes a result through
 * DataBaseHelper and turns the key button into a link to the word's detail screen.
 */
package com.obdarex.vocab;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.vocab.domain.Word;

import java.util.Random;

public class GamePuzzle3x3Activity extends Activity {
    private final int
            BLUE_COLOR = 0xff2196f3,
            DARK_BLUE_COLOR=0xff1976d2,
            COLOR_OF_CORRECT_POSITION = DARK_BLUE_COLOR,
            TRANSPARENT_COLOR = 0x00000000;
    /**
     * Holds the nine grid TextViews in row order; each view's id equals its index, which moveCell
     * relies on.
     */
    private TextView cell[];
    private Word word;
    /**
     * Once the definition has been shown, a win's stored score drops from 5 to 4.
     */
    boolean  clueUsed = false;
    /**
     * False during shuffling and after the game ends, so moveCell records a win only during real
     * play.
     */
    boolean play=false;
    boolean solved=false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_puzzle3x3);
        // The Word arrives as an intent extra; its text needs at least eight characters, because
        // setValues and getSolution read substrings up to index 8.
        word=(Word)(getIntent().getExtras().get("word"));
        cell = new TextView[9];
        setValues();
        shuffle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addDragAndDropFunctionality();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void shuffle() {
        Random rand = new Random();
        // Makes 300 random picks, and each one moves the picked tile only if it borders the blank,
        // so the grid stays reachable from the solved order by legal moves.
        for (int i = 0; i < 300; i++) {
            int cellNumber = rand.nextInt(9);
            moveCell(cell[cellNumber]);
        }
        for (int i = 0; i < 9; i++) {
            cell[i].setVisibility(View.VISIBLE);
        }
        // Colors the cells already in place before play starts; a shuffle that happens to land
        // solved is not reported as a win until the next move.
        checkWord();
        play=true;
    }

    /**
     * Only cells 0 to 7 are compared. The blank in any of them counts as misplaced, and the
     * remaining cells are still coloured. A win therefore needs the blank in cell 8.
     */
    public boolean checkWord() {
        boolean win = true;
        for (int i = 0; i < 8; i++) {
            if (cell[i].getText().equals("*")) {
                win = false;
                continue;
            }
            if (cell[i].getText().charAt(0) == word.getWord().toUpperCase().charAt(i)) {
                cell[i].setBackgroundColor(COLOR_OF_CORRECT_POSITION);
            } else {
                win=false;
            }
        }
        return win;
    }

    public void setValues() {
        LinearLayout ll=(LinearLayout)findViewById(R.id.puzzle);
        for(int i=0;i<3;i++){
            LinearLayout ll1=(LinearLayout)ll.getChildAt(i);
            for(int j=0;j<3;j++){
                cell[i*3+j] = (TextView)ll1.getChildAt(j);
                // Each view's id is set to its cell index so moveCell can map a tapped or dragged
                // view back into cell[].
                cell[i*3+j].setId(i*3+j);
                if (i == 2 && j == 2) {
                    cell[i*3+j].setText("*");
                } else {
                    cell[i*3+j].setText(word.getWord().toUpperCase().substring(i*3+j, i*3+j+1));
                }
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void addDragAndDropFunctionality() {
        LinearLayout ll=(LinearLayout)findViewById(R.id.puzzle);
        for(int i=0;i<3;i++){
            LinearLayout ll1=(LinearLayout)ll.getChildAt(i);
            for(int j=0;j<3;j++){
                cell[i*3+j] = (TextView)ll1.getChildAt(j);
                cell[i*3+j].setOnTouchListener(tileTouchListener());
                cell[i*3+j].setOnClickListener(null);
            }
        }


        // Dropping anywhere inside the puzzle moves the dragged tile, passed as local state,
        // toward the blank; the drop position itself is not used.
        ll.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                View view = (View) event.getLocalState();
                switch (action) {
                    case DragEvent.ACTION_DROP:
                        moveCell(view);
                        break;
                }
                // Returning true for every event, including the drag start, keeps this listener
                // receiving the drop.
                return true;
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private View.OnTouchListener tileTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ClipData dragData = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                    // The tile itself is the drag's local state, which the puzzle's drop handler
                    // reads back.
                    v.startDrag(dragData, shadowBuilder, v, 0);
                    return true;
                }
                return false;
            }
        };
    }

    public synchronized void moveCell(View v){
        TextView tile=(TextView)v;
        // Checks the four neighbours in turn. Only one cell holds "*", so at most one swap
        // happens. The modulo tests block moves across a row end: id 2 cannot move right into 3,
        // and id 3 cannot move left into 2. A tap on the blank finds no "*" neighbour and changes
        // nothing.
        int id=tile.getId();
        if(id<8){
            if(cell[id+1].getText().toString().equalsIgnoreCase("*")&&(id+1)%3!=0){
                Log.d("*","OK");
                cell[id+1].setText(tile.getText());
                cell[id+1].setBackgroundColor(BLUE_COLOR);
                tile.setText("*");
                tile.setBackgroundResource(R.drawable.cellp_disabled);
            }
        }
        if(id>0){

            if(cell[id-1].getText().toString().equalsIgnoreCase("*")&&id%3!=0){
                Log.d("*","OK");
                cell[id-1].setText(tile.getText());
                cell[id-1].setBackgroundColor(BLUE_COLOR);
                tile.setText("*");
                tile.setBackgroundResource(R.drawable.cellp_disabled);
            }
        }
        // Vertical neighbours are three apart; id<6 and id>2 keep the index inside 0 to 8.
        if(id<6){
            if(cell[id+3].getText().toString().equalsIgnoreCase("*")){
                Log.d("*","OK");
                cell[id+3].setText(tile.getText());
                cell[id+3].setBackgroundColor(BLUE_COLOR);
                tile.setText("*");
                tile.setBackgroundResource(R.drawable.cellp_disabled);
            }
        }
        if(id>2){
            if(cell[id-3].getText().toString().equalsIgnoreCase("*")){
                Log.d("*","OK");
                cell[id-3].setText(tile.getText());
                cell[id-3].setBackgroundColor(BLUE_COLOR);
                tile.setText("*");
                tile.setBackgroundResource(R.drawable.cellp_disabled);
            }
        }

        // A win disables the grid, stores score 5 or 4 depending on clueUsed, and switches the key
        // button to open the word.
        if(play&&checkWord()){
            for (int i = 0; i < 8; i++) {
                cell[i].setBackgroundColor(DARK_BLUE_COLOR);
                cell[i].setClickable(false);
            }
            cell[8].setClickable(false);
            DataBaseHelper dbHelper=new DataBaseHelper(this);
            String type=getIntent().getExtras().getString("type");
            if(clueUsed){
                dbHelper.writeResults(type+"/puzzle",4f,"solved","solved word: "+word.getWord().toUpperCase()+"\n (a clue used)");
            }else {
                dbHelper.writeResults(type + "/puzzle", 5f, "solved", "solved word: " + word.getWord().toUpperCase());
            }
            Utils.showDialog(this,"Congratulations! You solved the game!");
            solved=true;
            disableCells();
            Button b=(Button)findViewById(R.id.key);
            b.setText("word");
        }
    }

    public void getHelp(View v){
        Intent intent=new Intent(this,HelpActivity.class);
        intent.putExtra("content","help_games_puzzle");
        startActivity(intent);
    }

    public void getClue(View v){

        Utils.showDialog(this,word.getDefinition());
        clueUsed=true;
    }

    public void getSolution(View v){
        // After the game ends, the same button opens the word's detail screen instead of revealing
        // the answer.
        if(solved){
            Intent intent=new Intent(this,WordDetailActivity.class);
            intent.putExtra("words",new Word[]{word});
            intent.putExtra("position",0);
            intent.putExtra("word_ids",DataBaseHelper.getIdsFromWords(word));
            startActivity(intent);
            return;
        }
        // Lays out the solved order directly and records the word as unsolved with score 0.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (i == 2 && j == 2) {
                    cell[i*3+j].setText("*");
                    cell[i*3+j].setBackgroundResource(R.drawable.cellp_disabled);
                } else {
                    cell[i*3+j].setText(word.getWord().toUpperCase().substring(i*3+j, i*3+j+1));
                    cell[i*3+j].setBackgroundColor(COLOR_OF_CORRECT_POSITION);
                }
                cell[i*3+j].setClickable(false);
            }
        }
        DataBaseHelper dbHelper=new DataBaseHelper(this);
        String type=getIntent().getExtras().getString("type");
        dbHelper.writeResults(type+"/puzzle",0f,"unsolved","unsolved word: "+word.getWord().toUpperCase());
        disableCells();
        solved=true;
        Button b=(Button)findViewById(R.id.key);
        b.setText("word");
    }

    /**
     * Setting play false here stops moveCell from checking for a win after the game has ended.
     */
    private void disableCells(){
        for(int i=0;i<8;i++){
            cell[i].setEnabled(false);
        }
        play=false;
    }




}
