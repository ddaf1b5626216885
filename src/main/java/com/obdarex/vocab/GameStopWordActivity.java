/*
 * Runs a timed game: nine buttons show the first nine letters of one word at a time, changing
 * every two seconds, and the player stops on words spelled correctly. onCreate loads the word list
 * for the type, scrambles twenty of them by a two-letter swap, remembering each changed one in
 * map, and mixes the list. getOn toggles between running the timed Runnable and judging the word
 * shown when stopped, raising score or resetting it to zero. After thirty words the Runnable
 * writes a rating and score and stops posting itself.
 */
package com.obdarex.vocab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class GameStopWordActivity extends Activity {

	Button[] cell;
	ArrayList<String> words = new ArrayList<String> ();
	/**
	 * Scrambled spelling to original; being a key here is what marks a shown word as wrong.
	 */
	HashMap<String,String> map = new HashMap<String, String>();
	TextView scoreTW;
	String type; 

	/**
	 * Position of the next word to show; thirty words are shown, indexes 0 to 29.
	 */
	int index = 0;
	
	Handler mHandler = new Handler();
	Runnable mUpdateTimeTask;

	/**
	 * True while words are cycling; flipped by each getOn call.
	 */
	boolean start = false;
	int score = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_stopword);	

		type = getIntent().getExtras().getString("type");
		((TextView)findViewById(R.id.title)).setText(type+"/"+"STOP WORD");

		cell = new Button[9];
		TableRow tab = (TableRow) findViewById(R.id.row);
		for(int i = 0; i< cell.length; i++)
		{
			cell[i] = (Button)tab.getChildAt(i);
		}
		scoreTW = (TextView)findViewById(R.id.score);
		
		DataBaseHelper dbhelper = new DataBaseHelper(this);
		// The loops below read indexes up to 29, so the cursor must yield at least 30 words, each
		// with at least nine letters for shuffle and setValues.
		Cursor cursor = dbhelper.getStopWord(type);
		if(cursor.moveToFirst()) 
			do{ 
				this.words.add(cursor.getString(0).toUpperCase());
			} while (cursor.moveToNext());
		if (cursor != null && !cursor.isClosed()) {
			cursor.close(); 
		}
		dbhelper.close();	
		
		// Scramble words 10..29; scrambled ones remember their original spelling
		for(int i = 10; i<30; i++) {
			String word = words.get(i);
			String word_shuffled = shuffle(word);
			words.set(i, word_shuffled);
			// Swapping a position with itself, or two equal letters, leaves the word unchanged; it
			// is then not put in map and counts as correct.
			if(!word.equalsIgnoreCase(word_shuffled))
				map.put(word_shuffled, word);
		}
		
		// Mixes scrambled and plain words; with more than 30 in the list, which ones reach the
		// first 30 is random too.
		Collections.shuffle(words);
		
		mUpdateTimeTask = new Runnable() {
			public void run() {
				// Each run shows one word and, until the end, reposts itself two seconds later
				// through mHandler.
				String word = words.get(index);

				setValues(word);

				index++;
				// Ends once the 30th word is shown; getOn ignores presses from then on.
				if(index > 29) {
					mHandler.removeCallbacks(this);
					
					String commentstr= "";

					// Ratings cover 0 to 5, 6 to 7, 8 to 9 and 10 or more, since the last test
					// overrides the one before it.
					if(score < 6) 
						commentstr= "Get better score!";
					if(score == 6 || score == 7)
						commentstr= "Good score!";
					if(score > 7)
						commentstr= "Excellent score!";
					if(score > 9)
						commentstr= "Perfect score!";

					DataBaseHelper dbhelper = new DataBaseHelper(getApplicationContext());
					// Capped at 10 before storing; score / 2 is integer division, so a score of 7
					// is stored as 3.
					if(score > 10)
						score = 10;
					dbhelper.writeResults(type+"/stop word", score/2, "score: "+score, commentstr);

					Toast.makeText(getApplicationContext(), "Game over. "+commentstr, Toast.LENGTH_LONG).show();
					((TextView)findViewById(R.id.index)).setText("");
					return;
				}
				mHandler.postDelayed(this, 2000);
				((TextView)findViewById(R.id.index)).setText("REMAINING: "+(30-index));

			}
		};		 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy() {
		// Drops pending posts so the Runnable does not touch this activity's views after it is
		// destroyed.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();		
	}
	
	public boolean checkWord(String word) {
		// Any string not recorded as a scrambled form counts as correct.
		if(map.get(word) == null)
			return true;
		else
			return false;
	}

	// Swaps two random letters among the first nine
	public String shuffle(String word) {
		char a[] = word.toCharArray();
		Random rnd = new Random();
		// Positions are drawn from 0 to 8, so only the first nine letters can move; i may equal b.
		int i = rnd.nextInt(9);
		int b = rnd.nextInt(9);
		char c = a[i];
		a[i] = a[b];
		a[b] = c;
		return new String(a);
	}

	public void setValues(String word) {
		for( int i = 0; i < cell.length; i++)
		{
			cell[i].setText(word.substring(i, i+1));
		}
	}

	public void getOn(View v) {

		if(index > 29)
			return;

		Button selected = (Button) v;

		start = !start;	
		if(start)
		{
			for(int i = 0; i< cell.length; i++)
			{
				cell[i].setBackgroundResource(R.drawable.cells_enabled);
			}

			// post runs the task at once, so a new word shows as soon as play resumes.
			mHandler.post(mUpdateTimeTask);
			selected.setText("stop");
		}
		else 
		{
			// Stopping freezes the current word; index keeps its value, so the next go continues
			// with the following word.
			mHandler.removeCallbacks(mUpdateTimeTask);
			selected.setText("go!");
			String word = "";

			// Judges the nine letters currently shown by looking up their joined string in map.
			for(int i=0; i < cell.length; i++)
			{
				word += cell[i].getText();
			}

			if( checkWord( word ) ) 
			{
				for(int i=0; i < cell.length; i++)
				{
					cell[i].setBackgroundResource(R.drawable.cells_pressed);
				}
				Toast.makeText(getApplicationContext(), "Correct!", Toast.LENGTH_SHORT).show();
				score++;
			}
			else 
			{
				for(int i=0; i < cell.length; i++)
				{
					cell[i].setBackgroundResource(R.drawable.cells_disabled);
				}

				Toast.makeText(getApplicationContext(), "Incorrect! The correct word is "+ map.get(word) + "!", Toast.LENGTH_LONG).show();
				// A wrong stop resets the score to zero; the toast shows the original spelling
				// from map.
				score = 0;
			}
			scoreTW.setText("SCORE: "+score);
		}

	}

	public void getHelp(View v) {
		Intent helpI = new Intent(this, HelpActivity.class);
		helpI.putExtra("content", "help_games_stop_word");
		startActivity(helpI);

	}
}
