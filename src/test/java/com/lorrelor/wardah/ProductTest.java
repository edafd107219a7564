/*
 * Robolectric tests of product search, the product detail screen and the log of product views. The
 * tests tap SlideActivity's views and then check what those views show. The screen in front is
 * taken to be the last child of the content frame. search and open push a new screen and wait for
 * it, and selectedSwatch reads which colour swatch is marked.
 */
package com.lorrelor.wardah;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelor.wardah.model.LogView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private SlideActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = AppHost.launch();
        AppHost.await(() -> Util.getProducts(Util.getPreferences(activity)) != null);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even when a test fails, so a server switched off by
        // AppHost.serverUp(false) is not left off for the next test.
        AppHost.serverUp(true);
    }

    /** Searches for text and returns the product list that opens. */
    private RecyclerView search(String text) throws Exception {
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.searchAutoComplete);
        search.setText(text);
        // Sends the action a keyboard's search key would, after the text is set, so the search
        // runs on the typed words.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The instanceof check keeps the cast from failing while another view is still on top, and
        // a child count above zero means result rows are laid out.
        AppHost.await(() -> top() instanceof RecyclerView && ((RecyclerView) top()).getChildCount() > 0);
        return (RecyclerView) top();
    }

    private View top() {
        FrameLayout content = (FrameLayout) activity.findViewById(R.id.content);
        // getChildAt gives null for index -1, so with an empty frame top() returns null rather
        // than throwing.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list and returns the product detail it opens. */
    private View open(RecyclerView list, int position) throws Exception {
        // The view on top before the tap is kept so that the wait compares references: any new
        // view counts, even one of the same class and layout.
        View before = top();
        list.getChildAt(position).performClick();
        AppHost.await(() -> top() != before);
        return top();
    }

    private static int selectedSwatch(RecyclerView swatches) {
        int selected = -1;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            // A swatch counts as selected when its background colour is not 0 (fully transparent).
            // The assert fails the test if a second swatch is marked, so the result is the one
            // marked index, or -1 when none is. For backgrounds 0, 0, X the result is 2.
            if (((ColorDrawable) swatch.getBackground()).getColor() != 0) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void listShowsNamesAndPictures() throws Exception {
        RecyclerView list = search("serum");
        AppHost.await(() -> list.getChildAt(1).findViewById(R.id.progressBar).getVisibility() == View.GONE
                && list.getChildAt(0).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(2, list.getChildCount());
        assertEquals("Serum Anti Penuaan", text(list.getChildAt(0), R.id.nameTextView));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.photoImageView)).getDrawable());
    }

    @Test
    public void detailShowsTheProductThenItsColoursAndRelatedProducts() throws Exception {
        View detail = open(search("lipstik"), 0);
        assertEquals("Lipstik Matte", text(detail, R.id.titleTextView));
        assertEquals("Warna pekat tahan lama.", text(detail, R.id.descTextView));
        assertEquals("3,5 g", text(detail, R.id.sizeTextView));
        assertEquals("Rp 40.000", text(detail, R.id.priceTextView));

        RecyclerView swatches = (RecyclerView) detail.findViewById(R.id.listColor);
        AppHost.await(() -> swatches.getChildCount() == 3);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nextImageView).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.backImageView).getVisibility());
        assertEquals(0, selectedSwatch(swatches));
        String[] colours = {"#C62828", "#EC407A", "#8D6E63"};
        for (int i = 0; i < 3; i++) {
            View swatch = swatches.getChildAt(i);
            // Colour numbers are expected as "0" plus the 1-based position, so "01", "02", "03"
            // here.
            assertEquals("0" + (i + 1), text(swatch, R.id.colorTextView));
            assertEquals(android.graphics.Color.parseColor(colours[i]),
                    ((GradientDrawable) swatch.findViewById(R.id.viewColor).getBackground()).getColor().getDefaultColor());
        }
        swatches.getChildAt(2).performClick();
        AppHost.await(() -> selectedSwatch(swatches) == 2);

        RecyclerView related = (RecyclerView) detail.findViewById(R.id.list);
        AppHost.await(() -> related.getChildCount() == 2);
        assertEquals("Lip Cream", text(related.getChildAt(0), R.id.nameTextView));
        // Opening a related product puts a second detail screen on top. This product is expected
        // to have no colours, so its colour list and both arrows are hidden.
        View single = open(related, 1);
        assertEquals("Bedak Padat", text(single, R.id.titleTextView));
        AppHost.await(() -> single.findViewById(R.id.listColor).getVisibility() == View.GONE);
        assertEquals(View.GONE, single.findViewById(R.id.nextImageView).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.backImageView).getVisibility());
    }

    @Test
    public void colourArrowsStopAtTheEnds() throws Exception {
        View detail = open(search("lipstik"), 0);
        RecyclerView swatches = (RecyclerView) detail.findViewById(R.id.listColor);
        AppHost.await(() -> swatches.getChildCount() == 3);
        // Three taps of next from the first of three colours go 0, 1, 2 and then stay at 2. The
        // backs below go 2 to 1, then 1 to 0, and stay at 0.
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.nextImageView).performClick();
        }
        AppHost.await(() -> selectedSwatch(swatches) == 2);
        detail.findViewById(R.id.backImageView).performClick();
        AppHost.await(() -> selectedSwatch(swatches) == 1);
        detail.findViewById(R.id.backImageView).performClick();
        detail.findViewById(R.id.backImageView).performClick();
        AppHost.await(() -> selectedSwatch(swatches) == 0);
    }

    @Test
    public void eachTapIsLoggedAndTheLogClearedOnceCounted() throws Exception {
        ApiServer server = AppHost.server();
        // The count is read before the tap so the wait can look for exactly one more view of
        // product "1", the first row for this search.
        int before = server.views("1");
        open(search("gel jerawat"), 0);
        AppHost.await(() -> server.views("1") == before + 1);
        AppHost.await(() -> Util.getLogProduct(Util.getPreferences(activity)) == null);
    }

    @Test
    public void logIsKeptWhileTheServerIsDownAndSentOnResume() throws Exception {
        RecyclerView list = search("gel jerawat");
        AppHost.serverUp(false);
        list.getChildAt(0).performClick();
        AppHost.await(() -> Util.getLogProduct(Util.getPreferences(activity)) != null);
        // A second tap on the same product is expected to raise count_views of the one entry to 2,
        // not to add a second entry.
        list.getChildAt(0).performClick();
        AppHost.await(() -> {
            List<LogView> log = Util.getLogProduct(Util.getPreferences(activity));
            return log.size() == 1 && log.get(0).getCount_views() == 2;
        });

        AppHost.serverUp(true);
        // The expected count of 2 is the two taps made while the server was down, sent as one log
        // after the relaunch below.
        ApiServer restarted = AppHost.server();
        activity = AppHost.launch();
        AppHost.await(() -> restarted.views("1") == 2);
        AppHost.await(() -> Util.getLogProduct(Util.getPreferences(activity)) == null);
        assertNull(Util.getLogProduct(Util.getPreferences(activity)));
    }
}
