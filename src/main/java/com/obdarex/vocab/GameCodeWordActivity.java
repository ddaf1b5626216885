/*
 * Runs a five-letter code-word game. onCreate loads one word of the requested type from
 * DataBaseHelper, and setValues binds the current turn's row of five letter cells, its submit
 * button and its five feedback dots. A tapped cell opens a Keyboard dialog, and updateCell shows
 * submit only once all five cells hold text. submit scores the guess and records a result on a
 * win, or moves on to the next row. After ten rows, getSolution reveals the answer; once the
 * solved flag is set, getSolution opens the word's detail screen instead.
 */
package com.obdarex.vocab;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdarex.vocab.domain.Word;

public class GameCodeWordActivity extends Activity{

	private LinearLayout row;
	private LinearLayout dots;
	private Button submit;
	/**
	 * One-based row number, from 1 to 10; setValues maps it to the matching row, submit and dots
	 * views.
	 */
	private int turn = 1;
	/**
	 * setValues refills both arrays on each turn, so they always point at the current row's
	 * children.
	 */
	private Button[] cell = new Button[5];
	private ImageView[] dot = new ImageView[5];
	private Word word;
	private Keyboard keyboard;
	/**
	 * Lowers the score written on a win from 5 to 4.
	 */
	private boolean clueUsed = false;
	/**
	 * Set on a win or a reveal; from then on getSolution opens the word's details instead of
	 * revealing it.
	 */
	private boolean solved = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_game_codeword);
	    String type = getIntent().getExtras().getString("type");
	    DataBaseHelper dbh = new DataBaseHelper(this);
	    word = dbh.get5word(type);
	    setValues();
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Expects each row and dots layout to have at least five children, the first five being
     * Buttons and ImageViews. Cells are re-enabled here because submit disables the previous row's
     * cells.
     */
    public void setValues(){
    	switch(turn){
    	case 1:
    		row = (LinearLayout) findViewById(R.id.row1);
    		submit = (Button) findViewById(R.id.submit1);
    		dots = (LinearLayout) findViewById(R.id.dots1);
    		break;
    	case 2:
    		row = (LinearLayout) findViewById(R.id.row2);
    		submit = (Button) findViewById(R.id.submit2);
    		dots = (LinearLayout) findViewById(R.id.dots2);
    		break;
    	case 3:
    		row = (LinearLayout) findViewById(R.id.row3);
    		submit = (Button) findViewById(R.id.submit3);
    		dots = (LinearLayout) findViewById(R.id.dots3);
    		break;
    	case 4:
    		row = (LinearLayout) findViewById(R.id.row4);
    		submit = (Button) findViewById(R.id.submit4);
    		dots = (LinearLayout) findViewById(R.id.dots4);
    		break;
    	case 5:
    		row = (LinearLayout) findViewById(R.id.row5);
    		submit = (Button) findViewById(R.id.submit5);
    		dots = (LinearLayout) findViewById(R.id.dots5);
    		break;
    	case 6:
    		row = (LinearLayout) findViewById(R.id.row6);
    		submit = (Button) findViewById(R.id.submit6);
    		dots = (LinearLayout) findViewById(R.id.dots6);
    		break;
    	case 7:
    		row = (LinearLayout) findViewById(R.id.row7);
    		submit = (Button) findViewById(R.id.submit7);
    		dots = (LinearLayout) findViewById(R.id.dots7);
    		break;
    	case 8:
    		row = (LinearLayout) findViewById(R.id.row8);
    		submit = (Button) findViewById(R.id.submit8);
    		dots = (LinearLayout) findViewById(R.id.dots8);
    		break;
    	case 9:
    		row = (LinearLayout) findViewById(R.id.row9);
    		submit = (Button) findViewById(R.id.submit9);
    		dots = (LinearLayout) findViewById(R.id.dots9);
    		break;
    	case 10:
    		row = (LinearLayout) findViewById(R.id.row10);
    		submit = (Button) findViewById(R.id.submit10);
    		dots = (LinearLayout) findViewById(R.id.dots10);
    		break;
    	}	
    	for(int i=0; i<5; i++){
    		cell[i] = (Button) row.getChildAt(i);
    		cell[i].setEnabled(true);
    		dot[i] = (ImageView) dots.getChildAt(i);
    	}
    }
	
	/**
	 * The cell keeps the pressed background while the dialog is open, and either cancel or dismiss
	 * restores it.
	 */
	public void setLetter(final View v){
		v.setBackgroundResource(R.drawable.cellc_pressed);
		keyboard = new Keyboard(this, (Button) v);
		keyboard.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				v.setBackgroundResource(R.drawable.cellc);
			}
		});
		keyboard.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				v.setBackgroundResource(R.drawable.cellc);				
			}
		});
		keyboard.show();
	}
	
	/**
	 * If any cell is empty, the dots show and submit hides, so submit can only be tapped with five
	 * letters entered.
	 */
	public void updateCell(Button b, String s){
		b.setText(s);
		b.setBackgroundResource(R.drawable.cellc);
		if(cell[0].getText().length() > 0 && cell[1].getText().length() > 0 && cell[2].getText().length() > 0 && cell[3].getText().length() > 0 && cell[4].getText().length() > 0 ){
			dots.setVisibility(View.GONE);
			submit.setVisibility(View.VISIBLE);
    	} else {
    		dots.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
    	}
	}
	
	public void submit(View v){
		dots.setVisibility(View.VISIBLE);
		submit.setVisibility(View.GONE);
		// Only the first character of each cell is compared; all five are non-empty because submit
		// is visible only then.
		char[] test = {cell[0].getText().charAt(0), cell[1].getText().charAt(0), cell[2].getText().charAt(0), cell[3].getText().charAt(0), cell[4].getText().charAt(0)};
		// This local array shadows the field and is marked as letters are used, so the Word object
		// is left unchanged.
		char[] word = this.word.getWord().toUpperCase().toCharArray();
		for(int i=0; i<5; i++){
			cell[i].setEnabled(false);
		}
		
		// j counts the dots filled so far, so all black dots come before any white ones and their
		// order says nothing about positions.
		int j=0;
		for(int i=0; i<5; i++){
			if(test[i] == word[i]){
				dot[j].setImageResource(R.drawable.dot_black);
				// The two different markers keep a used guess letter from ever matching a used
				// answer letter in the second pass.
				test[i]='\0';
				word[i]='\1';
				j++;
			}
		}
		
		// Five exact matches means a win, recorded with a score of 5, or 4 if a clue was used.
		if(j==5){
			DataBaseHelper dbh = new DataBaseHelper(this);
			String type = getIntent().getExtras().getString("type");

			if(clueUsed){
				dbh.writeResults(type+"/code word", 4, "solved", "solved word: "+this.word.getWord() + "\n (a clue used)");
			} else {
				dbh.writeResults(type+"/code word", 5, "solved", "solved word: "+this.word.getWord());
			}

			Utils.showDialog(this, "Congratulations! You solved the game!");
			solved = true;
			((Button) this.findViewById(R.id.key)).setText("word");
			return;
		}
		
		// Counts letters in the wrong place. For answer APPLE and guess PAPER, the first pass
		// gives one black dot for the P at position 2. This pass then matches P to answer position
		// 1, A to 0 and E to 4, giving three white dots, while R gives none.
		for(int i=0; i<5; i++){
			for(int k=0; k<5; k++){
				if(test[i] == word[k]){
					dot[j].setImageResource(R.drawable.dot_white);
					test[i]='\0';
					word[k]='\1';
					j++;
				}
			}
		}
		// The dots stay on the row just judged, and the next row becomes the editable one. A miss
		// on the tenth row loses, and the solution is shown.
		if(turn == 10){
			getSolution(v);
			return;
		}
		turn++;
		setValues();
	}
	
	public void getHelp(View v){
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("content", "help_games_code_word");
		startActivity(intent);
	}
	
	/**
	 * Marks the clue as used even if the definition is only looked at once.
	 */
	public void getClue(View v){
		clueUsed = true;
		Utils.showDialog(this, word.getDefinition());
	}
	
	/**
	 * Reveals the answer only while unsolved, writing it into the current row and recording a
	 * score of 0. Expects the word to have at least five characters, since substring reads indexes
	 * 0 to 4.
	 */
	public void getSolution(View v){
		if(solved){
			Intent intent = new Intent(this, WordDetailActivity.class);
    		intent.putExtra("words", new Word[]{word});
    		intent.putExtra("position", 0);
    		intent.putExtra("word_ids", DataBaseHelper.getIdsFromWords(word));
    		startActivity(intent);		
		} else {
			for(int i=0; i<cell.length;i++){
				cell[i].setText(word.getWord().substring(i, i+1));
				cell[i].setEnabled(false);
				cell[i].setBackgroundResource(R.drawable.cellc_pressed);
			}
			DataBaseHelper dbh = new DataBaseHelper(this);
			String type = getIntent().getExtras().getString("type");
			dbh.writeResults(type+"/code word", 0, "unsolved", "unsolved word: "+word.getWord());
			solved = true;
			((Button) this.findViewById(R.id.key)).setText("word");
		}
	}
}
