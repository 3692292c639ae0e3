/*
 * Plain holder for one word entry: an integer id plus two text forms of the word, read and changed
 * through getters and setters.
 */
package com.melvolio.frenchalphabet.environment;

public class Word {

    int id;
    String wordBangla;
    String wordEnglish;

    public Word(int id, String wordBangla, String wordEnglish) {
        this.id = id;
        this.wordBangla = wordBangla;
        this.wordEnglish = wordEnglish;
    }

    public Word(String wordBangla, String wordEnglish) {
        // The right side reads the field itself, so a word made with this constructor keeps the
        // int default id of 0 until setId is called.
        this.id = id;
        this.wordBangla = wordBangla;
        this.wordEnglish = wordEnglish;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWordBangla() {
        return wordBangla;
    }

    public void setWordBangla(String wordBangla) {
        this.wordBangla = wordBangla;
    }

    public String getWordEnglish() {
        return wordEnglish;
    }

    public void setWordEnglish(String wordEnglish) {
        this.wordEnglish = wordEnglish;
    }
}
