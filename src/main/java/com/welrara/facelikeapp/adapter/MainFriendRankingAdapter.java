/*
 * Supplies a two-page fragment pager of FriendRankingFragment pages, each created on first request
 * and then cached in an array. Both pages receive the longitude and latitude given to the
 * constructor. Page 0 is built with type 2 and page 1 with type 1.
 */
package com.welrara.facelikeapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welrara.facelikeapp.nouse.FriendRankingFragment;

public class MainFriendRankingAdapter extends FragmentStatePagerAdapter {
    private static final int INDEX_ONE = 0;
    private static final int INDEX_TWO = 1;
    private int currFragmentIndex; // 当前Fragment的index
    private Fragment[] fragments = new Fragment[2]; // 将两个fragment装进数组中
    /**
     * Fixed at construction and passed to every page this adapter creates; there is no setter, so
     * new coordinates need a new adapter.
     */
    private double longitude;
    private double latitude;
    public  MainFriendRankingAdapter(FragmentManager fm,double longitude,double latitude) {
        super(fm);
        this.longitude=longitude;
        this.latitude=latitude;
    }

    @Override
    public Fragment getItem(int position) {
        currFragmentIndex = position;
        Fragment fragment = getCurrFragment();
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
    
    /**
     * 监控左右切换获得对应的fragment
     */
    private Fragment getCurrFragment() {
        // A page is built only while its slot is empty, so later requests reuse the same fragment.
        if (fragments[currFragmentIndex] == null) {
            switch (currFragmentIndex) {
            case INDEX_ONE:
                fragments[currFragmentIndex] = createOneFragment();
                break;
            case INDEX_TWO:
                fragments[currFragmentIndex] = createTwoFragment();
                break;
            }
        }

        return fragments[currFragmentIndex];
    }
    
    public Fragment createOneFragment() {

        // Position 0 maps to ranking type 2, while position 1 below maps to type 1.
        return FriendRankingFragment.newInstance(2, longitude, latitude);
    }

    public Fragment createTwoFragment() {

        return FriendRankingFragment.newInstance(1, longitude, latitude);
    }
}
