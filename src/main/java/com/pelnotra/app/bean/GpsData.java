/*
 * Holds angle, latitude, longitude, user ID and waybill values, all as strings, in public fields
 * with plain accessors. The class implements Serializable and has a toString that prints every
 * field on one line.
 */
package com.pelnotra.app.bean;

import java.io.Serializable;

/**
 * Every field is a String, so default serialization covers the whole object. No serialVersionUID
 * is declared, so the JVM computes one from the class shape, and adding or removing a field
 * changes it.
 */
public class GpsData implements Serializable {


        /**
         * Angles and coordinates are strings, so no numeric range or format is enforced here;
         * callers must parse them to get numbers.
         */
        public String  angleX;
        public String  angleY;
        public String  angleZ;
        public String latitude;
        public String longitude;
        public String userId;
        public String waybillCreateTime;//运单发布时间
        public String waybillId;//运单Id

        public String getAngleX() {
                return angleX;
        }

        public String getAngleY() {
                return angleY;
        }

        public String getAngleZ() {
                return angleZ;
        }

        public String getLatitude() {
                return latitude;
        }

        public String getLongitude() {
                return longitude;
        }

        public String getUserId() {
                return userId;
        }

        public String getWaybillCreateTime() {
                return waybillCreateTime;
        }

        public String getWaybillId() {
                return waybillId;
        }

        public void setAngleX(String angleX) {
                this.angleX = angleX;
        }

        public void setAngleY(String angleY) {
                this.angleY = angleY;
        }

        public void setAngleZ(String angleZ) {
                this.angleZ = angleZ;
        }

        public void setLatitude(String latitude) {
                this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
                this.longitude = longitude;
        }

        public void setUserId(String userId) {
                this.userId = userId;
        }

        public void setWaybillCreateTime(String waybillCreateTime) {
                this.waybillCreateTime = waybillCreateTime;
        }

        public void setWaybillId(String waybillId) {
                this.waybillId = waybillId;
        }

        /**
         * Wraps each value in single quotes. A null field prints as 'null', the same as a field
         * holding the text "null", so the output cannot tell the two apart.
         */
        @Override
        public String toString() {
                return "GpsData{" +
                        "angleX='" + angleX + '\'' +
                        ", angleY='" + angleY + '\'' +
                        ", angleZ='" + angleZ + '\'' +
                        ", latitude='" + latitude + '\'' +
                        ", longitude='" + longitude + '\'' +
                        ", userId='" + userId + '\'' +
                        ", waybillCreateTime='" + waybillCreateTime + '\'' +
                        ", waybillId='" + waybillId + '\'' +
                        '}';
        }
}
