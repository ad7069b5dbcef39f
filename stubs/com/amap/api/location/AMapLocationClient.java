// Stand-in for the AMap location SDK (not served; device service): hands on to Android's LocationManager, answers on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * startLocation() delivers the newest last known fix of the enabled providers at once, then keeps
 * delivering updates (requested with the option's interval) until stopLocation(). With no fix within
 * TIMEOUT_MS an AMapLocation with an error code is delivered, and updates go on.
 */
public class AMapLocationClient {
    private static final long TIMEOUT_MS = 30000;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                handler.removeCallbacks(timeout);
                deliver(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，无可用位置"));
            }
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        try {
            List<String> providers = locationManager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            for (String provider : providers) {
                // The passive provider repeats the other providers' fixes.
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // The option's location mode is never read: every enabled provider except the
                // passive one is asked for updates, whatever mode is set, which is close to the
                // AMap SDK's high-accuracy mode that combines GPS and network fixes.
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
            }
            if (best != null) {
                final AMapLocation fix = new AMapLocation(best);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            deliver(fix);
                        }
                    }
                });
            } else {
                handler.postDelayed(timeout, TIMEOUT_MS);
            }
        } catch (SecurityException e) {
            started = false;
            final AMapLocation error = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLocationChanged(error);
                    }
                }
            });
        }
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        try {
            locationManager.removeUpdates(updates);
        } catch (SecurityException ignored) {
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
