/*
 * Collects the app's shared constants in one static holder: int codes, short string keys and
 * action names, code strings for sensor and service states, a pair of index-aligned label arrays,
 * an array of drawable resource ids, and the server endpoint URLs. The string keys and codes are
 * literals, so Java treats them as compile-time constants and copies their values into every class
 * that reads them; changing a value means recompiling those callers. The URL fields are not
 * constants. They are built when UrlCtnt is initialized by appending a path to the base URL, which
 * is read once from ValranorApplication.getBaseurl(). Nothing here has methods or instance state;
 * callers only read static fields.
 */
package com.valranor.engine.net;

import com.valranor.engine.ValranorApplication;

import cn.valranor.valranor.R;

/**
 * The class is final and all its members are static, so it serves only as a namespace. Subclassing
 * is impossible, and instances are never needed, because every field is read through the class
 * name.
 */
public final class UrlCtnt {
    
    /**
     * KITKAT_LESS, KITKAT_ABOVE and INTENT_CROP are the distinct ints 0, 1 and 2. Any switch or
     * comparison that tells them apart depends on the values staying distinct, so a new code added
     * beside them needs a value none of these already uses.
     */
    public static final int KITKAT_LESS = 0;
    public static final int KITKAT_ABOVE = 1;
    public static final int INTENT_CROP = 2;
    
    /**
     * Reading a literal String constant such as this one does not trigger UrlCtnt's class
     * initialization, because the compiler inlines the value. It therefore never calls
     * getBaseurl(); only the non-constant fields further down do.
     */
    public static final String VALRANOR_DEVTOKEN = "devtoken";
    public static final String VALRANOR_TOKEN = "token";
    public static final String VALRANOR_NEWPHOTOPATH = "newphoto";
    public static final String VALRANOR_PHOTOKEY = "photokey";
    /**
     * The value is the uppercase "SIGNATURE", while most neighbouring keys are lowercase. String
     * comparison is case-sensitive, so code that uses the literal instead of the constant must
     * match this exact casing or it will look up a different key.
     */
    public static final String VALRANOR_SIGNATURE = "SIGNATURE";
    public static final String VALRANOR_USERNAME = "username";
    public static final String VALRANOR_PWD = "pwd";
    public static final String VALRANOR_GENDER = "gender";
    public static final String VALRANOR_BIRTH = "bitrh";
    public static final String VALRANOR_MAIL = "mail";
    public static final String VALRANOR_RACE = "race";
    public static final String VALRANOR_WEIGHT = "weight";
    public static final String VALRANOR_HEIGHT = "height";
    /**
     * Here the constant's name and its value differ: VALRANOR_AVATAR holds "userheader". Code that
     * reads data written under this key must use the value as it stands; a string guessed from the
     * constant name will not match.
     */
    public static final String VALRANOR_AVATAR = "userheader";
    public static final String VALRANOR_REGISTSUCCESS = "success";
    public static final String VALRANOR_USERID = "userid";
    public static final String VALRANOR_COMMENTID = "commentid";
    public static final String VALRANOR_PROFESSION = "profession";
    public static final String VALRANOR_PICTOKEN = "pictoken";
    public static final String VALRANOR_POSTVIDEOURL = "postvideourl";
    public static final String VALRANOR_POSTSNAPURL = "postsnapurl";
    /**
     * VALRANOR_COMEIN and VALRANOR_FIRSTCOMEIN are separate keys ("first" and "firstcomein"), so they
     * track separate values.
     */
    public static final String VALRANOR_COMEIN = "first";
    public static final String VALRANOR_BGMUSIC_SONGPATH = "bumusic_songpath";
    /**
     * All keys in this block share one flat namespace of plain strings. Two constants with the
     * same value would refer to the same entry wherever they are used as keys. A new key therefore
     * needs a value unlike any other in this class, including short ones such as "first", which
     * VALRANOR_COMEIN already uses.
     */
    public static final String VALRANOR_OPENID = "openid";
    public static final String VALRANOR_PRIVACY = "privacy";
    public static final String VALRANOR_HEART = "heart";
    public static final String VALRANOR_HEARTTOTAL = "heart_total";
    public static final String VALRANOR_IGNORE_VERSION = "ignoreversion";
    public static final String VALRANOR_FIRSTCOMEIN = "firstcomein";
    public static final String VALRANOR_COACHTAG = "iscoach";
    public static final String VALRANOR_REFRESH_COACHPROGRAM = "refrshcoachprogram";
    public static final String VALRANOR_REFRESH_JOINCIRCLE = "joincircle";
    public static final String VALRANOR_POILONG = "poilong";
    public static final String VALRANOR_POILAT = "poilat";
    public static final String VALRANOR_TOMOLASTID = "tomolastid";
    public static final String VALRANOR_FEEDPICLOAD_ACITON = "feedpicload";
    /**
     * VALRANOR_USER_QUESTION_TAG and VALRANOR_COACH_QUESTION_TAG have distinct values
     * ("user_question_action" and "coach_question_action"). Code that sends or matches one of
     * these strings can therefore tell the user side from the coach side by value alone.
     */
    public static final String VALRANOR_USER_QUESTION_TAG = "user_question_action";
    public static final String VALRANOR_COACH_QUESTION_TAG = "coach_question_action";
    public static final String VALRANOR_ACCOUNTTYPE = "accounttype";
    public static final String VALRANOR_SNSTYPE = "snstype";
    public static final String VALRANOR_TAKETIMEOUT = "taketimeout";
    public static final String VALRANOR_CLOSETIMEOUT = "closetimeout";
    public static final String VALRANOR_DOHIITLEVEL = "dohiitlevel";
    public static final String VALRANOR_WIN4YOUTHSITE = "w4ysite";
    public static final String VALRANOR_NEWQUESTION_ACITON = "new_question_action";
    public static final String VALRANOR_ONEKEY_ENCOURAGE = "one_key_encourage";
    public static final String VALRANOR_WEALTH = "wealth";
    public static final String VALRANOR_UPDATETIMELINE = "updatetimeline";
    
