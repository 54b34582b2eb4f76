/*
 * Plain holder for one check-in point. Every value is kept as a String, so flags are compared as
 * text and the coordinate and radius must be parsed before any distance check; nothing here
 * validates them.
 */
package com.example.hongqingting.bean;

/**
 * A check-in point of a run route: id, type ("2" must be passed), face check ("1"), automatic
 * check-in ("1"), coordinate "lat,lon" and check-in radius in metres.
 */
public class PassPointItem {
    private String pointid;
    private String pointtype;
    private String isneedface;
    private String isautocheck;
    /**
     * Splitting on the comma gives latitude first: "30.5,114.3" is latitude 30.5, longitude 114.3.
     */
    private String coordinate;
    /**
     * A text number of metres, e.g. "50" allows a check-in within 50 m of the coordinate once
     * parsed.
     */
    private String checkthreshold;

    public String getPointid() {
        return pointid;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public String getPointtype() {
        return pointtype;
    }

    public void setPointtype(String pointtype) {
        this.pointtype = pointtype;
    }

    public String getIsneedface() {
        return isneedface;
    }

    public void setIsneedface(String isneedface) {
        this.isneedface = isneedface;
    }

    public String getIsautocheck() {
        return isautocheck;
    }

    public void setIsautocheck(String isautocheck) {
        this.isautocheck = isautocheck;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getCheckthreshold() {
        return checkthreshold;
    }

    public void setCheckthreshold(String checkthreshold) {
        this.checkthreshold = checkthreshold;
    }
}
