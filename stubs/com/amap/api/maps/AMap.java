// Stand-in for the AMap 3D map SDK (not served; native renderer): keeps markers, listeners and settings; places marker icons by a flat projection around my location (or the first marker).
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** Pixels per degree at a fixed street-level zoom (16). */
    private static final double PX_PER_DEGREE = 256 * 65536 / 360.0;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private AMapLocationClient locationClient;
    private Location myLocation;
    private Marker infoWindowMarker;
    private View infoWindow;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * The settings here are only stored: enabling the my-location button shows no button on this
     * view, whereas the AMap SDK draws one on the map.
     */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The style is only stored and never read, and no my-location dot is drawn on this view,
     * unlike the AMap SDK, which draws the device's position as the style's type sets.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /** Turns the device location feed on or off; each fix goes to the my-location listener. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && locationClient == null) {
            locationClient = new AMapLocationClient(mapView.getContext());
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == 0) {
                        myLocation = location;
                        mapView.requestLayout();
                    }
                    if (onMyLocationChangeListener != null) {
                        onMyLocationChangeListener.onMyLocationChange(location);
                    }
                }
            });
            locationClient.startLocation();
        } else if (!enabled && locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(mapView.getContext());
        final Marker marker = new Marker(this, icon, options);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        markers.add(marker);
        mapView.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** The markers on the map (the stand-in treats every marker as on screen). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Used by Marker.remove(). */
    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
        mapView.removeView(marker.getIconView());
    }

    /** Used by Marker.showInfoWindow(): the adapter's window (or contents) above the marker. */
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null || !markers.contains(marker)) {
            return;
        }
        hideInfoWindow(infoWindowMarker);
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoWindowMarker = marker;
        infoWindow = view;
        mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Used by Marker.hideInfoWindow(). */
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            mapView.removeView(infoWindow);
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    /** Used by Marker.isInfoWindowShown(). */
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    private LatLng center() {
        if (myLocation != null) {
            return new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        return markers.isEmpty() ? new LatLng(0, 0) : markers.get(0).getPosition();
    }

    void layoutOverlays(int width, int height) {
        LatLng c = center();
        for (Marker m : markers) {
            View icon = m.getIconView();
            LatLng p = m.getPosition();
            int x = width / 2 + (int) ((p.longitude - c.longitude) * PX_PER_DEGREE);
            int y = height / 2 - (int) ((p.latitude - c.latitude) * PX_PER_DEGREE);
            int w = icon.getMeasuredWidth();
            int h = icon.getMeasuredHeight();
            icon.layout(x - w / 2, y - h, x - w / 2 + w, y);
            if (m == infoWindowMarker) {
                int iw = infoWindow.getMeasuredWidth();
                int ih = infoWindow.getMeasuredHeight();
                infoWindow.layout(x - iw / 2, y - h - ih, x - iw / 2 + iw, y - h);
            }
        }
    }

    void click(float x, float y, int width, int height) {
        if (onMapClickListener != null) {
            LatLng c = center();
            onMapClickListener.onMapClick(new LatLng(c.latitude - (y - height / 2f) / PX_PER_DEGREE,
                    c.longitude + (x - width / 2f) / PX_PER_DEGREE));
        }
    }

    void destroy() {
        setMyLocationEnabled(false);
        for (Marker m : getMapScreenMarkers()) {
            removeMarker(m);
        }
    }
}
