/*
 * Holds one comment with its author, time, text, like and reply data, and its replies as a nested
 * list. It also has display flags that start false.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;
import java.util.List;

public class CommentMDL implements Serializable {
    public String commentid;
    public String created;//评论时间
    public String comment;//评论内容
    public String headpic;//头像
    public String nickname;//昵称
    public String useruuid;//用户id
    public String islike;//是否点赞
    public String isoffice;//是否官方账号
    public String tonickname;//回复谁
    public String praisedcount;//点赞数
    public String touserid;//回复用户id
    /**
     * Replies use the same type, so a comment can hold a tree of comments; the list is null until
     * set.
     */
    public List<CommentMDL> comments;//子评论
    /**
     * The display flags default to false for every comment, including replies.
     */
    public boolean showmore = false;
    public boolean showtop = false;
    public String topType;
}
