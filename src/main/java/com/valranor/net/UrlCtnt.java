/*
 * Collects the string constants the networking code shares: key names under which values such as
 * the token, user id or profile fields are passed or stored, and a request address for each server
 * call. Every URL_ field is the private BaseUrl with a path appended, so all calls go to one host,
 * and a change of server needs only that field edited. Each field is a static final String set
 * from literals, so Java treats it as a compile-time constant and copies its value into every
 * class that reads it; those classes must be recompiled after a change. The file also holds a
 * table of drawable resource ids taken from the app's generated R class.
 */
package com.valranor.net;

import cn.valranor.valranor.R;

/**
 * Declared final so it cannot be subclassed; every member is static, so it is used without an
 * instance.
 */
public final class UrlCtnt {

    /**
     * Each VALRANOR_ key is matched as an exact, case-sensitive string, so changing a value
     * separates new reads from anything already written under the old one.
     */
    public static final String VALRANOR_HEIGHT = "height";

    public static final String VALRANOR_WEIGHT = "weight";

    public static final String VALRANOR_GENDER = "gender";

    public static final String VALRANOR_BIRTH = "bitrh";

    public static final String VALRANOR_PRIVACY = "privacy";

    public static final String VALRANOR_PROFESSION = "profession";

    public static final String VALRANOR_TAB2 = "tab2";

    public static final String VALRANOR_TAB3 = "tab3";

    public static final String VALRANOR_TAB4 = "tab4";

    public static final String VALRANOR_UPDATETIMELINE = "updatetimeline";

    /**
     * The action values do not follow the constant names: VALRANOR_USERNOREAD_ACITON holds
     * "userread_action", and VALRANOR_FEEDPICLOAD_ACITON holds "feedpicload" with no suffix, so
     * code that compares a received string must use these constants rather than strings derived
     * from their names.
     */
    public static final String VALRANOR_CLUBACITON = "new_club_action";

    public static final String VALRANOR_NEWPROGRAM_ACITON = "new_program_action";

    public static final String VALRANOR_FEEDPICLOAD_ACITON = "feedpicload";

    public static final String VALRANOR_USERNOREAD_ACITON = "userread_action";

    public static final String VALRANOR_MEMESSAGE_ACITON = "memessage_action";

    public static final String VALRANOR_TOMOLASTID = "tomolastid";

    public static final String VALRANOR_COMMENTID = "commentid";

    public static final String VALRANOR_PHOTOKEY = "photokey";

    public static final String VALRANOR_PICTOKEN = "pictoken";

    //sign up or sign in back key
    public static final String VALRANOR_TOKEN = "token";//校验
    public static final String VALRANOR_USERID = "userid";//个人Id号

    public static final String VALRANOR_HEART = "heart";
    public static final String VALRANOR_HEARTTOTAL = "heart_total";
    public static final String VALRANOR_TOTALSCORE = "totalscore";// 分数

    /**
     * The key string "first" shares nothing with the constant name COMEIN; trace its uses by the
     * constant, not by the value.
     */
    public static final String VALRANOR_COMEIN = "first";//是否是新用户
    public static final String VALRANOR_AVATAR = "userheader";//头像
    public static final String VALRANOR_USERNAME = "username";//用户名
    /**
     * Unlike the other keys this value is upper case, "SIGNATURE"; since matching is
     * case-sensitive, "signature" would name a different entry.
     */
    public static final String VALRANOR_SIGNATURE = "SIGNATURE";//个性签名
    public static final String VALRANOR_RACE = "race";//种族
    public static final String VALRANOR_REGISTSUCCESS = "success";// 是否注册成功
    public static final String VALRANOR_MAIL = "mail";//邮箱
    public static final String VALRANOR_PWD = "pwd";//密码

    /**
     * Ends in a slash, and every path appended below starts without one, so concatenation yields
     * exactly one separator, e.g. BaseUrl + "user/logout" ends in "/api/user/logout"; a path given
     * a leading slash would produce a double slash.
     */
    private static final String BaseUrl = "https://api.fitnessapp.example/api/";

    /**
     * This address ends in "?", as do URL_UserProfile, URL_Home and URL_Circle, so a caller can
     * append a query directly, e.g. URL_Login + "name=value"; the other addresses have no "?", so
     * any query string added to them must bring its own.
     */
    public static final String URL_Login = BaseUrl + "user/signin?";

    public static final String URL_CHECKUPDATA = BaseUrl + "user/checkupdate";

    public static final String URL_TABBARNOREADTAG = BaseUrl + "user/notifyflags";// 获取tabbar是否显示红点提示

    public static final String URL_UserProfile = BaseUrl + "user/profile?";//用户信息

    public static final String URL_POSTORDINARYFEED = BaseUrl + "feeds/createfeed";//发布普通新鲜事

