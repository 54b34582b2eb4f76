/*
 * A mutable holder for one recorded track point, whose fields are all strings except the validity
 * flag. getRunPointStr packs the point into a single semicolon-separated string.
 */
package com.example.hongqingting.bean;

import org.apache.commons.lang.StringUtils;

public class RunPointData {
    private String pointid;
    private String latitude;//纬度信息
    private String timestamp;//时间戳
    private String longitude;//经度信息
    private String stepfreq;//步频
    private boolean isvalid;//点是否有效

    // 运动速度
    private String speed;
    // 姿态
    private String posture;

    public boolean isIsvalid() {
        return isvalid;
    }

    public void setIsvalid(boolean isvalid) {
        this.isvalid = isvalid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Builds "lat,lon;timestamp;stepfreq;pointid;speed;posture". Blank optional fields become the
     * literal "null", and unset latitude, longitude or timestamp also print as "null" through
     * concatenation. For example lat "30.1", lon "120.2", timestamp "1000", stepfreq "", pointid
     * "7", speed null and posture "run" give "30.1,120.2;1000;null;7;null;run". isvalid is not
     * included.
     */
    public String getRunPointStr() {
        return "" + getLatitude() + "," + getLongitude() + ";" + getTimestamp() + ";" + (StringUtils.isBlank(getStepfreq()) ? "null" : getStepfreq()) + ";" + (StringUtils.isBlank(getPointid()) ? "null" : getPointid()) + ";" + (StringUtils.isBlank(getSpeed()) ? "null" : getSpeed()) + ";" + (StringUtils.isBlank(getPosture()) ? "null" : getPosture());
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getStepfreq() {
        return stepfreq;
    }

    public void setStepfreq(String stepfreq) {
        this.stepfreq = stepfreq;
    }

    public String getPointid() {
        return pointid;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPosture() {
        return posture;
    }

    public void setPosture(String posture) {
        this.posture = posture;
    }
}
