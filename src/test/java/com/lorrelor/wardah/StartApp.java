/*
 * Launches the app and waits until the home screen is filled in. It then prints the view tree as
 * an indented outline, one line per view that is not GONE, with its class, id name, text or hint,
 * a mark for a shown picture and one for an invisible view.
 */
package com.lorrelor.wardah;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (not a test): launches the app on the stand-in server, as a phone would, and
 * prints an outline of what the home screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        final SlideActivity activity = AppHost.launch();
        AppHost.await(() -> {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            RecyclerView menu = (RecyclerView) activity.findViewById(R.id.list);
            AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.searchAutoComplete);
            // Ready means the pager has an adapter and as many child views as pages, the menu list
            // has rows, and the search field has an adapter.
            return pager.getAdapter() != null && pager.getChildCount() == pager.getAdapter().getCount()
                    && menu.getChildCount() > 0 && search.getAdapter() != null;
        });
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are named, which leaves out View.NO_ID (-1); the entry name is the
        // id's name without package or type.
        if (view.getId() > 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty text falls back to the hint; a null hint is appended by StringBuilder as
            // the word null.
            line.append(" \"").append(text.length() > 0 ? text : ((TextView) view).getHint()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" [picture]");
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (hidden)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
