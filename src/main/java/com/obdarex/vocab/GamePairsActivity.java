/*
 * Runs a memory-style pairs game on a count x count grid of square tiles, filled from Pair records
 * loaded for the intent's "type" and "count" extras. Each tile carries its Pair as the view tag
 * and sends clicks to the single Game instance. Game holds the first and second picks, the attempt
 * count and the start time. Picks show their words in two text slots, and a later tap on the board
 * hides a matched pair or resets the picks. When every tile is hidden, a finish layout replaces
 * the board and the result is stored through DataBaseHelper.
 */
package com.obdarex.vocab;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.vocab.domain.Pair;
import com.obdarex.vocab.domain.Pairs;

public class GamePairsActivity extends AppCompatActivity {
    /**
     * Created with the activity object, so the timer in Game starts before onCreate and runs until
     * the last pair is cleared.
     */
    Game game=new Game();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_pairs);
        init();
    }

    private void init(){


        DataBaseHelper dbHelper=new DataBaseHelper(this);
        // The list returned here must hold at least count*count entries, because the grid below
        // reads one Pair per tile by a running index.
        Pairs pairs = dbHelper.getPairs(getIntent().getExtras().getString("type"), getIntent().getExtras().getInt("count"));

        int width=getWindowManager().getDefaultDisplay().getWidth();
        int count=getIntent().getExtras().getInt("count");
        LinearLayout l=(LinearLayout)findViewById(R.id.board);
        LinearLayout ll;
        int index=0;
        // The outer loop adds one horizontal row layout per grid row and the inner loop fills it
        // with count tiles, so index runs from 0 to count*count-1 in row order.
        for(int i=0;i<count;i++){
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll=new LinearLayout(this);
            ll.setLayoutParams(bp);
            l.addView(ll);
            for(int j=0;j<count;j++){
                View v=new View(this);
                // Each side is width/(count+1), leaving about one tile's width for margins; for
                // width 1080 and count 4 a tile is 216 pixels.
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width/(count+1),width/(count+1));
                vp.setMargins(2,2,2,2);
                v.setLayoutParams(vp);
                v.setBackgroundColor(game.TILE_BASE_COLOR);
                // The tag is the only link from a tile to its word and pair id; setClicked reads
                // it back.
                v.setTag(pairs.getPairs().get(index));
                v.setClickable(true);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        game.setClicked(view);
                    }
                });
                ll.addView(v);
                index++;
            }
        }

        TextView first=(TextView)findViewById(R.id.first);
        TextView second=(TextView)findViewById(R.id.second);

        //set slot params

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers the slots over the grid: with width 1080 and count 4, width*count/(count+1) is
        // 864, so each side margin is (1080-864)/2 = 108.
        int x=(width-width*count/(count+1))/2;
        p.setMargins(x,0,x, 0);
        first.setLayoutParams(p);
        second.setLayoutParams(p);

        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);

    }

    /**
     * Selection state: first and second are both null between turns, only first is set after one
     * pick, and both are set after two. While both are set, tiles are not clickable and the next
     * board tap closes the turn.
     */
    class Game{
        private View first,second;
        public final int
                TILE_BASE_COLOR=0xff4caf50,
                TILE_PRESSED_COLOR_FIRST=0xff8bc34a,
                TILE_PRESSED_COLOR_SECOND=0xffcddc39,
                FIRST_TEXT_BACKGROUND_COLOR=0xffdcedc8,
                SECOND_TEXT_BACKGROUND_COLOR=0xfff0f4c3;
        /**
         * attempts counts completed pairs of picks, matched or not, and is shown and stored at the
         * end.
         */
        private long startTime;
        private int attempts;

        Game(){


            startTime=System.currentTimeMillis();
            attempts=0;
        }

        /**
         * Called by each tile's listener with the tapped tile. The two slot views are looked up by
         * id on every call, and when both picks are already set neither branch runs, so the call
         * has no effect.
         */
        public void setClicked(View view){


            final TextView _first=(TextView)findViewById(R.id.first);
            final TextView _second=(TextView)findViewById(R.id.second);
            // A second tap on the already picked tile is ignored so a tile cannot be paired with
            // itself; while first is null, equals returns false and the call continues.
            if(view.equals(first)) {
                return;
            }
            if(first==null){
                first=view;
                first.setBackgroundColor(TILE_PRESSED_COLOR_FIRST);
                _first.setText(Html.fromHtml(((Pair)first.getTag()).word));
                _first.setVisibility(View.VISIBLE);
                _first.setBackgroundColor(FIRST_TEXT_BACKGROUND_COLOR);
                Animation a=AnimationUtils.loadAnimation(GamePairsActivity.this,R.anim.increase_anim);
                _first.startAnimation(a);
                return;
            }
            if(second==null){
                attempts++;
                second=view;
                second.setBackgroundColor(TILE_PRESSED_COLOR_SECOND);
                _second.setText(Html.fromHtml(((Pair)second.getTag()).word));
                _second.setVisibility(View.VISIBLE);
                _second.setBackgroundColor(SECOND_TEXT_BACKGROUND_COLOR);
                // Matching is by Pair id, not by word: when both tags share an id, the second tile
                // and slot take the first pick's colors as the visible sign of a match.
                if(((Pair)first.getTag()).id==((Pair)second.getTag()).id){
                    second.setBackgroundColor(TILE_PRESSED_COLOR_FIRST);
                    _second.setBackgroundColor(FIRST_TEXT_BACKGROUND_COLOR);
                }
                Animation a=AnimationUtils.loadAnimation(GamePairsActivity.this,R.anim.increase_anim);
                _second.startAnimation(a);
                final LinearLayout board=(LinearLayout)findViewById(R.id.board);
                for(int i=0;i<board.getChildCount();i++){
                    LinearLayout ll=(LinearLayout)board.getChildAt(i);
                    for(int j=0;j<ll.getChildCount();j++){
                        ll.getChildAt(j).setClickable(false);
                    }
                }
                // The board becomes the tap target that ends the turn; it is made unclickable on
                // its first tap so each turn is closed once.
                board.setClickable(true);
                board.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        board.setClickable(false);
                        // Matched tiles shrink and become INVISIBLE rather than GONE, so the grid
                        // keeps its shape; unmatched picks skip this block and are only reset
                        // below.
                        if(((Pair)first.getTag()).id==((Pair)second.getTag()).id){
                            final Animation a=AnimationUtils.loadAnimation(GamePairsActivity.this,R.anim.decrease_anim);
                            a.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    first.setVisibility(View.INVISIBLE);
                                    second.setVisibility(View.INVISIBLE);
                                    // The game is over when every tile in every row is INVISIBLE;
                                    // each scan stops at the first tile that is not.
                                    boolean finish=true;
                                    for(int i=0;i<board.getChildCount();i++){
                                        LinearLayout l=(LinearLayout)board.getChildAt(i);
                                        for(int j=0;j<l.getChildCount();j++){
                                            if(l.getChildAt(j).getVisibility()!=View.INVISIBLE){
                                                finish=false;
                                                break;
                                            }
                                        }
                                        if(!finish){
                                            break;
                                        }
                                    }
                                    if(finish){
                                        // Replaces the whole layout, so the ids looked up next
                                        // belong to the finish screen, not the board.
                                        setContentView(R.layout.activity_game_pairs_finish);
                                        int x=getIntent().getExtras().getInt("count");
                                        ((TextView)findViewById(R.id.difficulty)).setText(x+" x "+x);
                                        // Elapsed time as [h:]mm:ss; for 3725 seconds h is 1, m is
                                        // (3725-3600)/60 = 2 and 5 seconds remain, giving 1:02:05,
                                        // while under an hour only mm:ss such as 02:05 is shown.
                                        long seconds=(System.currentTimeMillis()-startTime)/1000;
                                        long h=seconds/3600;
                                        long m=(seconds-h*3600)/60;
                                        String time=String.format("%02d",m)+":"+String.format("%02d",(seconds-h*3600-m*60));
                                        if(h>0){
                                            time=h+":"+time;
                                        }
                                        String topic=getIntent().getExtras().getString("type").toUpperCase();
                                        ((TextView)findViewById(R.id.vocab)).setText(topic);
                                        ((TextView)findViewById(R.id.time)).setText(time);
                                        ((TextView)findViewById(R.id.attempts)).setText(""+attempts);
                                        DataBaseHelper dbh=new DataBaseHelper(GamePairsActivity.this);
                                        // Stores the result under the upper-cased topic plus
                                        // /pairs, with score 5, status solved and a summary of
                                        // difficulty, time and attempts.
                                        dbh.writeResults(topic+"/pairs",5f,"solved","Difficulty: "+x+" x "+x+"\nTime: "+time+"\nAttempts: "+attempts);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            first.startAnimation(a);
                            second.startAnimation(a);
                        }
                        // Runs for every closed turn, matched or not: picked tiles return to the
                        // base color and both slots shrink away.
                        first.setBackgroundColor(TILE_BASE_COLOR);
                        second.setBackgroundColor(TILE_BASE_COLOR);
                        Animation a2=AnimationUtils.loadAnimation(GamePairsActivity.this,R.anim.decrease_anim);
                        a2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                _first.setVisibility(View.GONE);
                                _second.setVisibility(View.GONE);
                                // Picks are cleared and tiles made clickable again only after the
                                // slot animation ends, so no new pick starts while the old words
                                // are still on screen.
                                first=null;
                                second=null;
                                for(int i=0;i<board.getChildCount();i++){
                                    LinearLayout ll=(LinearLayout)board.getChildAt(i);
                                    for(int j=0;j<ll.getChildCount();j++){
                                        ll.getChildAt(j).setClickable(true);
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        _first.startAnimation(a2);
                        _second.startAnimation(a2);
                    }
                });

            }
        }
    }

    public void help(View v){
        Intent i=new Intent(this,HelpActivity.class);
        i.putExtra("content","help_games_pairs");
        startActivity(i);
    }

    /**
     * Lets the player pick a new grid size; nothing happens if the dialog is dismissed without a
     * choice.
     */
    public void changeCount(View v){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Pick a difficulty");

        CharSequence[] items = new CharSequence[] {" 4 x 4 ", " 6 x 6 ", " 8 x 8 ", " 10 x 10 "};

        adb.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes this instance before starting a fresh one, so the new grid replaces the
                // old screen with the same type, and its timer and attempts start from zero.
                finish();
                Intent i=new Intent(GamePairsActivity.this,GamePairsActivity.class);
                i.putExtra("type",getIntent().getExtras().getString("type"));
                // which is the tapped item's index: 0 to 3 give side lengths 4, 6, 8 and 10.
                switch (which){
                    case 0:
                        i.putExtra("count",4);
                        break;
                    case 1:
                        i.putExtra("count",6);
                        break;
                    case 2:
                        i.putExtra("count",8);
                        break;
                    case 3:
                        i.putExtra("count",10);
                        break;
                    case 4:
                        i.putExtra("count",2);
                        break;
                }
                startActivity(i);

            }
        });
        adb.show();

    }

}
