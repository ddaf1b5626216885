/*
 * Shows the listening-test menu, one row per entry of a string array resource. A click plays a
 * short fade-in and colours the row. When the animation ends, the menu finishes and opens the
 * screen that matches the row's position. While an animation runs, the list view's tag works as a
 * busy flag, so clicks made during the animation are ignored.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SpokenTestMenuActivity extends ListActivity{
	
	private SpokenListItemAdapter m_adapter;
    /**
     * Backs the adapter; it is the same list passed to SpokenListItemAdapter.
     */
    private ArrayList<SpokenListItem> m_items = null;


	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spoken_test_menu);

        setTitle("Listening Tests");
        
        m_items = new ArrayList<SpokenListItem>();
        this.m_adapter = new SpokenListItemAdapter(this, R.layout.activity_main_list_item, m_items);
        // The adapter keeps this same list, so the rows added in the loop below are the ones it
        // shows.
        setListAdapter(this.m_adapter);
        
        String[] items = getResources().getStringArray(R.array.spoken_menu_array);
        
        SpokenListItem item;
        for (int i = 0; i < items.length; i++) {
        	item = new SpokenListItem();
			item.setTopText(items[i]);
			item.setSrcIcon(i);
			m_items.add(item);
		}
        final ListView listView = getListView();
		listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {	
				
				// A non-null tag means a row animation is still running; onAnimationEnd clears it.
				if(listView.getTag() != null) return;
				
				listView.setTag("itemClicked");
				
				Animation animation = new AlphaAnimation(0.5f, 1.0f);	          
				animation.setDuration(500);	   
				
				// Indexed by the clicked position, so it covers positions 0 to 2.
				final int[] colors = new int[] {0xFFFFC107, 0xFFFFC107, 0xFF3F51B5};
				
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					// Makes sure the action runs no more than once per click, even if
					// onAnimationEnd is called again.
					boolean isActionPerformed = false;
					
					@Override
					public void onAnimationStart(Animation animation) {						
						view.setBackgroundColor(colors[position]);			
						TextView toptext = (TextView) view.findViewById(R.id.toptext);
						toptext.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
		
					@Override
					public void onAnimationEnd(Animation animation) {
						// Clearing the tag lets the list accept clicks again.
						listView.setTag(null);						
						if(!isActionPerformed){
							String task = (String)view.getTag();
							performAction(task, position);
						}						
						isActionPerformed = true;
					}
				});
		
				view.startAnimation(animation);
			}
		});
		
	}
	
	private void performAction(String task, int position){
    	Intent intent;
    	
    	// The menu finishes before the next screen starts, so Back does not return to it.
    	finish();
		intent = new Intent();
    	
		// Positions 0 and 1 open TypesActivity with task "spoken_w2m" or "spoken_m2w". Position 2
		// opens the help screen with content "help_spoken". Any other position starts nothing,
		// though the menu has already finished.
		switch (position) {
		case 0:
			// The target is named by package and class name strings.
			intent.setClassName("com.obdarex.vocab", "com.obdarex.vocab.TypesActivity");
			intent.putExtra("task", "spoken_w2m");
			startActivity(intent);
			
			break;
			
		case 1:
			intent.setClassName("com.obdarex.vocab", "com.obdarex.vocab.TypesActivity");
			intent.putExtra("task", "spoken_m2w");
			startActivity(intent);
			
			break;	
		case 2:
			intent.setClass(SpokenTestMenuActivity.this, HelpActivity.class);
			intent.putExtra("content", "help_spoken");
			startActivity(intent);
			break;
		}
	}	
	
	private class SpokenListItemAdapter extends ArrayAdapter<SpokenListItem> {

            private ArrayList<SpokenListItem> items;

            public SpokenListItemAdapter(Context context, int textViewResourceId, ArrayList<SpokenListItem> items) {
                    super(context, textViewResourceId, items);
                    this.items = items;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                    View v = convertView;
                    // A recycled row view is reused; a new row is inflated only when none is
                    // given.
                    if (v == null) {
                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.activity_main_list_item, null);
                    }
                    SpokenListItem i = items.get(position);
                    if (i != null) {                            
                            final ImageView im = (ImageView) v.findViewById(R.id.icon);
                            final TextView tt1 = (TextView) v.findViewById(R.id.toptext);              
                          
                            // The null checks let the same code run on a layout that lacks the
                            // icon or text view.
                            if (im != null) {
                                    im.setImageResource(i.getSrcIcon());
                            }            
                            if(tt1 != null) {
                                  tt1.setText(i.getTopText());
                            }                          
                    }
                    return v;
            }    
    }	
}
