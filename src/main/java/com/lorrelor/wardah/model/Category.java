package com.lorrelor.wardah.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the category tree. idList holds the ids of the node's ancestors once the menu has
 * expanded them, and expand whether its children are shown.
 */
public class Category {
    private String id;
    private String name;
    /**
     * A leaf keeps this empty list.
     */
    private List<Category> children = new ArrayList<>();
    /**
     * Starts empty, not null, so it can be read before the menu expands the node. setIdList stores
     * the given list itself.
     */
    private List<String> idList = new ArrayList<>();
    private boolean expand;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Category> getChildren() {
        return children;
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