    /**
     * VALRANOR_MYLOCATIONCITY, VALRANOR_TAB3 and VALRANOR_TAB4 are plain key strings like the
     * others. Their values ("mycity", "tab3", "tab4") are short, so keep them in mind when
     * choosing a value for a new key, to avoid a collision.
     */
    public static final String VALRANOR_MYLOCATIONCITY = "mycity";
    public static final String VALRANOR_TAB3 = "tab3";
    public static final String VALRANOR_TAB4 = "tab4";
    /**
     * The values of these action constants are plain strings, and the name of a constant does not
     * always match its value. For example, VALRANOR_HOORAGROUP_ACITON is "userread_action". Match on
     * the constant, not on a guessed string.
     */
    public final static String VALRANOR_HOORAGROUP_ACITON = "userread_action";
    /**
     * Each action string in this group has its own value. A sender and a receiver match only if
     * both reference the same constant, so renaming a value here changes the match for every user
     * of that constant at once, once those users are recompiled.
     */
    public final static String VALRANOR_MEMESSAGE_ACITON = "memessage_action";
    public final static String VALRANOR_NEWPROGRAM_ACITON = "new_program_action";
    public final static String VALRANOR_CLUBACITON = "new_club_action";
    public final static String VALRANOR_PROGRAM_HASCOMMENT_ACTION = "program_hascomment_action";
    public static final String VALRANOR_JOINWIN4YOUTH = "joinw4y";
    
    public static final String VALRANOR_PLAYJIAYOUSWITCH = "playjiayouswitch";
    
    /**
     * VALRANOR_FIRSTSHOWBD and VALRANOR_FIRST_SHOW_QUKU_POP are separate keys with different
     * values ("firstshowbd" and "firstqukepop"), so anything stored under one is independent of
     * the other.
     */
    public final static String VALRANOR_FIRSTSHOWBD = "firstshowbd";
    public final static String VALRANOR_FIRST_SHOW_QUKU_POP = "firstqukepop";

