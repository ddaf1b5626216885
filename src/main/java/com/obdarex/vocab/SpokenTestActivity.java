/*
 * Runs a spoken multiple-choice test using the platform text-to-speech engine, one question at a
 * time, from the TestSet passed in the "testset" extra. The engine is created in onCreate, and
 * onInit enables the question button once it is ready. speak queues the question and its four
 * options. Each option's completion callback goes through the handler, which reveals that option's
 * button and enables all four after the last one. answer records the choice, says whether it was
 * right and advances the shared index; after the tenth answer the same TestSet goes to
 * TestResultsActivity.
 */
package com.obdarex.vocab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.vocab.domain.Question;
import com.obdarex.vocab.domain.TestSet;

import java.util.HashMap;
import java.util.Locale;

public class SpokenTestActivity extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener{
	
	/**
	 * Holds the questions and the current zero-based index; answer advances the index.
	 */
	private TestSet testSet;
	/**
	 * One map serves all four options; only its utterance id changes, from "1" to "4", and these
	 * match the handler's message codes.
	 */
	private HashMap<String, String> utteranceParams;
	private TextToSpeech mTts;
	
	private Button questionButton;
	private Button buttonA;
	private Button buttonB;
	private Button buttonC;
	private Button buttonD; 	
	
	// reveals each answer button once its utterance has been spoken
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				buttonA.setVisibility(View.VISIBLE);
				break;
			case 2:
				buttonB.setVisibility(View.VISIBLE);
				break;
			case 3:
				buttonC.setVisibility(View.VISIBLE);
				break;
			// Only the fourth option's completion enables the buttons, so no answer can be chosen
			// before every option has been read.
			case 4:
				buttonD.setVisibility(View.VISIBLE);
				buttonA.setEnabled(true);
				buttonB.setEnabled(true);
				buttonC.setEnabled(true);
				buttonD.setEnabled(true);
				break;				
			}
			removeMessages(msg.what);
		}
	};	
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spoken_test);
		// This activity is the init listener, so onInit runs once the engine is ready.
		mTts = new TextToSpeech(this, this);
		// instantiate test set
		testSet = (TestSet)getIntent().getExtras().get("testset");
		// populate data
		((TextView)findViewById(R.id.title)).setText(testSet.getTitle().toUpperCase());
		((TextView)findViewById(R.id.number)).setText((testSet.getIndex()+1)+"/10");
		questionButton = (Button) findViewById(R.id.q);
		buttonA = (Button) findViewById(R.id.a);
		buttonB = (Button) findViewById(R.id.b);
		buttonC = (Button) findViewById(R.id.c);
		buttonD = (Button) findViewById(R.id.d);		
		// Stays disabled until onInit reports success.
		questionButton.setEnabled(false);		
		
		Toast.makeText(this, "Initializing, please wait...", Toast.LENGTH_LONG).show();
	}
	
	public void askQuestion(){
		int i = testSet.getIndex();
		Question q = testSet.getQuestions().get(i);
		((TextView)findViewById(R.id.number)).setText((testSet.getIndex()+1)+"/10");		
		// QUEUE_FLUSH cuts off anything still playing, such as the last "Correct!"; the later
		// entries use QUEUE_ADD so they play in order after it.
		mTts.speak("Question number " + (i+1) + ". "+q.getQuestion() + ", means.", TextToSpeech.QUEUE_FLUSH, null);
		mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
		utteranceParams = new HashMap<String, String>();
		// Only speak calls given an utterance id report completion, so the question text and the
		// silences never reach onUtteranceCompleted.
		utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
		mTts.speak(q.getA(), TextToSpeech.QUEUE_ADD, utteranceParams);
		mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
		utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "2");
		mTts.speak(q.getB(), TextToSpeech.QUEUE_ADD, utteranceParams);
		mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
		utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "3");
		mTts.speak(q.getC(), TextToSpeech.QUEUE_ADD, utteranceParams);
		mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
		utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");
	
		mTts.speak(q.getD(), TextToSpeech.QUEUE_ADD, utteranceParams);
		mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
		
		
		// The options are hidden and disabled here and come back one by one through the handler as
		// each is read.
		buttonA.setEnabled(false);
		buttonB.setEnabled(false);
		buttonC.setEnabled(false);
		buttonD.setEnabled(false);
		
		buttonA.setVisibility(View.INVISIBLE);
		buttonB.setVisibility(View.INVISIBLE);
		buttonC.setVisibility(View.INVISIBLE);
		buttonD.setVisibility(View.INVISIBLE);		
		
		// Each tag holds the option text, which answer compares with the correct answer.
		buttonA.setTag(q.getA());
		buttonB.setTag(q.getB());
		buttonC.setTag(q.getC());
		buttonD.setTag(q.getD());		
	}	
	
	public void speak(View v){
		// Disabling the question button stops a second reading while this one runs; answer enables
		// it again.
		v.setEnabled(false);
		askQuestion();
	}
	
	public void answer(View v){
		int index = testSet.getIndex();
		Question q = testSet.getQuestions().get(index);
		
		String a = (String)v.getTag();
		
		q.setAnswer(a);
		
		if(a.equals(q.getCorrect())){
			mTts.speak("Correct!", TextToSpeech.QUEUE_FLUSH, null);
		}else{
			mTts.speak("Incorrect!", TextToSpeech.QUEUE_FLUSH, null);
		}
		questionButton.setEnabled(true);	
		
		buttonA.setEnabled(false);
		buttonB.setEnabled(false);
		buttonC.setEnabled(false);
		buttonD.setEnabled(false);

		// Pre-increment: after the tenth answer the index goes from 9 to 10, passes the > 9 check
		// and opens the results.
		testSet.setIndex(++index);
        if(index > 9){
	   		Intent i = new Intent(this, TestResultsActivity.class);
	   		i.putExtra("testset", this.testSet);
	   		finish();
	   		startActivity(i);       
	   		return;
        }
        // Labels the button with the next question, e.g. index 3 gives "Question #4".
        questionButton.setText("Question #" + (index+1));
	}	
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onInit(int status) {
		// status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.		
		if (status == TextToSpeech.SUCCESS) {
            // Set preferred language to US english.
			mTts.setLanguage(Locale.US);
			// On failure the question button stays disabled, so no question can be asked.
			questionButton.setEnabled(true);
			mTts.setOnUtteranceCompletedListener(this);
        }else{
            Utils.showDialog(SpokenTestActivity.this, "There was a problem with initialization of Text-to-engine. Please check your settings!");
        }
	}
	
	public void onDestroy() {
	  // Dont forget to shutdown!
	  if (mTts != null) {
	      mTts.stop();
	      mTts.shutdown();
	  }
	  super.onDestroy();
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {		
		// The only ids set in askQuestion are "1" to "4", so the parsed value is a handler message
		// code.
		int id = Integer.parseInt(utteranceId);
		// Sends the id to the handler so the button changes run on the thread that created it, not
		// on the thread that delivers the callback.
		handler.sendEmptyMessage(id);
	}	
}
