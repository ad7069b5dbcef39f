// Stand-in for the AMap 3D map SDK (not served; native renderer): a marker shown as a clickable icon view on the MapView.
package com.amap.api.maps.model;

import android.widget.ImageView;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final ImageView iconView;
    private final LatLng position;
    private final String title;
    private Object object;

    public Marker(AMap map, ImageView iconView, MarkerOptions options) {
        this.map = map;
        this.iconView = iconView;
        // Only position and title are taken from the options; the draggable flag is never read, so
        // these markers cannot be dragged, unlike draggable markers in the AMap SDK.
        this.position = options.getPosition() != null ? options.getPosition() : new LatLng(0, 0);
        this.title = options.getTitle();
    }

    public ImageView getIconView() {
        return iconView;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setIcon(BitmapDescriptor icon) {
        iconView.setImageBitmap(icon != null ? icon.getBitmap() : null);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void destroy() {
        remove();
        object = null;
    }
}
