package com.example.hongqingting.bean;

/**
 * One stored run as the run list shows it: epoch-second begin and end times, distance in km, duration
 * in seconds (e.g. "301.0"), event number and upload status ("0" not uploaded .. "4").
 */
public class RunDataItem {
    private String begintime;
    private String endtime;
    private String distance;
    private String time;
    private String eventno;
    private String status;

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEventno(String eventno) {
        this.eventno = eventno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
