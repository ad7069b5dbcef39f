/*
 * Shows a swipeable tutorial of seven full-screen images with an indicator row of dots, and sends
 * every way out to ScangiftActivity. The layout and viewPager are filled through the xUtils
 * annotations, so initView relies on viewPager being injected before it runs. The inner Adapter
 * builds each page on demand from the item_use_guild layout and the guild drawable array. There
 * are three exits: the skip label, a tap on the last image, and the back button. Each one launches
 * the scan screen and finishes this activity.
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
import com.welrara.facelikeapp.activity.home.scangift.ScangiftActivity;
import com.welrara.facelikeapp.activity.login.UserLoginActivity;
import com.welrara.facelikeapp.helper.ViewPagerIndicateHelper;

@ContentView(R.layout.activity_use_guide)
public class GiftGuideViewPagerActivity extends BaseActivity {
    @ViewInject(R.id.viewpage)
    private ViewPager viewPager;
    private Adapter adapter;
    // 引导页图片
    private int[] guild = {
            R.drawable.gift_guild1, R.drawable.gift_guild11, R.drawable.gift_guild2,
            R.drawable.gift_guild3, R.drawable.gift_package_guild1,
            R.drawable.gift_package_guild2, R.drawable.gift_package_guild3,
    };

    @Override
    protected void initView() {
        adapter = new Adapter();
        viewPager.setAdapter(adapter);
        // The indicator dots go into linearlayout_guild_group; the helper gets one drawable for
        // normal dots and one for the selected dot.
        new ViewPagerIndicateHelper(viewPager, (ViewGroup) (findViewById(R.id.linearlayout_guild_group)),
                R.drawable.guild_buttom_normal_circle, R.drawable.guild_buttom_selected_circle).setViewPagerIndicate();
    }

    /**
     * Page order follows the guild array, and getCount returns its length, so adding a drawable
     * adds a page, and the new last entry becomes the page without a skip label.
     */
    class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guild.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view itself, because instantiateItem returns it, so the cast
            // and removal undo that call's addView.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and is attached only by the addView call at
            // the end of this method.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_use_guild, null);
            ImageView imgGuild = (ImageView) view.findViewById(R.id.img_guild);
            TextView tvOverGuide = (TextView) view.findViewById(R.id.tv_over_guide);
            tvOverGuide.setText("跳过教程");
            tvOverGuide.setVisibility(View.VISIBLE);
            tvOverGuide.setOnClickListener(new View.OnClickListener() {   //跳过教程
                @Override
                public void onClick(View v) {
                    launchActivity(ScangiftActivity.class);
                    finish();
                }
            });
            imgGuild.setImageResource(guild[position]);
            // With seven drawables, only position 6 matches. There the skip label is hidden and
            // the image takes the exit role; on positions 0 to 5 the image has no listener.
            if (position == (guild.length - 1)) {
                tvOverGuide.setVisibility(View.GONE);
                imgGuild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchActivity(ScangiftActivity.class);
                        finish();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem uses the page view as its own key.
            return view == object;
        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_guild);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: it opens the scan screen first, then closes
        // this one.
        launchActivity(ScangiftActivity.class);
        finish();
        super.onBackPressed();
    }

    /**
     * Picks MainActivity when app reports a logged-in user, and UserLoginActivity otherwise.
     */
    private void gotoHome() {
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
