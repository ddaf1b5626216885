/*
 * Shows one question of a written test per activity instance, taken from the TestSet and index in
 * the "testset" extra. evalAnswer runs once per question and handles the chosen option. It colours
 * the correct option green and strikes through the others. Wrong options that were not chosen
 * collapse, while a wrong choice is shown in pink. It then records the answer and fades in the
 * next button. next starts a fresh instance for the following index, or TestResultsActivity after
 * the tenth question.
 */
package com.obdarex.vocab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.vocab.domain.Question;
import com.obdarex.vocab.domain.TestSet;

public class TestSheetActivity extends Activity{
	
	private TestSet testSet;	

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_sheet);
		initQuestion();
	
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	
		
	private void initQuestion(){
		
		testSet = (TestSet)getIntent().getExtras().get("testset");

		((TextView)findViewById(R.id.title)).setText(testSet.getTitle().toUpperCase());
		((TextView)findViewById(R.id.number)).setText((testSet.getIndex()+1)+"/10");		
		
		// The shared index selects which question this screen shows.
		Question q = testSet.getQuestions().get(testSet.getIndex());		
		((TextView)findViewById(R.id.question)).setText(q.getQuestion());
		((Button)findViewById(R.id.a)).setText(q.getA());
		((Button)findViewById(R.id.b)).setText(q.getB());
		((Button)findViewById(R.id.c)).setText(q.getC());
		((Button)findViewById(R.id.d)).setText(q.getD());		
	}
	
	
	public void evalAnswer(View v){
		
		// The question view's tag marks the question as answered, so a second tap does nothing.
		if(findViewById(R.id.question).getTag() != null) return;
		
		findViewById(R.id.question).setTag("answered");
		
		Question q = testSet.getQuestions().get(testSet.getIndex());
		
		Button[] buttons = new Button[] {(Button)findViewById(R.id.a), (Button)findViewById(R.id.b), (Button)findViewById(R.id.c), (Button)findViewById(R.id.d)};		
	
		for (final Button button : buttons) {
			if(((String)button.getText()).equals(q.getCorrect())){
				button.setBackgroundColor(Color.rgb(76, 175, 80));
				button.setTextColor(Color.WHITE);
			}else{
				button.setPaintFlags(button.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);				
				// A wrong option that was chosen is not collapsed, so the user still sees their
				// choice.
				if(!button.equals(v)){
					
					// collapse the wrong, unchosen answer step by step
					Animation anim = new AlphaAnimation(1.00f, 1.00f);
					// The alpha stays at 1, so nothing fades; the endless 10 ms repeat only drives
					// the shrinking steps.
					anim.setDuration(10);
					anim.setRepeatCount(Animation.INFINITE);
					
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {}
						@Override
						public void onAnimationRepeat(Animation arg0) {
							// Each 10 ms repeat shrinks the height by 20 px down to 0, e.g. 110 goes
							// to 90, 70, 50, 30, 10, 0, and the next step cancels the animation.
							int height = Math.max(button.getHeight() - 20, 0);
							if(button.getHeight() == 0){
								arg0.cancel();
								return;
							}
							// Keeps the full width and changes only the height.
							button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
						}						
						@Override
						public void onAnimationEnd(Animation arg0) {}
					});
					
					button.startAnimation(anim);					
				}
				
			}
			// Every option is disabled, so after the first choice only next remains.
			button.setEnabled(false);			
		}
		
		String answer = (String)((Button)v).getText();
		
		if(!answer.equals(q.getCorrect())){
			((Button)v).setBackgroundColor(Color.rgb(233, 30, 99));
			((Button)v).setTextColor(Color.WHITE);
			((ImageView)findViewById(R.id.result_icon)).setImageResource(R.drawable.ico_no_ok);
		}
		
		// The answer is stored in the shared TestSet, which TestResultsActivity reads.
		q.setAnswer(answer);				
		v.setVisibility(View.VISIBLE);
		FrameLayout nav = (FrameLayout) findViewById(R.id.nav_next);
		nav.setVisibility(View.VISIBLE);

		Animation anim = new AlphaAnimation(0.00f, 1.00f);
		anim.setDuration(1000);
		nav.startAnimation(anim);
		
		((Button)findViewById(R.id.next)).setEnabled(true);		
	}
	
	public void next(View v){
        Intent i = new Intent(this, TestSheetActivity.class);
        int index = testSet.getIndex();
        // Index 9 is the tenth question, so the results open instead of another question.
        if(index == 9){
	   		Intent ii = new Intent(this, TestResultsActivity.class);
	   		ii.putExtra("testset", testSet);
	   		finish();
	   		startActivity(ii);       
	   		return;
        }
        testSet.setIndex(++index);
        // Each question gets a new instance; finishing this one keeps the back stack from growing
        // by one screen per question.
        finish();
        i.putExtra("testset", testSet);
	    startActivity(i);		
	}
}
