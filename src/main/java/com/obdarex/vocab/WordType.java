package com.obdarex.vocab;

/*
 * This class defines type of the word used in the application
 */

class WordType {
	
	/**
	 * Immutable pair; both fields are set once in the constructor.
	 */
	public final int id;
    public final String type;

    public WordType(int id, String type) {
        this.id = id;
        this.type = type;
    }
	
}
