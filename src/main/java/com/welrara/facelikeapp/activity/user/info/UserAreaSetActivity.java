/*
 * Lets the user drill down province → city → district from the tree returned by
 * DistrictDataListPresenter. show fills the list from one level and keeps it in current, so a
 * click at a position maps back to its Area. choose appends to chosen and descends into _child
 * until three levels are picked or a level has no children. The three picks then go back under
 * result code 201. onBackPressed removes the last pick and redraws its parent level.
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
import com.welrara.facelikeapp.bean.Area;
import com.welrara.facelikeapp.mvp.presenter.DistrictDataListPresenter;
import com.welrara.facelikeapp.mvp.view.IDistrictDataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区：user/getDistrict 返回省的列表，每项的 _child 为下一级。依次点选省、市、区后以结果码 201
 * 返回 "lprovince"、"lcity"、"larea"（Area）。某一级没有下级时用它补齐剩下的级别。
 */
@ContentView(R.layout.activity_user_area_set)
public class UserAreaSetActivity extends UserBaseActivity implements IDistrictDataListView {

    @ViewInject(R.id.lv_main)
    private ListView lv_main;

    /**
     * Top-level list from the server; null until getSuccess, and onBackPressed closes the page
     * while it is null.
     */
    private List<Area> provinces;
    /**
     * The list currently displayed; its order matches the adapter rows, so the click position
     * indexes it directly.
     */
    private List<Area> current;
    /**
     * 已选的各级，下标 0 省、1 市、2 区
     */
    private final List<Area> chosen = new ArrayList<>();

    @Override
    protected void initView() {
        enableSupportActionBar();
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(current.get(position));
            }
        });
        new DistrictDataListPresenter(this).getList();
    }

    private void choose(Area area) {
        chosen.add(area);
        List<Area> child = area.get_child();
        // Descends only while fewer than three levels are chosen and the child list is non-empty;
        // a null or empty _child ends the selection.
        if (chosen.size() < 3 && child != null && !child.isEmpty()) {
            show(child);
            return;
        }
        // Pads with the last pick, e.g. a province with no children gives chosen [P, P, P], so all
        // three extras are always set.
        while (chosen.size() < 3) {
            chosen.add(area);
        }
        Intent intent = new Intent();
        intent.putExtra("lprovince", chosen.get(0));
        intent.putExtra("lcity", chosen.get(1));
        intent.putExtra("larea", chosen.get(2));
        // Callers must compare against 201, not RESULT_OK.
        setResult(201, intent);
        finish();
    }

    private void show(List<Area> list) {
        current = list;
        // Names are built in the same order as list, keeping row positions and current aligned.
        List<String> names = new ArrayList<>();
        for (Area area : list) {
            names.add(area.getName());
        }
        lv_main.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * 返回键先退回上一级列表，在省一级时才关闭页面
     */
    @Override
    public void onBackPressed() {
        if (chosen.isEmpty() || provinces == null) {
            super.onBackPressed();
            return;
        }
        // E.g. chosen [P, C]: C is removed and P's children are shown again; with chosen [P], P is
        // removed and the provinces are shown.
        chosen.remove(chosen.size() - 1);
        show(chosen.isEmpty() ? provinces : chosen.get(chosen.size() - 1).get_child());
    }

    @Override
    public String getDistrictDataPostUrl() {
        return app.httpUrl.fl_district_arealist_url;
    }

    @Override
    public void getSuccess(List<Area> arealist) {
        provinces = arealist;
        // Clears picks so a late or repeated response starts again at the province level.
        chosen.clear();
        show(provinces);
    }

    @Override
    public void getFailed() {

    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_area);
    }
}
