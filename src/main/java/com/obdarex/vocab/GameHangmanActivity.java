/*
 * Plays one hangman question from a TestSet passed in the intent. setPuzzle masks the correct
 * answer and keeps the upper-cased answer in the puzzle view's tag. handleKey accepts each key
 * once and reveals matching letters, treating accented letters as their base letter; drawHangman
 * advances the drawing on a miss. A fully revealed word or a fifth miss calls showResult, which
 * stores the answer on the question, advances the TestSet index and shows a result bar. That bar's
 * visibility is the only finished state. newGame restarts this activity for the next question
 * until the index reaches ten, then opens TestResultsActivity.
 */
package com.obdarex.vocab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.vocab.domain.TestSet;

import java.text.Normalizer;

public class GameHangmanActivity extends AppCompatActivity {

	/**
	 * Number of wrong guesses so far, from 0 to 4; it indexes the hangman images.
	 */
	private int score = 0;
	private TestSet testSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		setContentView(R.layout.activity_game_hangman);

		// The TestSet's index selects the current question; this activity advances it and passes
		// it on.
		testSet = (TestSet) getIntent().getExtras().get("testset");

		// header
		TextView description = (TextView) findViewById(R.id.description);
		description.setText(testSet.getTitle());
		TextView questiontv = (TextView) findViewById(R.id.question_number);
		// The index is zero-based and is shown one-based.
		questiontv.setText("" + (testSet.getIndex() + 1));

		// text
		String text = testSet.getQuestions().get(testSet.getIndex()).getQuestion();

		TextView textTV = (TextView) findViewById(R.id.text);
		textTV.setText(text);

		// puzzle
		String puzzle = testSet.getQuestions().get(testSet.getIndex()).getCorrect();
		// showResult restores the question text from this tag.
		textTV.setTag(text);
		setPuzzle(puzzle);
		
