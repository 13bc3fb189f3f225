/*
 * Holds a match's title and time as display strings, which SuitableAdapter writes into each match
 * row.
 */
package com.melteto.spinage.model;

public class Match {
    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
