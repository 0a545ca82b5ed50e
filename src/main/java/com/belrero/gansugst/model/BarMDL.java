package com.belrero.gansugst.model;

import java.io.Serializable;

/**
 * A link shown by a banner, an ad or a map item. nav is "H5" (target is a web page) or "Native"
 * (target is a uroadplus:// address). op above 0 means the link needs a logged-in user.
 */
public class BarMDL implements Serializable {
    public String op;
    public String nav;
    public String target;
    public String title;
    public String headimg;

    public String getHeadimg() {
        return headimg;
    }
}
