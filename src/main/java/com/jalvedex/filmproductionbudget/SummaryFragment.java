/*
 * Builds a read-only overview of the whole budget by pulling the saved estimate and actual totals
 * of ten category screens from their preference files. onCreateView binds twenty fields, two
 * labels and a pie chart, then calls loadSavings. loadSavings fills the fields, sums the estimates
 * and the actuals, writes the labels and adds one pie segment for each sum. A touch listener on
 * the chart pulls a tapped segment outward, and setupIntroAnimation sweeps the pie open from
 * nothing to a full circle. If any category's totals are missing or not numeric, parsing fails, no
 * chart is built, and a dialog asks the user to calculate and save every budget first.
 */
package com.jalvedex.filmproductionbudget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;
import com.androidplot.pie.SegmentFormatter;
import com.androidplot.pie.SegmentRegistry;
import com.androidplot.util.PixelUtils;

public class SummaryFragment extends Fragment {

    /**
     * Cleared in onDetach; onButtonPressed forwards a Uri only while this is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Twenty fields, one pair per category, in the order art, equipment, film, lab, location,
     * mastering, post, pre, sound, supplies. Odd-numbered fields take estimates and even-numbered
     * fields take actuals.
     */
    EditText editText1,editText2,editText3,editText4,editText5,
            editText6,editText7,editText8,editText9,editText10,
            editText11,editText12,editText13,editText14,editText15,
            editText16,editText17,editText18,editText19,editText20;

    TextView est,act;

    /**
     * One handle per category file, reopened on every loadSavings call.
     */
    SharedPreferences artPreferences,equipmentPreferences,filmPreferences,labPreferences,
            locationPreferences,masteringPreferences,postPreferences,prePreferences,
            soundPreferences,suppliesPreferences;

    /**
     * Names of the files the category screens save into; PostPREFERENCES matches
     * PostFragment.MyPREFERENCES.
     */
    public static final String ArtPREFERENCES = "ArtPrefs" ;
    public static final String EquipmentPREFERENCES = "EquipmentPrefs" ;
    public static final String FilmPREFERENCES = "FilmPrefs" ;
    public static final String LabPREFERENCES = "LabPrefs" ;
    public static final String LocationPREFERENCES = "LocationPrefs" ;
    public static final String MasteringPREFERENCES = "MasteringPrefs" ;
    public static final String PostPREFERENCES = "PostPrefs" ;
    public static final String PrePREFERENCES = "PrePrefs" ;
    public static final String SoundPREFERENCES = "SoundPrefs" ;
    public static final String SuppliesPREFERENCES = "SuppliesPrefs" ;
    /**
     * Every category keeps its totals under the same two keys, player33 for the estimate and
     * player34 for the actual. These are the names PostFragment writes its totals to, so only the
     * file name tells the categories apart.
     */
    public static final String artEst = "player33";
    public static final String postEst = "player33";
    public static final String preEst = "player33";
    public static final String suppliesEst = "player33";
    public static final String equipEst = "player33";
    public static final String locationEst = "player33";
    public static final String masteringEst = "player33";
    public static final String labEst = "player33";
    public static final String filmEst = "player33";
    public static final String soundEst = "player33";
    public static final String artAct = "player34";
    public static final String postAct = "player34";
    public static final String preAct = "player34";
    public static final String suppliesAct = "player34";
    public static final String equipAct = "player34";
    public static final String locationAct = "player34";
    public static final String masteringAct = "player34";
    public static final String labAct = "player34";
    public static final String filmAct = "player34";
    public static final String soundAct = "player34";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public PieChart pie;

    /**
     * The two slices built by loadSavings, sized by the summed estimate and actual.
     */
    private Segment estSegment;
    private Segment actSegment;

    /**
     * How far the touch listener pushes a selected slice out from the centre; an offset of 0 means
     * not selected.
     */
    public static final int SELECTED_SEGMENT_OFFSET = 100;

    private String mParam1;
    private String mParam2;

