package com.lorrelor.wardah;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves chosen views of a page faster than the page itself: each view shifts by the page's
 * offset divided by its effect, the enter effect while the page comes in from the right and the
 * exit effect while it leaves to the left.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {
    private final List<ParallaxTransformInformation> viewsToParallax = new ArrayList<>();

    /**
     * Returns this so that calls chain. Views are transformed in the order they were added.
     */
    public ParallaxPageTransformer addViewToParallax(ParallaxTransformInformation information) {
        viewsToParallax.add(information);
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is the page's offset in page widths: 0 is centred, -1 is one page to the left
        // and 1 is one page to the right.
        int pageWidth = page.getWidth();
        for (ParallaxTransformInformation information : viewsToParallax) {
            View view = page.findViewById(information.viewId);
            // Pages without this view are skipped, so one transformer can serve different page
            // layouts.
            if (view == null) {
                continue;
            }
            // Example: width 1080, position 0.5, enter effect 2 gives a shift of 270 px. At 0 and
            // outside (-1, 1) the view goes back to 0, so a reused page starts unshifted.
            if (position > -1 && position < 0) {
                view.setTranslationX(position * pageWidth / information.parallaxExitEffect);
            } else if (position > 0 && position < 1) {
                view.setTranslationX(position * pageWidth / information.parallaxEnterEffect);
            } else {
                view.setTranslationX(0);
            }
        }
    }

    /**
     * A larger effect moves the view less, because the shift is position times width divided by
     * the effect.
     */
    public static class ParallaxTransformInformation {
        final int viewId;
        final float parallaxEnterEffect;
        final float parallaxExitEffect;

        public ParallaxTransformInformation(int viewId, float parallaxEnterEffect, float parallaxExitEffect) {
            this.viewId = viewId;
            this.parallaxEnterEffect = parallaxEnterEffect;
            this.parallaxExitEffect = parallaxExitEffect;
        }
    }
}
