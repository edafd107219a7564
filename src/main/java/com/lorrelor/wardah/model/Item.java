package com.lorrelor.wardah.model;

import java.io.Serializable;
import java.util.List;

/**
 * A catalogue entry: a product, or a folder of entries when is_folder is 1. color holds hex codes
 * without '#'; images, color and colorno are read by the same index.
 */
public class Item implements Serializable {
    /**
     * Serializable because lists of items travel in fragment arguments, for example through
     * ListItemFragment.getInstance.
     */
    private String id;
    private String name;
    private String desc;
    private String size;
    private String price;
    private String category_id;
    /**
     * 1 marks a folder. Any other value marks a product.
     */
    private int is_folder;
    private List<String> images;
    private List<String> color;
    private List<String> colorno;
    /**
     * Related entries are Items too, so they are serialized along with this one, and so are their
     * own related lists.
     */
    private List<Item> related;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public String getCategory_id() {
        return category_id;
    }

    public int getIs_folder() {
        return is_folder;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getColor() {
        return color;
    }

    public List<String> getColorno() {
        return colorno;
    }

    public List<Item> getRelated() {
        return related;
    }

    /** The search field's suggestions show this, and searching matches names against it. */
    @Override
    public String toString() {
        return name;
    }
}
