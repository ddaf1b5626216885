/*
 * Runs a 4x4 sliding-tile puzzle whose first fifteen cells spell the passed word in order, with
 * the last cell empty. onCreate binds the cells and lays out the solved word (setValues),
 * scrambles it by a thousand random legal slides (shuffle), then on newer platforms lets tiles be
 * moved by dragging. Every slide goes through moveCell, which, once play is set, asks checkWord
 * whether all fifteen letters are in place and then records the result and locks the board.
 * getSolution reveals the answer while unsolved and opens the word's details afterwards.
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

public class GamePuzzleActivity extends Activity {

	/**
	 * Cells of the grid in row-major order, index = row * 4 + column; setValues also gives each
	 * view that index as its id, which moveCell reads to find the tile's position.
	 */
	TextView[] cell;
	Word wrd;
	
	/**
	 * Set by getClue; a solved puzzle then scores 4 instead of 5.
	 */
	boolean clueUsed = false;
	
	/**
	 * Gates the win check in moveCell: false during the scrambling moves in shuffle, so a scramble
	 * that happens to land solved is not scored, and false again after disableCells.
	 */
	boolean play = false;
	/**
	 * Set once the puzzle is won or revealed; getSolution then opens the word details instead of
	 * revealing again.
	 */
	boolean solved = false;

	private final int BLUE_COLOR = 0xff2196f3;
	private final int DARK_BLUE_COLOR = 0xff1976d2;
	private final int COLOR_OF_CORRECT_POSITION = DARK_BLUE_COLOR;
	private final int TRANSPARENT_COLOR = 0x00000000;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    final int sdkVersion = Build.VERSION.SDK_INT;
	    
		setContentView(R.layout.activity_game_puzzle);		

		// The word needs at least 15 characters, since setValues and checkWord read its letters at
		// indexes 0 to 14.
		wrd = (Word) getIntent().getExtras().get("word");
		cell = new TextView[16];
		setValues();
		shuffle();
		
		// Drag and drop relies on View.startDrag and DragEvent, which need this API level or
		// later.
		if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			addDragAndDropFunctionality();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	
	
	
	public void shuffle() {

		Random rndm = new Random();
		// Each pass picks a random cell and tries to slide it; only a cell next to the empty one
		// moves, so the scramble is reachable from the solved grid by legal slides and can be
		// solved.
		for(int i = 0; i < 1000; i++) {
			int cellNumber = rndm.nextInt(16);
			moveCell(cell[cellNumber]);
		}
		for(int i = 0; i < 16; i++) {
			cell[i].setVisibility(View.VISIBLE);
		}
		// Paints the tiles that still sit in their correct place after scrambling.
		checkWord();
		play = true;
	}

	
	
	/**
	 * Paints each correctly placed tile among 0..14 as it goes, so the check has side effects. An
	 * empty cell among them counts as misplaced, and the cells after it are still painted.
	 */
	public boolean checkWord() {
		boolean found = true;
		for(int j = 0; j < 15; j++) {
			if(cell[j].getText().equals("")) {
				found = false;
				continue;
			}
			// Compares letters, not tile identity, so two equal letters count as correct in either
			// of their places.
			if(cell[j].getText().charAt(0) == wrd.getWord().toUpperCase().charAt(j)) {
				cell[j].setBackgroundColor(COLOR_OF_CORRECT_POSITION);
			} else {
				found = false;
			}
		}
		if(found)
			return true;
		else
			return false;
	}

	public void setValues() {
		LinearLayout puzzle =  (LinearLayout) findViewById(R.id.puzzle);
		for(int i = 0; i < 4; i++) {
			LinearLayout row = (LinearLayout)puzzle.getChildAt(i);
			for(int j = 0; j < 4; j++) {
				cell[i*4 + j] = (TextView) row.getChildAt(j);
				// The id equals the array index so moveCell can find a tile's neighbours from the
				// view alone.
				cell[i*4 + j].setId(i*4 + j);

				// Bottom-right cell, index 15, starts as the empty slot.
				if(i == 3 && j == 3) {
					cell[i*4 + j].setText("");
				} else { 
					cell[i*4 + j].setText(wrd.getWord().toUpperCase().substring(i*4 + j, i*4 + j + 1));
				}
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void addDragAndDropFunctionality() {
		LinearLayout puzzle =  (LinearLayout) findViewById(R.id.puzzle);
		for(int i = 0; i < 4; i++) {
			LinearLayout row = (LinearLayout)puzzle.getChildAt(i);
			for(int j = 0; j < 4; j++) {
				// Rebinds the same views as setValues and gives each a touch listener that starts
				// a drag.
				cell[i*4 + j] = (TextView) row.getChildAt(j);
				cell[i*4 + j].setOnTouchListener(tileTouchListener());
			}
		}

		// The drop position is ignored: any drop inside the puzzle calls moveCell on the dragged
		// tile, so it slides only if it borders the empty cell.
		puzzle.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent p) {
				final int action = p.getAction();
				// The dragged view, passed as local state by startDrag in tileTouchListener.
				final View tile = (View) p.getLocalState();			
				switch(action) {
				case DragEvent.ACTION_DRAG_STARTED:
        		default:
					break;
				case DragEvent.ACTION_DROP:
					moveCell(tile);
				}
				// Returning true for every event, including ACTION_DRAG_STARTED, keeps this
				// listener receiving the later drop.
				return true;
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private View.OnTouchListener tileTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent p) {
			    if (p.getAction() == MotionEvent.ACTION_DOWN) {
			        // The clip data is empty; the dragged view travels as local state instead.
			        ClipData data = ClipData.newPlainText("", "");
			        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			        v.startDrag(data, shadowBuilder, v, 0);
					return true;
				}
				return false;
			}
		};
	}

	// Slides the tile into the empty neighbouring cell, if there is one.
	public void moveCell(View v) {
		
		TextView selected = (TextView) v;
		int id = selected.getId();
		// Right neighbour: (id + 1) % 4 != 0 stops a wrap to the next row, e.g. id 7 (row 1, last
		// column) gives 8 % 4 == 0, so cell 8 is never used.
		if(id < 15 && cell[id + 1].getText().toString().equalsIgnoreCase("") && (id + 1)%4 != 0) {
			Log.d("", "OK");
			cell[id+1].setText(selected.getText());
			cell[id+1].setBackgroundColor(BLUE_COLOR);
			// The tile's old cell becomes the empty one, so the later checks find no empty
			// neighbour and at most one move happens per call.
			selected.setText("");
			selected.setBackgroundResource(R.drawable.cellp4_disabled);
		}
		// Left neighbour: id % 4 != 0 excludes the first column, e.g. id 4 cannot move into cell 3
		// on the row above.
		if(id > 0 && cell[id - 1].getText().toString().equalsIgnoreCase("") && id%4 != 0) {
			Log.d("", "OK");
			cell[id - 1].setText(selected.getText());
			cell[id - 1].setBackgroundColor(BLUE_COLOR);
			selected.setText("");
			selected.setBackgroundResource(R.drawable.cellp4_disabled);
		}
		// Down: only ids below 12 (rows 0 to 2) have a cell beneath.
		if(id < 12 && cell[id + 4].getText().toString().equalsIgnoreCase("")) {
			Log.d("", "OK");
			cell[id+4].setText(selected.getText());
			cell[id+4].setBackgroundColor(BLUE_COLOR);
			selected.setText("");
			selected.setBackgroundResource(R.drawable.cellp4_disabled);
		}
		// Up: only ids above 3 (rows 1 to 3) have a cell above.
		if(id > 3 && cell[id - 4].getText().toString().equalsIgnoreCase("")) {
			Log.d("", "OK");
			cell[id-4].setText(selected.getText());
			cell[id-4].setBackgroundColor(BLUE_COLOR);
			selected.setText("");
			selected.setBackgroundResource(R.drawable.cellp4_disabled);
		}
		// A win means every letter at 0 to 14 matches the word, which leaves cell 15 empty.
		if(play && checkWord()) {
			for(int i = 0; i < 15; i++) {
				cell[i].setBackgroundColor(COLOR_OF_CORRECT_POSITION);
				cell[i].setClickable(false);
			}			
			// Cell 15 holds no letter, so it is only made unclickable, not recoloured.
			cell[15].setClickable(false);
			
			DataBaseHelper dbhelper = new DataBaseHelper(this);
			String type = getIntent().getExtras().getString("type");

			// Scores 4 with a clue, 5 without, under the key type + "/puzzle".
			if(clueUsed)
				dbhelper.writeResults(type+"/puzzle", 4f, "solved", "solved word: "+wrd.getWord().toUpperCase()+"\n (a clue used)");
			else
				dbhelper.writeResults(type+"/puzzle", 5f, "solved", "solved word: "+wrd.getWord().toUpperCase());


			Utils.showDialog(this, "Congratulations! You solved the game!");
			solved = true;
			// Clears play, so later moves skip this block and nothing is written twice.
			disableCells();
			Button key_button = (Button)findViewById(R.id.key);
			key_button.setText("word"); 
		}
	}

	public void getHelp(View v) {
		Intent helpI = new Intent(this, HelpActivity.class);
		helpI.putExtra("content", "help_games_puzzle");
		startActivity(helpI);

	}

	public void getClue(View v) {
		Utils.showDialog(this, wrd.getDefinition());
		clueUsed = true;
	}

	public void getSolution(View v) {
		// After a win or a reveal, opens the word's detail screen with the word as a one-item
		// array.
		if(solved) {
			Intent wordDetailI = new Intent(this, WordDetailActivity.class);
			wordDetailI.putExtra("words", new Word[]{wrd});
			wordDetailI.putExtra("position", 0);
			wordDetailI.putExtra("word_ids", DataBaseHelper.getIdsFromWords(wrd));
			startActivity(wordDetailI);
		} else {
			// Otherwise lays out the solved grid, records a 0 score as unsolved and locks the
			// board; solved then makes the next call open the details.
			for(int i=0; i<4; i++) {
				for(int j=0; j<4; j++) {
					if(i==3 && j==3)
					{
						cell[i*4 + j].setText("");
						cell[i*4 + j].setBackgroundResource(R.drawable.cellp4_disabled);
					}
					else
					{
						cell[i*4 + j].setText(wrd.getWord().toUpperCase().substring(i*4 + j, i*4 + j + 1));
						cell[i*4 + j].setBackgroundColor(COLOR_OF_CORRECT_POSITION);
					}
					cell[i*4 + j].setClickable(false);
				}
			}
			DataBaseHelper dbhelper = new DataBaseHelper(this);
			String type = getIntent().getExtras().getString("type");
			dbhelper.writeResults(type+"/puzzle", 0F, "unsolved", "unsolved word: "+wrd.getWord().toUpperCase());
			disableCells();
			solved = true;
			Button solutionB = (Button)findViewById(R.id.key);
			solutionB.setText("word");
		}
	}
	private void disableCells() {
		// Only cells 0 to 14 are disabled; clearing play also stops moveCell from scoring again.
		for(int i=0; i<15; i++)
		{
			cell[i].setEnabled(false);
		}
		play = false;   	 
	}
}
