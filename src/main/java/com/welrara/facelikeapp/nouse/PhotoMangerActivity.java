/*
 * Shows the logged-in user's photo slots fetched from the server: slots with a photo fill a grid,
 * and tapping one opens a full-screen pager with an "n/total" counter that a page tap or the back
 * key hides again. initData runs from initView and again on every onStart, so the grid is rebuilt
 * from the server each time the screen returns to the foreground. Its callback fills mList with
 * all slots and records in mCount the sort value of the first empty slot. It then sets the
 * path-only list mLists and the grid adapter on the UI thread. When the first slot has no photo,
 * an upload button appears instead, leading to a picker dialog and onActivityResult.
 */
package com.welrara.facelikeapp.nouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nanchen.compresshelper.CompressHelper;
import com.nanchen.compresshelper.FileUtil;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoChangeActivity;
import com.welrara.facelikeapp.activity.user.photowall.photoanim.PhotoView;
import com.welrara.facelikeapp.activity.user.photowall.photoanim.ViewPagerAdapter;
import com.welrara.facelikeapp.adapter.PhotoMangerAdapter;
import com.welrara.facelikeapp.bean.MyPhotoInfo;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.util.ImageToBase64;
import com.welrara.facelikeapp.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.activity_my_photo_wall)
public class PhotoMangerActivity extends UserBaseActivity implements View.OnClickListener {


    @ViewInject(R.id.gv_photo)
    private GridView gv_photo;
    @ViewInject(R.id.upload_image)
    private ImageView upload_image;
    @ViewInject(R.id.detail_view)
    private ViewPager detail_view;
    @ViewInject(R.id.title_right)
    private TextView title_right;
    @ViewInject(R.id.tv_imgcount)
    private TextView tv_imgcount;
    /**
     * Paths of the slots that have a photo, in server order; grid positions and pager pages both
     * index into it, and it is only reassigned on the UI thread.
     */
    private List mLists;
    /**
     * Every slot from the last successful fetch, including empty ones; being static, it is shared
     * by all instances of this activity.
     */
    public static List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> mList;
    private PhotoMangerAdapter mPhotoMangerAdapter;
    /**
     * Sort value of the first empty slot found by a fetch; a fetch with no empty slot leaves the
     * previous value in place.
     */
    private int mCount;
    private File mFile;
    private AlertDialog mSelectPicDialog;
    private Intent mCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    private Intent mPick = new Intent(Intent.ACTION_PICK);
    /**
     * Request codes that onActivityResult switches on.
     */
    private final static int CAPTURE = 1;
    private final static int SELECT = 2;
    public  static int mPosition;

