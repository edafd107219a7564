/*
 * Robolectric tests of the home screen, SlideActivity: the slider pager and its timer, the
 * category drawer, search, the quiz dialog, and the back and home controls. Each test starts the
 * app with AppHost.launch, most through launchAndLoad. Several tests stop the server or hold its
 * replies, to check what the screen shows from the cache alone or before an answer comes. The
 * helpers reach views by id and count adapter items, so their checks do not depend on which rows
 * are laid out.
 */
package com.lorrelor.wardah;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorrelor.wardah.model.Slide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private SlideActivity activity;

    @After
    public void tearDown() throws Exception {
        // fail(null) clears any error reply that a test set on the shared server.
        AppHost.server().fail(null);
        // The timer field is read directly; it may be null if the activity never started it.
        // Cancelling it keeps it from stepping a pager after the test ends.
        if (activity != null && activity.timer != null) {
            activity.timer.cancel();
        }
    }

    private SlideActivity launchAndLoad() throws Exception {
        activity = AppHost.launch();
        // Waits until products are stored in the preferences, the menu shows three top categories
        // and the pager holds three pages.
        AppHost.await(() -> Util.getProducts(Util.getPreferences(activity)) != null && menu().getChildCount() == 3
                && pager().getChildCount() == 3);
        return activity;
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    private RecyclerView menu() {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    private FrameLayout content() {
        return (FrameLayout) activity.findViewById(R.id.content);
    }

    private TextView menuRow(int position) {
        // findViewHolderForAdapterPosition looks rows up by adapter position, and it returns null
        // for a row that is not laid out.
        return (TextView) menu().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.nameTextView);
    }

    private void tapMenuRow(int position) throws Exception {
        menu().findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits until the menu has applied the adapter change and finished layout, so any row read
        // afterwards reflects the new expansion.
        AppHost.await(() -> !menu().isLayoutRequested() && !menu().hasPendingAdapterUpdates());
    }

    private void closed(DrawerLayout drawer) throws Exception {
        // isDrawerVisible stays true while any part of the drawer is on screen, so waiting on it
        // too means the slide-out has ended. Drawing each frame lets that animation run.
        AppHost.await(activity, () -> !drawer.isDrawerOpen(GravityCompat.START) && !drawer.isDrawerVisible(GravityCompat.START));
    }

    private static int listedProducts(View list) {
        // Counts the adapter's items rather than the laid-out rows, so rows off screen are
        // included.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The first picture of each page that the pager shows, from left to right. */
    private List<String> shownSlides() {
        // Keying each page by its view's left edge sorts the pages into their on-screen order.
        TreeMap<Integer, String> pages = new TreeMap<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments whose view sits in the pager count; other fragments the manager still
            // holds are left out.
            if (page instanceof SlideFragment && page.getView() != null && page.getView().getParent() == pager()) {
                // Reads the slide back under "slide", the same key SlideFragment stores it with.
                pages.put(page.getView().getLeft(), ((Slide) page.getArguments().getSerializable("slide")).getImage1());
            }
        }
        return new ArrayList<>(pages.values());
    }

    @Test
    public void startShowsTheStandInSlides() throws Exception {
        launchAndLoad();
        assertEquals(3, pager().getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // A drawable in image1 on each of the three pages shows that the picture was loaded.
            assertNotNull(((android.widget.ImageView) pager().getChildAt(i).findViewById(R.id.image1)).getDrawable());
        }
    }

    @Test
    public void sliderStepsWrapsAndShowsCachedSlidesAtNextStart() throws Exception {
        launchAndLoad();
        // fresh slides start the timer, whose first step comes at once
        AppHost.await(() -> pager().getCurrentItem() == 1);
        // Cancelling the timer leaves next and back as the only things that move the pager.
        activity.timer.cancel();
        activity.next(null);
        activity.next(null);
        // From page 1, two steps forward go to 2 and then wrap to 0; one step back from 0 wraps to
        // 2.
        assertEquals(0, pager().getCurrentItem());
        activity.back(null);
        assertEquals(2, pager().getCurrentItem());

        activity.katalog(null);
        // With the server down, the new launch can fill the pager only from the slides the first
        // start cached.
        AppHost.serverUp(false);
        try {
            activity = AppHost.launch();
            AppHost.await(() -> pager().getChildCount() == 3);
            assertEquals(3, pager().getAdapter().getCount());
            // mScroller is private in ViewPager, so reflection is used to check that a
            // FixedSpeedScroller was installed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            assertTrue(scroller.get(pager()) instanceof FixedSpeedScroller);

            // half way to the next page, image2 and image3 move at their own rates
            assertTrue(pager().beginFakeDrag());
            // Dragging left by half a page width puts the next page half way in. For example, at a
            // width of 480 the drag is 240 pixels.
            pager().fakeDragBy(-pager().getWidth() / 2f);
            View nextPage = pager().getChildAt(1);
            // The translations are read before endFakeDrag, which lets the pager settle onto a
            // page.
            float image2 = nextPage.findViewById(R.id.image2).getTranslationX();
            float image3 = nextPage.findViewById(R.id.image3).getTranslationX();
            pager().endFakeDrag();
            // A delta of 0 makes this an exact comparison, so any nonzero shift passes.
            assertNotEquals(0f, image2, 0f);
            // image3 must have moved twice as far as image2, within one pixel.
            assertEquals(2 * image2, image3, 1f);
        } finally {
            AppHost.serverUp(true);
        }
    }

    @Test
    public void freshSlidesReplaceTheCachedOnes() throws Exception {
        launchAndLoad();
        // These are the slides the server just sent, as cached. Saving them in reverse makes the
        // cache differ from the next fresh reply.
        List<Slide> fresh = Util.getSlider(Util.getPreferences(activity));
        List<String> freshImages = Arrays.asList(fresh.get(0).getImage1(), fresh.get(1).getImage1(), fresh.get(2).getImage1());
        Util.saveSlider(Util.getPreferences(activity), Arrays.asList(fresh.get(2), fresh.get(1), fresh.get(0)));
        activity.timer.cancel();
        List<String> cachedImages = new ArrayList<>(freshImages);
        Collections.reverse(cachedImages);
        // as on a phone, the pager shows the cached slides before the server answers
        AppHost.server().hold(true);
        try {
            activity = AppHost.launch();
            AppHost.await(activity, () -> cachedImages.equals(shownSlides()));
        } finally {
            AppHost.server().hold(false);
        }
        AppHost.await(() -> freshImages.equals(shownSlides()));
    }

    @Test
    public void sliderTimerEndsWithTheScreen() throws Exception {
        launchAndLoad();
        // Destroying the screen must cancel its timer. Timer.schedule on a cancelled timer throws
        // IllegalStateException, which the assertion expects.
        AppHost.controller().pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void coveredSliderDoesNotMove() throws Exception {
        launchAndLoad();
        // Waits for the timer's first step before cancelling it, so the pager rests on page 1.
        AppHost.await(() -> pager().getCurrentItem() == 1);
        activity.timer.cancel();
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.searchAutoComplete);
        // A search opens a list in content that covers the slider; after that, next and back must
        // leave the page at 1.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.await(() -> content().getChildCount() == 1);
        activity.next(null);
        activity.back(null);
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void drawerExpandsCollapsesAndOpensLeafProducts() throws Exception {
        launchAndLoad();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        // showMenu toggles the drawer: open, then closed, then open again for the menu taps below.
        activity.showMenu(null);
        AppHost.await(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
        activity.showMenu(null);
        closed(drawer);
        activity.showMenu(null);

        TextView top = menuRow(0);
        assertEquals("Perawatan Wajah", top.getText().toString());
        tapMenuRow(0);
        // Expanding the top row turns 3 rows into 5, so it has two children. Expanding row 1 then
        // adds three more, for 8 rows.
        assertEquals(5, menu().getAdapter().getItemCount());
        assertEquals("Masalah Kulit", menuRow(1).getText().toString());
        // Child rows use a different text colour from top rows, and each deeper level starts
        // further right.
        assertNotEquals(top.getCurrentTextColor(), menuRow(1).getCurrentTextColor());
        tapMenuRow(1);
        assertEquals(8, menu().getAdapter().getItemCount());
        assertEquals("Jerawat", menuRow(2).getText().toString());
        assertTrue(menuRow(2).getLeft() > menuRow(1).getLeft());
        assertTrue(menuRow(1).getLeft() > top.getLeft());
        View folderMark = menu().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folderTextView);
        View leafMark = menu().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.folderTextView);
        // folderTextView is visible on a row that has children and invisible on a leaf, so the
        // leaf keeps its space.
        assertEquals(View.VISIBLE, folderMark.getVisibility());
        assertEquals(View.INVISIBLE, leafMark.getVisibility());

        // collapsing the top row removes its descendants at every depth; expanding shows its children
        tapMenuRow(0);
        assertEquals(3, menu().getAdapter().getItemCount());
        tapMenuRow(0);
        tapMenuRow(1);
        // Reaching 8 after tapping row 1 again shows that the collapse also reset row 1's expanded
        // state; had that state stayed on, this tap would have collapsed the menu back to 5.
        assertEquals(8, menu().getAdapter().getItemCount());

        int unselected = menuRow(2).getCurrentTextColor();
        // Tapping a leaf closes the drawer and opens a one-product list in content. It also marks
        // the row as selected with a changed text colour.
        tapMenuRow(2);
        closed(drawer);
        AppHost.await(() -> content().getChildCount() == 1);
        assertEquals(1, listedProducts(content().getChildAt(0)));
        assertNotEquals(unselected, menuRow(2).getCurrentTextColor());
    }

    @Test
    public void searchSuggestsByNameAndListsMatchesInAnyCase() throws Exception {
        launchAndLoad();
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.searchAutoComplete);
        search.requestFocus();
        search.setText("lip");
        // "lip" matches two names, one of which starts with a capital, so suggestions ignore case;
        // their text comes from Item.toString.
        AppHost.await(() -> search.getAdapter().getCount() == 2);
        assertEquals("Lipstik Matte", search.getAdapter().getItem(0).toString());

        search.setText("KRIM");
        // Searching "KRIM" in capitals still lists three products.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.await(() -> content().getChildCount() == 1);
        assertEquals(3, listedProducts(content().getChildAt(0)));

        search.setText("lip");
        AppHost.await(() -> search.getAdapter().getCount() == 2);
        search.showDropDown();
        // The dropdown is a ListPopupWindow, and the shadow of the application exposes its
        // ListView, so a suggestion can be clicked.
        ListView suggestions = shadowOf(activity.getApplication()).getLatestListPopupWindow().getListView();
        AppHost.await(() -> suggestions.getChildCount() == 2);
        // Picking the second suggestion puts its name in the field and opens a second list that
        // holds that one product.
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        assertEquals("Lip Cream", search.getText().toString());
        AppHost.await(() -> content().getChildCount() == 2);
        assertEquals(1, listedProducts(content().getChildAt(1)));
    }

    @Test
    public void offlineFirstStartSearchAndQuizOpenEmptyLists() throws Exception {
        AppHost.server();
        // server() runs first, because serverUp(false) stops the existing server instance. The
        // result is a first start with nothing cached.
        AppHost.serverUp(false);
        try {
            activity = AppHost.launch();
            ((AutoCompleteTextView) activity.findViewById(R.id.searchAutoComplete)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppHost.await(() -> content().getChildCount() == 1);
            // With no cached products, a search still opens a list, and that list has zero items.
            assertEquals(0, listedProducts(content().getChildAt(0)));

            activity.showQuestion(null);
            Dialog quiz = ShadowDialog.getLatestDialog();
            // Clicks yes three times, and then findOutTextView opens the result list, which must
            // be empty too.
            for (int i = 0; i < 3; i++) {
                quiz.findViewById(R.id.yaTextView).performClick();
            }
            quiz.findViewById(R.id.findOutTextView).performClick();
            AppHost.await(() -> content().getChildCount() == 2);
            assertEquals(0, listedProducts(content().getChildAt(1)));
        } finally {
            AppHost.serverUp(true);
        }
    }

    @Test
    public void homeClearsTheStackAndBackClosesTheDrawerFirst() throws Exception {
        launchAndLoad();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.searchAutoComplete);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two searches stack two lists in content.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.await(() -> content().getChildCount() == 2);

        activity.showMenu(null);
        AppHost.await(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer, and both lists stay.
        activity.onBackPressed();
        closed(drawer);
        assertEquals(2, content().getChildCount());
        // The next back press removes the top list.
        activity.onBackPressed();
        AppHost.await(activity, () -> content().getChildCount() == 1);

        activity.showMenu(null);
        // goHome closes the drawer and clears every list in content, while the activity stays
        // open.
        activity.goHome(null);
        closed(drawer);
        AppHost.await(activity, () -> content().getChildCount() == 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverErrorShowsItsMessageAndKeepsTheCache() throws Exception {
        launchAndLoad();
        String products = Util.getPreferences(activity).getString("products", "");
        // fail makes the server answer with this message. The new launch must show it as a toast
        // and keep the pager, the menu and the cached products string from the first load.
        AppHost.server().fail("Server sedang perbaikan");
        activity = AppHost.launch();
        AppHost.await(() -> "Server sedang perbaikan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(3, menu().getAdapter().getItemCount());
        assertEquals(products, Util.getPreferences(activity).getString("products", ""));
    }
}
