/*
 * One hint-list row: title, buy-button cost text, number of hints granted and note text, which
 * IHintArrayAdapter reads directly.
 */
package com.zaldenia.wordbrainthemes;

public class HintPackage {

    public String hintName;
    public String hintCost;
    public int hintCount;
    
    public String note;
    
    public HintPackage(String hintName, String hintCost, int hintCount, String note) {

        this.hintName = hintName;
        this.hintCost = hintCost;
        this.hintCount = hintCount;
        this.note = note;
        
    }
 
}
