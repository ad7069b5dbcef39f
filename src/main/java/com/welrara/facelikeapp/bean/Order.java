package com.welrara.facelikeapp.bean;

/**
 * 订单列表项（OrderListPresenter 解析，无界面读取字段）
 */
public class Order {
}
