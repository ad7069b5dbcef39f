/*
 * Lets the logged-in user pick tags grouped by category, and serves as the view for three
 * presenters that read their URLs and parameters from its callbacks. Categories load once when the
 * screen starts. Each category's tags are fetched on its first click and cached on that category,
 * and loadingCate allows only one tag request at a time. The selected list starts as the user's
 * current tags and holds choices from all categories; the tag list's check marks are rebuilt from
 * it whenever a category is shown. Saving posts the selected ids and, on success, writes them back
 * to the login user and closes the screen.
 */
package com.welrara.facelikeapp.activity.user.info;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.Tag;
import com.welrara.facelikeapp.bean.TagCate;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.presenter.ComfirmTagPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserTagCateListPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserTagListPresenter;
import com.welrara.facelikeapp.mvp.view.IComfirmTagView;
import com.welrara.facelikeapp.mvp.view.IUserTagCateListView;
import com.welrara.facelikeapp.mvp.view.IUserTagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人标签：左边是标签分类（user/getLabelCate），点一个分类取它的标签（user/getLabel，cateid），
 * 右边勾选。保存把所有勾选的标签 id 用逗号连起来提交（user/choiceLabel，tagid），成功后写回登录用户的 tab。
 */
@ContentView(R.layout.activity_user_tag_cate)
public class UserTagCateActivity extends UserBaseActivity implements IUserTagCateListView, IUserTagListView, IComfirmTagView {

    @ViewInject(R.id.lv_cate)
    private ListView lv_cate;
    @ViewInject(R.id.lv_tag)
    private ListView lv_tag;
    @ViewInject(R.id.title_right)
    private TextView title_right;

    /**
     * Category list from the last category response. It is null until that response arrives, and
     * the category list has no adapter and so no rows before then.
     */
    private List<TagCate> cates;
    /**
     * Category whose tags the right-hand list shows or is waiting for. It is set on every category
     * click and read when building tag request parameters and when a tag row is clicked.
     */
    private TagCate currentCate;
    /**
     * 正在取标签的分类，一次只取一个
     */
    private TagCate loadingCate;
    /**
     * 已勾选的标签，开始时是登录用户现有的标签
     */
    private final List<Tag> selected = new ArrayList<>();

    /**
     * Created once in initView and reused for every tag request, including the follow-up request
     * started from getUserTagSuccess.
     */
    private UserTagListPresenter userTagListPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        // Copies the current tags into selected, so the login user's own list is only replaced, in
        // comfirmSuccess, after a save succeeds.
        List<Tag> tab = app.getLoginUser().getTab();
        if (tab != null) {
            selected.addAll(tab);
        }
        userTagListPresenter = new UserTagListPresenter(this);
        // In multiple-choice mode the ListView toggles a row's check before calling the click
        // listener, so isItemChecked below reads the new state.
        lv_tag.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentCate = cates.get(position);
                // 每个分类的标签只取一次，之后从 _child 显示
                if (currentCate.get_child() == null) {
                    // If another category is still loading, only currentCate changes here and
                    // getUserTagSuccess catches up. Example: click A, then B before A answers; A's
                    // tags are stored on A, and a request for B starts then.
                    if (loadingCate == null) {
                        loadingCate = currentCate;
                        userTagListPresenter.getTagList();
                    }
                } else {
                    showTags(currentCate.get_child());
                }
            }
        });
        lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's checked state is mirrored into selected, and indexOf keeps at most one
                // entry per tag id.
                Tag tag = currentCate.get_child().get(position);
                int index = indexOf(tag);
                if (lv_tag.isItemChecked(position)) {
                    if (index < 0) {
                        selected.add(tag);
                    }
                } else if (index >= 0) {
                    selected.remove(index);
                }
            }
        });
        title_right.setVisibility(View.VISIBLE);
        title_right.setText(R.string.screens_save);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ComfirmTagPresenter(UserTagCateActivity.this).onComfirm();
            }
        });
        new UserTagCateListPresenter(this).getTagCateList();
    }

    /**
     * Linear search of selected by tag id that returns -1 when the tag is absent. Matching ids
     * rather than objects makes a tag from the user's existing list and the same tag fetched for a
     * category count as one.
     */
    private int indexOf(Tag tag) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getTagid() == tag.getTagid()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a fresh adapter each time a category is shown, then restores each row's check mark
     * from selected. Without the second loop, tags chosen earlier in this category would show
     * unchecked.
     */
    private void showTags(List<Tag> tags) {
        List<String> names = new ArrayList<>();
        for (Tag tag : tags) {
            names.add(tag.getTagname());
        }
        lv_tag.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < tags.size(); i++) {
            lv_tag.setItemChecked(i, indexOf(tags.get(i)) >= 0);
        }
    }

    @Override
    public Map<String, String> getUserTagCateParams() {
        return null;
    }

    @Override
    public void getUserTagCateSuccess(List<TagCate> tagCateList) {
        // A null response becomes an empty list, so cates is non-null from here on.
        cates = tagCateList == null ? new ArrayList<TagCate>() : tagCateList;
        List<String> names = new ArrayList<>();
        for (TagCate cate : cates) {
            names.add(cate.getCatename());
        }
        lv_cate.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void getUserTagCateFailed() {

    }

    @Override
    public String getUserTagCatePostUrl() {
        return app.httpUrl.fl_user_tagcate_list_url;
    }

    @Override
    public Map<String, String> getUserTagParams() {
        Map<String, String> params = new HashMap<>();
        // cateid comes from currentCate, which equals loadingCate at both places that call
        // getTagList.
        params.put("cateid", "" + currentCate.getCateid());
        return params;
    }

    @Override
    public void getUserTagSuccess(List<Tag> tagList) {
        // Precondition: loadingCate is set before every getTagList call. It is cleared first so
        // the follow-up request below, or a later click, can start a new load.
        TagCate cate = loadingCate;
        loadingCate = null;
        // A null tag list is stored as an empty one, so the category counts as loaded and is not
        // requested again.
        cate.set_child(tagList == null ? new ArrayList<Tag>() : tagList);
        // The tags are shown only if the user is still on this category. Otherwise the current
        // category is fetched if its tags aren't cached yet.
        if (cate == currentCate) {
            showTags(cate.get_child());
        } else if (currentCate.get_child() == null) {
            loadingCate = currentCate;
            userTagListPresenter.getTagList();
        }
    }

    @Override
    public void getUserTagFailed() {
        // Clearing loadingCate lets a later click on the same category retry, since its _child is
        // still null.
        loadingCate = null;

    }

    @Override
    public String getUserTagPostUrl() {
        return app.httpUrl.fl_user_tag_list_url;
    }

    @Override
    public Map<String, String> getComfirmTagParams() {
        // Joins the selected tag ids with commas. For example, ids 3, 7 and 12 give "3,7,12".
        StringBuilder ids = new StringBuilder();
        for (Tag tag : selected) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(tag.getTagid());
        }
        Map<String, String> params = new HashMap<>();
        params.put("tagid", ids.toString());
        return params;
    }

    @Override
    public String getComfirmTagPostUrl() {
        return app.httpUrl.fl_user_choicetag_url;
    }

    @Override
    public void comfirmSuccess() {
        User user = app.getLoginUser();
        // Stores a copy so the user's tab does not share the activity's list, then sets
        // MainActivity's static isRefreshUser flag before closing.
        user.setTab(new ArrayList<>(selected));
        app.setLoginUser(user);
        MainActivity.isRefreshUser = true;
        finish();
    }

    @Override
    public void comfirmFailed() {

    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_tag);
    }
}
