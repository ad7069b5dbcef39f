/*
 * Shared constants for the card swipe layout: how many cards show, the per-card vertical offset,
 * scale step and rotation angle, plus codes for swipe state and swipe result.
 */
package com.welrara.facelikeapp.util.cardswipelayout;

/**
 * The SWIPING_* codes describe a swipe in progress and the SWIPED_* codes a finished one. Their
 * values overlap (1 and 4 occur in both groups), so compare a code only against its own group.
 */
public final class CardConfig {

    /**
     * 默认显示的item个数
     */
    public static final int DEFAULT_SHOW_ITEM = 3;
    /**
     * 默认每个item相差的y轴距离
     */
    public static final int DEFAULT_TRANSLATE_Y= 14;
    /**
     * 默认每个item相差的缩放尺寸
     */
    public static final float DEFAULT_SCALE= 0.1f;
    /**
     * 默认旋转的角度
     */
    public static final float DEFAULT_ROTATE_DEGREE = 15f;

    /**
     * 当前正处于自由状态—>可以进行交互
     */
    public static final int SWIPING_NONE = 1;
    /**
     * 当前正在向左滑动
     */
    public static final int SWIPING_LEFT = 4;
    /**
     * 当前正在向右滑动
     */
    public static final int SWIPING_RIGHT = 8;
    /**
     * 向左滑动删除
     */
    public static final int SWIPED_LEFT = 1;
    /**
     * 向右滑动删除
     */
    public static final int SWIPED_RIGHT = 4;
}
