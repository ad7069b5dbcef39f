/*
 * Lazily created singleton that maps bracketed text tags to animated drawable ids. It also holds a
 * separate array of static drawable ids. Callers look up one tag with getFaceId or walk every pair
 * through getEntry.
 */
package com.welrara.facelikeapp.util.xgif;

import com.welrara.facelikeapp.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FaceManager {

    /** 保存于内存中的表情HashMap */
    private Map<String, Integer> mFaceMap;

    private int[] mFaceStatic;
    private static FaceManager instance;

    private FaceManager() {
        initFaceMap();
    }

    public static FaceManager getInstance(){
        if(instance == null){
            instance = new FaceManager();
        }

        return instance;
    }

    private void initFaceMap() {
        // LinkedHashMap keeps insertion order, so iterating getEntry yields the tags from gif_1 to
        // gif_12 in the order listed.
        mFaceMap = new LinkedHashMap<String, Integer>();
        mFaceMap.put("[调皮]", R.drawable.gif_1);
        mFaceMap.put("[惊讶]", R.drawable.gif_2);
        mFaceMap.put("[可爱]", R.drawable.gif_3);
        mFaceMap.put("[大笑]", R.drawable.gif_4);
        mFaceMap.put("[色]", R.drawable.gif_5);
        mFaceMap.put("[哭笑不得]", R.drawable.gif_6);
        mFaceMap.put("[睡觉]", R.drawable.gif_7);
        mFaceMap.put("[生病]", R.drawable.gif_8);
        mFaceMap.put("[难受]", R.drawable.gif_9);
        mFaceMap.put("[生气]", R.drawable.gif_10);
        mFaceMap.put("[哭]", R.drawable.gif_11);
        mFaceMap.put("[晕]", R.drawable.gif_12);

        mFaceStatic = new int[]{
                R.drawable.emj_a, R.drawable.emj_b, R.drawable.emj_c, R.drawable.emj_d,
                R.drawable.emj_e, R.drawable.emj_g, R.drawable.emj_i, R.drawable.emj_j,
                R.drawable.emj_k,R.drawable.emj_l,R.drawable.emj_m, R.drawable.emj_n
        };
    }

    public Set<Map.Entry<String, Integer>> getEntry(){
        // entrySet is a live view of the map, so removing entries through the returned set also
        // removes them from the shared singleton map.
        return mFaceMap.entrySet();
    }

    /**
     * The match is exact and includes the brackets: "[哭]" gives gif_11, while "哭" gives -1.
     */
    public int getFaceId(String text){
        if(mFaceMap.containsKey(text))
            return mFaceMap.get(text);
        return -1;
    }

    public int[] getFaceStatic() {
        // Returns the stored array itself, so writes by a caller change it for every other user.
        return mFaceStatic;
    }
}
