/*
 * Builds the main screen: the toolbar becomes the action bar, and a ViewPager of fragment pages is
 * linked to a TabLayout so that the tabs and the pages move together. The page count and the tab
 * labels both come from the taps string array. getItem only tells apart positions 0 and 1, and
 * every other position gets a ThirdTapLayout.
 */
package com.sollevo.soul.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.sollevo.soul.R;
import com.sollevo.soul.activity.fragment.FirstTapLayout;
import com.sollevo.soul.activity.fragment.SecondTapLayout;
import com.sollevo.soul.activity.fragment.ThirdTapLayout;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Declared final so the anonymous adapter can read it. getCount and getPageTitle both use
        // this one array, so the pager never asks for a title past its end.
        final String[] titles = getResources().getStringArray(R.array.taps);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new FirstTapLayout();
                }
                return position == 1 ? new SecondTapLayout() : new ThirdTapLayout();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
