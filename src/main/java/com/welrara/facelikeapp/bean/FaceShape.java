/*
 * Face keypoint data nested three levels deep. face_shape holds one FaceShapeBean per entry, each
 * with five lists of integer points: profile, left eye, right eye, mouth and nose. Every list
 * stays null unless it is populated, so callers need null checks before they iterate.
 */
package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 人脸关键点 {face_shape:[{left_eye:[{x,y}], …}]}
 */
public class FaceShape {
    private List<FaceShapeBean> face_shape;

    public List<FaceShapeBean> getFace_shape() {
        return face_shape;
    }

    public static class FaceShapeBean {
        private List<PointBean> face_profile;
        private List<PointBean> left_eye;
        private List<PointBean> right_eye;
        private List<PointBean> mouth;
        private List<PointBean> nose;

        public List<PointBean> getFace_profile() {
            return face_profile;
        }

        public List<PointBean> getLeft_eye() {
            return left_eye;
        }

        public List<PointBean> getRight_eye() {
            return right_eye;
        }

        public List<PointBean> getMouth() {
            return mouth;
        }

        public List<PointBean> getNose() {
            return nose;
        }

        /**
         * Integer pixel coordinates. An x or y that is absent stays 0.
         */
        public static class PointBean {
            private int x;
            private int y;

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }
        }
    }
}
