/*
 * Lists the word games named in a string array resource, each row with an icon picked by its
 * index, and opens the chosen game. A tap flashes the row in its own color with a half-second
 * fade-in, and only when that animation ends does performAction close this screen and start the
 * matching activity. The list view's tag acts as a busy flag, so taps during the animation are
 * ignored. Row order has to match the icon table in WordGamesListItem, the colors array and the
 * switch in performAction, since all three are indexed by row position.
 */
package com.obdarex.vocab;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class WordGamesActivity extends ListActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_games);
        createList();
    }
    
    private void createList() {
		ArrayList<WordGamesListItem> listItems = 
								new ArrayList<WordGamesListItem>();
		// The adapter wraps the same ArrayList, so rows added below still appear.
		WordGamesListItemAdapter adapter = new WordGamesListItemAdapter(this, 
		                                                R.layout.activity_main_list_item, 
		                                                listItems);    	
		setListAdapter(adapter);
        String[] gameNames = getResources().getStringArray(R.array.games_menu_array);
		for(int i=0; i<gameNames.length; i++){
			WordGamesListItem listItem = new WordGamesListItem();
		    listItem.setTopText(gameNames[i]);
		    // Passes the menu index, not a resource id; game i gets the i-th icon.
		    listItem.setSrcIcon(i);
		    listItems.add(listItem);
		}
		final ListView listView = getListView();
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			// Eight colors, one per row position, in menu order.
			int[] colors = {0xfff44336,0xff4caf50,0xffe040fb,0xffff4081,
					0xffffa000,0xff9c27b0,0xff3f51b5,0xffd32f2f};
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view, 
	        		final int position, long id) {
		        // A non-null tag means another row's animation is still running; onAnimationEnd
		        // clears it.
		        if (listView.getTag() != null) {
		            return;
		        }
                listView.setTag("itemClicked");
	            AlphaAnimation anim = new AlphaAnimation(0.5f, 1f);
	            anim.setDuration(500);
	            anim.setAnimationListener(new AnimationListener() {
					// Keeps performAction from running twice if onAnimationEnd is called more than
					// once for this animation.
					boolean isActionPerformed = false;
		            public void onAnimationStart(Animation animation) {
		                view.setBackgroundColor(colors[position]);
		                ((TextView) view.findViewById(R.id.toptext)).setTypeface(
		                		Typeface.create("sans-serif", Typeface.NORMAL));
		            }
		            public void onAnimationRepeat(Animation animation) {
		                // nothing
		            }
		            public void onAnimationEnd(Animation animation) {
		            	listView.setTag(null);
		            	if (!isActionPerformed) {
		            		String act = (String)view.getTag();
		            		performAction(act, position);
		            	}
			            isActionPerformed = true;
		            }
				});
	            view.startAnimation(anim);
	        } 
		});
    }
    
    /**
     * Finishes this list first, so the started screen takes its place rather than opening on top
     * of it. Positions 0 to 6 open TypesActivity with a task name, position 7 opens HelpActivity
     * with a content key, and any other position only closes this screen.
     */
    private void performAction(String act, int position) {
    	finish();
    	Intent intent = new Intent();
    	switch (position) {
    	case 0:
			intent.setClass(WordGamesActivity.this, TypesActivity.class);
			intent.putExtra("task", "anagram");
			startActivity(intent);
			return;
    	case 1:
			intent.setClass(WordGamesActivity.this, TypesActivity.class);
			intent.putExtra("task", "codeword");
			startActivity(intent);
			return;
    	case 2:
			intent.setClass(WordGamesActivity.this, TypesActivity.class);
			intent.putExtra("task", "mil");
			startActivity(intent);
			return;
    	case 3:
			intent.setClass(WordGamesActivity.this, TypesActivity.class);
			intent.putExtra("task", "puzzle");
			startActivity(intent);
			return;
    	case 4:
			intent.setClass(WordGamesActivity.this, TypesActivity.class);
			intent.putExtra("task", "stopword");
			startActivity(intent);
			return;
    	case 5:
			intent.setClass(WordGamesActivity.this, TypesActivity.class);
			intent.putExtra("task", "hangman");
			startActivity(intent);
			return;
    	case 6:
			intent.setClass(WordGamesActivity.this, TypesActivity.class);
			intent.putExtra("task", "pairs");
			startActivity(intent);
			return;
    	case 7:
			intent.setClass(WordGamesActivity.this, HelpActivity.class);
			intent.putExtra("content", "help_red_words");
			startActivity(intent);
			return;
    	}
    }
    
    private class WordGamesListItemAdapter extends ArrayAdapter<WordGamesListItem> {

		private ArrayList<WordGamesListItem> items;

		public WordGamesListItemAdapter(Context context, int textViewResourceId,
				ArrayList<WordGamesListItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused when given; a new one is inflated only when convertView is
			// null.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_main_list_item, null);
			}
			WordGamesListItem item = items.get(position);
    		if (item != null) {
				ImageView iconView = (ImageView) v.findViewById(R.id.icon);
				TextView topTextView = (TextView) v.findViewById(R.id.toptext);
    			if (iconView != null) {
    				iconView.setImageResource(item.getSrcIcon());
    			}
				if (topTextView != null) {
					// Titles are shown in upper case whatever their case in the resource.
					topTextView.setText(item.getTopText().toUpperCase());
				}
    		}
    		return v;
		}
	}
}