    public SummaryFragment() {
    }

    /**
     * Reads both totals of each category, shows them, sums them and builds the chart. A missing
     * key yields null, which leaves its field empty, so the parse step below throws and the dialog
     * is shown instead of the chart.
     */
    public void loadSavings() {

        // getActivity() is dereferenced for every file, so this must run while the fragment is
        // attached, as it is when called from onCreateView.
        artPreferences = getActivity().getSharedPreferences(ArtPREFERENCES, Context.MODE_PRIVATE);
        equipmentPreferences = getActivity().getSharedPreferences(EquipmentPREFERENCES, Context.MODE_PRIVATE);
        filmPreferences = getActivity().getSharedPreferences(FilmPREFERENCES, Context.MODE_PRIVATE);
        labPreferences = getActivity().getSharedPreferences(LabPREFERENCES, Context.MODE_PRIVATE);
        locationPreferences = getActivity().getSharedPreferences(LocationPREFERENCES, Context.MODE_PRIVATE);
        masteringPreferences = getActivity().getSharedPreferences(MasteringPREFERENCES, Context.MODE_PRIVATE);
        postPreferences = getActivity().getSharedPreferences(PostPREFERENCES, Context.MODE_PRIVATE);
        prePreferences = getActivity().getSharedPreferences(PrePREFERENCES, Context.MODE_PRIVATE);
        soundPreferences = getActivity().getSharedPreferences(SoundPREFERENCES, Context.MODE_PRIVATE);
        suppliesPreferences = getActivity().getSharedPreferences(SuppliesPREFERENCES, Context.MODE_PRIVATE);

        String Player11 = artPreferences.getString(artEst, null);
        String Player21 = artPreferences.getString(artAct, null);
        String Player31 = equipmentPreferences.getString(equipEst, null);
        String Player41 = equipmentPreferences.getString(equipAct, null);
        String Player51 = filmPreferences.getString(filmEst, null);
        String Player61 = filmPreferences.getString(filmAct, null);
        String Player71 = labPreferences.getString(labEst, null);
        String Player81 = labPreferences.getString(labAct, null);
        String Player91 = locationPreferences.getString(locationEst, null);
        String Player101 = locationPreferences.getString(locationAct, null);
        String Player111 = masteringPreferences.getString(masteringEst, null);
        String Player121 = masteringPreferences.getString(masteringAct, null);
        String Player131 = postPreferences.getString(postEst, null);
        String Player141 = postPreferences.getString(postAct, null);
        String Player151 = prePreferences.getString(preEst, null);
        String Player161 = prePreferences.getString(preAct, null);
        String Player171 = soundPreferences.getString(soundEst, null);
        String Player181 = soundPreferences.getString(soundAct, null);
        String Player191 = suppliesPreferences.getString(suppliesEst, null);
        String Player201 = suppliesPreferences.getString(suppliesAct, null);

        // Each saved string goes into its field first and is then parsed back from that field, so
        // the values summed are exactly what is displayed.
        editText1.setText(Player11);
        editText2.setText(Player21);
        editText3.setText(Player31);
        editText4.setText(Player41);
        editText5.setText(Player51);
        editText6.setText(Player61);
        editText7.setText(Player71);
        editText8.setText(Player81);
        editText9.setText(Player91);
        editText10.setText(Player101);
        editText11.setText(Player111);
        editText12.setText(Player121);
        editText13.setText(Player131);
        editText14.setText(Player141);
        editText15.setText(Player151);
        editText16.setText(Player161);
        editText17.setText(Player171);
        editText18.setText(Player181);
        editText19.setText(Player191);
        editText20.setText(Player201);

        // Parsing stops at the first field that is empty or not a number, before any label or
        // chart is changed.
        try {

            // Total Savings
            double all1 = Double.parseDouble(editText1.getText().toString());
            double all2 = Double.parseDouble(editText2.getText().toString());
            double all3 = Double.parseDouble(editText3.getText().toString());
            double all4 = Double.parseDouble(editText4.getText().toString());
            double all5 = Double.parseDouble(editText5.getText().toString());
            double all6 = Double.parseDouble(editText6.getText().toString());
            double all7 = Double.parseDouble(editText7.getText().toString());
            double all8 = Double.parseDouble(editText8.getText().toString());
            double all9 = Double.parseDouble(editText9.getText().toString());
            double all10 = Double.parseDouble(editText10.getText().toString());
            double all11 = Double.parseDouble(editText11.getText().toString());
            double all12 = Double.parseDouble(editText12.getText().toString());
            double all13 = Double.parseDouble(editText13.getText().toString());
            double all14 = Double.parseDouble(editText14.getText().toString());
            double all15 = Double.parseDouble(editText15.getText().toString());
            double all16 = Double.parseDouble(editText16.getText().toString());
            double all17 = Double.parseDouble(editText17.getText().toString());
            double all18 = Double.parseDouble(editText18.getText().toString());
            double all19 = Double.parseDouble(editText19.getText().toString());
            double all20 = Double.parseDouble(editText20.getText().toString());

            // Example: art 1000/900, post 175/180 and every other category 0/0 give an estimate of
            // 1175.0 and an actual of 1080.0, shown as "Estimate 1175.0" and "Actual 1080.0".
            double estTotal = all1 + all3 + all5 + all7 + all9
                    + all11 + all13 + all15 + all17 + all19;

            double actTotal = all2 + all4 + all6 + all8 + all10
                    + all12 + all14 + all16 + all18 + all20;

            est.setText("Estimate " + Double.toString(estTotal));
            act.setText("Actual " + Double.toString(actTotal));

            pie.getLegend().setVisible(true);

            // 30 dp is converted to pixels for the current screen density and applied on all four
            // sides of the pie.
            float padding = PixelUtils.dpToPix(30);
            pie.getPie().setPadding(padding,padding,padding,padding);

            // Slices are sized by value, so the chart compares estimate and actual in proportion.
            // With the example above, the estimate slice takes 1175 / 2255, a little over half.
            estSegment = new Segment("Est", estTotal);
            actSegment = new Segment("Actual", actTotal);

            // A single emboss filter is shared by both slices' fill paints.
            EmbossMaskFilter emf = new EmbossMaskFilter(
                    new float[]{1, 1, 1}, 0.4f, 10, 8.2f);

            // Colours and styles come from the XML formatter resources; only the label shadow and
            // the emboss are set in code.
            SegmentFormatter sf1 = new SegmentFormatter(getActivity(),R.xml.pie_segment_formatter1);
            sf1.getLabelPaint().setShadowLayer(3, 0, 0, Color.BLACK);
            sf1.getFillPaint().setMaskFilter(emf);

            SegmentFormatter sf2 = new SegmentFormatter(getActivity(),R.xml.pie_segment_formatter2);
            sf2.getLabelPaint().setShadowLayer(3, 0, 0, Color.BLACK);
            sf2.getFillPaint().setMaskFilter(emf);

            pie.addSegment(estSegment, sf1);
            pie.addSegment(actSegment, sf2);

            pie.getBorderPaint().setColor(Color.TRANSPARENT);
            pie.getBackgroundPaint().setColor(Color.WHITE);

            // A tap inside the pie toggles the tapped slice. All slices are reset to offset 0,
            // then the tapped one is set to SELECTED_SEGMENT_OFFSET only if it was not already
            // out. Example: tapping Est at offset 0 pushes it out by 100, tapping it again leaves
            // every slice at 0, and tapping Actual while Est is out moves the selection to Actual.
            pie.setOnTouchListener(new View.OnTouchListener() {

                // Looks up the formatter the pie renderer uses for this slice, so that offset
                // changes apply to what is drawn.
                private SegmentFormatter getFormatter(Segment segment) {
                    return pie.getFormatter(segment, PieRenderer.class);
                }

                private void deselectAll() {
                    SegmentRegistry segmentRegistry = pie.getRegistry();
                    for(Segment segment : segmentRegistry.getSeriesList()) {
                        setSelected(segment, false);
                    }
                }

                private void setSelected(Segment segment, boolean isSelected) {
                    SegmentFormatter formatter = getFormatter(segment);
                    if(isSelected) {
                        formatter.setOffset(SELECTED_SEGMENT_OFFSET);
                    } else {
                        formatter.setOffset(0);
                    }
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    PointF point = new PointF(event.getX(), event.getY());
                    if(pie.getPie().containsPoint(point)) {
                        PieRenderer renderer = pie.getRenderer(PieRenderer.class);
                        Segment segment = renderer.getContainingSegment(point);
                        if (segment != null) {

                            SegmentFormatter formatter = getFormatter(segment);
                            // Read before deselectAll, which resets the offset and would otherwise
                            // lose whether this slice was already out.
                            boolean isSelected = formatter.getOffset() != 0;

                            deselectAll();
                            setSelected(segment, !isSelected);
                            // Offset changes only show on the next draw, so the chart is redrawn
                            // explicitly.
                            pie.redraw();

                        }
                    }
                    // Returning false leaves the event unconsumed, so other handling of the touch
                    // still runs.
                    return false;
                }
            });

            // Started only after the segments exist, so the sweep reveals the finished chart.
            setupIntroAnimation();

        } catch (
                NumberFormatException e) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton("Complete and calculate your budget to view the summary " +
                    "Save each budget after calculating your totals." , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            builder.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Sets the pie's drawn arc to 0 degrees, then animates a fraction from 0 to 1 over 1500 ms
     * with ease-in and ease-out, redrawing each frame at 360 times the fraction. At 750 ms the
     * fraction is 0.5, so 180 degrees are drawn.
     */
    protected void setupIntroAnimation() {
        PieRenderer pieRenderer = pie.getRenderer(PieRenderer.class);
        // Starting at 0 keeps the pie hidden until the first animation frame.
        pieRenderer.setExtentDegs(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                pieRenderer.setExtentDegs(360 * animatedFraction);
                pie.redraw();
            }
        });
        animator.setDuration(1500);
        animator.start();
    }

