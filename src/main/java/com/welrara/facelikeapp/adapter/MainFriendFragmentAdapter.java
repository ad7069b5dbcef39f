/*
 * Supplies a three-page fragment pager whose pages are created lazily and cached in an array, so
 * later calls to getItem for the same position return the same instance. getItem records the
 * requested position in shared state, and getCurrFragment builds the page only when its slot is
 * still empty. Page 0 is a TencentListFragment, and pages 1 and 2 are FriendFragment instances
 * built with types 2 and 1. The creators also keep typed handles to those pages, and the refresh,
 * checkbox, delete and select-all methods forward to them only once the page exists.
 */
package com.welrara.facelikeapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.TIMConversation;
import com.welrara.facelikeapp.fragment.FriendFragment;
import com.welrara.facelikeapp.fragment.TencentListFragment;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.log.Log;

import java.util.List;

/**
 * 首页 用户
 */
public class MainFriendFragmentAdapter extends FragmentStatePagerAdapter {
    private static final int INDEX_ONE = 0;
    private static final int INDEX_TWO = 1;
    private static final int INDEX_THREE = 2;
    /**
     * Set by getItem just before getCurrFragment runs; getCurrFragment reads this field instead of
     * taking the position as a parameter.
     */
    private int currFragmentIndex; // 当前Fragment的index
    /**
     * One cache slot per page; the array length is also what getCount reports, so resizing it
     * changes the page count.
     */
    private Fragment[] fragments = new Fragment[3]; // 将三个fragment装进数组中
    
    /**
     * Typed handles filled in by the create methods; each stays null until its page has been
     * requested through getItem.
     */
    private FriendFragment friendFragment=null;
    private FriendFragment adminFragment=null;
    public  TencentListFragment tencentListFragment=null;
    
    public MainFriendFragmentAdapter(FragmentManager fm) {
        super(fm);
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
    	Log.v("fragment", "currFragmentIndex="+currFragmentIndex);
        // Create only into an empty slot, so a repeated getItem for a position returns the cached
        // fragment rather than a new one.
        if (fragments[currFragmentIndex] == null) {
            switch (currFragmentIndex) {
            case INDEX_ONE:
                fragments[currFragmentIndex] = createOneFragment();
                break;
            case INDEX_TWO:
                fragments[currFragmentIndex] = createTwoFragment();
                break;
            case INDEX_THREE:
            	fragments[currFragmentIndex] = createThreeFragment();
                break;
            }
        }

        return fragments[currFragmentIndex];
    }
    
   
  public void setTouchListener(ActionListener touchListener,List<PullToRefreshListView> infoHolders){
	  // friendFragment is assigned only by createThreeFragment, which runs once page 2 has been
	  // requested.
	  friendFragment.setTouchListener(touchListener, infoHolders);
  }
    
  public void refresh(TIMConversation timConversation){
	  if(tencentListFragment!=null){
	  tencentListFragment.refresh(timConversation);
	  }
  }
  
  /**
   * type uses the same index constants as the pages: 0 refreshes the Tencent list, 1 the admin
   * page and 2 the friend page; any other value does nothing.
   */
  public void refresh(int type){
	  switch (type) {
	case INDEX_ONE:
		if(tencentListFragment!=null){
			tencentListFragment.refresh();
		}
		
		break;
		
	case INDEX_TWO:
		if(adminFragment!=null){
		adminFragment.refresh();
		}
	
		
		break;

	case INDEX_THREE:
			if(friendFragment!=null){
				friendFragment.refresh();
			}	
		
		break;

	default:
		break;
	}
  }
  
  /**
   * 显示删除的checkBox
   */
	public void showCheckBox(){
		if(friendFragment!=null){
			friendFragment.showCheckBox();
		}
	}
	/**
	 * 隐藏删除的checkBox
	 */
	public void hideCheckBox(){
		if(friendFragment!=null){
			friendFragment.hideCheckBox();
		}
	}
	
	/**
	 * 删除好友
	 */
    public void deleteFriend(){
    	if(friendFragment!=null){
    		friendFragment.deleteFriend();
    	}
    }
    /**
     * 全选
     */
    public void allChoice(){
    	if(friendFragment!=null){
    		friendFragment.allChoice();
    	}
    }
    
    private Fragment createOneFragment() {
       tencentListFragment = new TencentListFragment();
        return tencentListFragment;
    }

    private Fragment createTwoFragment() {
        // Page 1 is built with type 2, and that page is the one refresh(INDEX_TWO) reaches through
        // adminFragment.
        FriendFragment fragmet = FriendFragment.newInstance(2,this);
        adminFragment=fragmet;
        return fragmet;
    }

    private Fragment createThreeFragment() {
        // Page 2 is built with type 1 and becomes the target of the checkbox, delete and
        // select-all calls.
        FriendFragment fragmet = FriendFragment.newInstance(1,this);
        friendFragment=fragmet;
        return fragmet;
    }
}
