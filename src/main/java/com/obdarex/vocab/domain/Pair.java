package com.obdarex.vocab.domain;

/**
 * One tile of the pairs board: a word or its definition, linked to its partner by the word's id.
 */
public class Pair {

    public final int id;
    public final String word;

    public Pair(int id, String word) {
        this.id = id;
        this.word = word;
    }
}
