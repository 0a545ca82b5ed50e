/*
 * Holds eight public String fields of a user record. All are null until assigned, and none is
 * checked.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class UserMDL implements Serializable {
    public String nickname;
    public String headpic;
    public String useruuid;
    public String userid;
    public String pushid;
    public String wechatcode;
    public String phone;
    public String wechatname;
}
