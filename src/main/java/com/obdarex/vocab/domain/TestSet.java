package com.obdarex.vocab.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The questions of one test, the index of the question on screen, the title ("type/mode") and
 * whether it is a listening test.
 */
public class TestSet implements Serializable {

    private String title;
    private int index;
    private List<Question> questions;
    private boolean audio;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }
}
