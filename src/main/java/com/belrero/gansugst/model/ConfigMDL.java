/*
 * Holds one configuration entry as plain private fields, each with a getter and setter that do no
 * checks or conversions, so every value reads back exactly as it was set.
 */
package com.belrero.gansugst.model;

/**
 * One entry of sys/getConfig. conf_name "android" carries the app's latest version, "svg" the
 * offline map package; isforce 1 makes an update compulsory.
 */
public class ConfigMDL {
    private String conf_name;
    private String conf_ver;
    private String url;
    private String title;
    private String content;
    /**
     * Kept as an int rather than text; until setIsforce is called it holds Java's default 0, which
     * is not the value 1 that marks a compulsory update.
     */
    private int isforce;

    public String getConf_name() {
        return conf_name;
    }

    public void setConf_name(String conf_name) {
        this.conf_name = conf_name;
    }

    public String getConf_ver() {
        return conf_ver;
    }

    public void setConf_ver(String conf_ver) {
        this.conf_ver = conf_ver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }
}
