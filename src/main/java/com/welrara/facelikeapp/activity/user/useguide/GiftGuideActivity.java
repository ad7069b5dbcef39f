/*
 * Runs a four-step tutorial inside one layout, where each step is a RelativeLayout panel and
 * moving between steps only changes which panel is visible, without starting new screens. onCreate
 * inflates the layout, then initView looks up the views and initEvent attaches this activity as
 * their click listener. That order is required because initEvent uses the fields that initView
 * fills. onClick dispatches on the clicked view's id: each "to face" control shows one panel and
 * hides the other three, while each "over" control calls passGuide to leave for the scan screen.
 */
package com.welrara.facelikeapp.activity.user.useguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.scangift.ScangiftActivity;

public class GiftGuideActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvOverGuide1;
    private TextView mTvToFaceGuild2;
    private RelativeLayout mRlGuide1;
    private TextView mTvOverGuide2;
    private TextView mTvToFaceGuild3;
    private RelativeLayout mRlGuide2;
    private TextView mTvOverGuide3;
    private TextView mTvToFaceGuild4;
    private RelativeLayout mRlGuide3;
    private ImageView mIvOverGuide4;
    private RelativeLayout mRlGuide4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_guide);
        initView();
        initEvent();
    }

    /**
     * Seven controls share this one listener; the four panels get none, so a tap on a panel's
     * background does nothing here.
     */
    private void initEvent() {
        mTvOverGuide1.setOnClickListener(this);
        mTvToFaceGuild2.setOnClickListener(this);
        mTvOverGuide2.setOnClickListener(this);
        mTvToFaceGuild3.setOnClickListener(this);
        mTvOverGuide3.setOnClickListener(this);
        mTvToFaceGuild4.setOnClickListener(this);
        mIvOverGuide4.setOnClickListener(this);
    }

    /**
     * finish() after startActivity removes the tutorial from the back stack, so pressing back on
     * the scan screen does not return to it.
     */
    private void passGuide() {
        startActivity(new Intent(GiftGuideActivity.this,ScangiftActivity.class));
        finish();
    }

    /**
     * Each cast must match the widget type declared in activity_gift_guide; a mismatch throws
     * ClassCastException, and a missing id leaves a null field that fails in initEvent.
     */
    private void initView() {
        mTvOverGuide1 = (TextView) findViewById(R.id.tv_over_guide1);
        mTvToFaceGuild2 = (TextView) findViewById(R.id.tv_to_face_guild2);
        mRlGuide1 = (RelativeLayout) findViewById(R.id.rl_guide1);
        mTvOverGuide2 = (TextView) findViewById(R.id.tv_over_guide2);
        mTvToFaceGuild3 = (TextView) findViewById(R.id.tv_to_face_guild3);
        mRlGuide2 = (RelativeLayout) findViewById(R.id.rl_guide2);
        mTvOverGuide3 = (TextView) findViewById(R.id.tv_over_guide3);
        mTvToFaceGuild4 = (TextView) findViewById(R.id.tv_to_face_guild4);
        mRlGuide3 = (RelativeLayout) findViewById(R.id.rl_guide3);
        mIvOverGuide4 = (ImageView) findViewById(R.id.iv_over_guide4);
        mRlGuide4 = (RelativeLayout) findViewById(R.id.rl_guide4);
    }

    @Override
    public void onClick(View view) {
        // The step cases set all four panels explicitly, so the result does not depend on which
        // panel was showing before; tapping tv_to_face_guild3 always gives panels 1, 2 and 4 GONE
        // and 3 VISIBLE. The steps only advance, from 2 to 3 to 4, with no control for going back.
        switch (view.getId()){
            case R.id.tv_over_guide1:
                passGuide();
                break;
            case R.id.tv_to_face_guild2:
                mRlGuide1.setVisibility(View.GONE);
                mRlGuide2.setVisibility(View.VISIBLE);
                mRlGuide3.setVisibility(View.GONE);
                mRlGuide4.setVisibility(View.GONE);
                break;
            case R.id.tv_over_guide2:
                passGuide();
                break;
            case R.id.tv_to_face_guild3:
                mRlGuide1.setVisibility(View.GONE);
                mRlGuide2.setVisibility(View.GONE);
                mRlGuide3.setVisibility(View.VISIBLE);
                mRlGuide4.setVisibility(View.GONE);
                break;
            case R.id.tv_over_guide3:
                passGuide();
                break;
            case R.id.tv_to_face_guild4:
                mRlGuide1.setVisibility(View.GONE);
                mRlGuide2.setVisibility(View.GONE);
                mRlGuide3.setVisibility(View.GONE);
                mRlGuide4.setVisibility(View.VISIBLE);
                break;
            // On the last step the image itself is the exit control, instead of a text label as on
            // the earlier steps.
            case R.id.iv_over_guide4:
                passGuide();
            default:
                break;
        }
    }
}
