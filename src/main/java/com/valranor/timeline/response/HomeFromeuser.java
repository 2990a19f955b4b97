package com.valranor.timeline.response;

import java.io.Serializable;

/**
 * Description: 时间轴列表 用户信息
 */

public class HomeFromeuser implements Serializable{

    public String total_training_count;//      int 累计训练次数
    public String race;//      int 0 人族；1 地狱兽族
    public String level;//      int 你的等级
    public String friendship;//    int 好感度
    public String username;
    public String calories;//      int 累计消耗卡路里
    public String last_training_time;//    int 最后一次训练时间（unix 时间戳
    public String idtype;//     string 身份类型
    public String userid;//      string 用户id
    public String avatar_url;//    string 头像地址相对地址
    public String weights;//     int 体重，单位千克
}
