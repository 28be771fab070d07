/*
 * Holds a long time and an int countView, both 0 until set, and a view flag that starts true. Gson
 * builds it through the no-argument constructor, so stored JSON lacking view still reads true.
 */
package com.projects.domain;

public class SavePromotion {
    private long time;
    private boolean view = true;
    private int countView;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public int getCountView() {
        return countView;
    }

    public void setCountView(int countView) {
        this.countView = countView;
    }
}
