/*
 * One row of the dic table, with id, word, definition and numeric word type, held immutably while
 * getTestQuestions and getPairs shuffle, group and remove entries.
 */
package com.obdarex.vocab;

class Dic {
    public final int id;
    public final String word;
    public final String def;
    public final int wordType;

    public Dic(int id, String word, String def, int wordType) {
        this.id = id;
        this.word = word;
        this.def = def;
        this.wordType = wordType;
    }

    /**
     * Gives the four fields in one line, for logging.
     */
    @Override
    public String toString() {
        return "Dic{" +
                "id=" + id +
                ", word='" + word + '\'' +
                ", def='" + def + '\'' +
                ", wordType=" + wordType +
                '}';
    }


}