    public static final String URL_Home = BaseUrl + "feeds/hometimeline?";//最新信息

    public static final String URL_NEWSTIMELINE = BaseUrl + "feeds/lastedfeeds";//好友动态信息

    public static final String URL_GETUSERLINE = BaseUrl + "feeds/usertimeline";//个人最新信息推送

    public static final String URL_POSTHEADER = BaseUrl + "user/updateavatar";//上传个人头像

    public static final String URL_UPDATEUSERFILE = BaseUrl + "user/updateprofile";//更新个人信息

    public static final String URL_CHECKMAIL = BaseUrl + "user/checkemail";//验证邮箱是否存在

    public static final String URL_SYSTEMMESSAGECOUNT = BaseUrl + "user/sysnotifycnt";//系统消息个数

    public static final String URL_USERTEMMESSAGECOUNT = BaseUrl + "user/usernotifycnt";//用户未阅读消息个数

    public static final String URL_REGIST = BaseUrl + "user/signup";//用户注册

    /**
     * Both registration addresses are declared side by side, "user/signup" and "user/signupv2";
     * which one a flow uses is chosen by its caller.
     */
    public static final String URL_REGISTV2 = BaseUrl + "user/signupv2";//用户注册V2

    public static final String URL_LOGOUT = BaseUrl + "user/logout";//退出

    public static final String URL_TOMORROWAPPLY = BaseUrl + "user/makecommit";//明天报名接口

    public static final String URL_TOMORROWPHB = BaseUrl + "user/committopn";//获取明天排行榜接口

    public static final String URL_TOMORROWPRIASE = BaseUrl + "user/likecommitment";//点赞明天

    public static final String URL_TOMORROWCOMELIST = BaseUrl + "user/commitments";//明天挑战报名列表

    public static final String URL_TOMORROWNEWEST = BaseUrl + "user/latestcommituser";//获取最新立下目标的人数

    public static final String URL_FOLLOW = BaseUrl + "friends/followuser";//关注

    public static final String URL_UNFOLLOW = BaseUrl + "friends/unfollowuser";//取消关注

    public static final String URL_GETFRIENDSLIST = BaseUrl + "friends/friends";//好友列表

    public static final String URL_GETFANSLIST = BaseUrl + "friends/followers";//粉丝列表

    public static final String URL_GETATTENTIONLIST = BaseUrl + "friends/followings";//关注列表

    public static final String URL_ADDBLACK = BaseUrl + "friends/moveintobl";//加入黑名单

    public static final String URL_OUTBLACK = BaseUrl + "friends/moveoutbl";//移出黑名单

    public static final String URL_BLACKLIST = BaseUrl + "friends/blacklist";//黑名单列表

    public static final String URL_SYSTEMMESSAGELIST = BaseUrl + "user/sysnotify";//系统通知消息列表

    public static final String URL_USERTEMMESSAGELIST = BaseUrl + "user/usernotify";//用户通知列表

    public static final String URL_CLEARSYSCOUNT = BaseUrl + "user/clearsysnotify";//清空系统未读消息

    public static final String URL_CLEARUSERCOUNT = BaseUrl + "user/clearusernotify";//清空用户发送来的通知

    public static final String URL_GETMESSAGEDETAIL = BaseUrl + "user/privatemsgs";//获取与某个用户聊天信息列表

    public static final String URL_MYMESSAGEUSERLIST = BaseUrl + "user/privatemsgusers";//我的聊天信息列表

    public static final String URL_SENDMESSAGE = BaseUrl + "user/sendprivatemsg";//发送私信

    public static final String URL_POSTTRAINFEED = BaseUrl + "feeds/createtrainingfeed";//提交训练数据

    /**
     * The same final segment, "topuserbytrainingcount", also appears under "devices/" in
     * URL_MORELISTCOUNTPHB; the two constants reach different server paths.
     */
    public static final String URL_TRAINERLIST = BaseUrl + "stat/topuserbytrainingcount";

    public static final String URL_SOCIALINFOS = BaseUrl + "friends/socialinfos";//社交信息

    public static final String URL_SENDALERT = BaseUrl + "friends/sendtrainingalert";//发送训练提醒

    public static final String URL_PHB = BaseUrl + "stat/scorerank";//积分排行榜

    public static final String URL_GETFAVORITETASKS = BaseUrl + "user/favoritetasks";//获取收藏的训练任务

    public static final String URL_EDVICELEVEL = BaseUrl + "stat/tasklevels";//获取不同能量朵等级

    public static final String URL_calendar = BaseUrl + "stat/calendar";//获取日历标记

    public static final String URL_SENDHELLO = BaseUrl + "user/sendwelcomemsg";//自动发送打招呼

    public static final String URL_CLUBIDS = BaseUrl + "user/joinedclubs";//获取用户加入的俱乐部

