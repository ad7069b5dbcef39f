/*
 * Shows a swipeable onboarding guide of fixed images and then sends the user onward. The layout
 * and two view fields are injected by annotations, and initView attaches an inner PagerAdapter
 * that builds one page per drawable in the guild array. Only the last page reveals the finish
 * button. Both that button and the back key go through gotoHome, which opens the main screen for a
 * logged-in user and the login screen otherwise.
 */
package com.welrara.facelikeapp.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.login.UserLoginActivity;
import com.welrara.facelikeapp.util.StatusBarUtils;

@ContentView(R.layout.activity_guide)
public class GuildActivity extends BaseActivity {
    @ViewInject(R.id.viewpage)
    private ViewPager viewPager;
    @ViewInject(R.id.linearlayout_guild_group)
    private LinearLayout linearlayout_guild_group;

    /**
     * Page order and page count both come from this array; its last entry is the page that gets
     * the finish button.
     */
    private int[] guild = {R.drawable.guide_social, R.drawable.guide_payment};
    private Adapter adapter;
    @Override
    protected void initView() {
        adapter = new Adapter();
        viewPager.setAdapter(adapter);
        StatusBarUtils.with(this).init();
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_guild);
    }

    @Override
    public void onBackPressed() {
        // The next screen is launched before the default back handling closes this one, so back
        // leaves the guide for that screen instead of simply exiting.
        gotoHome();
        super.onBackPressed();
    }

    private void gotoHome() {
        if(app.isLogined()){
            launchActivity(MainActivity.class);
        }else{
            launchActivity(UserLoginActivity.class);
        }
    }

    class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guild.length;
        }
        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated for every page with no parent, so it has to be added to the
            // container below before it is returned.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_start_guild,null);
            ImageView imgGuild = (ImageView) view.findViewById(R.id.img_guild);
            imgGuild.setImageResource(guild[position]);
            // With two images, position 1 is the last page: it shows the finish button and hint
            // and hides this page's indicator group.
            if(position  == guild.length-1){
                view.findViewById(R.id.tv_over_guide).setVisibility(View.VISIBLE);
                view.findViewById(R.id.linearlayout_guild_group).setVisibility(View.GONE);
                view.findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_over_guide).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoHome();
                        // Finishing after the launch removes the guide from the back stack.
                        finish();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches key to view, and destroyItem relies on the same cast.
            return view == object;
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