		// Flips the layout's starting keyboard visibility, so a layout that starts with the rows
		// hidden opens with the keyboard shown.
		toggleKeyboard(null);
	}

	public void help(View view) {
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("content", "help_games_hangman");
		startActivity(intent);
	}

	/**
	 * Switches between keyboard plus puzzle and the guess view; it does nothing once a result bar
	 * is showing.
	 */
	public void toggleKeyboard(View view) {
		if (isGameFinished()) {
			return;
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.keyboard_rows);
		FrameLayout layout2 = (FrameLayout) findViewById(R.id.puzzle_layers);
		TextView guessTV = (TextView) findViewById(R.id.guess);
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			guessTV.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			guessTV.setVisibility(View.GONE);
		}
	}

	/**
	 * The game is finished once either result bar is visible.
	 */
	private boolean isGameFinished() {
		if (findViewById(R.id.result_bar_ok).getVisibility() == View.VISIBLE) {
			return true;
		}
		if (findViewById(R.id.result_bar_no).getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Each letter becomes '_' and other characters are kept, so the mask lines up with the
	 * upper-cased answer by index, even where upper case is longer ("ß" becomes "SS"). Example:
	 * "ice-cream" becomes "___-_____". The tag holds the upper-cased answer for comparison.
	 */
	private void setPuzzle(String result) {
		TextView puzzle = (TextView) findViewById(R.id.puzzle);
		String puzzleText = "";
		char[] resultc = result.toUpperCase().toCharArray();
		for (char c : resultc) {
			if (Character.isLetter(c)) {
				puzzleText += "_";
			} else {
				puzzleText += c;
			}
		}
		puzzle.setText(puzzleText);
		puzzle.setTag(result.toUpperCase());
	}

	/**
	 * A non-null tag marks a key already used, so tapping it again does nothing. Used keys are
	 * also dimmed.
	 */
	public void handleKey(View view) {
		TextView key = (TextView) view;

		if (key.getTag() != null)
			return;
		if (isGameFinished()) {
			return;
		}

		key.setTag("tag");
		key.setTextColor(0x88FAFAFA);

		char guess = key.getText().charAt(0);

		TextView puzzle = (TextView) findViewById(R.id.puzzle);
		// topText is the current mask. puzzleText becomes the new mask, and puzzleTextBottom is
		// the old mask with the newly revealed positions blanked. For answer CAT, mask "___" and
		// guess A, these are "_A_" and "_ _".
		String topText = (String) puzzle.getText();
		String answer = (String) puzzle.getTag();
		String puzzleText = "";
		String puzzleTextBottom = "";
		boolean correct = false;

		// Indexes the mask by the answer's positions, which relies on setPuzzle keeping the two
		// the same length.
		for (int i = 0; i < answer.toCharArray().length; i++) {
			if (isEqual(guess, answer.charAt(i))) {
				puzzleText += answer.charAt(i);
				puzzleTextBottom += " ";
				correct = true;
			} else {
				puzzleText += topText.charAt(i);
				puzzleTextBottom += topText.charAt(i);
			}
		}
		if (correct) {
			updatePuzzle(puzzleTextBottom, puzzleText);
		}
		// Runs on every guess; drawHangman checks the answer again itself and only draws on a
		// miss.
		drawHangman(guess, answer);

		// The word is won when no underscore remains.
		if (!puzzleText.contains("_")) {
			showResult(true);
		}
	}

	/**
	 * Two characters match if they are equal or if their first ASCII character after stripping
	 * accents is the same. For example, 'É' flattens to "E", so the key E reveals it.
	 */
	private boolean isEqual(char a, char b) {
		if (a == b)
			return true;

		String aa = flattenToAscii(a + "");
		String bb = flattenToAscii(b + "");
		char aaa = aa.charAt(0);
		char bbb = bb.charAt(0);

		if (aaa == bbb) {
			return true;
		}

		return false;
	}

	/**
	 * NFD splits an accented letter into its base letter and combining marks, and only characters
	 * up to 0x7F are kept. The output is sized to the input length, so unfilled slots stay '\0'.
	 */
	private String flattenToAscii(String string) {
		char[] out = new char[string.length()];
		String norm = Normalizer.normalize(string, Normalizer.Form.NFD);
		int j = 0;
		for (int i = 0, n = norm.length(); i < n; ++i) {
			char c = norm.charAt(i);
			if (c <= '\u007F')
				out[j++] = c;
		}
		return new String(out);
	}

	/**
	 * The bottom layer holds the old mask and the top the new one, which blinks. Above 16
	 * characters the bottom layer is hidden and nothing is animated.
	 */
	private void updatePuzzle(String puzzleTextBottom, String puzzleText) {
		TextView puzzle = (TextView) findViewById(R.id.puzzle);
		TextView puzzleBottom = (TextView) findViewById(R.id.puzzle_bottom);

		puzzleBottom.setVisibility(View.VISIBLE);

		if (puzzleText.length() > 16) {
			puzzleBottom.setVisibility(View.GONE);
			puzzle.setText(puzzleText);
		} else {
			puzzleBottom.setText(puzzleTextBottom);
			puzzle.setText(puzzleText);
			puzzle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_anim));
		}
	}

	/**
	 * Misses one to four show hangman1 to hangman4 and increase score. A fifth miss, with score at
	 * 4, shows hangman5 and ends the game as lost.
	 */
	private void drawHangman(char guess, String answer) {
		boolean correct = false;
		for (int i = 0; i < answer.toCharArray().length; i++) {
			if (isEqual(guess, answer.charAt(i))) {
				correct = true;
			}
		}
		if (!correct) {
			if (score >= 4) {
				ImageView hangman = (ImageView) findViewById(R.id.hangman);
				hangman.setImageResource(R.drawable.hangman5);
				hangman.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_hangman));
				showResult(false);
			} else {
				ImageView hangman = (ImageView) findViewById(R.id.hangman);
				int[] images = { R.drawable.hangman1, R.drawable.hangman2, R.drawable.hangman3, R.drawable.hangman4, R.drawable.hangman5 };
				hangman.setImageResource(images[score]);
				hangman.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_hangman));
				score++;
			}
		}
	}

	/**
	 * A win stores the correct answer on the question. A loss stores " N " and shows the full
	 * answer in capitals.
	 */
	private void showResult(boolean correct) {
		if (correct) {
			findViewById(R.id.result_bar_ok).setVisibility(View.VISIBLE);
			testSet.getQuestions().get(testSet.getIndex()).setAnswer(testSet.getQuestions().get(testSet.getIndex()).getCorrect());
		} else {
			findViewById(R.id.result_bar_no).setVisibility(View.VISIBLE);
			testSet.getQuestions().get(testSet.getIndex()).setAnswer(" N ");
			TextView puzzle = (TextView) findViewById(R.id.puzzle);
			String correctAnswer = testSet.getQuestions().get(testSet.getIndex()).getCorrect();
			puzzle.setText(correctAnswer.toUpperCase());
		}

		// Advanced here, so newGame's check against 10 counts the questions already played.
		testSet.setIndex(testSet.getIndex() + 1);

		TextView text = (TextView) findViewById(R.id.text);
		text.setText((CharSequence) text.getTag());

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		// The keyboard is hidden only after the rotate animation ends.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				findViewById(R.id.keyboard_rows).setVisibility(View.GONE);
				findViewById(R.id.keyboard).setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {
			}
		});
		LinearLayout keyboard_rows = (LinearLayout) findViewById(R.id.keyboard_rows);
		keyboard_rows.startAnimation(anim);

	}

	/**
	 * Both paths pass the updated TestSet on and then finish this activity, so the finished
	 * question is not left on the back stack.
	 */
	public void newGame(View view) {

		if (testSet.getIndex() < 10) {

			Intent intent = new Intent(this, GameHangmanActivity.class);
			intent.putExtra("testset", testSet);
			intent.putExtra("task", "hangman");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, TestResultsActivity.class);
			intent.putExtra("testset", testSet);
			intent.putExtra("task", "hangman");
			startActivity(intent);
		}

		finish();
	}
}