    public static final String URL_CHECK_IN = BaseUrl + "club/checkin";//签到接口

    public static final String URL_GETISCHECKIN = BaseUrl + "club/ischeckin";//用户是否签到

    public static final String URL_MESSAGELIST = BaseUrl + "devices/feedtimeline";//知音达人消息

    /**
     * URL_DEVICECOMMENT posts to "devices/createfeed", a feed-creation path, while replies to
     * device feeds go through URL_REPLY.
     */
    public static final String URL_DEVICECOMMENT = BaseUrl + "devices/createfeed";//火神宝拳训练数据提交

    public static final String URL_MESSAGEDETATIL = BaseUrl + "devices/feed";//火神宝拳消息详情

    public static final String URL_FEEDDETAIL = BaseUrl + "feeds/feed";//新鲜事详情

    public static final String URL_SCANDEVICETOMESSAGE = BaseUrl + "devices/details";//扫描设备名称信息

    public static final String URL_SCANDEVICE = BaseUrl + "devices/scaneddevices";//扫描设备列表

    public static final String URL_DELSCANDEVICE = BaseUrl + "devices/destroyscaneddevice";//删除扫描设备

    public static final String URL_CLUBDETAILS = BaseUrl + "club/details";//获取俱乐部信息

    public static final String URL_BODYSTATISTICS = BaseUrl + "stat/userbodystat";//身体数据统计

    /**
     * Deletion exists under two groups: this one is "feeds/destroyfeed", while
     * URL_DEVICEDELCOMMENT is "devices/destroyfeed".
     */
    public static final String URL_DELFEED = BaseUrl + "feeds/destroyfeed";

    public static final String URL_POSTCREATETEXTCOMMENT = BaseUrl + "feeds/createtextcomment";

    public static final String URL_POSTCREATEEMOTICONCOMMENT = BaseUrl + "feeds/createemotioncomment";

    public static final String URL_GETUSERPOWER = BaseUrl + "user/powers";

    public static final String URL_PICTOKEN = BaseUrl + "user/picoptoken";

    public static final String URL_OWNDEVICE = BaseUrl + "devices/owneddevices";

    public static final String URL_GETTRAINDEVICE = BaseUrl + "devices/historydevice";

    public static final String URL_CLUBONLINEUSERS = BaseUrl + "club/onlinecnt";

    public static final String URL_COURERS = BaseUrl + "club/lessons";

    public static final String URL_COACH = BaseUrl + "club/trainer";

    public static final String URL_club_vip = BaseUrl + "club/users";//俱乐部认证用户

    public static final String URL_GETTASKCATEORYS = BaseUrl + "devices/taskcateorys";

    public static final String URL_HISTORYUSERS = BaseUrl + "devices/historyusers";

    public static final String URL_FEEDBACK = BaseUrl + "user/postfeedback";

    public static final String URL_DIFDEVICESTATISTICS = BaseUrl + "stat/rankdevicetrainingcount";//不同设备训练排行榜

    /**
     * This and URL_UPDATEDEVICE both equal BaseUrl + "devices/updatedevice", so either name
     * reaches the same endpoint; editing one of them does not change the other.
     */
    public static final String URL_UPDATEDETAILS = BaseUrl + "devices/updatedevice";

    public static final String URL_REPLY = BaseUrl + "devices/creatfeedcomment";

    public static final String URL_UPDATEDEVICE = BaseUrl + "devices/updatedevice";//更新设备信息

    public static final String URL_FEEDCOMMENTS = BaseUrl + "devices/feedcomments";

    public static final String URL_DEVICEDELCOMMENT = BaseUrl + "devices/destroyfeed";//删除火神宝拳消息

    public static final String URL_GETDEVICESTRAININGLOGIN = BaseUrl + "devices/traininglogin";

    public static final String URL_BIND_CLUB = BaseUrl + "user/clubreg";

    public static final String URL_NOREADNUM = BaseUrl + "devices/unreadcomments";

    public static final String URL_ONLINE = BaseUrl + "club/onlineusers";

    public static final String URL_CLEARFLAG = BaseUrl + "devices/clearunreadcommentsflag";

    public static final String URL_COMPLAINTTIMELINEFEED = BaseUrl + "feeds/complaint";

    public static final String URL_COMPLAINTDEVICEFEED = BaseUrl + "devices/feedcomplaint";

    public static final String URL_TRAINING_DONE_RESULT = BaseUrl + "training/updatetrainingresult";

    public static final String URL_MORELISTCOUNTPHB = BaseUrl + "devices/topuserbytrainingcount";

    public static final String URL_GETPROGRAMDIGEST = BaseUrl + "programs/digest";

    public static final String URL_GETPROGRAMSAVAILABLES = BaseUrl + "programs/availables";

    public static final String URL_GETPROGRAMFAQ = BaseUrl + "programs/faqs";