    /**
     * Packs the two strings into the arguments Bundle, which the framework keeps across
     * recreation; onCreate reads them back into mParam1 and mParam2.
     */
    public static SummaryFragment newInstance(String param1, String param2) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the no-arg constructor, and in that
        // case both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_summary, container, false);

        // All views must be bound before loadSavings, which writes to the fields and labels and
        // configures the chart.
        editText1 = v.findViewById(R.id.editText43);
        editText2 = v.findViewById(R.id.editText44);
        editText3 = v.findViewById(R.id.editText45);
        editText4 = v.findViewById(R.id.editText46);
        editText5 = v.findViewById(R.id.editText47);
        editText6 = v.findViewById(R.id.editText48);
        editText7 = v.findViewById(R.id.editText49);
        editText8 = v.findViewById(R.id.editText50);
        editText9 = v.findViewById(R.id.editText51);
        editText10 = v.findViewById(R.id.editText52);
        editText11 = v.findViewById(R.id.editText53);
        editText12 = v.findViewById(R.id.editText54);
        editText13 = v.findViewById(R.id.editText55);
        editText14 = v.findViewById(R.id.editText56);
        editText15 = v.findViewById(R.id.editText57);
        editText16 = v.findViewById(R.id.editText58);
        editText17 = v.findViewById(R.id.editText59);
        editText18 = v.findViewById(R.id.editText60);
        editText19 = v.findViewById(R.id.editText61);
        editText20 = v.findViewById(R.id.editText62);

        est = v.findViewById(R.id.est);
        act = v.findViewById(R.id.act);

        pie = v.findViewById(R.id.mySimplePieChart);

        // Totals are read each time the view is created, so returning to this screen picks up
        // budgets saved since it was last shown.
        loadSavings();

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    protected void updateDonutText() {
    }
}
