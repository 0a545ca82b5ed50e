/*
 * Holds share content as public string fields: title, link, pictures and text.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class AppShareMDL implements Serializable {
    public String title;
    public String url;
    public String headpic;
    public String content;
    public String logo;
    public String qrcode;
}
