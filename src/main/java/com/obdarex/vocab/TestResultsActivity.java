/*
 * Shows the outcome of a finished test taken from the "testset" extra. The first ten questions
 * each get a row with a right or wrong mark. Their results are added up to a score, and lists of
 * solved and unsolved words are saved through DataBaseHelper. A toast matching the score band is
 * shown. Tapping a row opens WordDetailActivity with the test's words. showMenu offers three
 * choices: a fresh test of the same kind, the same test again with shuffled options, or simply
 * closing the screen.
 */
package com.obdarex.vocab;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.vocab.domain.Question;
import com.obdarex.vocab.domain.TestSet;
import com.obdarex.vocab.domain.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestResultsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_results);
		createList();
	}	
	
	private void createList(){
		// Set by SpokenTestActivity or TestSheetActivity when their last question is answered.
		TestSet  test = (TestSet)getIntent().getExtras().get("testset");				
		((TextView)findViewById(R.id.title)).setText(test.getTitle().toUpperCase());
		
		Question q;
		TestResultListItem results;
		List<TestResultListItem> items = new ArrayList<TestResultListItem>();
			
		int score = 0;

		String historyRight = "SOLVED: ";
		String historyWrong = "UNSOLVED: ";		
		
		// Requires at least ten questions, and every one must have an answer set, since a null
		// answer would throw in equals below.
		for (int i = 0; i < 10; i++) {
			q = test.getQuestions().get(i);
			
			results = new TestResultListItem();
			
			String a = q.getAnswer();
			String c = q.getCorrect();	
			
			results.setQuestion(q.getQuestion());
			if (a.equals(c)) {
				results.setSign(R.drawable.ico_ok);
				results.setUserAnswer("");
				score++;
				// Titles end in "word by meaning" or "meaning by word". For "…/word by meaning"
				// the question text is recorded; for "…/meaning by word" the correct answer is
				// recorded.
				if (test.getTitle().endsWith("meaning"))
					historyRight += q.getQuestion() + ",";
				else
					historyRight += q.getCorrect() + ",";
				results.setCorrectAnswer(c);
			} else {
				results.setSign(R.drawable.ico_no_ok);
				// The adapter strikes through this wrong answer; on correct rows it is empty, so
				// nothing visible is struck.
				results.setUserAnswer(a);
				if (test.getTitle().endsWith("meaning"))
					historyWrong += q.getQuestion() + ",";
				else
					historyWrong += q.getCorrect() + ",";
				// The leading space separates the correct answer from the struck-through wrong one
				// shown beside it.
				results.setCorrectAnswer(" " + c);				
			}
			items.add(results);			
		}			
		
		DataBaseHelper db = new DataBaseHelper(TestResultsActivity.this);
		String content = "";			
		// Half of the raw score, e.g. 7 correct gives 3.5.
		float categoryScore = (float) score/2;
		content = String.valueOf(score)+"/"+10;				
		// The history is the solved line, a newline, then the unsolved line, each entry followed
		// by a comma, e.g. "SOLVED: cat,dog,\nUNSOLVED: owl,".
		db.writeResults(test.getTitle(), categoryScore, content, historyRight+"\n"+historyWrong);		
		
		((TextView)findViewById(R.id.score)).setText("YOUR SCORE: "+score+"/"+10);
		
		// Exactly one toast shows: 10 is excellent, 7 to 9 is very good, and 0 to 6 shows the
		// score.
		if(score == 10){
			showToastExcellent();
		}		
		
		if(score < 10 && score > 6){
			showToastVeryGood();
		}
		
		if(score < 7){
			showToastNoOk(score);
		}	
		
		ListAdapter adapter = new TestResultListItemAdapter(TestResultsActivity.this, R.layout.activity_test_results_list_item, items);
		setListAdapter(adapter);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				Intent i = new Intent(TestResultsActivity.this, WordDetailActivity.class);			
				TestSet test = (TestSet)getIntent().getExtras().get("testset");
				// Room for ten words, one per question; rows were added in question order, so the
				// row position matches the word's index.
				Word[] words = new Word[10];
				int k = 0;
				for (Question q : test.getQuestions()) {
					words[k++] = q.getWord();
				}
				i.putExtra("words", words);
				i.putExtra("position", position);
				i.putExtra("word_ids", DataBaseHelper.getIdsFromWords(words));
				startActivity(i);
			}
		});
		
	}
	
	public void showMenu(View v){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Choice 2 has no case below; it only reaches finish().
		final CharSequence[] items = new CharSequence[] {"Run another test", "Run this test again", "Go to main menu"};
		final TestSet test = (TestSet)getIntent().getExtras().get("testset");
		
		builder.setItems(items, new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int index) {				
				Intent i = new Intent();
				i.setClass(TestResultsActivity.this, TestSheetActivity.class);
				TestSet test = (TestSet)getIntent().getExtras().get("testset");				
				
				// Spoken tests reopen in SpokenTestActivity and other tests in TestSheetActivity.
				if(test.isAudio()){
					i.setClass(TestResultsActivity.this, SpokenTestActivity.class);
				}
				
				// Resets to the first question so the next screen starts at "1/10".
				test.setIndex(0);
				
				switch (index) {
				case 0:
					DataBaseHelper db = new DataBaseHelper(TestResultsActivity.this);					
					
					String t = test.getTitle();
					
					// The title must contain "/": e.g. "Animals / meaning by word" gives title
					// "Animals" and mode "meaning by word", so type becomes "m2w".
					String title = t.split("/")[0].trim();
					String type = "w2m";
					
					String mode = t.split("/")[1].trim();
					
					if(mode.equals("meaning by word")){
						type = "m2w";
					}					
					
					List<Question> questions = db.getTestQuestions(title, type);					
					
					boolean audio = test.isAudio();
					
					TestSet newTest = new TestSet();					
					
					newTest.setQuestions(questions);
					
					// Rebuilds the title in the "<name>/<mode>" form that the split above parses
					// and that the "meaning" check in createList relies on.
					if(type.equalsIgnoreCase("w2m") || type.equalsIgnoreCase("spoken_w2m")){
						title += "/word by meaning";
					}
					
					if(type.equalsIgnoreCase("m2w") || type.equalsIgnoreCase("spoken_m2w")){
						title += "/meaning by word";
					}
					
					newTest.setTitle(title);
					newTest.setAudio(audio);
					i.putExtra("testset", newTest);
					startActivity(i);			
										
					break;
				case 1:
					test.setIndex(0);					
					
					// Shuffles the four options of each question and clears its answer, so the
					// rerun shows the options in a new order and starts unanswered.
					for (Question q : test.getQuestions()) {
						List<String> answers = new ArrayList<String>();
						answers.add(q.getA());
						answers.add(q.getB());
						answers.add(q.getC());
						answers.add(q.getD());
						Collections.shuffle(answers);
						q.setA(answers.get(0));
						q.setB(answers.get(1));
						q.setC(answers.get(2));
						q.setD(answers.get(3));	
						
						q.setAnswer(null);
					}					
					
					i.putExtra("testset", test);
					startActivity(i);					
					
					break;	

				}
				// Runs for every choice, so this screen never stays under the next test.
				finish();				
			}
		});
		
		AlertDialog alert = builder.create();
		
		alert.show();		
		
	}
	
	class TestResultListItemAdapter extends ArrayAdapter<TestResultListItem> {

        private List<TestResultListItem> items;

        public TestResultListItemAdapter(Context context, int textViewResourceId, List<TestResultListItem> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.activity_test_results_list_item, null);
                }
                TestResultListItem i = items.get(position);
                if (i != null) {                            
                        final ImageView sign = (ImageView) v.findViewById(R.id.sign);
                        final TextView question = (TextView) v.findViewById(R.id.question);              
                        final TextView userAnswer = (TextView) v.findViewById(R.id.user_answer);
                        final TextView correctAnswer = (TextView) v.findViewById(R.id.correct_answer);
                        sign.setImageResource(i.getSign());
                        // Tints the mark green for right answers and pink for wrong ones.
                        if(i.getSign() == R.drawable.ico_ok)
                        	sign.setColorFilter(Color.rgb(76, 175, 80));
                        if(i.getSign() == R.drawable.ico_no_ok)
                        	sign.setColorFilter(Color.rgb(233, 30, 99));
                        question.setText(i.getQuestion());
                        userAnswer.setText(i.getUserAnswer());
                        userAnswer.setPaintFlags(userAnswer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        correctAnswer.setText(i.getCorrectAnswer());                        
                }
                return v;
        }    
	}	
	
	/**
	 * Row data for one question: the mark's drawable id, the question, the user's wrong answer or
	 * an empty string, and the correct answer.
	 */
	class TestResultListItem {
		private int sign;
		private String userAnswer;
		private String question;		
		private String correctAnswer;		
		
		public int getSign() {
			return sign;
		}
		public void setSign(int sign) {
			this.sign = sign;
		}
		public String getQuestion() {
			return question;
		}
		public void setQuestion(String question) {
			this.question = question;
		}
		public String getUserAnswer() {
			return userAnswer;
		}
		public void setUserAnswer(String userAnswer) {
			this.userAnswer = userAnswer;
		}
		public String getCorrectAnswer() {
			return correctAnswer;
		}
		public void setCorrectAnswer(String correctAnswer) {
			this.correctAnswer = correctAnswer;
		}
	}
	
	private void showToastExcellent(){
		Toast  toast = new Toast(this);	
        LayoutInflater inflater = getLayoutInflater();
        // Custom toast layouts are inflated from resources; showToastNoOk also fills in the score.
        View layout = inflater.inflate(R.layout.toast_excellent, (ViewGroup) findViewById(R.id.toast));    	
    	
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();		
	}
	
	private void showToastVeryGood(){
		Toast  toast = new Toast(this);	
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_very_good, (ViewGroup) findViewById(R.id.toast));    	
    	
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();		
	}	
	
	private void showToastNoOk(int score){
		
		Toast  toast = new Toast(this);	
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_not_ok, (ViewGroup) findViewById(R.id.toast));    	
    	
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        ((TextView)layout.findViewById(R.id.score)).setText("YOUR SCORE: "+score+"/"+10);
        
        toast.setView(layout);
        toast.show();		
	}	
	
}
