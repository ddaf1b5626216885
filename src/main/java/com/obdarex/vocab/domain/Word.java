/*
 * A plain serializable record of one dictionary entry: id, spelling, definition, part of speech in
 * type, and the word's set, such as everyday or academic, in testType. Being serializable lets it
 * travel whole in intent extras, as the puzzle word does.
 */
package com.obdarex.vocab.domain;

import java.io.Serializable;

/**
 * A dictionary entry; it travels in intents and fragment arguments.
 */
public class Word implements Serializable {

    /**
     * The tests expect a lookup with no match to give a Word whose id is 0, the default of this
     * field.
     */
    private int id;
    private String word;
    private String definition;
    private String type;
    private String testType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }
}