    @Override
    protected void initView() {
        enableSupportActionBar();
        // The title's right button is routed through onClickListener, which opens the photo change
        // screen for it.
        title_right.setVisibility(View.VISIBLE);
        title_right.setBackgroundResource(R.drawable.additionandsubtraction);
        title_right.setOnClickListener(onClickListener);
        initData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
        // Both listeners are set on every onStart; each call replaces the earlier listener rather
        // than adding another.
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                detail_view.setVisibility(View.VISIBLE);
                tv_imgcount.setVisibility(View.VISIBLE);
                // The counter is 1-based: tapping the third of five photos (position 2) shows
                // "3/5".
                tv_imgcount.setText((position+1) + "/" + mLists.size());

                boolean isEmpty = ((String) mLists.get(position)).isEmpty();
                  if (!isEmpty){
                      // A new adapter is built on each tap from the current mLists, and its page
                      // click handler hides the pager again.
                      ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(PhotoMangerActivity.this, mLists, onItemClickListener);
                      detail_view.setAdapter(viewPagerAdapter);
                      // Opening at the tapped position works because the grid adapter and the
                      // pager adapter are both built from mLists.
                      detail_view.setCurrentItem(position);

                  }
            }
        });
        detail_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the counter in step with swipes, e.g. moving to page index 4 of 6 shows
                // "5/6".
                tv_imgcount.setText((1+position) + "/" + mLists.size());

                // Each PhotoView the pager currently holds as a child gets a new attacher set to
                // FIT_CENTER; an exception from one child is printed without stopping the loop
                // over the rest.
                int count = detail_view.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childAt = detail_view.getChildAt(i);
                    if (childAt != null) {
                        try {
                            if (childAt instanceof PhotoView) {
                                PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher((PhotoView) childAt);
                                photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Passed to the pager adapter as its page click handler, so a tap on a full-screen photo
     * returns to the grid.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            detail_view.setVisibility(View.GONE);
            tv_imgcount.setVisibility(View.GONE);
        }
    };



    @Override
    public void onBackPressed() {

        // While the pager is open, back only closes it and the counter; the activity is left only
        // when the grid is showing.
        if (detail_view.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            detail_view.setVisibility(View.GONE);
            tv_imgcount.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the title button and the upload button, dispatching on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_right:
                    Intent intent=new Intent(PhotoMangerActivity.this,PhotoChangeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.upload_image:
                    showCameraDialog();
                    break;
            }
        }
    };

    private void initData() {
        // The request body carries only the device id and the login token.
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token",app.getLoginUser().getToken());
        HttpUtils.doPost(app.httpUrl.fl_User_getMyPhoto_url, map, new HttpUtils.HttpResponse<MyPhotoInfo>(MyPhotoInfo.class) {
            @Override
            public void onSuccess(MyPhotoInfo myPhotoInfo) {
                // Only status 1 replaces mList; on any other status the list from an earlier
                // fetch, if any, is still used below.
                if (myPhotoInfo.getStatus() == 1) {
                    mList = myPhotoInfo.getData().getList();
                    // 第一个空位的序号作为下次上传的位置
                    for (MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList myPhotoDataList : mList) {
                        if (TextUtils.isEmpty(myPhotoDataList.getPhoto_path())) {
                            mCount = myPhotoDataList.getSort();
                            break;
                        }
                    }
                }
                // Stops here when no fetch has ever filled mList.
                if (mList == null) {
                    return;
                }
                // Empty slots are filtered out: paths [a, "", c] give lists [a, c], while mCount
                // took the sort of the middle slot.
                final List lists = new ArrayList();
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).getPhoto_path().isEmpty()) {
                        lists.add(mList.get(i).getPhoto_path());
                    }
                }
                // The list is built on the callback thread and handed to mLists on the main
                // thread together with the view changes.
                PhotoMangerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLists = lists;
                        // When the first slot is empty, the upload button is shown and wired, and
                        // the grid adapter is not replaced.
                        if (mList.get(0).getPhoto_path().isEmpty()) {
                            upload_image.setVisibility(View.VISIBLE);
                            upload_image.setOnClickListener(onClickListener);
                            return;
                        }
                        // A fresh adapter is set on each fetch instead of updating the old one.
                        mPhotoMangerAdapter = new PhotoMangerAdapter(getContext(), (List) mLists);
                        gv_photo.setAdapter(mPhotoMangerAdapter);

                    }
                });


            }

            @Override
            public void onError(String e) {

            }
        });
    }



    private void showCameraDialog() {
        // The dialog is created once and kept in mSelectPicDialog, so later calls only show it
        // again.
        if (mSelectPicDialog == null) {
            mSelectPicDialog = new AlertDialog.Builder(this).setItems(new String[]{"从相册中选取", "取消"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // The first item launches the system image picker for any image
                                // type, answered in onActivityResult under SELECT.
                                case 0:
                                    mPick.setType("image/*");
                                    startActivityForResult(mPick, SELECT);
                                    break;
                                case 1:
                                    mSelectPicDialog.dismiss();
                                    break;
                            }
                        }
                    }).create();
        }
        mSelectPicDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    ImgUpload(mFile);
                }
                break;
            case SELECT:
                if (resultCode == Activity.RESULT_OK) {

                    Bitmap bm = null;
                    try {
                        // The picked content URI is copied to a temp file, shrunk with
                        // CompressHelper's default settings, and the compressed file decoded to a
                        // Bitmap; an IOException leaves bm null.
                        File file = FileUtil.getTempFile(this, data.getData());
                        bm = BitmapFactory.decodeFile(CompressHelper.getDefault(getApplicationContext()).compressToFile(file).getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bm != null) {
                        new Thread() {
                            @Override
                            public void run() {
                            }
                        }.start();
                    }
                }
                break;
        }
    }

    private void upLoadImg(Bitmap mPortrait, boolean isExit) {
        //将Bitmap转换成Base64字符串，上传服务器
        String base64 = ImageToBase64.bitmapToBase64NONseal(mPortrait, false);
        Map<String, String> upLoadPartrait = new HashMap<>();
        upLoadPartrait.put("deviceid", app.getDeviceid());
        upLoadPartrait.put("token", app.getLoginUser().getToken());
        upLoadPartrait.put("sort", String.valueOf(mCount));
        upLoadPartrait.put("photo", base64);
        upLoadPartrait.put("isface", String.valueOf(isExit ? 2 : 1));    //1代表非正脸，2代表正脸
        //获取Bitmap的宽和高
        int width = mPortrait.getWidth();
        int height = mPortrait.getHeight();
        upLoadPartrait.put("width", String.valueOf(width));
        upLoadPartrait.put("height", String.valueOf(height));
        //做网络请求
        HttpUtils.doPost(app.httpUrl.fl_User_uploadPhoto_url, upLoadPartrait, new HttpUtils.HttpResponse<String>(String.class) {
            @Override
            public void onSuccess(String s) {
                mCount++;
                PhotoMangerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload_image.setVisibility(View.GONE);
                    }
                });

                initData();
            }

            @Override
            public void onError(String e) {
            }
        });
    }

    private void ImgUpload(Object o) {
        // A timestamp name in the cache directory gives each saved image its own file.
        String name = System.currentTimeMillis() + ".png";
        File file = new File(getCacheDir(), name);
        // Either a file path or a Bitmap is scaled down by ImageUtils to fit 800 by 600 before
        // saving.
        if (o instanceof File) {
            o = ImageUtils.compressBySize(((File) o).getAbsolutePath(), 800, 600);
        } else if (o instanceof Bitmap) {
            o = ImageUtils.compressBySize((Bitmap) o, 800, 600, true);
        }

        // PNG is lossless, so the quality value 100 does not change the output.
        ImageUtils.save((Bitmap) o, file, Bitmap.CompressFormat.PNG, 100, true);

        // The cache file written above, not the Bitmap, is what HttpUtils.uploadFile sends.
        HttpUtils.uploadFile("http://203.0.113.10:9901/api/Index/upload", file, "image", "",
                new HttpUtils.HttpResponse<String>(String.class) {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(String e) {

                    }


                    @Override
                    public void onProgress(long current, long total, int progres) {

                    }
                });


    }

    @Override
    protected String getActivityName() {
        // Title text for the base activity, read from a string resource.
        return getString(R.string.page_photo_manager);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_image:

                break;
        }
    }
}
