/*
 * Edits one budget category made of four estimate/actual pairs, totals them, and keeps the entries
 * in the "PostPrefs" preferences file. onCreateView binds the eight input fields and the two total
 * labels, starts loading a banner and an interstitial ad, then refills the views from saved values
 * so a reopened screen shows the last save. The options menu drives the rest. Calculate parses all
 * eight fields and writes the two sums. Save copies the fields and the shown totals into
 * preferences and then offers the interstitial. The totals are stored under "player33" and
 * "player34", the keys SummaryFragment reads from the same file to build its overview.
 */
package com.jalvedex.filmproductionbudget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PostFragment extends Fragment implements View.OnClickListener{
    /**
     * Cleared in onDetach; onButtonPressed forwards a Uri only while this is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Inputs in layout order. Odd-numbered fields hold estimates and even-numbered fields hold
     * actuals, as the sums in savingsTotal show.
     */
    EditText editText1,editText2,editText3,editText4,editText5,
            editText6,editText7,editText8;

    /**
     * Show the two sums. They are also saved and restored, which is how the totals reach the
     * summary screen.
     */
    TextView tvEst,tvAct;

    /**
     * Created and loaded in onCreateView. onOptionsItemSelected shows it only after a save, and
     * only if loading has finished.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    SharedPreferences sharedpreferences;

    /**
     * Name of the preferences file. SummaryFragment opens the same name as PostPREFERENCES to read
     * this screen's totals.
     */
    public static final String MyPREFERENCES = "PostPrefs" ;
    /**
     * Keys for stored values. Only player1 to player8 (the fields) and player33 and player34 (the
     * totals) are written here, and the summary screen depends on those last two names.
     */
    public static final String player1 = "player1";
    public static final String player2 = "player2";
    public static final String player3 = "player3";
    public static final String player4 = "player4";
    public static final String player5 = "player5";
    public static final String player6 = "player6";
    public static final String player7 = "player7";
    public static final String player8 = "player8";
    public static final String player9 = "player9";
    public static final String player10 = "player10";
    public static final String player11 = "player11";
    public static final String player12 = "player12";
    public static final String player13 = "player13";
    public static final String player14 = "player14";
    public static final String player15 = "player15";
    public static final String player16 = "player16";
    public static final String player17 = "player17";
    public static final String player18 = "player18";
    public static final String player19 = "player19";
    public static final String player20 = "player20";
    public static final String player21 = "player21";
    public static final String player22 = "player22";
    public static final String player23 = "player23";
    public static final String player24 = "player24";
    public static final String player25 = "player25";
    public static final String player26 = "player26";
    public static final String player27 = "player27";
    public static final String player28 = "player28";
    public static final String player29 = "player29";
    public static final String player30 = "player30";
    public static final String player31 = "player31";
    public static final String player32 = "player32";
    public static final String player33 = "player33";
    public static final String player34 = "player34";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    Button btnSave,btnLoad,btnCalculate;

    private String mParam1;
    private String mParam2;

    public PostFragment() {

    }

    /**
     * Packs the two strings into the arguments Bundle, which the framework keeps across
     * recreation; onCreate reads them back into mParam1 and mParam2.
     */
    public static PostFragment newInstance(String param1, String param2) {
        PostFragment fragment = new PostFragment();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.saveoptions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Calculate only refreshes the on-screen totals; nothing is stored until Save.
            case R.id.action_calculate:

                savingsTotal();

                return true;
            case R.id.action_save:

                // The write happens before the ad is shown, so storing the data does not depend on
                // the ad.
                saveSavings();

                // If the ad has not finished loading, the save still completes and only a debug
                // log line is written.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_post, container, false);

        // Views must be bound before loadSavings below, which writes into every one of them.
        editText1 = v.findViewById(R.id.editText);
        editText2 = v.findViewById(R.id.editText2);
        editText3 = v.findViewById(R.id.editText3);
        editText4 = v.findViewById(R.id.editText4);
        editText5 = v.findViewById(R.id.editText5);
        editText6 = v.findViewById(R.id.editText6);
        editText7 = v.findViewById(R.id.editText7);
        editText8 = v.findViewById(R.id.editText8);

        tvEst = v.findViewById(R.id.textView32);
        tvAct = v.findViewById(R.id.textView33);

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);

        mAdView = v.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // Restores the last saved values. On first run every key is missing, so each view gets
        // null, which a TextView shows as empty text.
        loadSavings();

        // Enables onCreateOptionsMenu so the calculate and save menu appears.
        setHasOptionsMenu(true);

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

    /**
     * Parses all eight fields and writes the estimate and actual sums. Example: fields 100, 90,
     * 50, 60, 0, 0, 25, 30 give an estimate of 100+50+0+25 = 175.0 and an actual of 90+60+0+30 =
     * 180.0, shown in Double.toString form. An empty or non-numeric field throws before either
     * label changes, so the old totals stay and a dialog asks for zero or a number.
     */
    public void savingsTotal() {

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

            double estTotal = all1 + all3 + all5 + all7;
            double actTotal = all2 + all4 + all6 + all8;

            tvEst.setText(Double.toString(estTotal));
            tvAct.setText(Double.toString(actTotal));

        } catch (
                NumberFormatException e) {

            // The message sits on the dialog's only button, and clicking it just closes the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton("Please enter zero or a number, in blank textfield", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            builder.show();
        }

    }

    /**
     * Copies the eight inputs and the two total labels into preferences as raw strings. The totals
     * are saved exactly as currently shown, so they match the inputs only if Calculate was run
     * after the last edit.
     */
    public void saveSavings() {

        String Player1 = editText1.getText().toString();
        String Player2 = editText2.getText().toString();
        String Player3 = editText3.getText().toString();
        String Player4 = editText4.getText().toString();
        String Player5 = editText5.getText().toString();
        String Player6 = editText6.getText().toString();
        String Player7 = editText7.getText().toString();
        String Player8 = editText8.getText().toString();
        String Player9 = tvEst.getText().toString();
        String Player10 = tvAct.getText().toString();

        // Reached through the host activity, so the fragment must be attached when this runs.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString(player1, Player1);
        editor.putString(player2, Player2);
        editor.putString(player3, Player3);
        editor.putString(player4, Player4);
        editor.putString(player5, Player5);
        editor.putString(player6, Player6);
        editor.putString(player7, Player7);
        editor.putString(player8, Player8);
        editor.putString(player33, Player9);
        editor.putString(player34, Player10);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later loadSavings or the summary screen sees the new values.
        editor.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("Saved!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

    /**
     * Reads the same ten keys that saveSavings writes and puts them back into the same views,
     * passing null for any key never saved.
     */
    public void loadSavings() {

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        String Player11 = sharedpreferences.getString(player1, null);
        String Player21 = sharedpreferences.getString(player2, null);
        String Player31 = sharedpreferences.getString(player3, null);
        String Player41 = sharedpreferences.getString(player4, null);
        String Player51 = sharedpreferences.getString(player5, null);
        String Player61 = sharedpreferences.getString(player6, null);
        String Player71 = sharedpreferences.getString(player7, null);
        String Player81 = sharedpreferences.getString(player8, null);
        String Player91 = sharedpreferences.getString(player33, null);
        String Player101 = sharedpreferences.getString(player34, null);

        editText1.setText(Player11);
        editText2.setText(Player21);
        editText3.setText(Player31);
        editText4.setText(Player41);
        editText5.setText(Player51);
        editText6.setText(Player61);
        editText7.setText(Player71);
        editText8.setText(Player81);
        tvEst.setText(Player91);
        tvAct.setText(Player101);
    }
    @Override
    public void onClick(View v) {

    }
}
