/*
 * Holds the relative paths of the card booking calls and builds the form parameter map for each
 * one. A caller posts that map to the matching path on the booking host. The small builders put
 * their arguments straight into a new HashMap. The two save builders pass their arguments through
 * params(), which pairs them up and sends a null as an empty string. saveUserInfo takes the
 * vehicle id as vechileBaseId, and saveVechileInfo takes the applicant id as userInforId, so the
 * server can tie the two records together.
 */
package com.belrero.gansugst.webservice;

import java.util.HashMap;

/**
 * The card booking host: form posts to BaseWS.Base_EtcUrl + path, answered with
 * {success, data, info}. The path fields and the parameter builders are separate members, some
 * with the same name.
 */
public class EtcWS extends BaseWS {

    /**
     * The paths have no leading slash, so they can be joined straight onto the base url. These are
     * non-final public statics, so reassigning one changes the path for every later caller.
     */
    public static String checkCarNum = "vehicle/check",
            getProvince = "agency/list",
            getCity = "city/list",
            getStationByProvinceAndCity = "station/list",
            sendCheckMsg = "sms/send",
            saveUserInfo = "user/save",
            saveVechileInfo = "vehicle/save";

    /** Whether a plate may apply; data is the id of the vehicle record the application uses. */
    public static HashMap<String, String> checkVechile(String plate, String plateColourCode, String vehicleTypeCode) {
        // Each call returns a fresh map, so a caller may add keys without affecting other
        // requests.
        HashMap<String, String> params = new HashMap<>();
        // The plate goes under the server key vehicleId. Unlike params(), these puts keep a null
        // argument as null rather than turning it into an empty string.
        params.put("vehicleId", plate);
        params.put("vehicleIdColor", plateColourCode);
        params.put("type", vehicleTypeCode);
        return params;
    }

    /** The partner agencies that run service halls. */
    public static HashMap<String, String> getStation() {
        // The agency list takes no parameters. A new empty map is returned, so callers can still
        // add their own keys.
        return new HashMap<>();
    }

    public static HashMap<String, String> getCity() {
        return new HashMap<>();
    }

    public static HashMap<String, String> getStationByProvinceAndCity(String agencyId, String cityId) {
        // Both ids are stored as given, including null.
        HashMap<String, String> params = new HashMap<>();
        params.put("agencyId", agencyId);
        params.put("cityId", cityId);
        return params;
    }

    /** Sends an SMS code to tel; data is the code. */
    public static HashMap<String, String> sendCheckMsg(String tel) {
        // Only the phone number is sent; the code comes back in the response data.
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", tel);
        return params;
    }

    /** The applicant; data is the new userInforId. */
    public static HashMap<String, String> saveUserInfo(String userType, String userName, String useridType, String useridNum,
                                                       String tel, String address, String department, String agentName,
                                                       String agentidType, String agentIdNum, String agencyId, String serviceHallId,
                                                       String idcardFrontPhotoUrl, String idcardReversePhotoUrl,
                                                       String drivingLicensePhotoUrl, String drivingCopyLicensePhotoUrl,
                                                       String businessLicensePhotoUrl, String letterPhotoUrl, String vechilPhotoUrl,
                                                       String vechileBaseId) {
        // Passes 20 key/value pairs (40 arguments) in this order, so each key must sit directly
        // before its value. Any argument left null is sent as "".
        return params("userType", userType, "userName", userName, "useridType", useridType, "useridNum", useridNum,
                "tel", tel, "address", address, "department", department, "agentName", agentName,
                "agentidType", agentidType, "agentIdNum", agentIdNum, "agencyId", agencyId, "serviceHallId", serviceHallId,
                "idcardFrontPhotoUrl", idcardFrontPhotoUrl, "idcardReversePhotoUrl", idcardReversePhotoUrl,
                "drivingLicensePhotoUrl", drivingLicensePhotoUrl, "drivingCopyLicensePhotoUrl", drivingCopyLicensePhotoUrl,
                "businessLicensePhotoUrl", businessLicensePhotoUrl, "letterPhotoUrl", letterPhotoUrl,
                "vechilPhotoUrl", vechilPhotoUrl, "vechileBaseId", vechileBaseId);
    }

    /** The vehicle of an application saved by saveUserInfo. */
    public static HashMap<String, String> saveVechileInfo(String ownerName, String owneridType, String owneridNum, String ownerTel,
                                                          String address, String contact, String registerDateStr, String issueDateStr,
                                                          String fileNum, String totalMassStr, String maintenanceMassStr,
                                                          String outSideDimensions, String testrecord, String wheelCountStr,
                                                          String axleCountStr, String axleDistanceStr, String axisType,
                                                          String approvedCountStr, String permittedWeightStr,
                                                          String permittedTowWeightStr, String vehicleType, String vehicleModel,
                                                          String usecharacter, String vin, String engineNum, String vehicleIdColor,
                                                          String vehicleId, String type, String userInforId, String userIdType,
                                                          String agencyId) {
        // Passes 31 key/value pairs. The dates, masses and counts already arrive as strings (the
        // *Str names), so no formatting happens here.
        return params("ownerName", ownerName, "owneridType", owneridType, "owneridNum", owneridNum, "ownerTel", ownerTel,
                "address", address, "contact", contact, "registerDateStr", registerDateStr, "issueDateStr", issueDateStr,
                "fileNum", fileNum, "totalMassStr", totalMassStr, "maintenanceMassStr", maintenanceMassStr,
                "outSideDimensions", outSideDimensions, "testrecord", testrecord, "wheelCountStr", wheelCountStr,
                "axleCountStr", axleCountStr, "axleDistanceStr", axleDistanceStr, "axisType", axisType,
                "approvedCountStr", approvedCountStr, "permittedWeightStr", permittedWeightStr,
                "permittedTowWeightStr", permittedTowWeightStr, "vehicleType", vehicleType, "vehicleModel", vehicleModel,
                "usecharacter", usecharacter, "vin", vin, "engineNum", engineNum, "vehicleIdColor", vehicleIdColor,
                "vehicleId", vehicleId, "type", type, "userInforId", userInforId, "userIdType", userIdType, "agencyId", agencyId);
    }

    /** Key, value, key, value…; a null value is sent empty. */
    private static HashMap<String, String> params(String... kv) {
        // HashMap keeps no insertion order, so the order of the pairs is lost; a key given twice
        // keeps its last value.
        HashMap<String, String> params = new HashMap<>();
        // kv must have even length. With an odd length, the last key reads kv[i + 1] past the end
        // and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            // Example: params("a", null, "b", "x") gives {a="", b="x"}.
            params.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return params;
    }
}
