/*
 * Drives MainActivity under Robolectric through its menu and the eight Post fields, then reads
 * back views, SharedPreferences and the latest dialog. Each click drains the main looper, so
 * fragment transactions, dialogs and the pie animation have finished before any assert runs.
 * Summary tests first seed nine category preference files and then save Post's own totals, so the
 * screen has ten categories to add up.
 */
package com.jalvedex.filmproductionbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each job of the Post and Summary screens, run as a user runs it: MainActivity started, fields
 * typed into, menu items clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Filled by index in type(): indexes 0, 2, 4 and 6 hold estimates and 1, 3, 5 and 7 hold
     * actuals.
     */
    private static final int[] POST_FIELDS = {R.id.editText, R.id.editText2, R.id.editText3,
            R.id.editText4, R.id.editText5, R.id.editText6, R.id.editText7, R.id.editText8};

    /**
     * Together with PostPrefs these make the ten categories, each read through its player33
     * (estimate) and player34 (actual) totals.
     */
    private static final String[] OTHER_CATEGORIES = {"ArtPrefs", "EquipmentPrefs", "FilmPrefs",
            "LabPrefs", "LocationPrefs", "MasteringPrefs", "PrePrefs", "SoundPrefs", "SuppliesPrefs"};

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the pending commit of the first PostFragment so its fields exist before any test
        // uses them.
        idle();
    }

    @Test
    public void startsOnPostAndOpensSummaryFromTheMenu() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PostFragment);
        assertNotNull(activity.findViewById(R.id.editText8));
        ArrayList<View> inActionBar = new ArrayList<>();
        // Menu items are found by their titles; a count of two means both Calculate and Save are
        // visible.
        activity.getWindow().getDecorView().findViewsWithText(inActionBar, "Calculate", View.FIND_VIEWS_WITH_TEXT);
        activity.getWindow().getDecorView().findViewsWithText(inActionBar, "Save", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, inActionBar.size());

        click(R.id.action_summary);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SummaryFragment);
        // No budget has been saved in this test, so Summary answers with a dialog rather than
        // figures.
        assertTrue(dialogButton().startsWith("Complete and calculate your budget to view the summary"));
    }

    // Post screen

    @Test
    public void calculateTotalsOddFieldsAsEstimatesAndEvenAsActualsAndKeepsThemOnABlankField() {
        type("100", "80", "50", "60", "0", "0", "0", "0");
        click(R.id.action_calculate);
        // Estimates 100+50+0+0 give 150.0 and actuals 80+60+0+0 give 140.0.
        assertEquals("150.0", text(R.id.textView32));
        assertEquals("140.0", text(R.id.textView33));

        // The fifth field is left blank, so Calculate refuses and the totals from the previous run
        // stay on screen.
        type("1", "1", "1", "1", "", "1", "1", "1");
        click(R.id.action_calculate);
        assertEquals("Please enter zero or a number, in blank textfield", dialogButton());
        assertEquals("150.0", text(R.id.textView32));
        assertEquals("140.0", text(R.id.textView33));
    }

    @Test
    public void saveStoresTheFieldsAndTheShownTotalsInPostPrefs() {
        type("100", "80", "50", "60", "0", "0", "0", "7");
        click(R.id.action_calculate);
        click(R.id.action_save);

        SharedPreferences prefs = activity.getSharedPreferences("PostPrefs", Context.MODE_PRIVATE);
        assertEquals("100", prefs.getString("player1", null));
        assertEquals("7", prefs.getString("player8", null));
        assertEquals("150.0", prefs.getString("player33", null));
        // Actuals 80+60+0+7 give 147.0, stored as the text shown.
        assertEquals("147.0", prefs.getString("player34", null));
        assertEquals("Saved!", dialogButton());
    }

    @Test
    public void savedFieldsAndTotalsComeBackWhenPostReopens() {
        // Estimates 100+50+1+3 give 154 and actuals 80+60+2+4 give 146.
        type("100", "80", "50", "60", "1", "2", "3", "4");
        click(R.id.action_calculate);
        click(R.id.action_save);
        // Leaving and returning builds a new PostFragment, which must reload everything from
        // PostPrefs.
        click(R.id.action_summary);
        click(R.id.action_post);

        assertEquals("100", text(R.id.editText));
        assertEquals("4", text(R.id.editText8));
        assertEquals("154.0", text(R.id.textView32));
        assertEquals("146.0", text(R.id.textView33));
    }

    // Summary screen

    @Test
    public void summaryAddsUpTheTenCategoriesAndDrawsTwoSegments() {
        openSummaryWithSavedBudget();

        // Estimates 100×(1+…+9)=4500 plus Post's 150 give 4650. Actuals 10×45=450 plus Post's
        // 80+60+0+50=190 give 640.
        assertEquals("Estimate 4650.0", text(R.id.est));
        assertEquals("Actual 640.0", text(R.id.act));
        assertEquals(2, pie().getRegistry().size());
    }

    @Test
    public void tappingASegmentSelectsItAgainUnselectsAndElsewhereMovesOrKeepsTheSelection() {
        openSummaryWithSavedBudget();
        PieChart pie = pie();
        List<Segment> segments = pie.getRegistry().getSeriesList();
        // The test takes segment 0 as the estimate and segment 1 as the actual.
        PointF onEstimate = pointIn(pie, segments.get(0));
        PointF onActual = pointIn(pie, segments.get(1));

        touch(pie, onEstimate);
        assertEquals(SummaryFragment.SELECTED_SEGMENT_OFFSET, offset(pie, segments.get(0)));
        assertEquals(0, offset(pie, segments.get(1)));

        touch(pie, onActual);
        assertEquals(0, offset(pie, segments.get(0)));
        assertEquals(SummaryFragment.SELECTED_SEGMENT_OFFSET, offset(pie, segments.get(1)));

        // The corner point lies outside the pie, so tapping it must leave the current selection in
        // place.
        PointF outside = new PointF(1, 1);
        assertFalse(pie.getPie().containsPoint(outside));
        touch(pie, outside);
        assertEquals(SummaryFragment.SELECTED_SEGMENT_OFFSET, offset(pie, segments.get(1)));

        // Tapping the selected segment again clears its offset.
        touch(pie, onActual);
        assertEquals(0, offset(pie, segments.get(1)));
    }

    @Test
    public void pieSweepsFromNothingToAFullCircleOver1500Ms() {
        saveBudgetOfTenCategories();
        shadowOf(activity).clickMenuItem(R.id.action_summary);
        // Lays out the Summary screen without the animation frames that idle() plays to the end.
        activity.getSupportFragmentManager().executePendingTransactions();
        PieRenderer renderer = pie().getRenderer(PieRenderer.class);
        // Before the animation runs, the pie sweeps no angle at all.
        assertEquals(0, renderer.getExtentDegs(), 0.001);

        long started = SystemClock.uptimeMillis();
        idle();
        // The clock must have moved on by at least the animation's length before the sweep reads a
        // full 360 degrees.
        assertTrue(SystemClock.uptimeMillis() - started >= 1500);
        assertEquals(360, renderer.getExtentDegs(), 0.001);
    }

    private void openSummaryWithSavedBudget() {
        saveBudgetOfTenCategories();
        click(R.id.action_summary);
    }

    private void saveBudgetOfTenCategories() {
        // Category i stores estimate 100×(i+1) and actual 10×(i+1), so ArtPrefs holds 100/10 and
        // SuppliesPrefs holds 900/90.
        for (int i = 0; i < OTHER_CATEGORIES.length; i++) {
            activity.getSharedPreferences(OTHER_CATEGORIES[i], Context.MODE_PRIVATE).edit()
                    .putString("player33", Integer.toString(100 * (i + 1)))
                    .putString("player34", Integer.toString(10 * (i + 1)))
                    .apply();
        }
        type("100", "80", "50", "60", "0", "0", "0", "50");
        click(R.id.action_calculate);
        click(R.id.action_save);
    }

    private PieChart pie() {
        return activity.findViewById(R.id.mySimplePieChart);
    }

    private static PointF pointIn(PieChart pie, Segment segment) {
        // Scans a 5-pixel grid for the first point that is both inside the pie and owned by the
        // segment, and throws if no grid point lands on it.
        RectF rect = pie.getPie().getWidgetDimensions().marginatedRect;
        PieRenderer renderer = pie.getRenderer(PieRenderer.class);
        for (float x = rect.left; x < rect.right; x += 5) {
            for (float y = rect.top; y < rect.bottom; y += 5) {
                PointF point = new PointF(x, y);
                if (pie.getPie().containsPoint(point) && renderer.getContainingSegment(point) == segment) {
                    return point;
                }
            }
        }
        throw new AssertionError("no point inside " + segment.getTitle());
    }

    private static void touch(PieChart pie, PointF point) {
        long now = SystemClock.uptimeMillis();
        // No ACTION_UP follows, so the selection checks rely on the down event alone.
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
    }

    private static int offset(PieChart pie, Segment segment) {
        // Cast to int so it compares directly with SELECTED_SEGMENT_OFFSET.
        return (int) pie.getFormatter(segment, PieRenderer.class).getOffset();
    }

    private void type(String... values) {
        // Needs at least eight values or it throws ArrayIndexOutOfBoundsException; any extra
        // values are ignored.
        for (int i = 0; i < POST_FIELDS.length; i++) {
            ((EditText) activity.findViewById(POST_FIELDS[i])).setText(values[i]);
        }
    }

    private void click(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        // Lets the fragment switch, any dialog and the pie animation finish before the caller
        // asserts.
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogButton() {
        // Reads the most recent dialog from any earlier step, and fails with a cast error if that
        // is not an AppCompat AlertDialog.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
