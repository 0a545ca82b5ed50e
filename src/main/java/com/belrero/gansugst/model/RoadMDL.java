/*
 * A Serializable bean for one road entry: string identifiers, names and counters, a long id, a
 * long clicknum and a boolean top flag. It can be built empty, leaving defaults, or through a
 * constructor that sets all fifteen instance fields at once. Getters and setters store and return
 * values unchanged, and two getters read the same top flag.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class RoadMDL implements Serializable{
    /**
     * Fixing the serial version keeps previously serialized instances readable after compatible
     * edits. Changing it makes reading older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID=1L;
    private long id;//id
    private String roadoldid;//高速ID
    private String headpic;//图标
    /**
     * The counters are strings, not numbers, so summing or comparing them requires parsing by the
     * caller.
     */
    private String accidentnum;//事故数量
    private String plannum;//施工数量
    private String controlnum;//管制数量
    private String roadname;//名称
    private String newcode;
    private String eventcount;
    private String shortname;
    private String direction2;
    private String direction1;
    private String picurl;
    /**
     * The explicit initializers give an instance from the no-arg constructor clicknum 0 and top
     * false; the full constructor overwrites both with its arguments.
     */
    private long clicknum = 0;//点击权重
    private boolean top = false;//是否置顶

    public RoadMDL() {
    }

    /**
     * Arguments map to fields by name, but direction2 comes before direction1 in the parameter
     * list, unlike the field declarations, so callers must pass them in this order or the two are
     * swapped.
     */
    public RoadMDL(long id, String roadoldid, String headpic, String accidentnum, String plannum, String controlnum, String roadname, String newcode, String eventcount, String shortname, String direction2, String direction1, String picurl, long clicknum, boolean top) {
        this.id = id;
        this.roadoldid = roadoldid;
        this.headpic = headpic;
        this.accidentnum = accidentnum;
        this.plannum = plannum;
        this.controlnum = controlnum;
        this.roadname = roadname;
        this.newcode = newcode;
        this.eventcount = eventcount;
        this.shortname = shortname;
        this.direction2 = direction2;
        this.direction1 = direction1;
        this.picurl = picurl;
        this.clicknum = clicknum;
        this.top = top;
    }

    public String getPlannum() {
        return plannum;
    }

    public void setPlannum(String plannum) {
        this.plannum = plannum;
    }

    public String getAccidentnum() {
        return accidentnum;
    }

    public void setAccidentnum(String accidentnum) {
        this.accidentnum = accidentnum;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getRoadname() {
        return roadname;
    }

    public void setRoadname(String roadname) {
        this.roadname = roadname;
    }

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getControlnum() {
        return controlnum;
    }

    public void setControlnum(String controlnum) {
        this.controlnum = controlnum;
    }

    public String getNewcode() {
        return newcode;
    }

    public void setNewcode(String newcode) {
        this.newcode = newcode;
    }

    public String getEventcount() {
        return eventcount;
    }

    public void setEventcount(String eventcount) {
        this.eventcount = eventcount;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getDirection2() {
        return direction2;
    }

    public void setDirection2(String direction2) {
        this.direction2 = direction2;
    }

    public String getDirection1() {
        return direction1;
    }

    public void setDirection1(String direction1) {
        this.direction1 = direction1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getClicknum() {
        return clicknum;
    }

    public void setClicknum(long clicknum) {
        this.clicknum = clicknum;
    }

    /**
     * isTop and getTop both return the same field, so they always agree; either works for callers
     * or bean tools that look for one form or the other.
     */
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean getTop() {
        return top;
    }
}
