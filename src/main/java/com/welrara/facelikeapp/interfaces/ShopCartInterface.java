/*
 * Callbacks to add or remove the item at a list position, passing the clicked view.
 */
package com.welrara.facelikeapp.interfaces;

import android.view.View;

public interface ShopCartInterface {
    void add(View view,int position);
    void remove(View view,int position);
}
