/*
 * Spherical geometry helpers on latitude and longitude in degrees: haversine distance in meters,
 * two bearing calculations, and the point reached from a start by a distance and bearing. The
 * destination calculation chains the private hav, ahav, sec and csc helpers, with NGT1 clamping
 * acos input to [-1, 1].
 */
package com.welrara.facelikeapp.util;

import java.util.ArrayList;

/**
 * 计算两个经纬度之间的距离
 *
 */
public class CalulateTwoLanLon {

    /**
     * Radius in kilometers; getDistance multiplies the central angle by it, then by 1000 to get
     * meters.
     */
    private static final double EARTH_RADIUS = 6378.137;

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点之间的距离
     *
     * @param longitude1 点1经度
     * @param latitude1  点1纬度
     * @param longitude2 点2经度
     * @param latitude2  点2纬度
     * @return 距离 单位：米
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double Lat1 = rad(latitude1);
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;
        double b = rad(longitude1) - rad(longitude2);
        // Haversine central angle; e.g. two points on the equator 1 degree of longitude apart give
        // 0.017453 rad, about 111.32 km, so about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = s * 10000 / 10000;
        s = s * 1000;
        return s;
    }

    /**
     * 计算地球上任意两点(经纬度)之间的夹角
     *
     * @param long1 第一点经度
     * @param lat1  第一点纬度
     * @param long2 第二点经度
     * @param lat2  第二点纬度
     * @return 返回角度
     */
    public static double getAngle(double long1, double lat1, double long2, double lat2) {
        //将角度转换为弧度
        double degreeLong1 = (long1 * Math.PI) / 180;
        double degreeLat1 = (lat1 * Math.PI) / 180;
        double degreeLong2 = (long2 * Math.PI) / 180;
        double degreeLat2 = (lat2 * Math.PI) / 180;
        // x is the cosine of the central angle and y its sine; z is the sine of the bearing, so
        // asin limits results to -90..90 degrees. Identical points make y zero or NaN, so the
        // result is NaN.
        double x = Math.sin(degreeLat1) * Math.sin(degreeLat2) + Math.cos(degreeLat1) * Math.cos(degreeLat2) * Math.cos(degreeLong2 - degreeLong1);
        double y = Math.sqrt(1 - x * x);
        double z = Math.cos(degreeLat2) * Math.sin(degreeLong2 - degreeLong1) / y;
        double R = Math.asin(z);
        double angle = R * 180 / Math.PI;
        return angle;
    }

    /**
     * 以正北方为0度，获取地球任意两点的方向
     */
    public static double getAngle1(double long1, double lat1, double long2, double lat2) {
        // Example: from longitude 0, latitude 0 to longitude 1, latitude 0 the atan2 arguments are
        // (sin 1°, 0), giving 90, due east.
        long1 = Math.toRadians(long1);
        lat1 = Math.toRadians(lat1);
        long2 = Math.toRadians(long2);
        lat2 = Math.toRadians(lat2);
        // The arguments are converted from degrees to radians before Math.sin and Math.cos;
        // atan2 yields -180..180 degrees.
        double varTheta = Math.toDegrees(Math.atan2(Math.sin(long2-long1)*Math.cos(lat2),Math.cos(lat1)*Math.sin(lat2)-Math.sin(lat1)*Math.cos(lat2)*Math.cos(long2-long1)));
        // This shifts the value into [0, 360), clockwise from north like the sensor azimuth.
        varTheta = varTheta < 0 ? (varTheta+360) : varTheta;
        return varTheta;
    }

    /**
     * 以某一确定经纬度的点（坐标）为起点，按给定的距离（米）和方位角（度）计算目标点坐标
     *
     * @return [经度, 纬度]
     */
    public static ArrayList getGpsLocation(double longitude, double latitude, double distance, double angle) {
        double distanceKm = distance / 1000;
        // 超过半个地球周长时，改为反方向计算
        if (distanceKm > 20001.6001280106) {
            // Reverses the bearing, e.g. 30 becomes -150 and then 210.
            angle = angle - 180;
            if (angle < 0) {
                angle = angle + 360;
            }
            distanceKm = 40003.2002560212 - distanceKm;
        }
        // Bearings above 180 become negative, e.g. 270 becomes -90, so the sign of azimuth later
        // decides whether the longitude offset goes east or west.
        double azimuth = (angle > 180 ? angle - 360 : angle) * 0.017453292519943295;
        double arc = distanceKm * 0.008999279999999839 * 0.017453292519943295;
        double lat1 = latitude * 0.017453292519943295;
        double lon1 = longitude * 0.017453292519943295;
        double colat = (90 - latitude) * 0.017453292519943295;
        // With zero distance csc(arc) is infinite, so the first term vanishes and lat2 comes back
        // equal to the starting latitude.
        double lat2 = Math.PI / 2 - ahav(hav(azimuth) / (sec(lat1) * csc(arc)) + hav(arc - colat));
        double dLat = lat2 - lat1;
        double dLon = Math.cos(lat1) * Math.cos(lat2);
        // At a pole the product is zero, so dLon stays 0 instead of dividing by zero.
        if (dLon != 0) {
            dLon = ahav((hav(arc) - hav(dLat)) / dLon);
        }
        double lon2 = lon1 + (azimuth < 0 ? -dLon : dLon);
        // 经度规范到 [-PI, PI]
        if (lon2 < -Math.PI) {
            // e.g. 3.5 rad wraps to about -2.78.
            lon2 = lon2 + 2 * Math.PI;
        } else if (lon2 > Math.PI) {
            lon2 = lon2 - 2 * Math.PI;
        }
        double jiwei = lat2 * 57.29577951308232;
        double jingdu = lon2 * 57.29577951308232;
        // Returns boxed Doubles, longitude first.
        ArrayList list = new ArrayList();
        list.add(jingdu);
        list.add(jiwei);
        return list;
    }


    private static double copysign(double x, double y) {
        return y < 0 ? -Math.abs(x) : Math.abs(x);
    }

    private static double NGT1(double x) {
        // Clamps rounding overshoot such as 1.0000000002 to 1 so Math.acos does not return NaN.
        return (Math.abs(x) > 1) ? copysign(1, x) : x;
    }

    private static double ArcCos(double x) {
        return Math.acos(x);
    }

    // 计算半正矢函数值  HavSine of x === (1-cos(x))/2
    private static double hav(double x) {
        return 0.5 * (1 - Math.cos(x));
    } // hav()

    // 计算反半正矢函数值  ArcHavSine  of x  === 2*ArcSin(Sqrt(x))
    private static double ahav(double x) {
        return ArcCos(NGT1(1 - 2 * x));
    } // ahav()

    private static double sec(double x) {
        return 1 / Math.cos(x);
    }

    private static double csc(double x) {
        return 1 / Math.sin(x);
    }
}
