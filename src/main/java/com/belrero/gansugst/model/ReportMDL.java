/*
 * Carries one traffic report as eleven private String fields. Each has a plain getter and setter
 * that store and return the value unchanged. No field is parsed, checked or derived from another,
 * so every format rule lies with whoever fills or reads the object.
 */
package com.belrero.gansugst.model;

/**
 * A user's traffic report from traffic/getTrafficReport, with its official reply. files holds the
 * photo URLs joined with ",".
 */
public class ReportMDL {
    private String nickname;
    private String headpic;
    private String content;
    /**
     * occtime and occplace are stored as the given text, so no date or place format is enforced
     * here.
     */
    private String occtime;
    private String occplace;
    /**
     * Kept as the single joined string and never split here, so a reader that needs the separate
     * photo URLs must split on the comma itself; it stays null until setFiles is called.
     */
    private String files;
    private String reply;
    private String replyor;
    private String eventtypename;
    /**
     * bgcolor and fontcolor are kept exactly as set; nothing here checks that they hold a colour a
     * view can parse.
     */
    private String bgcolor;
    private String fontcolor;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOcctime() {
        return occtime;
    }

    public void setOcctime(String occtime) {
        this.occtime = occtime;
    }

    public String getOccplace() {
        return occplace;
    }

    public void setOccplace(String occplace) {
        this.occplace = occplace;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyor() {
        return replyor;
    }

    public void setReplyor(String replyor) {
        this.replyor = replyor;
    }

    public String getEventtypename() {
        return eventtypename;
    }

    public void setEventtypename(String eventtypename) {
        this.eventtypename = eventtypename;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }
}
