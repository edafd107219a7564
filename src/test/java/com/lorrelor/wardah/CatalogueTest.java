/*
 * Robolectric tests of the catalogue screen. setUp launches the app through AppHost, calls katalog
 * on the slider activity and builds MainActivity from the intent that call started. The helpers
 * read listContainer, which gains one child per opened folder level, and detailContainer, which
 * holds a product's detail. tap and back click a control, then run the looper until the expected
 * number of lists shows, so each test can assert right away.
 */
package com.lorrelor.wardah;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        SlideActivity slide = AppHost.launch();
        slide.katalog(null);
        // getNextStartedActivity returns the intent that katalog(null) fired, so MainActivity
        // starts as the app itself would start it.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(slide).getNextStartedActivity()).setup();
        activity = controller.get();
        // Waits for exactly one list with three rows, the catalogue's top level.
        AppHost.await(activity, () -> lists() == 1 && list().getChildCount() == 3);
    }

    @After
    public void tearDown() throws Exception {
        // This restarts the server only if a test stopped it; a server that is already up is left
        // running.
        AppHost.serverUp(true);
    }

    private int lists() {
        return ((ViewGroup) activity.findViewById(R.id.listContainer)).getChildCount();
    }

    /** The list on top. */
    private RecyclerView list() {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.listContainer);
        // The last child is the most recently opened level, and its RecyclerView is found inside
        // it by R.id.list.
        return (RecyclerView) container.getChildAt(container.getChildCount() - 1).findViewById(R.id.list);
    }

    private View row(int position) {
        // getChildAt counts the attached row views, so an index matches the adapter position only
        // while the list is scrolled to its top.
        return list().getChildAt(position);
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.nameTextView)).getText().toString();
    }

    private ViewGroup detail() {
        return (ViewGroup) activity.findViewById(R.id.detailContainer);
    }

    private void tap(int position, int listsAfter) throws Exception {
        row(position).performClick();
        // Also waits for rows in the new top list, since its data can arrive after the list itself
        // is added.
        AppHost.await(activity, () -> lists() == listsAfter && list().getChildCount() > 0);
    }

    private void back(int listsAfter) throws Exception {
        ((View) list().getParent()).findViewById(R.id.backImage).performClick();
        AppHost.await(activity, () -> lists() == listsAfter);
    }

    @Test
    public void catalogueOpensFoldersAndShowsProductDetails() throws Exception {
        assertEquals("Katalog Perawatan", name(0));
        // Row 0 is a folder, so its indicator shows; row 2 is a product, so its indicator is gone.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.catIndicator).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.catIndicator).getVisibility());

        tap(0, 2);
        assertEquals("Seri Pencerah", name(0));
        assertEquals("Gel Jerawat", name(1));
        // Row 2's background resource is saved before the tap, to check later that only the tapped
        // row changes its look.
        int plain = shadowOf(row(2).getBackground()).getCreatedFromResId();
        // Tapping a product keeps two lists and fills detailContainer instead of adding a third
        // list.
        tap(1, 2);
        AppHost.await(activity, () -> detail().getChildCount() == 1);
        assertEquals("Gel Jerawat", ((TextView) detail().findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(R.drawable.button_only_green_darks, shadowOf(row(1).getBackground()).getCreatedFromResId());
        assertEquals(plain, shadowOf(row(2).getBackground()).getCreatedFromResId());

        // The detail holds its own R.id.list of related products, two of them here.
        RecyclerView related = (RecyclerView) detail().findViewById(R.id.list);
        AppHost.await(activity, () -> related.getChildCount() == 2);
        related.getChildAt(0).performClick();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
        // A related product opens in R.id.content over the screen, and onBackPressed takes it off
        // again.
        AppHost.await(activity, () -> content.getChildCount() == 1);
        assertEquals("Gel Kontrol Minyak", ((TextView) content.findViewById(R.id.titleTextView)).getText().toString());
        activity.onBackPressed();
        AppHost.await(activity, () -> content.getChildCount() == 0);

        // Tapping another product replaces the detail, so the child count stays at one while the
        // title changes.
        tap(2, 2);
        AppHost.await(activity, () -> detail().getChildCount() == 1
                && "Tabir Surya SPF 30".equals(((TextView) detail().findViewById(R.id.titleTextView)).getText().toString()));
        // Tapping the folder in row 0 opens a third list and empties the detail.
        tap(0, 3);
        AppHost.await(activity, () -> detail().getChildCount() == 0);
        assertEquals("Sabun Wajah Pencerah", name(0));
    }

    @Test
    public void folderComesFromTheCacheOnceFetched() throws Exception {
        // The first visit fetches the folder from the server, so it is cached before the server
        // goes down.
        tap(1, 2);
        back(1);
        // the server is down: only the cache can show the folder
        AppHost.serverUp(false);
        tap(1, 2);
        assertEquals("Bibir", name(0));
        back(1);
        AppHost.serverUp(true);
        // With the server back, a third tap must still give exactly two lists. The sleep and one
        // more looper run give a late second answer time to add a list, which would raise the
        // count to three.
        tap(1, 2);
        Thread.sleep(500);
        AppHost.await(activity, () -> true);
        assertEquals(2, lists());
    }

    @Test
    public void listsThatAnswerAfterLeavingTheAppShowOnReturn() throws Exception {
        // hold(true) delays the server's replies, so the folder request is still pending when the
        // activity stops.
        AppHost.server().hold(true);
        try {
            row(1).performClick();
            controller.pause().saveInstanceState(new Bundle()).stop();
        } finally {
            AppHost.server().hold(false);
        }
        // The reply is expected to reach the cache under "k2" while the activity is stopped.
        AppHost.await(() -> Util.getListItem(Util.getPreferences(activity), "k2") != null);
        controller.restart().resume();
        AppHost.await(activity, () -> lists() == 2 && list().getChildCount() > 0);
        assertEquals("Bibir", name(0));

        // the catalogue's own list, while nothing of it is cached
        Util.getPreferences(activity).edit().remove("item").commit();
        // With the catalogue's cache entry removed, a new MainActivity stops before its first list
        // arrives. The answer must land under the key "", and on resume the three-row list must
        // appear.
        AppHost.server().hold(true);
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        } finally {
            AppHost.server().hold(false);
        }
        AppHost.await(() -> Util.getListItem(Util.getPreferences(activity), "") != null);
        controller.restart().resume();
        activity = controller.get();
        AppHost.await(activity, () -> lists() == 1 && list().getChildCount() == 3);
    }

    @Test
    public void backControlReturnsToTheListBeforeThenClosesTheScreen() throws Exception {
        tap(0, 2);
        tap(1, 2);
        AppHost.await(activity, () -> detail().getChildCount() == 1);
        back(1);
        AppHost.await(activity, () -> detail().getChildCount() == 0);
        assertEquals("Katalog Perawatan", name(0));
        ((View) list().getParent()).findViewById(R.id.backImage).performClick();
        // With only the catalogue list left, the back control finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
