/*
 * A serializable holder for one question, carried between screens inside a TestSet. The prompt,
 * the four option texts and the correct option are filled when the question is built. answer holds
 * the user's choice later, and word links back to the dictionary entry the question asks about.
 */
package com.obdarex.vocab.domain;

import java.io.Serializable;

/**
 * One test question: the text shown, the correct option, options a to d, the user's answer and
 * the word it asks about.
 */
public class Question implements Serializable {

    private String question;
    private String correct;
    private String a;
    private String b;
    private String c;
    private String d;
    /**
     * Stays null until setAnswer is called.
     */
    private String answer;
    private Word word;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Word getWord() {
        return word;
    }

    public void setWord(Word word) {
        this.word = word;
    }
}
