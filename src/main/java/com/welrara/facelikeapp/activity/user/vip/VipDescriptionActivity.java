/*
 * Shows the VIP privileges as eight swipeable pages in a ViewPager, opening at the page index
 * passed in through newIntent. initView inflates one layout per privilege. It fills the discount
 * page with HTML text built from the app's normal and luxury discount settings. For the next five
 * pages it loads an ordinary-member image and a luxury image from remote addresses. A page-change
 * listener then keeps the title text in step with the TITLE array, so page order and TITLE order
 * must match.
 */
package com.welrara.facelikeapp.activity.user.vip;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.adapter.PagerBaseAdapter;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员介绍
 */
@ContentView(R.layout.activity_vip_description)
public class VipDescriptionActivity extends BaseActivity {

    @ViewInject(R.id.vp_main)
    private ViewPager vp_main;

    /**
     * Callers choose the starting page by index. The value travels under the extra key "poision"
     * and is read back in initView, where 0 is used if it is absent.
     */
    public static void newIntent(Context context, int poision) {
        Intent intent = new Intent(context, VipDescriptionActivity.class);
        intent.putExtra("poision", poision);
        context.startActivity(intent);
    }

    /**
     * Titles are indexed by ViewPager position and must keep one entry per page, in the same order
     * as viewList.
     */
    private final String[] TITLE = new String[]{
            "钻石折扣", "展示框", "会员标志", "醒目红名", "独特礼物"
            , "好友列表置顶", "轻松交友", "气泡通知"};

    @Override
    protected void initView() {
        enableSupportActionBar();

        // Page 0 reads the two discount values from app.getSetting() once, while the screen is
        // being built, and wraps them in red font tags. Html.fromHtml turns the markup and the
        // <br/> breaks into styled text, so the text does not follow later setting changes while
        // the screen stays open.
        View view1 = LayoutInflater.from(this).inflate(R.layout.item_description_diamond, null);
        TextView tv_ordinary = (TextView) view1.findViewById(R.id.tv_main);
        tv_ordinary.setText(Html.fromHtml("普通会员在会员期内享有钻石购买" +
                "<font color='#ed3f3f'>" + app.getSetting().getNormalOff() + "</font>" +
                "折的优惠折扣。<br/>豪华年会员在会员期内享有钻石购买" +
                "<font color='#ed3f3f'>" + app.getSetting().getLuxuryOff()
                + "</font>折的优惠折扣。<br/>会员待遇让你购买礼物无压力，轻轻松松交朋友"));

        ImageView iv_1 = (ImageView) view1.findViewById(R.id.iv_1);
        // This load uses the short overload with no placeholder. The loads below pass
        // R.drawable.default_image twice and a null last argument.
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/descption_diamond.png", iv_1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.item_description_decorate, null);
        ImageView iv_2 = (ImageView) view2.findViewById(R.id.iv_1);
        // Every later page uses iv_1 for the ordinary-member image and iv_2 for the luxury one.
        // The single iv_2 variable is reassigned for each lookup.
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/privilege_ordinary.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        iv_2 = (ImageView) view2.findViewById(R.id.iv_2);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/privilege_luxury.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        View view3 = LayoutInflater.from(this).inflate(R.layout.item_description_tag, null);
        iv_2 = (ImageView) view3.findViewById(R.id.iv_1);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/sign_ordinary.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        iv_2 = (ImageView) view3.findViewById(R.id.iv_2);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/sign_luxury.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        View view4 = LayoutInflater.from(this).inflate(R.layout.item_description_name, null);
        iv_2 = (ImageView) view4.findViewById(R.id.iv_1);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/name_ordinar.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        iv_2 = (ImageView) view4.findViewById(R.id.iv_2);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/name_luxury.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        View view5 = LayoutInflater.from(this).inflate(R.layout.item_description_top, null);
        iv_2 = (ImageView) view5.findViewById(R.id.iv_1);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/top_ordinary.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        iv_2 = (ImageView)view5.findViewById(R.id.iv_2);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/top_luxury.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        View view6 = LayoutInflater.from(this).inflate(R.layout.item_description_gift, null);
        iv_2 = (ImageView)view6.findViewById(R.id.iv_1);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/ar_ordinary.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        iv_2 = (ImageView)view6.findViewById(R.id.iv_2);
        ImageLoaders.loadImage("http://static.vipassets.example/static/android/ar_luxury.png", iv_2, R.drawable.default_image, R.drawable.default_image, null);

        // The friend and notify pages are static layouts with nothing filled in.
        View view7 = LayoutInflater.from(this).inflate(R.layout.item_description_friend, null);
        View view8 = LayoutInflater.from(this).inflate(R.layout.item_description_notify, null);
        // List order is page order, and positions 0 to 7 map to TITLE[0] to TITLE[7]. So view6
        // (gift) goes at index 4 and view5 (top) at index 5, to line up with 独特礼物 and 好友列表置顶.
        List<View> viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        viewList.add(view6);
        viewList.add(view5);
        viewList.add(view7);
        viewList.add(view8);
        vp_main.setAdapter(new PagerBaseAdapter(viewList));
        // The page jump happens before the listener is attached, so the jump itself does not go
        // through the listener below.
        vp_main.setCurrentItem(getIntent().getIntExtra("poision", 0));
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The title is rewritten on every scroll callback from the first visible page's
            // position. For a forward swipe from page 2 to page 3, it reads TITLE[2] until page 3
            // has fully settled.
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                ((TextView) findViewById(R.id.tv_title)).setText(TITLE[position]);
            }

            // Nothing to do here, because the title update lives in onPageScrolled.
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected Context getContext() {
        return VipDescriptionActivity.this;
    }

    @Override
    protected String getActivityName() {
        return "会员特权";
    }
}