    /**
     * race_list and race_desc_list are parallel arrays. The entry at index i of race_desc_list is
     * the description for the entry at index i of race_list; for example, index 0 pairs "减脂" with
     * its own description. Both arrays hold four entries. Adding, removing or reordering an entry
     * in one array without the same change in the other misaligns every label after that point.
     */
    public final static String[] race_list = new String[] {"减脂","增肌","塑形","改善亚健康"};
    /**
     * Arrays are not compile-time constants, so reading this field or race_list triggers UrlCtnt's
     * class initialization. That initialization runs the BaseUrl call to getBaseurl().
     */
    public final static String[] race_desc_list = new String[] {"体重超标，希望减少体重，降低体脂","希望增加肌肉质量，塑造线条","体重基本正常，希望塑造更好身材","希望通过运动预防亚健康"};
    
    
    //用户成就
    public final static String VALRANOR_TRAINNINGCNT = "TRAINNINGCNT";
    public final static String VALRANOR_TOTALSCORE = "totalscore";
    
    
    //引导操作
    public final static String VALRANOR_GUID_ADDNEWFEED_TASKTAG = "addnewfeed_tasktag";
    public final static String VALRANOR_GUID_CIRCLEINFO = "guid_circleinfo";
    /**
     * VALRANOR_GUID_ENCOURAGE holds "guid_jiayou", not a string derived from its name. Match on
     * the constant so that both sides agree on this value.
     */
    public final static String VALRANOR_GUID_ENCOURAGE = "guid_jiayou";
    public final static String VALRANOR_GUID_ADDFRIEND = "guid_addfriend";
    public final static String VALRANOR_GUID_ASKCOACH = "guid_askcoach";
    public final static String VALRANOR_GUID_SHARETRAINING = "guid_sharetraining";
    public final static String VALRANOR_GUID_BLOODALERT = "guid_bloodalert";
    public final static String VALRANOR_GUID_PROGRAMALERT = "guid_programalert";
    public final static String VALRANOR_GUID_COMMENTALERT = "guid_comment";
    public final static String VALRANOR_GUID_TRAINTIMELINEALERT = "guid_traintimeline";
    public final static String VALRANOR_GUID_DOWNPROGRAMVIDEO = "guid_downloadprogramvideo";
    public final static String VALRANOR_GUID_TRAININGFEEL="guid_trainingfeel";
    public final static String VALRANOR_GUID_RECORD_VOICE="guid_recordvoice";
    
    
    /**
     * This static field is read during class initialization. Because static fields are initialized
     * in the order they are written, it must stay above every URL field that uses it; a forward
     * reference by simple name would not compile. If getBaseurl() returns null, Java's string
     * conversion makes each URL start with "null", so URL_LOGOUT would become "nulluser/logout".
     * If getBaseurl() throws, class initialization fails with ExceptionInInitializerError, and
     * later accesses fail with NoClassDefFoundError.
     */
    private static final String BaseUrl = ValranorApplication.getBaseurl();
    /**
     * URL_Home, URL_Circle, URL_Login and URL_UserProfile end in "?", so query pairs can be
     * appended directly. For example, URL_Login + "a=1" yields base + "user/signin?a=1". None of
     * the URL fields declared after these end in "?".
     */
    public final static String URL_Home = BaseUrl+"feeds/timelinefollowings?";
    public final static String URL_Circle = BaseUrl+"feeds/grouptimeline?";
    public static final String URL_Login = BaseUrl+"user/signin?";
    public final static String URL_UserProfile = BaseUrl + "user/profile?";
    /**
     * From here on, the URLs carry no trailing "?". To append query parameters to one of them, a
     * caller must add the "?" first. Without it, URL_CLEARFLAG + "a=1" would run the parameters
     * into the path and produce "devices/clearunreadcommentsflaga=1".
     */
    public final static String URL_CLEARFLAG = BaseUrl + "devices/clearunreadcommentsflag";
    public final static String URL_SENDALERT = BaseUrl + "friends/sendtrainingalert";
    public final static String URL_DELSCANDEVICE = BaseUrl + "devices/destroyscaneddevice";
    public final static String URL_TOMORROWNEWEST = BaseUrl + "user/latestcommituser";
    public final static String URL_CLUBIDS = BaseUrl + "user/joinedclubs";
    public final static String URL_TOMORROWCOMELIST = BaseUrl + "user/commitments";
    public final static String URL_TOMORROWPRIASE = BaseUrl + "user/likecommitment";
    public final static String URL_TOMORROWAPPLY = BaseUrl + "user/makecommit";
    public final static String URL_TOMORROWPHB = BaseUrl + "user/committopn";
    /**
     * URL_REGIST ("user/signup") and URL_REGISTV2 ("user/signupv2") are separate endpoints. Each
     * caller reaches whichever one it references, so switching a caller between them is an
     * explicit choice made at its call site.
     */
    public final static String URL_REGIST = BaseUrl + "user/signup";
    public final static String URL_CHECKMAIL = BaseUrl + "user/checkemail";
    public final static String URL_UPDATEUSERFILE = BaseUrl + "user/updateprofile";
    public final static String URL_PICTOKEN = BaseUrl + "user/picoptoken";
    public final static String URL_POSTHEADER = BaseUrl + "user/updateavatar";
    public final static String URL_POSTCREATEEMOTICONCOMMENT = BaseUrl + "feeds/createemotioncomment";
    public final static String URL_POSTCREATETEXTCOMMENT = BaseUrl + "feeds/createtextcomment";
    public final static String URL_GETUSERLINE = BaseUrl + "feeds/timelinehome";
    public final static String URL_GETHOMEPROGRAMS = BaseUrl + "programs/ordered";
    public final static String URL_GETUSERTRAININGINFO = BaseUrl + "user/traininginfo";
    public final static String URL_GETDAILYJOBS = BaseUrl + "programs/dailyjobs";
    public final static String URL_GETDAILYJOBDETAIL = BaseUrl + "programs/dailyjobdetail";
    public final static String URL_GETLATESTUSERSONJOB = BaseUrl + "training/latestusersonjob";
    public final static String URL_GETUSERVOICE = BaseUrl + "user/voice";
    /**
     * This URL and URL_trainhestory resolve to the same path, "traininghall/completedtraining".
     * They are two independent fields, so editing one leaves the other pointing at the old path.
     */
    public final static String URL_GETCOMPLETEDTRAINING = BaseUrl + "traininghall/completedtraining";
    public final static String URL_GETUSERUPDATEVOICE = BaseUrl + "user/updatevoice";
    public final static String URL_GETRECCENTFEED = BaseUrl + "feeds/recentfeeds";
    public final static String URL_GETPROGRAMFILTERS = BaseUrl + "programs/filters";
    public final static String URL_GETFAVORITETASKS = BaseUrl + "user/favoritetasks";
    public final static String URL_POSTORDINARYFEED = BaseUrl + "feeds/createfeed";
    public final static String URL_POSTTRAINFEED = BaseUrl + "training/createtrainingfeed";
    public final static String URL_GETATTENTIONLIST = BaseUrl + "friends/followings";
    public final static String URL_UNFOLLOW = BaseUrl + "friends/unfollowuser";
    public final static String URL_FOLLOW = BaseUrl + "friends/followuser";
    public final static String URL_GETFANSLIST = BaseUrl + "friends/followers";
    public final static String URL_GETFRIENDSLIST = BaseUrl + "friends/friends";
    public final static String URL_GETPROGRAMPROGRESS = BaseUrl + "programs/progress";
    public final static String URL_GETUSERPOWER = BaseUrl + "user/powers";
    public final static String URL_timelinejobdetail = BaseUrl + "programs/timelinejobdetail";
    public final static String URL_GETLATESTTASKINFO = BaseUrl + "programs/latesttaskinfo";
    public final static String URL_GETPROGRAMFAQ = BaseUrl + "programs/faqs";
    /**
     * URL_GETTRAININGHALLCOMMENTS and URL_recive_encourage both resolve to
     * "traininghall/comments". Callers using either name reach the same endpoint, but a path
     * change has to be made in both fields.
     */
    public final static String URL_GETTRAININGHALLCOMMENTS = BaseUrl + "traininghall/comments";
    public final static String URL_GETDEVICESTRAININGLOGIN = BaseUrl + "devices/traininglogin";
    public final static String URL_GETWARMUPJOBS = BaseUrl + "programs/warmupjobs";
    public final static String URL_GETLATESTJOBSPROGRESS = BaseUrl + "programs/latestjobsprogress";
    public final static String URL_GETISCHECKIN = BaseUrl + "club/ischeckin";
    public final static String URL_GETTASKCATEORYS = BaseUrl + "devices/taskcateorys";
    public final static String URL_GETPROGRAMSAVAILABLES = BaseUrl + "programs/availables";
    /**
     * URL_GETHOMEPROGRAMSNEW ("programs/homeprograms") and URL_GETHOMEPROGRAMS
     * ("programs/ordered") point at different paths despite their similar names. Pick the field by
     * the path it holds.
     */
    public final static String URL_GETHOMEPROGRAMSNEW = BaseUrl + "programs/homeprograms";
    
