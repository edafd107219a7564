/*
 * Robolectric tests of the skin quiz dialog. answer opens the dialog with showQuestion(null), taps
 * yes or no for each answer in turn and returns the resource id of the result picture. It keeps
 * the dialog so a test can tap its find-out link or its picture next.
 */
package com.lorrelor.wardah;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private SlideActivity activity;
    /**
     * Set by each answer call, so checks after a second call look at the new dialog.
     */
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        activity = AppHost.launch();
        AppHost.await(() -> Util.getProducts(Util.getPreferences(activity)) != null);
    }

    /** Opens the quiz, gives the answers in turn and returns the result picture's resource id. */
    private int answer(boolean... answers) {
        activity.showQuestion(null);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.kulit_saya_terasa_kenyal), ((TextView) dialog.findViewById(R.id.questionTextView)).getText().toString());
        for (boolean yes : answers) {
            // Yes taps yaTextView and no taps tidakTextView; the number of answers that reach a
            // result depends on the path, three or four here.
            dialog.findViewById(yes ? R.id.yaTextView : R.id.tidakTextView).performClick();
        }
        ImageView result = (ImageView) dialog.findViewById(R.id.answerImageView);
        assertEquals(View.VISIBLE, result.getVisibility());
        // The shadow gives the resource id the result drawable was made from, so it can be
        // compared with R.drawable ids.
        return shadowOf(result.getDrawable()).getCreatedFromResId();
    }

    private FrameLayout content() {
        return (FrameLayout) activity.findViewById(R.id.content);
    }

    @Test
    public void answersLeadToAResultThatOpensItsProducts() throws Exception {
        assertEquals(R.drawable.solusi5, answer(true, true, true));
        View findOut = dialog.findViewById(R.id.findOutTextView);
        assertEquals(View.VISIBLE, findOut.getVisibility());
        findOut.performClick();
        assertFalse(dialog.isShowing());
        // Find out is expected to leave one view in the content frame, a list with a single
        // product row.
        AppHost.await(() -> content().getChildCount() == 1);
        RecyclerView list = (RecyclerView) content().getChildAt(0);
        AppHost.await(() -> list.getChildCount() == 1);
        assertEquals("Tabir Surya SPF 30", ((TextView) list.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());

        // the first result has no products: its picture only closes the quiz
        assertEquals(R.drawable.solusi1, answer(false, false, false));
        assertEquals(View.GONE, dialog.findViewById(R.id.findOutTextView).getVisibility());
        dialog.findViewById(R.id.answerImageView).performClick();
        assertFalse(dialog.isShowing());
        AppHost.await(() -> true);
        // The count is still one, so closing the quiz through the picture added no screen.
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void rednessAnswerChangesTheDullSkinResult() {
        // After yes then no, the third and fourth answers pick the result: yes, yes gives 7; no,
        // yes gives 9; yes, no gives 8; no, no gives 10.
        assertEquals(R.drawable.solusi7, answer(true, false, true, true));
        assertEquals(R.drawable.solusi9, answer(true, false, false, true));
        assertEquals(R.drawable.solusi8, answer(true, false, true, false));
        assertEquals(R.drawable.solusi10, answer(true, false, false, false));
    }
}
