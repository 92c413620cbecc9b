/*
 * Shows one screen at a time inside the container view. A fresh start shows the Post screen, and
 * after that each menu choice builds a new fragment that replaces whatever the container held.
 */
package com.jalvedex.filmproductionbudget;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Starts on the Post screen; its options menu switches between the Post and Summary screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start. After recreation the fragment manager restores the fragment that
        // was showing, and a new PostFragment here would replace it.
        if (savedInstanceState == null) {
            show(new PostFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_post:
                // A new instance on every choice, so anything the fragment did not save itself is
                // gone after switching screens.
                show(new PostFragment());
                return true;
            case R.id.action_summary:
                show(new SummaryFragment());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void show(Fragment fragment) {
        // Not added to the back stack, so Back does not return to the previous screen. The commit
        // runs later on the main looper, not before this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
