/*
 * Runs a fifteen-step quiz. The questions, four options each and the correct option's index arrive
 * as parallel arrays in the intent, together with the starting question index. initQuestion shows
 * the current question and its reward and, at indexes 5, 10 and 15, sets the guaranteed prize; at
 * 15 it records and ends a won game. getAnswer marks the tapped option and, on a wrong answer,
 * records and ends the game; next then either closes the activity or advances. Three lifelines
 * each disable their own icon after one use. While nextBT is visible, no answer or lifeline is
 * accepted.
 */
package com.obdarex.vocab;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;

public class GameMillionaireActivity extends Activity{
	
	String type;
	/**
	 * Zero-based index into the question arrays and into reward.
	 */
	int question;
	String[] questions, optionA, optionB, optionC, optionD;
	/**
	 * Each value, from 0 to 3, indexes abcd to give the correct option's view.
	 */
	int[] correct;
	TextView questionText, aText, bText, cText, dText, score1, score2;
	TextView[] abcd = new TextView[4];
	Button nextBT;
	/**
	 * reward[i] is the prize for question index i; with fifteen entries it is read only while
	 * question is below 15.
	 */
	final String[] reward = {"$100", "$200", "$300", "$500", "$1000", "$2000", "$4000", "$8000", "$16000", "$32000", "$64000", "$125000", "$250000", "$500000", "$1000000"};
	/**
	 * When set, next closes the activity instead of advancing.
	 */
	boolean finished = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getExtras().getString("type");
        question = getIntent().getExtras().getInt("question");
        questions = getIntent().getExtras().getStringArray("q");
        optionA = getIntent().getExtras().getStringArray("a");
        optionB = getIntent().getExtras().getStringArray("b");
        optionC = getIntent().getExtras().getStringArray("c");
        optionD = getIntent().getExtras().getStringArray("d");
        correct = getIntent().getExtras().getIntArray("correct");
        
        setContentView(R.layout.activity_game_millionaire);
        setTitle(type + "/millionaire");
 
        score1 = (TextView) findViewById(R.id.score1);
        score2 = (TextView) findViewById(R.id.score2);
        questionText = (TextView) findViewById(R.id.question);
        aText = (TextView) findViewById(R.id.a);
        bText = (TextView) findViewById(R.id.b);
        cText = (TextView) findViewById(R.id.c);
        dText = (TextView) findViewById(R.id.d);
        abcd[0] = aText;
        abcd[1] = bText;
        abcd[2] = cText;
        abcd[3] = dText;
        nextBT = (Button) findViewById(R.id.nextBT);
        
