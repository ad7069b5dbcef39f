/*
 * Shows the occupation list from IndustryListPresenter and returns the tapped entry. getSuccess
 * keeps the list in jobs and binds the same list to the ListView, so a clicked position indexes
 * jobs directly. The choice goes back as "job_name" with result code 201, and the page closes.
 */
package com.welrara.facelikeapp.activity.user.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.mvp.presenter.IndustryListPresenter;
import com.welrara.facelikeapp.mvp.view.IndustryListView;

import java.util.List;

/**
 * 选择职业：列表来自 user/getOccupation，点选一项即以结果码 201 返回 "job_name"。
 */
@ContentView(R.layout.activity_user_job_set)
public class UserJobSetActivity extends UserBaseActivity implements IndustryListView {

    @ViewInject(R.id.lv_main)
    private ListView lv_main;

    private List<String> jobs;

    @Override
    protected void initView() {
        enableSupportActionBar();
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Rows appear only after getSuccess has set jobs, so jobs is non-null whenever a
                // row can be clicked.
                intent.putExtra("job_name", jobs.get(position));
                // Callers must compare against 201, not RESULT_OK.
                setResult(201, intent);
                finish();
            }
        });
        new IndustryListPresenter(this).getList();
    }

    @Override
    public void getSuccess(List<String> stringList) {
        jobs = stringList;
        // The adapter wraps the same list, so the row order always matches jobs.
        lv_main.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, jobs));
    }

    @Override
    public void getFailed() {

    }

    @Override
    public String getIndustryPostUrl() {
        return app.httpUrl.fl_getoccupation_url;
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_job);
    }
}