    //program hub
    public final static String URL_rankdetail = BaseUrl +"programstore/rankdetail";
    public final static String URL_serchcoach = BaseUrl +"programstore/searchtrainer";
    public final static String URL_packagelist = BaseUrl +"programstore/packagelist";
    public final static String URL_packagedetail = BaseUrl +"programstore/packagedetail";
    public final static String URL_orderpackage = BaseUrl +"programstore/orderpackage";
    public final static String URL_themeprograms = BaseUrl +"programstore/themeprograms";
    public final static String URL_programbycat = BaseUrl +"programstore/categorydetail";
    
    //program details
    public final static String URL_GETCLUBPROGRAMSNEW = BaseUrl + "programs/clubprograms";
    public final static String URL_GETPROGRAMSPREVIEW = BaseUrl + "programs/jobspreview";
    public final static String URL_GETPROGRAMCOMMENTS = BaseUrl + "programs/programcomments";
    /**
     * URL_GETPROGRAMDIGEST and URL_digest both resolve to "programs/digest". The two are kept as
     * separate fields, so they must be changed together to stay in step.
     */
    public final static String URL_GETPROGRAMDIGEST = BaseUrl + "programs/digest";
    public final static String URL_GETPROGRAMSTATISTIC = BaseUrl + "programs/statistic";
    
    
    /**
     * The fields under "devices/" in this block are plain base-plus-path strings like the rest.
     * Their values are fixed once UrlCtnt is initialized and do not change afterwards, even if the
     * base URL source later returns something else.
     */
    public final static String URL_GETTRAINDEVICE = BaseUrl + "devices/historydevice";
    public final static String URL_OWNDEVICE = BaseUrl + "devices/owneddevices";
    public final static String URL_SCANDEVICE = BaseUrl + "devices/scaneddevices";
    public final static String URL_HISTORYUSERS = BaseUrl + "devices/historyusers";
    public final static String URL_MESSAGELIST = BaseUrl + "devices/feedtimeline";
    public final static String URL_NOREADNUM = BaseUrl + "devices/unreadcomments";
    public final static String URL_DEVICECOMMENT = BaseUrl + "devices/createfeed";
    public final static String URL_DEVICEDELCOMMENT = BaseUrl + "devices/destroyfeed";
    public final static String URL_MESSAGEDETATIL = BaseUrl + "devices/feed";
    public final static String URL_REPLY = BaseUrl + "devices/creatfeedcomment";
    public final static String URL_ONLINE = BaseUrl + "club/onlineusers";
    public final static String URL_COACH = BaseUrl + "club/trainer";
    public final static String URL_COURERS = BaseUrl + "club/lessons";
    public final static String URL_CLUBDETAILS = BaseUrl + "club/details";
    public final static String URL_NEWSTIMELINE = BaseUrl + "feeds/lastedfeeds";
    public final static String URL_TRAINING_DONE_RESULT = BaseUrl + "training/updatetrainingresult";
    public final static String URL_UPDATE_HIIT_RESULT = BaseUrl + "training/updatehiitresult";
    public final static String URL_RESET_PROCESS = BaseUrl + "programs/resetprocess";
    public final static String URL_CANCEL_HIIT = BaseUrl + "training/cancelhiittask";
    public final static String URL_ENTER_TRAINING = BaseUrl + "traininghall/enter";
    public final static String URL_EXIT_TRAINING = BaseUrl + "traininghall/exit";
    public final static String URL_KEEPALIVE = BaseUrl + "traininghall/keepalive";
    
    public final static String URL_BIND_CLUB = BaseUrl + "user/clubreg";
    public final static String URL_CHECK_IN = BaseUrl + "club/checkin";
    
    /**
     * URL_UPDATEDEVICE and URL_UPDATEDETAILS both resolve to "devices/updatedevice". Both names
     * reach the same endpoint, and both fields need editing if that path changes.
     */
    public final static String URL_UPDATEDEVICE = BaseUrl + "devices/updatedevice";
    public final static String URL_UNORDERPROGRAM = BaseUrl + "programs/unorderprogram";
    public final static String URL_SUBMITFEEDBACK = BaseUrl + "training/submitfeedback";
    
    public final static String URL_SEND_PROGRAM_COMMENT = BaseUrl + "programs/createcomment";
    public final static String URL_ADD_PROGRAM = BaseUrl + "programs/orderprogram";
    
