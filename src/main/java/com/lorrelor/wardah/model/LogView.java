/*
 * Pairs an id with a view count. The id is fixed at construction, while the count can be changed
 * through setCount_views.
 */
package com.lorrelor.wardah.model;

public class LogView {
    private String id;
    private int count_views;

    public LogView(String id, int count_views) {
        this.id = id;
        this.count_views = count_views;
    }

    public String getId() {
        return id;
    }

    public int getCount_views() {
        return count_views;
    }

    public void setCount_views(int count_views) {
        this.count_views = count_views;
    }
}
