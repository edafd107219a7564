/*
 * Builds one slider page from a Slide that travels in the fragment's arguments. getInstance stores
 * the slide, and onCreate reads it back. onCreateView finds the three ImageViews and calls
 * getImage, which loads each picture address with Glide. getImage is public, so it may also be
 * called from outside the fragment; its guard makes that a no-op until both the views and the
 * slide are present.
 */
package com.lorrelor.wardah;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrelor.wardah.model.Slide;

/**
 * One page of the home slider: shows its slide's pictures in image1, image2 and image3.
 */
public class SlideFragment extends Fragment {
    private static final String SLIDE = "slide";
    private Slide slide;
    private ImageView image1, image2, image3;

    public static SlideFragment getInstance(Slide slide, int position) {
        SlideFragment fragment = new SlideFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(SLIDE, slide);
        fragment.setArguments(arg);
        return fragment;
    }

    public SlideFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            slide = (Slide) getArguments().getSerializable(SLIDE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        // The views must be found first, because getImage returns at once while image1 is still
        // null.
        getImage();
        return view;
    }

    /**
     * Loads the slide's pictures into the page; does nothing until the page's views exist.
     */
    public void getImage() {
        // Only image1 is tested, because onCreateView sets all three views together. The
        // getActivity check keeps Glide from loading for a fragment that has no activity.
        if (image1 == null || slide == null || getActivity() == null) {
            return;
        }
        Glide.with(this).load(slide.getImage1()).into(image1);
        Glide.with(this).load(slide.getImage2()).into(image2);
        Glide.with(this).load(slide.getImage3()).into(image3);
    }
}