    public final static String URL_DIFDEVICESTATISTICS = BaseUrl + "stat/rankdevicetrainingcount";
    public final static String URL_TRAINERLIST = BaseUrl + "stat/topuserbytrainingcount";
    public final static String URL_BODYSTATISTICS = BaseUrl + "stat/userbodystat";
    public final static String URL_PHB = BaseUrl + "stat/scorerank";
    public final static String URL_EDVICELEVEL = BaseUrl + "stat/tasklevels";
    public final static String URL_SOCIALINFOS = BaseUrl+"friends/socialinfos";
    public final static String URL_SCANDEVICETOMESSAGE = BaseUrl + "devices/details";
    public final static String URL_LOGOUT = BaseUrl + "user/logout";
    public final static String URL_FEEDBACK = BaseUrl + "user/postfeedback";
    public final static String URL_SYSTEMMESSAGECOUNT = BaseUrl+"user/sysnotifycnt";
    public final static String URL_SYSTEMMESSAGELIST = BaseUrl+"user/sysnotify";
    public final static String URL_CLEARSYSCOUNT = BaseUrl+"user/clearsysnotify";
    public final static String URL_USERTEMMESSAGECOUNT = BaseUrl + "user/usernotifycnt";
    public final static String URL_USERTEMMESSAGELIST = BaseUrl + "user/feedcomments";
    public final static String URL_FEEDDETAIL = BaseUrl + "feeds/feed";
    public final static String URL_SENDHELLO = BaseUrl + "user/sendwelcomemsg";
    public final static String URL_DELFEED = BaseUrl + "feeds/destroyfeed";
    /**
     * This field duplicates URL_UPDATEDEVICE's path. Callers of either name send to the same
     * place.
     */
    public final static String URL_UPDATEDETAILS = BaseUrl + "devices/updatedevice";
    public final static String URL_FEEDCOMMENTS = BaseUrl + "devices/feedcomments";
    public final static String URL_CHECKUPDATA   = BaseUrl+"user/checkupdate";
    public final static String URL_MORELISTCOUNTPHB = BaseUrl+"devices/topuserbytrainingcount";
    public final static String URL_CLUBONLINEUSERS =  BaseUrl+"club/onlinecnt";
    public final static String URL_BLACKLIST = BaseUrl+"friends/blacklist";
    public final static String URL_ADDBLACK = BaseUrl+ "friends/moveintobl";
    public final static String URL_OUTBLACK = BaseUrl+"friends/moveoutbl";
    public final static String URL_COMPLAINTTIMELINEFEED = BaseUrl + "feeds/complaint";
    public final static String URL_COMPLAINTDEVICEFEED = BaseUrl + "devices/feedcomplaint";
    public final static String URL_REGISTV2 = BaseUrl + "user/signupv2";
    public final static String URL_MYMESSAGEUSERLIST =BaseUrl+ "user/privatemsgusers";
    public final static String URL_SENDMESSAGE = BaseUrl+"user/sendprivatemsg";
    public final static String URL_GETMESSAGEDETAIL = BaseUrl+"user/privatemsgs";
    public final static String URL_calendar = BaseUrl+"stat/calendar";
    public final static String URL_circlelist =  BaseUrl+"feeds/favoritegroups";
    public final static String URL_addcircle = BaseUrl+"feeds/creategroup";
    public final static String URL_circleDetail =  BaseUrl+"feeds/groupinfo";
    public final static String URL_savecircle =  BaseUrl+"feeds/joingroup";
    public final static String URL_deletesave =  BaseUrl+"feeds/exitgroup";
    public final static String URL_searchgroup =  BaseUrl+"feeds/searchgroup";
    public final static String URL_circlenamecheck =  BaseUrl+"feeds/groupavailable";
    public final static String URL_creatgroupfeed =  BaseUrl+"feeds/createtagfeed";
    
    public final static String URL_weightlog =  BaseUrl+"stat/weightlog";
    public final static String URL_updateweight =  BaseUrl+"user/updateweight";
    
    public final static String URL_headcircle = BaseUrl+"feeds/headlinegroups";
    public final static String URL_sysrecomment =  BaseUrl+"feeds/recommendgroups";
    public final static String URL_sysrecommentusers =  BaseUrl+"user/recommends";
    public final static String URL_hotfeeds =  BaseUrl+"feeds/hotfeeds";
    public final static String URL_recentupdate =  BaseUrl+"feeds/recentupdategroups";
    public final static String URL_newcirclelist =  BaseUrl+"feeds/recentcreategroups";
    public final static String URL_Circle_somebody =  BaseUrl+"user/createdgroups";
    public final static String URL_addcircle_able =  BaseUrl+"feeds/isnewgroupenable";
    
    public final static String URL_device_space =  BaseUrl+"club/devices";
    /**
     * URL_V2_notify resolves to "user/eventflags". The field name does not reflect the path, so
     * search by path when tracing which constant a request used.
     */
    public final static String URL_V2_notify =  BaseUrl+"user/eventflags";
  
    public final static String URL_club_vip =  BaseUrl+"club/users";
    public final static String URL_save =  BaseUrl+"user/makefavoritetask";
    public final static String URL_programs_notifysetting =  BaseUrl+"programs/setnotify";
    public final static String URL_removesave =  BaseUrl+"user/removefavoritetask";
    public final static String URL_trainusers  =  BaseUrl+"traininghall/trainingusers";
    
    public final static String URL_send_encourage  = BaseUrl + "traininghall/makecomments";
    /**
     * URL_recive_encourage shares its path with URL_GETTRAININGHALLCOMMENTS, while
     * URL_send_encourage uses the separate "traininghall/makecomments" and
     * URL_recive_encourage_users uses "traininghall/commentusers".
     */
    public final static String URL_recive_encourage  = BaseUrl + "traininghall/comments";
    public final static String URL_recive_encourage_users  = BaseUrl + "traininghall/commentusers";
    public final static String URL_hall_stat  = BaseUrl + "traininghall/stat";
    
