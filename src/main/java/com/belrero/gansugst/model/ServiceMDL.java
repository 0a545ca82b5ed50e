/*
 * Holds one service area as private fields with plain getters and setters and no logic. The fields
 * cover identity and display text, a picture URL, a distance, a position, two app-side booleans
 * and thirteen facility flags kept as text. Nothing here derives one field from another, so, for
 * example, setting hasgas does not change filling or charge.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

/**
 * A service area. The has* flags and the other facility fields are "1" when the facility is there,
 * "0" when not. top and near are set by the app to mark the first row of a list and the nearby list.
 */
public class ServiceMDL implements Serializable {
    private String poiid;
    private String name;
    /**
     * name and title are separate fields with no link between them; setting one leaves the other
     * as it was.
     */
    private String title;
    private String address;
    private String picurl;
    /**
     * A whole number only; a caller holding a fractional distance must round or truncate it before
     * setDis. Until set it reads 0, the same as a real distance of 0.
     */
    private int dis;
    /**
     * The coordinates are doubles that default to 0.0 until set, so an unset position reads as the
     * point 0,0 rather than as missing.
     */
    private double latitude;
    private double longitude;
    /**
     * top and near default to false and change only through their setters. Nothing here clears
     * them, so a reused object keeps the marks it was last given.
     */
    private boolean top;
    private boolean near;
    /**
     * The facility flags are Strings, not booleans: a check must compare with "1". An unset flag
     * is null, so calling equals on the field itself would throw, while "1".equals(flag) treats
     * null as absent.
     */
    private String hasfood;
    private String hasshop;
    private String hastoilet;
    private String hasgas;
    private String filling;
    private String charge;
    private String hasparking;
    private String hasrepair;
    private String motorhomePostStation;
    private String tourismCenter;
    private String motherAndBabyRoom;
    private String hashotel;
    private String medicalConsortium;

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public int getDis() {
        return dis;
    }

    public void setDis(int dis) {
        this.dis = dis;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isNear() {
        return near;
    }

    public void setNear(boolean near) {
        this.near = near;
    }

    public String getHasfood() {
        return hasfood;
    }

    public void setHasfood(String hasfood) {
        this.hasfood = hasfood;
    }

    public String getHasshop() {
        return hasshop;
    }

    public void setHasshop(String hasshop) {
        this.hasshop = hasshop;
    }

    public String getHastoilet() {
        return hastoilet;
    }

    public void setHastoilet(String hastoilet) {
        this.hastoilet = hastoilet;
    }

    public String getHasgas() {
        return hasgas;
    }

    public void setHasgas(String hasgas) {
        this.hasgas = hasgas;
    }

    public String getFilling() {
        return filling;
    }

    public void setFilling(String filling) {
        this.filling = filling;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getHasparking() {
        return hasparking;
    }

    public void setHasparking(String hasparking) {
        this.hasparking = hasparking;
    }

    public String getHasrepair() {
        return hasrepair;
    }

    public void setHasrepair(String hasrepair) {
        this.hasrepair = hasrepair;
    }

    public String getMotorhomePostStation() {
        return motorhomePostStation;
    }

    public void setMotorhomePostStation(String motorhomePostStation) {
        this.motorhomePostStation = motorhomePostStation;
    }

    public String getTourismCenter() {
        return tourismCenter;
    }

    public void setTourismCenter(String tourismCenter) {
        this.tourismCenter = tourismCenter;
    }

    public String getMotherAndBabyRoom() {
        return motherAndBabyRoom;
    }

    public void setMotherAndBabyRoom(String motherAndBabyRoom) {
        this.motherAndBabyRoom = motherAndBabyRoom;
    }

    public String getHashotel() {
        return hashotel;
    }

    public void setHashotel(String hashotel) {
        this.hashotel = hashotel;
    }

    public String getMedicalConsortium() {
        return medicalConsortium;
    }

    public void setMedicalConsortium(String medicalConsortium) {
        this.medicalConsortium = medicalConsortium;
    }
}
