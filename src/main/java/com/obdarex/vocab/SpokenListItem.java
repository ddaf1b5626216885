/*
 * Holds the label and icon of one row in the listening test menu. setSrcIcon takes a row index and
 * stores the matching drawable id, not the index itself.
 */
package com.obdarex.vocab;

class SpokenListItem {
    private String topText;
    private int srcIcon;
    /**
     * Order matches the rows of spoken_menu_array and the cases in performAction.
     */
    private int[] srcIconArray = {
        R.drawable.icon_spoken_w2m,
        R.drawable.icon_spoken_m2w,
        R.drawable.icon_spoken_help
    };

    public int getSrcIcon() {
        return srcIcon;
    }

    /**
     * Only indexes 0 to 2 exist in the table.
     */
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