    public final static String URL_trainer_file  = BaseUrl + "trainer/detail";
    
    public final static String URL_trainer_members  = BaseUrl + "trainer/members";
    public final static String URL_trainer_programs  = BaseUrl + "trainer/programs";
    
    public final static String URL_relation  = BaseUrl + "user/relation";
    public final static String URL_traininfo  = BaseUrl + "trainer/studentstat";
    public final static String URL_thankscoach  = BaseUrl + "asktrainer/makecomment";
    
    /**
     * URL_trainhestory duplicates URL_GETCOMPLETEDTRAINING's path, and URL_digest on the next line
     * duplicates URL_GETPROGRAMDIGEST's path. Each pair must be edited together for the two names
     * to keep agreeing.
     */
    public final static String URL_trainhestory  = BaseUrl + "traininghall/completedtraining";
    public final static String URL_digest  = BaseUrl + "programs/digest";
    
    //yk login
    public final static String URL_bdcount  = BaseUrl + "user/anonymousbind";
    public final static String URL_yklogin  = BaseUrl + "user/anonymousreg";
    
    //encourage friend
    public final static String URL_encouragefriend  = BaseUrl + "user/encouragefriends";
    
    //question
    public final static String URL_question = BaseUrl + "user/questions";
    
    public final static String URL_askcoach = BaseUrl + "asktrainer/createquestion";
    public final static String URL_getanswerlist = BaseUrl + "asktrainer/questioncontent";
    public final static String URL_getcoachbanner = BaseUrl + "marketing/trainerpromotion";
    public final static String URL_getquestionlist = BaseUrl + "asktrainer/newquestions";
    public final static String URL_getownquestionlist = BaseUrl + "asktrainer/trainerquestions";
    
    public final static String URL_qiangquestion = BaseUrl + "asktrainer/takequestion";
    public final static String URL_answerquestion = BaseUrl + "asktrainer/sendmsg";
    public final static String URL_niminguserinfo = BaseUrl + "asktrainer/userinfo";
    
    public final static String URL_recommendquestion = BaseUrl + "asktrainer/editorchoices";
    public final static String URL_editorquestioncontent = BaseUrl + "asktrainer/editorchoicecontent";
    
    //win4youth
    public final static String URL_joinwin4youth = BaseUrl + "marketing/joinwin4youth";
    public final static String URL_win4youthtotalscore = BaseUrl + "marketing/w4ytotalrecord";
    public final static String URL_win4youthfeed = BaseUrl + "marketing/w4yfeeds";
    public final static String URL_submitw4yfeed = BaseUrl + "marketing/submitw4yfeed";
    
    public final static String URL_checkbd = BaseUrl + "user/checksnsaccount";
    public final static String URL_reportquestion = BaseUrl + "asktrainer/reportquestion";
    public final static String URL_trainingcnt = BaseUrl + "traininghall/trainingcnt";
    
    public final static String URL_hitsprograms = BaseUrl + "programstore/hits";
    public final static String URL_w4yinfo = BaseUrl + "marketing/w4yinfo";
    public final static String URL_specailjobs = BaseUrl + "programs/specialjobhistory";
    public final static String URL_timelinejobs = BaseUrl + "programs/timelinejobs";
    
    public final static String URL_notifysettings = BaseUrl + "programs/notifysettings";
    public final static String URL_w4yjobdetail = BaseUrl + "marketing/w4yjobdetail";
    
    
    //program hub
    public final static String URL_editorchoices = BaseUrl + "programstore/recommendprograms";
    public final static String URL_programhubnew = BaseUrl + "programstore/recentprograms";
    public final static String URL_ranklist = BaseUrl + "programstore/ranklist";
    public final static String URL_searchprogram = BaseUrl + "programstore/searchprogram";
    public final static String URL_recommendtrainer= BaseUrl + "programstore/recommendtrainers";

    //dev program
    public final static String URL_makeprogramlist = BaseUrl + "devpro/allprograms";
    public final static String URL_creatprogram =  BaseUrl + "devpro/createprogram";
    public final static String URL_getpurposelist = BaseUrl+ "devpro/purpose";
    public final static String URL_getprogramdetail =  BaseUrl + "devpro/programdetail";
    public final static String URL_getprograminfo =  BaseUrl + "devpro/programinfo";
    public final static String URL_postdelprogram =  BaseUrl + "devpro/deleteprogram";
    public final static String URL_postcreatjob =  BaseUrl + "devpro/createjob";
    public final static String URL_postdeljob =  BaseUrl + "devpro/deletejob";
    public final static String URL_updatejob =  BaseUrl + "devpro/updatejob";
    public final static String URL_jobdetail =  BaseUrl + "devpro/jobcontent";
    public final static String URL_postaddtask = BaseUrl + "devpro/addtask";
    public final static String URL_deltask =  BaseUrl + "devpro/deletetask";
    
    public final static String URL_choosetasktype = BaseUrl + "devpro/taskcategorys";
    public final static String URL_taskdongzuolist = BaseUrl + "devpro/tasksbycategory";
    public final static String URL_updateprogram = BaseUrl + "devpro/updateprogram";
    public final static String URL_updatetask = BaseUrl + "devpro/updatetask";
    public final static String URL_promotions = BaseUrl + "programs/promotions";
    public final static String URL_programhubevents = BaseUrl + "programstore/bannerlist";
    public final static String URL_programhubcatlist = BaseUrl + "programstore/programcategories";
    public final static String URL_postshenhe = BaseUrl +"devpro/changestat";
    public final static String URL_updevtoken = BaseUrl +"user/updatedevicetoken";
    
