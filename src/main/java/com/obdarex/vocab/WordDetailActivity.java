/*
 * Shows a swipeable pager of word detail pages, starting at the word index passed in the intent,
 * and offers speech, pronunciation practice, bookmarks and web lookups for the current word. The
 * shared position field is set from the intent, updated by the pager listener and read by the
 * button handlers, so those actions apply to the visible page. Text-to-speech starts in two steps:
 * a data-check result either creates the engine, whose onInit callback enables the speak button,
 * or launches an installer. A non-null tag on the speak or voice button holds an error message,
 * which is shown instead of acting.
 */
package com.obdarex.vocab;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdarex.vocab.domain.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WordDetailActivity extends AppCompatActivity implements 
				TextToSpeech.OnInitListener {
	
    /**
     * Index into words of the visible page; the handlers read it to pick the current word.
     */
    private int position = 0;
    private Word[] words;
    private TextToSpeech textToSpeech;
	/**
	 * Request codes that let onActivityResult tell the TTS data check apart from a speech
	 * recognition result.
	 */
	private static final int TTS_CODE = 5678;
	private static final int SPEECH_RECOGNITION_CODE = 1234;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		setContentView(R.layout.pager_word_detail_land);
		} else {
			setContentView(R.layout.pager_word_detail);
		}

        position = getIntent().getExtras().getInt("position");

        // The words extra is tried first as a Word array; if reading or casting it throws, the
        // words are loaded from the database by the word_ids int array instead.
        try {
        	words = (Word[]) getIntent().getExtras().get("words");
        } catch (Exception e) {
        	int[] wordIDs = getIntent().getExtras().getIntArray("word_ids");
        	words = new DataBaseHelper(this).getWordsByIDS(wordIDs);
        }

    	// Must run after words and position are set, since the adapter and the starting page
    	// depend on both.
    	initFragment();
    	
		//initialize TTS
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		try {
			// The answer arrives in onActivityResult under TTS_CODE; if no activity handles the
			// check, only a log entry is written and textToSpeech stays null.
			startActivityForResult(checkIntent, TTS_CODE);
		} catch (ActivityNotFoundException e) {
			Log.e("kubo", e.getMessage());
		}
		
		//initialize voice recognition
		ImageView voiceImage = (ImageView) findViewById(R.id.voice);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// With no recognizer installed, the error text goes into the button's tag so voice shows
		// it instead of launching recognition.
		if (activities.size() == 0) {
			voiceImage.setTag("Failed to set speech recognition. Please check your device settings");
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TTS_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// the user has the necessary data - create the TTS
				textToSpeech = new TextToSpeech(this, this);
			} else {
				// no data - install it now
				Intent installIntent = new Intent();
				installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				try {
					startActivity(installIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "Sorry, cannot install Text-To-Speech engine...\n"
							+ e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
		// Recognized phrases are listed in a dialog titled with the current word; no item listener
		// is given, so tapping one does nothing.
		if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == RESULT_OK) {
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(
					RecognizerIntent.EXTRA_RESULTS);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Speech recognitions for '" + words[position].getWord() + "'");
			builder.setItems(thingsYouSaid.toArray(new CharSequence[thingsYouSaid.size()]), null);
			builder.create();
			builder.show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called once the engine created in onActivityResult has started. A failure or missing US
	 * English data is stored as the speak button's tag message; in every case the button is then
	 * enabled, so a tap either speaks or shows that message.
	 */
	@Override
	public void onInit(int status) {
		ImageView speakImage = (ImageView) findViewById(R.id.speak);
		if (status == TextToSpeech.SUCCESS) {
			//check language
			int result = textToSpeech.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || 
					result == TextToSpeech.LANG_NOT_SUPPORTED) {
				speakImage.setTag("Missing data for US English language for text to speech engine");
			} else {
				textToSpeech.speak("", TextToSpeech.QUEUE_FLUSH, null);
			}
		} else {
			//initialization failed
			speakImage.setTag("Failed to initialize text to speech engine. Please check your device settings!");
		}
		//enable speak button
		speakImage.setEnabled(true);
	}
	
	/**
	 * textToSpeech is null when the data check never passed, so there is then nothing to stop or
	 * release.
	 */
	private void destroyTTS() {
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}
	
	@Override
	public void onDestroy() {
		destroyTTS();
		super.onDestroy();
	}

	/**
	 * setContentView replaces the whole view tree, so the pager and tabs are rebuilt while
	 * position keeps the current word. An orientation that is neither landscape nor portrait keeps
	 * the current layout but still rebuilds the pager.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		setContentView(R.layout.pager_word_detail_land);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.pager_word_detail);
		}
    	initFragment();
	}

	/**
	 * QUEUE_FLUSH drops any speech still playing, so only the current word is heard.
	 */
	public void speak(View v) {
		try {
			if (v.getTag() != null) {
				Toast.makeText(this, (String)v.getTag(), Toast.LENGTH_LONG).show();
				return;
			}
			Word word = words[position];
			if (textToSpeech != null) {
				textToSpeech.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prompts with the current word; the result comes back under SPEECH_RECOGNITION_CODE and is
	 * shown by onActivityResult.
	 */
	public void voice(View v) {
		try {
			if (v.getTag() != null) {
				Toast.makeText(this, (String)v.getTag(), Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
            		"Try to pronounce '" + words[position].getWord() + "'");
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The question shown depends on the current bookmark state. The id is captured before the
	 * dialog opens, so OK acts on that word even if the page changes meanwhile.
	 */
	public void addRemoveBookmark(View v) {
		final int wordId = words[position].getId();
		String message;
		if (Utils.isBookmark(this, wordId)) {
			message = "Remove from bookmarks?";
		} else {
			message = "Add to bookmarks?";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Bookmarks");
		builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	Utils.updateBookmarks(WordDetailActivity.this, wordId);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	//do nothing
            }
        });
		builder.create().show();
	}

	/**
	 * The clicked view's tag picks the site (translate, wiki, pic, oxford or thesaurus), and the
	 * current word is appended to that site's address; any other tag opens nothing.
	 */
	public void web(View v) {
		try {
			Word word = words[position];
			String website = (String)v.getTag();
			
			if (website.equals("translate")) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://translate.google.com/#en/auto/" + word.getWord())));
			}
			if (website.equals("wiki")) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://en.m.wikipedia.org/wiki?search=" + word.getWord())));
			}
			if (website.equals("pic")) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://www.google.com/search?hl=en&site=imghp&tbm=isch&source=hp&q=" + word.getWord())));
			}
			if (website.equals("oxford")) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://en.oxforddictionaries.com/definition/" + word.getWord())));
			}
			if (website.equals("thesaurus")) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.thesaurus.com/browse/" + word.getWord())));
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Sorry, cannot perform action...\n"
					+ e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * A new adapter and listener are attached each time because every setContentView call inflates
	 * a fresh pager.
	 */
	private void initFragment() {
        ViewPager viewPager =  (ViewPager) findViewById(R.id.pager);
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(
        		getSupportFragmentManager(), words);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
            	// Runs on every scroll state change, not only when a page settles, and each call
            	// records the word then current in the search history.
            	position = viewPager.getCurrentItem();
            	Utils.addToSearchHistory(WordDetailActivity.this, words[position].getId());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int arg0) {}
		});
        // Set after the adapter is attached, so the pager opens at the kept index instead of the
        // first word.
        viewPager.setCurrentItem(position);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);

    }
	
    /**
     * Creates one WordDetailFragment per word on demand; the state pager adapter may destroy
     * off-screen pages and rebuild them through getItem.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    	
    	private Word[] words;
    	
		public ScreenSlidePagerAdapter(FragmentManager fm, Word[] words) {
			super(fm);
			this.words = words;
		}

		@Override
		public Fragment getItem(int i) {
			Bundle bundle = new Bundle();
			// Stored under the key that WordDetailFragment reads back.
			bundle.putSerializable("word", words[i]);
			Fragment fragment = new WordDetailFragment();
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return words.length;
		}

        @Override
        public CharSequence getPageTitle(int position) {
            return words[position].getWord();
        }
    }
}