    /**
     * Group feeds live under "feeds/", while URL_Circle_somebody uses "user/createdgroups", so the
     * circle wording in a name does not tell which prefix the constant carries.
     */
    public static final String URL_Circle = BaseUrl + "feeds/grouptimeline?";

    public static final String URL_creatgroupfeed = BaseUrl + "feeds/creategroupfeed";

    public static final String URL_Circle_somebody = BaseUrl + "user/createdgroups";

    public static final String URL_circlenamecheck = BaseUrl + "feeds/groupavailable";

    public static final String URL_circlelist = BaseUrl + "feeds/favoritegroups";

    public static final String URL_newcirclelist = BaseUrl + "feeds/recentcreategroups";

    public static final String URL_addcircle_able = BaseUrl + "feeds/isnewgroupenable";

    public static final String URL_circleDetail = BaseUrl + "feeds/groupinfo";

    public static final String URL_addcircle = BaseUrl + "feeds/creategroup";

    /**
     * Leaving and joining a group have their own paths: URL_deletesave maps to "feeds/exitgroup"
     * and URL_savecircle to "feeds/joingroup", next to URL_addcircle's "feeds/creategroup".
     */
    public static final String URL_deletesave = BaseUrl + "feeds/exitgroup";

    public static final String URL_savecircle = BaseUrl + "feeds/joingroup";

    public static final String URL_headcircle = BaseUrl + "feeds/headlinegroups";

    public static final String URL_weightlog = BaseUrl + "stat/weightlog";

    public static final String URL_updateweight = BaseUrl + "user/updateweight";

    /**
     * URL_save and URL_removesave point at favourite-task paths under "user/", not at group paths,
     * although they share the save wording with URL_savecircle.
     */
    public static final String URL_save = BaseUrl + "user/makefavoritetask";

    public static final String URL_removesave = BaseUrl + "user/removefavoritetask";

    public static final String URL_hotfeeds = BaseUrl + "feeds/hotfeeds";

    public static final String URL_sysrecomment = BaseUrl + "feeds/recommendgroups";

    public static final String URL_recentupdate = BaseUrl + "feeds/recentupdategroups";

    public static final String URL_device_space = BaseUrl + "club/devices";

    /**
     * Reads "user/eventflags", a separate path from URL_TABBARNOREADTAG's "user/notifyflags".
     */
    public static final String URL_V2_notify = BaseUrl + "user/eventflags";

    /**
     * The program constants from here down all share the "programs/" prefix, alongside
     * URL_GETPROGRAMDIGEST, URL_GETPROGRAMSAVAILABLES and URL_GETPROGRAMFAQ declared earlier.
     */
    public static final String URL_GETPROGRAMSTATISTIC = BaseUrl + "programs/statistic";

    public static final String URL_GETHOMEPROGRAMS = BaseUrl + "programs/ordered";

    public static final String URL_GETPROGRAMPROGRESS = BaseUrl + "programs/progress";

    public static final String URL_GETLATESTJOBSPROGRESS = BaseUrl + "programs/latestjobsprogress";

    public static final String URL_GETLATESTTASKINFO = BaseUrl + "programs/latesttaskinfo";

    public static final String URL_GETWARMUPJOBS = BaseUrl + "programs/warmupjobs";

    public static final String URL_GETPROGRAMCOMMENTS = BaseUrl + "programs/programcomments";

    public static final String URL_ADD_PROGRAM = BaseUrl + "programs/orderprogram";

    public static final String URL_SEND_PROGRAM_COMMENT = BaseUrl + "programs/createcomment";

    /**
     * Holds 25 resource ids, valid indices 0 to 24; index 25 or a negative one throws
     * ArrayIndexOutOfBoundsException. From index 3 onward the index equals the number in the
     * drawable name (seeds[3] is seed3, seeds[24] is seed24), while indices 0 to 2 hold seed1,
     * seed2 and seed2. The field is final but the array is not, so any code can overwrite an
     * element for every other reader.
     */
    public static final int[] seeds = {
            R.drawable.seed1,
            R.drawable.seed2,
            R.drawable.seed2,
            R.drawable.seed3,
            R.drawable.seed4,
            R.drawable.seed5,
            R.drawable.seed6,
            R.drawable.seed7,
            R.drawable.seed8,
            R.drawable.seed9,
            R.drawable.seed10,
            R.drawable.seed11,
            R.drawable.seed12,
            R.drawable.seed13,
            R.drawable.seed14,
            R.drawable.seed15,
            R.drawable.seed16,
            R.drawable.seed17,
            R.drawable.seed18,
            R.drawable.seed19,
            R.drawable.seed20,
            R.drawable.seed21,
            R.drawable.seed22,
            R.drawable.seed23,
            R.drawable.seed24
    };

}