    public final static String URL_invitejoingroup =  BaseUrl+"feeds/sendgroupinvitation";
    public final static String URL_joinedgroupusers =  BaseUrl+"feeds/groupusers";
    public final static String URL_serchpeople =  BaseUrl+"user/searchbyname";
    
    public final static String URL_sysmessage =  BaseUrl+"user/sysmsgs";
    public final static String URL_sysnotify =  BaseUrl+"user/sysnotifications";
    public final static String URL_hidefeed =  BaseUrl+"feeds/hidefeed";
    
    public final static String URL_updateaddress = BaseUrl + "user/updateaddress";
    public final static String URL_becomecoach =   BaseUrl +"user/trainerreginfo";
    public final static String URL_watermarks  = BaseUrl + "feeds/watermarks";
    
    public final static String URL_userbadges = BaseUrl + "user/badges";
    
    public final static String URL_gethtml = BaseUrl + "training/resulttemplate";
    
    public final static String URL_gethittag = BaseUrl + "feeds/hittags";
    
    public final static String URL_recommendfeeds=BaseUrl + "feeds/recommendfeeds";
    public final static String URL_tagfeeds =BaseUrl + "feeds/tagfeeds";
    public final static String URL_taginfo =BaseUrl + "feeds/taginfo";
    
    public final static String URL_recenttags =BaseUrl + "feeds/recenttags";
    public final static String URL_searchtag =BaseUrl + "feeds/searchtag";
    
    public final static String URL_trainingjobfeed = BaseUrl +"traininghall/trainingfeed";
    
    public final static String URL_copyjob =   BaseUrl +"devpro/duplicatejob";

    /**
     * The line breaks in this and the following declarations are only whitespace. Each one is
     * still the single expression BaseUrl + path, evaluated once during class initialization like
     * the one-line fields.
     */
    public final static String URL_addtast =  
     
        BaseUrl + "devpro/addtasksintojob";
    public final static String URL_searchTask =  
            
        BaseUrl + "devpro/searchtasks";
    
    public final static String URL_copytask =  
        BaseUrl + "devpro/duplicatetask";
    
    public final static String  URL_groundingdetail =  
        BaseUrl+"devpro/onlineprogramdetail";
    public final static String  URL_addProgramVideo =  
        BaseUrl+"devpro/addprogramvideo";
    
    public final static String  URL_delProgramVideo =  
        BaseUrl+"devpro/deleteprogramvideo";
    
    public final static String  URL_addJobVideo =  
        BaseUrl+"devpro/addjobvideo";
    
    public final static String  URL_delJobVideo =  
        BaseUrl+"devpro/deletejobvideo";
    public final static String  URL_digestbyname = BaseUrl+"user/digestbyname";
    public final static String  URL_feedatme = BaseUrl+"user/mentionmsgs";
    
    public final static String  URL_hottasktag = BaseUrl+"feeds/hittasktags";
    
    public final static String  URL_hottasktaginfo =BaseUrl +  "feeds/tasktaginfo";
    
    public final static String  URL_hottasktagfeed = BaseUrl+ "feeds/tasktagfeeds";
    
    public final static String  URL_updatelevel =BaseUrl +  "training/settingtraininglevel";
    
    public final static String  Url_hotsearchprogram = BaseUrl + "programstore/programhottags";
    
    public final static String  Url_checknameexist = BaseUrl + "user/checknameexist";
    
    public final static String  Url_registrecommend = BaseUrl + "programstore/newuserrecommends";
    
    public final static String  Url_songsPkgs = BaseUrl + "programs/bgmusicpkgs";
    public final static String  Url_logmusicpkg = BaseUrl + "log/logmusicpkg";
    public final static String  Url_logsnsshare = BaseUrl + "log/logsnsshare";
    
    //private class lesson
    public final static String Url_mycoaher = BaseUrl + "privatelesson/myprivatetrainers";//my private coacher
    public final static String Url_myprivatecourses = BaseUrl + "privatelesson/privatelessons";//我的约课拼约课订单
    public final static String Url_myprivatetrainers = BaseUrl + "privatelesson/myprivatetrainers";//我的私教
    public final static String Url_myprivatelessonsdetail = BaseUrl + "privatelesson/privatelessondetail";//我的私教课详情
    public final static String Url_privatelessons = BaseUrl + "privatelesson/privatelessons";//所有私教课程
    public final static String Url_privatelessonstrainlogDetail = BaseUrl + "privatelesson/traininglogdetail";//所有私教课程的详情页
    /**
     * Although it sits among the private-lesson fields, Url_Taskmemos builds on "programs/", not
     * "privatelesson/".
     */
    public final static String Url_Taskmemos = BaseUrl + "programs/taskmemos";
    public final static String Url_Updatesensor = BaseUrl + "privatelesson/submitsensorfeedback";//更新四维感受
    public final static String Url_private_finishlessons = BaseUrl + "privatelesson/myfinishlessons";//已完结的课程
    
    public final static String Url_nextlessondetail= BaseUrl + "privatelesson/nextlessondetail";//下节课详情
    
    /**
     * The fields from Url_coupon onward split between "orders/" and "privatelesson/" prefixes,
     * even though they sit in one run of declarations. Read each field's path rather than
     * inferring the prefix from its neighbours.
     */
    public final static String Url_coupon= BaseUrl + "orders/couponlist";//预约优惠券
    public final static String Url_applycoupon= BaseUrl + "orders/studentapplywithcoupon";//申请优惠券
    public final static String Url_checkbuyenable= BaseUrl + "orders/checktraineravailable";//检查是否可以购买
    public final static String Url_lastsordersettings= BaseUrl + "orders/latestordersettings";//获取上次预约设置
    
