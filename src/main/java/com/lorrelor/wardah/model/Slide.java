package com.lorrelor.wardah.model;

import java.io.Serializable;

/**
 * One page of the home slider: a background picture and two layers that the parallax transformer
 * moves over it.
 */
public class Slide implements Serializable {
    /**
     * Serializable so that a slide can travel in SlideFragment's arguments. Each field is passed
     * straight to Glide.load.
     */
    private String image1;
    private String image2;
    private String image3;

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }
}