        initQuestion();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * The milestone checks run on arriving at an index, that is, after that many correct answers.
     * Reaching index 5 means reward[4], "$1000", was earned, which becomes the guaranteed prize.
     */
    public void initQuestion(){
    	if(question==5){
    		score1.setText("$1000");
    		Utils.showDialog(this, "Congratulations! You achieved first guaranted prize $1000!");
    	}

    	if(question==10){
    		score1.setText("$32000");
    		Utils.showDialog(this, "Congratulations! You achieved second guaranted prize $32000.!");
    	}
    	
    	if(question==15){
    		score1.setText("$1000000");
    		Utils.showDialog(this, "Congratulations! You won the game. Thanks for your playing!");
    		score2.setText("WINNER!");
    		finished = true;
    		nextBT.setVisibility(Button.VISIBLE);
    		
    		DataBaseHelper dbh = new DataBaseHelper(this);
    		dbh.writeResults(type+"/millionaire", 5, "score: $1000000", "Congratulations, millionaire!");

    		return;
    	}
    	
    	score2.setText(reward[question]);
    	
    	// init question value
    	questionText.setText((question+1)+". "+questions[question]);
    	aText.setText("(a) "+optionA[question]);
    	bText.setText("(b) "+optionB[question]);
    	cText.setText("(c) "+optionC[question]);
    	dText.setText("(d) "+optionD[question]);
    	
    	// init view values
    	for(int i=0; i<4; i++){
    		// A previous question may have left correct, wrong or recommended backgrounds and
    		// options hidden by fifty-fifty, so all four are reset. Padding is reapplied after
    		// each background change because a new background can replace the view's padding.
    		abcd[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_enabled));
    		setPadding(abcd[i]);
    		abcd[i].setEnabled(true);
    		abcd[i].setVisibility(View.VISIBLE);
    	}
    	// Long questions may have been scrolled, so each new one starts at the top.
    	ScrollView sv = (ScrollView) findViewById(R.id.scrollview);
    	sv.smoothScrollTo(0, 0);
    	
    }
    
    /**
     * The tapped view counts as right only if it is the view at abcd[correct[question]].
     */
    public void getAnswer(View v){
    	if(nextBT.getVisibility() == Button.VISIBLE) return;
    	TextView tv = (TextView) v;
    	
    	Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setRepeatCount(0);
    	
    	if(tv.equals(abcd[correct[question]])){
    		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_correct));
    		setPadding(tv);
    	} else {
    		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_wrong));
    		setPadding(tv);
    		abcd[correct[question]].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_correct));
    		setPadding(abcd[correct[question]]);
    		abcd[correct[question]].startAnimation(anim);
    		// score1 holds the last guaranteed prize reached, so that is the prize reported.
    		Utils.showDialog(this, "Game over! Your prize is "+score1.getText()+".");
    		
    		String score = "score: "+score1.getText();
    		String info = "UNSOLVED: "+questions[question];
    		
    		DataBaseHelper dbh = new DataBaseHelper(this);
    		// Records question/3 as the score: losing at index 6 records 2.0, and at index 14
    		// about 4.67.
    		dbh.writeResults(type+"/millionaire", (float)question/3, score, info);
    		
    		finished = true;
    	}
    	// Shown after either result; this locks further taps until next is pressed.
    	nextBT.setVisibility(Button.VISIBLE);
    }
    
    /**
     * Chooses a random wrong index other than the correct one; the loop ends because only one of
     * four values is rejected. The correct option and that one stay, and the other two are hidden.
     */
    public void getFiftyFifty(View v){
    	if(nextBT.getVisibility() == Button.VISIBLE) return;
    	ImageView mil = (ImageView) v;
    	mil.setImageResource(R.drawable.icon_mil_no_fifty);
    	mil.setEnabled(false);
    	Random ran = new Random();
    	int wrong = correct[question];
    	while(wrong==correct[question]){
    		wrong = ran.nextInt(4);
    	}
    	for(int i=0; i<4; i++){
    		if(i==correct[question] || i==wrong) {
        		abcd[i].setEnabled(true);
    		} else {
        		abcd[i].setEnabled(false);
        		abcd[i].setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    public void getPhone(View v){
    	if(nextBT.getVisibility() == Button.VISIBLE) return;
    	// The correct index appears seven times, plus once among 0 to 3, so 8 of 11 draws name the
    	// right option.
    	int[] phone = {0,1,2,3,correct[question],correct[question],correct[question],correct[question],correct[question],correct[question],correct[question]};
    	Random ran = new Random();
    	int phoneAnswer = phone[ran.nextInt(phone.length)];
    	// Index 0 keeps the default "(a)".
    	String hint = "(a)";
    	if(phoneAnswer == 1) hint = "(b)";
    	if(phoneAnswer == 2) hint = "(c)";
    	if(phoneAnswer == 3) hint = "(d)";
    	Utils.showDialog(this, "Mr. Wannabe Wise Guy recommends an answer "+hint+"\nHe is 80% sure.");
    	ImageView mil = (ImageView) v;
    	mil.setImageResource(R.drawable.icon_mil_no_phone);
    	mil.setEnabled(false);
    	abcd[phoneAnswer].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_enabled_recommended));
    	setPadding(abcd[phoneAnswer]);
    }
    public void getAudience(View v){
    	if(nextBT.getVisibility() == Button.VISIBLE) return;
    	// With nine appearances out of thirteen entries, the vote names the correct option in 9 of
    	// 13 draws.
    	int[] audience = {0,1,2,3,correct[question],correct[question],correct[question],correct[question],correct[question],correct[question],correct[question],correct[question],correct[question]};
    	Random ran = new Random();
    	int audAnswer = audience[ran.nextInt(audience.length)];
    	String hint = "(a)";
    	if(audAnswer == 1) hint = "(b)";
    	if(audAnswer == 2) hint = "(c)";
    	if(audAnswer == 3) hint = "(d)";
    	Utils.showDialog(this, "The audience votes  "+hint);
    	ImageView mil = (ImageView) v;
    	mil.setImageResource(R.drawable.icon_mil_no_audience);
    	mil.setEnabled(false);
    	abcd[audAnswer].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_enabled_recommended));
    	setPadding(abcd[audAnswer]);
    }
    
    public void next(View v){
    	if(finished){
            finish();
    	}else{
    		nextBT.setVisibility(Button.GONE);
    		question++;
    		initQuestion();
    	}
    }
    
    public String getScore(){
    	return "";
    }
    
    /**
     * Converts 16 dp to pixels; at density 2.0 this gives 32 px on every side.
     */
    private void setPadding(TextView tv){
    	float scale = getResources().getDisplayMetrics().density;
    	int dpAsPixels = (int) (16*scale);
    	tv.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);    	
    }
}
