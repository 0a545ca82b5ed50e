/*
 * Serializable holder of two public lists, topnews and video, both null until assigned.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;
import java.util.List;

public class NewsAndVideoMDL implements Serializable{
    public List<MainNewsMDL> topnews;
    public List<VideoMDL> video;
}
