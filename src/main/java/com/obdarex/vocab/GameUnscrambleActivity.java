/*
 * Runs an anagram game: a word for the given type is fetched, its letters shuffled onto a row of
 * buttons sized to the screen, and the player swaps letters until the row spells the word. Swaps
 * happen by dragging one button onto another or by tapping two buttons through changeText; getMode
 * adds or removes the drag listeners to switch between them. After every swap checkWord compares
 * the row with the word, and a match locks the buttons and records the score. getSolution reveals
 * the word while unsolved and opens its details afterwards.
 */
package com.obdarex.vocab;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.obdarex.vocab.domain.Word;

import java.util.Random;

public class GameUnscrambleActivity extends Activity {

	private Word word;
	private Button[] cell;
	/**
	 * First button of a pending tap swap, or null when none is chosen.
	 */
	private Button selected = null;
	/**
	 * Set by getClue; lowers the win score from 5 to 4.
	 */
	private boolean clueUsed = false;
	private boolean solved = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_game_unscramble);

		String type = getIntent().getExtras().getString("type");
		// The anagram row must hold at least as many buttons as this word has letters.
		word = new DataBaseHelper(this).getAnagramWord(type);
		cell = new Button[word.getWord().length()];
		setValues();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	

	public String shuffle(String a) {
		char ar[] = a.toCharArray();
		int len = ar.length;
		Random rnd = new Random();

		// Fisher-Yates shuffle: each position, from the end, swaps with a random one at or before
		// it; the result may equal the word itself.
		for (int i = len - 1; i >= 0; i--) {
			int j = rnd.nextInt(i + 1);
			char temp = ar[i];
			ar[i] = ar[j];
			ar[j] = temp;
		}
		return new String(ar);
	} 

	public boolean checkWord() {
		String word_from_cells = "";
		for(int i=0; i<cell.length; i++) {
			word_from_cells += cell[i].getText();
		}
		// Case-sensitive comparison with the stored word, which is not upper-cased here.
		if (word_from_cells.equals(word.getWord()))
			return true;

		return false;
	}

	public void setValues() {

		TableRow row = (TableRow) findViewById(R.id.anagram1);
		String jumbled = shuffle(word.getWord());
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Leaves room for four extra cells, e.g. a 1080-pixel-wide screen and a 6-letter word give
		// 1080 / 10 = 108 px squares.
		int cellSize = displaymetrics.widthPixels/(cell.length+4);

		for(int i = 0; i< cell.length; i++) {
			cell[i] = (Button) row.getChildAt(i);
			cell[i].setVisibility(View.VISIBLE);
			cell[i].setText(jumbled.substring(i, i+1));
			cell[i].setLayoutParams(new TableRow.LayoutParams(cellSize, cellSize));
			// Text at three sevenths of the cell: 3 * 108 / 7 = 46 px in integer arithmetic.
			cell[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 3*cellSize/7);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			addDragAndDropFunctionality();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void removeDragAndDropFunctionality() {
		TableRow row = (TableRow) findViewById(R.id.anagram1);
		for(int i=0; i< cell.length; i++) {
			cell[i] = (Button)row.getChildAt(i);
			cell[i].setOnTouchListener(null);
		}
		row.setOnDragListener(null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void addDragAndDropFunctionality() {
		TableRow row = (TableRow) findViewById(R.id.anagram1);
		for(int i=0; i< cell.length; i++) {
			cell[i] = (Button)row.getChildAt(i);
			cell[i].setOnTouchListener(tileTouchListener());
		}
		row.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent p) {
				final int action = p.getAction();
				final View tile = (View) p.getLocalState();
				switch(action) {
				case DragEvent.ACTION_DRAG_STARTED:
				default:
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					// Shows the source button hidden in onTouch again, also when the drop lands
					// outside the row.
					tile.setVisibility(View.VISIBLE);
					break;
				case DragEvent.ACTION_DROP:
					// Cell under the drop point, assuming equally wide cells
					int i = (int)(p.getX()/tile.getWidth());

					Button dragged = (Button) tile;

					String str = dragged.getText().toString();
					// Swaps the two letters; a drop back onto the source leaves it unchanged.
					dragged.setText(cell[i].getText().toString());
					cell[i].setText(str);
					tile.setVisibility(View.VISIBLE);	

					if(checkWord())
						highlightLettersAndWriteResults();
				}
				return true;
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private View.OnTouchListener tileTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent p) {
				if(p.getAction() == MotionEvent.ACTION_DOWN) {
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
					v.startDrag(data, shadowBuilder, v, 0);
					// The source is hidden during the drag so only its shadow shows;
					// ACTION_DRAG_ENDED or the drop shows it again.
					v.setVisibility(View.INVISIBLE);
					return true;
				}
				return false;
			}
		};
	}

	// Tap mode: the first tap selects a cell, the second swaps the letters
	public void changeText(View v) {

		Button selectedCell = (Button) v;
		// Letter of the tapped button, saved before the swap overwrites it.
		CharSequence temp = selectedCell.getText();

		if(selected == null) {
			selected = selectedCell;
			selected.setBackgroundResource(R.drawable.cell_pressed);
		} else if(selected != null) { 
			selectedCell.setText(selected.getText());
			selected.setBackgroundResource(R.drawable.cell);
			selected.setText(temp);
			selected = null;
			if(checkWord())
				highlightLettersAndWriteResults();
		}		
	}

	private void highlightLettersAndWriteResults() {

		for(int i = 0; i< cell.length; i++) {
			// Disabled buttons stop taking taps once the word is solved.
			cell[i].setEnabled(false);
			cell[i].setBackgroundResource(R.drawable.cell_pressed);
		}
		DataBaseHelper dbhelper = new DataBaseHelper(this);
		String type = getIntent().getExtras().getString("type");
		// Results go under type + "/unscramble", scoring 4 with a clue and 5 without.
		if(clueUsed)
			dbhelper.writeResults(type+"/unscramble", 4f, "solved", "solved word: "+word.getWord()+"\n (a clue used)");
		else
			dbhelper.writeResults(type+"/unscramble", 5f, "solved", "solved word: "+word.getWord());
		Utils.showDialog(this, "Congratulations! You solved the game!");
		solved = true;
		Button solutionB = (Button)findViewById(R.id.key);
		solutionB.setText("word");
	}

	public void getHelp(View v) {
		Intent helpI = new Intent(this, HelpActivity.class);
		helpI.putExtra("content", "help_games_anagram");
		startActivity(helpI);

	}

	public void getClue(View v) {
		Utils.showDialog(this, word.getDefinition());
		clueUsed = true;
	}

	public void getSolution(View v) {
		// After a win or a reveal, opens the word's detail screen with the word as a one-item
		// array.
		if(solved) {
			Intent wordDetailI = new Intent(this, WordDetailActivity.class);
			wordDetailI.putExtra("words", new Word[]{word});
			wordDetailI.putExtra("position", 0);
			wordDetailI.putExtra("word_ids", DataBaseHelper.getIdsFromWords(word));
			startActivity(wordDetailI);
		} else {
			for(int i=0; i< cell.length; i++) {
				cell[i].setText(word.getWord().substring(i, i+1));
				cell[i].setEnabled(false);
				cell[i].setBackgroundResource(R.drawable.cell_pressed);
			}
			DataBaseHelper dbhelper = new DataBaseHelper(this);
			String type = getIntent().getExtras().getString("type");
			// The reveal writes a 0 score marked unsolved under type + "/anagram".
			dbhelper.writeResults(type+"/anagram", 0F, "unsolved", "unsolved word: "+word.getWord());
			solved = true;
			((Button)v).setText("word");
		}
	}

	public void getMode(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Switch between modes")
		.setItems(R.array.modes_menu_array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Menu index 0 adds drag and drop and index 1 removes it; both need API 11
				// (Honeycomb) or later, and index 1 falls through to a plain break.
				switch(which) {
				case 0:
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						addDragAndDropFunctionality();
					break;
				case 1:
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						removeDragAndDropFunctionality();
				default:
					break;
				}
			}
		});
		builder.create();
		builder.show();
	}
}
