/*
 * A mutable bean for one service location's details: int has-flags paired with text fields, plus
 * string address, phone, picture, poiid and coordinates. Each getter and setter stores and returns
 * its value unchanged, and no method keeps a flag and its text in step. Unset ints read as 0 and
 * unset strings as null. The class is not Serializable.
 */
package com.belrero.gansugst.model;

public class ServiceDetailMDL {
    private String foodtext;
    private String content;
    /**
     * The has-flags are plain ints with no range check; they start at 0, and any value, negative
     * included, is stored as given.
     */
    private int hasspecial;
    /**
     * Setting a flag never touches its matching text, and setting a text never changes its flag. A
     * record can therefore carry hasfood 0 with a non-null foodtext, or the reverse, and callers
     * must decide which to trust.
     */
    private String specialtext;
    private String parkingtext;
    private int hasparking;
    private String hoteltext;
    private int hashotel;
    /**
     * Coordinates are strings here, not doubles as in RoadEventMDL. Double.parseDouble throws
     * NullPointerException on an unset value and NumberFormatException on non-numeric text.
     */
    private String longitude;
    private String address;
    private int hasrepair;
    private String repairtext;
    private String shoptext;
    private String toilettext;
    private int hasshop;
    private String pic;
    private int hastoilet;
    private String latitude;
    private int hasgasstation;
    private String gastext;
    private String phone;
    private int hasfood;
    private String poiid;
    /**
     * Accessor order differs from field order, and no accessor depends on another, so the order
     * has no effect.
     */
    public int getHashotel() {
        return hashotel;
    }

    public void setHashotel(int hashotel) {
        this.hashotel = hashotel;
    }

    public int getHasparking() {
        return hasparking;
    }

    public void setHasparking(int hasparking) {
        this.hasparking = hasparking;
    }

    public String getHoteltext() {
        return hoteltext;
    }

    public void setHoteltext(String hoteltext) {
        this.hoteltext = hoteltext;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHasrepair() {
        return hasrepair;
    }

    public void setHasrepair(int hasrepair) {
        this.hasrepair = hasrepair;
    }

    public String getShoptext() {
        return shoptext;
    }

    public void setShoptext(String shoptext) {
        this.shoptext = shoptext;
    }

    public String getRepairtext() {
        return repairtext;
    }

    public void setRepairtext(String repairtext) {
        this.repairtext = repairtext;
    }

    public int getHasgasstation() {
        return hasgasstation;
    }

    public void setHasgasstation(int hasgasstation) {
        this.hasgasstation = hasgasstation;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    /**
     * This accessor and those after it use a parameter named value rather than the field name; the
     * assignment is the same plain store as in the other setters.
     */
    public String getFoodtext()
    {
        return foodtext;
    }

    public void setFoodtext(String value)
    {
        this.foodtext = value;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String value)
    {
        this.content = value;
    }

    public int getHasspecial()
    {
        return hasspecial;
    }

    public void setHasspecial(int value)
    {
        this.hasspecial = value;
    }

    public String getParkingtext()
    {
        return parkingtext;
    }

    public void setParkingtext(String value)
    {
        this.parkingtext = value;
    }

    public int getHasshop()
    {
        return hasshop;
    }

    public void setHasshop(int value)
    {
        this.hasshop = value;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getHastoilet() {
        return hastoilet;
    }

    public void setHastoilet(int hastoilet) {
        this.hastoilet = hastoilet;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public void setLatitude(String value)
    {
        this.latitude = value;
    }

    public String getToilettext()
    {
        return toilettext;
    }

    public void setToilettext(String value)
    {
        this.toilettext = value;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String value)
    {
        this.phone = value;
    }

    public int getHasfood()
    {
        return hasfood;
    }

    public void setHasfood(int value)
    {
        this.hasfood = value;
    }

    public String getGastext()
    {
        return gastext;
    }

    public void setGastext(String value)
    {
        this.gastext = value;
    }

    public String getSpecialtext()
    {
        return specialtext;
    }

    public void setSpecialtext(String value)
    {
        this.specialtext = value;
    }
}
