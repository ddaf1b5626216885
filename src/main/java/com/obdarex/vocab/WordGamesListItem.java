/*
 * Holds one games menu row: its title and its icon's drawable id. setSrcIcon takes a menu index
 * and looks up the drawable in an eight-entry table in menu order, so index 2 stores the third
 * icon.
 */
package com.obdarex.vocab;

class WordGamesListItem {
    private String topText; 
    private int srcIcon;
	private int[] srcIconArray = {
		R.drawable.icon_games_anagram,
		R.drawable.icon_games_codeword,
		R.drawable.icon_games_mil,
		R.drawable.icon_games_puzzle,
		R.drawable.icon_games_stop,
		R.drawable.icon_games_hangman,
		R.drawable.icon_games_pairs,
		R.drawable.icon_games_rw
    };

    public int getSrcIcon() {
        return srcIcon;
    }
    
    public void setSrcIcon(int index) {
        srcIcon = srcIconArray[index];
    }
    
    public String getTopText() {
        return topText;
    }
    
    public void setTopText(String topText) {
        this.topText = topText;
    }    
}
