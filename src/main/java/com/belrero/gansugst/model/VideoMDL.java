/*
 * Holds six public String fields and one int, delaytime. When unset, delaytime reads as zero
 * rather than null.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class VideoMDL implements Serializable {

    public String videoid;
    public String title;
    public String videourl;
    public String headpic;
    public int delaytime;
    public String title2;
    public String linktype;
}
