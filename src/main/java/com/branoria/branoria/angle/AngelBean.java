/*
 * Serializable holder for one activity's data, passed between screens as an Intent extra (the
 * album screen reads it under "angel" and forwards it on tap). Fields are public and are read and
 * written directly.
 */
package com.branoria.branoria.angle;

import com.branoria.branoria.bean.Picture;

import java.io.Serializable;
import java.util.ArrayList;

/*活动*/
public class AngelBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;//活动名称
	public String information;//活动简介
    public int praiseCount = 0;//点赞数量
    public int commentCount = 0;//评论数量
    public int adActivityId;//是否是推广活动
    public String createDate;//创建时间
    public String adActivity;
    public String adActivityName;//推广活动名称
    public String user;//创建活动的用户
    public String activityId;//活动id
    /**
     * Id the album screen sends when requesting this activity's pictures.
     */
    public int angelId;
    public String imagePath;//活动默认正面截图
    public String localPath;//本地路径
    public String userName;//创建活动用户名
    public int goal;
    public int userId;
    public int checkStatus;
    public int serialNumber;
    public int imageCount;//活动的相册数量
    public boolean isLike;
    /**
     * Starts empty; the album screen replaces this list wholesale with the server result.
     */
    public ArrayList<Picture> album  = new ArrayList<Picture>();//活动的相册
}
