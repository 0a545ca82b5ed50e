/*
 * Serializable record of public string fields for one news item, read and written directly with no
 * accessors or checks. Every field, counts and coordinates included, is a string that stays null
 * until assigned.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class NewsMDL implements Serializable{
    public String newsid;
    public String title;
    public String description;
    public String newstime;
    public String newstype;
    public String subnewstypename;
    public String likecount;
    public String viewcount;
    public String commentcount;
    public String showtype;
    public String headpic;
    public String target;
    public String op;
    public String nav;
    public String bgcolor;
    public String fontcolor;
    public String longitude;
    public String latitude;
    public String iscollect;
    public String islike;
}
