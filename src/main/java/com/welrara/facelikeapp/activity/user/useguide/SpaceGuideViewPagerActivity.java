/*
 * Shows a swipeable six-image tutorial for the space station screen, with an indicator row of
 * dots, and opens SpaceStationActivity on every way out. The layout and viewPager come from the
 * xUtils annotations, so viewPager must already be injected when initView sets the adapter. The
 * inner Adapter inflates item_use_guild for each position and binds it to the matching entry of
 * guild. There are three exits: the skip label on any page but the last, a tap on the last image,
 * and the back button. Each one launches SpaceStationActivity and then finishes this activity, so
 * the guide does not stay in the back stack.
 */
package com.welrara.facelikeapp.activity.user.useguide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.login.UserLoginActivity;
import com.welrara.facelikeapp.helper.ViewPagerIndicateHelper;
import com.welrara.facelikeapp.nouse.SpaceStationActivity;

@ContentView(R.layout.activity_use_guide)
public class SpaceGuideViewPagerActivity extends BaseActivity {

    @ViewInject(R.id.viewpage)
    private ViewPager viewPager;
    private Adapter adapter;

    /**
     * The array order is the page order; six entries give positions 0 to 5.
     */
    private int[] guild = {
            R.drawable.space_guid1, R.drawable.space_guid2, R.drawable.space_guid3,
            R.drawable.space_guid4, R.drawable.space_guid5, R.drawable.space_guid6
    };

    @Override
    protected void initView() {
        adapter = new Adapter();
        viewPager.setAdapter(adapter);
        // The helper places the dots in linearlayout_guild_group and swaps between the
        // normal-circle and selected-circle drawables.
        new ViewPagerIndicateHelper(viewPager, (ViewGroup) (findViewById(R.id.linearlayout_guild_group)),
                R.drawable.guild_buttom_normal_circle, R.drawable.guild_buttom_selected_circle).setViewPagerIndicate();
    }

    class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guild.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated with no parent; addView at the end of this method attaches it
            // to the pager.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_use_guild, null);
            ImageView imgGuild = (ImageView) view.findViewById(R.id.img_guild);
            TextView tvOverGuide = (TextView) view.findViewById(R.id.tv_over_guide);
            tvOverGuide.setText("跳过教程");
            tvOverGuide.setVisibility(View.VISIBLE);
            tvOverGuide.setOnClickListener(new View.OnClickListener() {   //跳过教程
                @Override
                public void onClick(View v) {
                    // Launching before finish() puts the station screen up as the guide closes.
                    launchActivity(SpaceStationActivity.class);
                    finish();
                }
            });
            imgGuild.setImageResource(guild[position]);
            // For six drawables this matches position 5 only, which hides the skip label and makes
            // the image the exit. Earlier images have no listener.
            if (position == (guild.length - 1)) {
                tvOverGuide.setVisibility(View.GONE);
                imgGuild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchActivity(SpaceStationActivity.class);
                        finish();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_guild);
    }

    @Override
    public void onBackPressed() {
        // Back opens the station screen rather than the previous one, the same as skipping.
        launchActivity(SpaceStationActivity.class);
        finish();
        super.onBackPressed();
    }

    private void gotoHome() {
        // Sends a logged-in user to MainActivity and anyone else to UserLoginActivity.
        if (app.isLogined()) {
            launchActivity(MainActivity.class);
        } else {
            launchActivity(UserLoginActivity.class);
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }

}
