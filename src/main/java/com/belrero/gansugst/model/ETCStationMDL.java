/*
 * Holds one record as plain fields: twenty-four strings plus a Long _id. Each field is read and
 * written through its own getter and setter, or all at once through the full constructor. No field
 * is validated, parsed or defaulted, so the time fields keep whatever text was set and every
 * getter can return null. The class is Serializable, so an instance travels whole wherever Java
 * serialization is used, and its state is exactly these fields.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class ETCStationMDL implements Serializable {
    /**
     * Fixed at 1, so the serialized form keeps the same version number when fields are added or
     * removed; Java serialization then fills fields absent from an older stream with their
     * defaults instead of rejecting the stream.
     */
    private static final long serialVersionUID = 1L;
    private String address;
    private String businessHours;
    private String agencyId;
    private String contact;
    /**
     * createTime, endTime, outTime, receiveTime and startTime are plain strings; nothing here
     * checks their format or compares them, so any ordering or parsing is left to the reader.
     */
    private String createTime;
    private String endTime;
    private String errMessage;
    private String guid;
    private String hallStatus;
    private String fileName;
    /**
     * id is a String and is separate from the Long _id below; setting one never changes the other.
     */
    private String id;
    private String name;
    private String oldNodeId;
    private String oldStationId;
    private String operation;
    private String outTime;
    private String ownerId;
    private String parentId;
    private String receiveTime;
    private String serviceHallType;
    private String serviceItems;
    private String startTime;
    private String tel;
    private String transtag;
    /**
     * Boxed Long, so it stays null until set; unboxing that null into a long throws
     * NullPointerException.
     */
    private Long _id;

    /**
     * Getters in this class return the stored value unchanged, including null; unlike
     * ETCUserInfoMDL they do not substitute an empty string.
     */
    public String getTranstag() {
        return transtag;
    }

    public void setTranstag(String transtag) {
        this.transtag = transtag;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(String serviceItems) {
        this.serviceItems = serviceItems;
    }

    public String getServiceHallType() {
        return serviceHallType;
    }

    public void setServiceHallType(String serviceHallType) {
        this.serviceHallType = serviceHallType;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOldStationId() {
        return oldStationId;
    }

    public void setOldStationId(String oldStationId) {
        this.oldStationId = oldStationId;
    }

    public String getOldNodeId() {
        return oldNodeId;
    }

    public void setOldNodeId(String oldNodeId) {
        this.oldNodeId = oldNodeId;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getHallStatus() {
        return hallStatus;
    }


    public void setHallStatus(String hallStatus) {
        this.hallStatus = hallStatus;
    }


    public String getGuid() {
        return guid;
    }


    public void setGuid(String guid) {
        this.guid = guid;
    }


    public String getFileName() {
        return fileName;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public String getErrMessage() {
        return errMessage;
    }


    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }


    public String getEndTime() {
        return endTime;
    }


    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getCreateTime() {
        return createTime;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getContact() {
        return contact;
    }


    public void setContact(String contact) {
        this.contact = contact;
    }


    public String getBusinessHours() {
        return businessHours;
    }


    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }


    public String getAgencyId() {
        return agencyId;
    }


    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }


    public String getAddress() {
        return address;
    }


    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * Returns null when nothing was set, as after the no-argument constructor.
     */
    public Long get_id() {
        return _id;
    }


    public void set_id(Long _id) {
        this._id = _id;
    }


    /**
     * Takes _id first, then the twenty-four strings in nearly alphabetical order, which is not the
     * field declaration order: agencyId comes before businessHours, and fileName before guid and
     * hallStatus. All arguments after the first are String, so swapping two of them still compiles
     * and silently stores values in the wrong fields. Match call sites against this parameter
     * list, not the field list.
     */
    public ETCStationMDL(Long _id, String address, String agencyId, String businessHours, String contact,
                         String createTime, String endTime, String errMessage, String fileName, String guid, String hallStatus,
                         String id, String name, String oldNodeId, String oldStationId, String operation, String outTime,
                         String ownerId, String parentId, String receiveTime, String serviceHallType, String serviceItems,
                         String startTime, String tel, String transtag) {
        // References are assigned as given; nulls are kept and nothing is trimmed or checked.
        this._id = _id;
        this.address = address;
        this.agencyId = agencyId;
        this.businessHours = businessHours;
        this.contact = contact;
        this.createTime = createTime;
        this.endTime = endTime;
        this.errMessage = errMessage;
        this.fileName = fileName;
        this.guid = guid;
        this.hallStatus = hallStatus;
        this.id = id;
        this.name = name;
        this.oldNodeId = oldNodeId;
        this.oldStationId = oldStationId;
        this.operation = operation;
        this.outTime = outTime;
        this.ownerId = ownerId;
        this.parentId = parentId;
        this.receiveTime = receiveTime;
        this.serviceHallType = serviceHallType;
        this.serviceItems = serviceItems;
        this.startTime = startTime;
        this.tel = tel;
        this.transtag = transtag;
    }


    /**
     * Leaves every field null, so objects built this way are filled through the setters; super()
     * only runs Object's constructor.
     */
    public ETCStationMDL() {
        super();
    }

}