    public final static String Url_orderactiondetails= BaseUrl + "orders/orderactiondetails";//四维详情
    public final static String Url_complaintype= BaseUrl + "privatelesson/complaintype";//投诉列表
    public final static String Url_submitcomplain= BaseUrl + "privatelesson/submitcomplain";//投诉
    public final static String Url_supportequipment= BaseUrl + "orders/supportequipment";//支持的设备
    public final static String Url_updateorderinfo= BaseUrl + "orders/updateorderinfo";//更新订单教练设置
    public final static String Url_orderdetail= BaseUrl + "privatelesson/orderdetail";//拼课详情
    public final static String Url_commentonorder= BaseUrl + "orders/commentonorder";//评价拼课
    public final static String Url_quitservice= BaseUrl + "orders/quitservice";//退款
    public final static String Url_timetable= BaseUrl + "privatelesson/timetable";//课程表
    public final static String Url_commentlesson= BaseUrl + "privatelesson/studentcommentlesson";//课程评价
    
    public final static String Url_userhelplink= BaseUrl + "user/helplinks";//帮助链接
    public final static String Url_checkwechatbind= BaseUrl + "user/checkwechatbindinfo";//检查是否可以进行绑定微信操作
    
    /**
     * The SENSOR_VIDEO_TYPE codes and the SENSOR_TYPE codes reuse the same strings with different
     * meanings. "1001" is SENSOR_VIDEO_TYPE_HEARTBEAT here but SENSOR_TYPE_STRENGTH below, and
     * "1003" is BODYFEEL here but HEARTBEAT below. Compare a code only against the family it came
     * from.
     */
    public final static String SENSOR_VIDEO_TYPE_HEARTBEAT = "1001";//心跳饱和度
    public final static String SENSOR_VIDEO_TYPE_STRENGTH = "1002";//清洁度
    public final static String SENSOR_VIDEO_TYPE_BODYFEEL = "1003";//身体感受
    public final static String SENSOR_VIDEO_TYPE_REPORT = "1004";//运动报告
    
    /**
     * The SENSOR_TYPE family runs from "1001" to "1005", while the video family stops at "1004". A
     * "1005" received in the video context matches none of the video constants.
     */
    public final static String SENSOR_TYPE_STRENGTH = "1001";//清洁度
    public final static String SENSOR_TYPE_BODYFEEL = "1002";//身体感受
    public final static String SENSOR_TYPE_HEARTBEAT = "1003";//心跳饱和度
    public final static String SENSOR_TYPE_SATISFACTION = "1004";//约课满意度
    public final static String SENSOR_TYPE_REPORT = "1005";//运动报告
    
    /**
     * These status codes are Strings, so compare them with equals(). A value parsed from a
     * response is a new String object, and == would fail against these literals even when the text
     * matches. The codes run from "1001" to "1006" and then jump to "1100", so ordering them
     * requires parsing each to a number first.
     */
    public final static String PRIVATESERVICE_STAT_SERVICE_CONFIRMING = "1001";//等待教练确认
    public final static String PRIVATESERVICE_STAT_LESSON_CREATING = "1002";//排课中
    /**
     * PRIVATESERVICE_STAT_LESSON_CREATING ("1002") and PRIVATESERVICE_STAT_LESSON_DEVELOPING
     * ("1003") share the same trailing comment but are different codes. A check for one does not
     * match the other.
     */
    public final static String PRIVATESERVICE_STAT_LESSON_DEVELOPING = "1003";//排课中
    public final static String PRIVATESERVICE_STAT_LESSON_READY = "1004";//排课就绪
    public final static String PRIVATESERVICE_STAT_LESSON_REVIEWING = "1005";//点评中
    public final static String PRIVATESERVICE_STAT_SERVICE_FINISH = "1006";//服务已完成
    public final static String PRIVATESERVICE_STAT_SERVICE_QUIT = "1100";//已退款
    
    public static final String ORDER_GOTOPRAISE_IMAGEPATH = "gotopaiseimagepath";
    //成就和分享
    public final static String VALRANOR_MYLESSONDONE_IMAGEPATH="mylessondoneimagepath";
    /**
     * The value contains an uppercase "K" ("mylessondoneimagemarKids"). Keys are matched exactly,
     * so this casing must be kept wherever the string is used directly.
     */
    public final static String VALRANOR_MYLESSONDONE_MARKIDS="mylessondoneimagemarKids";
    
    public final static String VALRANOR_ORDERINFO_IMAGEPATH="orderinfoimagepath";
    
    /**
     * VALRANOR_MYPRIVATELESSONDETAIL and VALRANOR_MYPRIVATELESSON_NOTIFYDATE are independent keys.
     * The shared prefix in their values does not link the data stored under them.
     */
    public final static String VALRANOR_MYPRIVATELESSONDETAIL="myprivatelessondetail";
    public final static String VALRANOR_MYPRIVATELESSON_NOTIFYDATE="myprivatelessonnotifydate";

    /**
     * Holds drawable resource ids from the generated R class, in the order listed, so seeds[i] is
     * the drawable written at position i. Android regenerates these ints at build time and they
     * can change between builds; if a selection has to persist, store its index, not the id. This
     * array is not a compile-time constant, so reading it also triggers UrlCtnt's class
     * initialization and its call to getBaseurl().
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
