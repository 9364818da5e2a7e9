/*
 * Shows the guide screen by putting a CustomPresentationPagerFragment into R.id.container. On
 * recreation it relies on the fragment manager to bring back the fragment that is already there.
 */
package com.belretra.smartdevice.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.ui.fragments.CustomPresentationPagerFragment;

public class GuideActivity extends AppCompatActivity {
    public void showPagerFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, new CustomPresentationPagerFragment());
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // A non-null bundle means the activity is being recreated, and the restored fragment is
        // already in the container; replacing it would swap in a new instance.
        if (savedInstanceState == null) {
            showPagerFragment();
        }
    }
}
