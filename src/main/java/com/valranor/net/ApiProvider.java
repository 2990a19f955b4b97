/*
 * Each method maps one backend operation to a single call on an inherited helper: reads go through
 * getRequest with a request object and an endpoint address, and writes go through postRequest_json
 * with a body string the caller has already built. Nothing comes back as a return value, because
 * every method is void; the result is handed to the BaseCallback2 passed in, and its type argument
 * names the response class for that endpoint. The class keeps no fields, so calls do not depend on
 * each other and can be issued in any order. Every address repeats the same host in its own
 * literal, so moving the service means editing each one.
 */
package com.valranor.net;

import com.valranor.RespHander.BaseCallback2;
import com.valranor.circle.request.CircleDetailRequest;
import com.valranor.circle.respone.Circle_check_creat_enableRespone;
import com.valranor.circle.respone.Circle_friendRespone;
import com.valranor.circle.respone.Circle_group;
import com.valranor.circle.respone.Circle_headerRespone;
import com.valranor.club.request.ClubCoachRequest;
import com.valranor.club.request.ClubGetOnlineRequest;
import com.valranor.club.request.ClubRequest;
import com.valranor.club.request.DeviceFeedCommentRequest;
import com.valranor.club.request.DeviceHistoryOwnerRequest;
import com.valranor.club.request.DeviceLevelRequest;
import com.valranor.club.request.DeviceMessagelistRequest;
import com.valranor.club.request.DeviceNoreadRequest;
import com.valranor.club.request.MessageDetatilRequest;
import com.valranor.club.request.MoreListCountPhbRequest;
import com.valranor.club.request.NewsTimelineRequest;
import com.valranor.club.request.OwnDeviceRequest;
import com.valranor.club.request.ScanDeviceRequest;
import com.valranor.club.request.ScandevicetomessageRequest;
import com.valranor.club.request.SocialRequest;
import com.valranor.club.response.ClubDetailsRespone;
import com.valranor.club.response.ClubOnlineUsersRespone;
import com.valranor.club.response.ClubeOnlineRespone;
import com.valranor.club.response.CoachInfoRespone;
import com.valranor.club.response.CourseRespone;
import com.valranor.club.response.DeviceHistoryOwnerRespone;
import com.valranor.club.response.DeviceLevelResponse;
import com.valranor.club.response.DeviceMessage;
import com.valranor.club.response.DeviceMessagelistRespone;
import com.valranor.club.response.DeviceNoreadRespone;
import com.valranor.club.response.MessageDetatilRespone;
import com.valranor.club.response.PostDelCommentRespone;
import com.valranor.club.response.ScanDeviceResponse;
import com.valranor.club.response.Scandevice;
import com.valranor.club.response.SocialInfoRespone;
import com.valranor.club.response.VipuserlistRespone;
import com.valranor.program.request.DevicesTrainingLoginRequest;
import com.valranor.program.request.HomeProgramRequest;
import com.valranor.program.request.LatestJobsProgressRequest;
import com.valranor.program.request.LatesttaskInfoRequest;
import com.valranor.program.request.ProgramCommentsRequest;
import com.valranor.program.request.ProgramDigestRequest;
import com.valranor.program.request.ProgramProgressRequest;
import com.valranor.program.request.ProgramStatisticRequest;
import com.valranor.program.request.ProgramsAvailablesRequest;
import com.valranor.program.request.RelatedTasksRequest;
import com.valranor.program.request.WarmupJobsRequest;
import com.valranor.program.response.AddProgramResponse;
import com.valranor.program.response.Comment;
import com.valranor.program.response.FavoritetasksResponse;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.IsCheckInResponse;
import com.valranor.program.response.LatestJobsProgressResponse;
import com.valranor.program.response.LatesttaskInfoResponse;
import com.valranor.program.response.PostCheckinResponese;
import com.valranor.program.response.Powers;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramCommentsResponse;
import com.valranor.program.response.ProgramFAQResponse;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.response.ProgramStatisticResponse;
import com.valranor.program.response.ProgramsAvailablesResponse;
import com.valranor.program.response.RelatedTasksResponse;
import com.valranor.program.response.TrainingDoneResultResponse;
import com.valranor.program.response.UpdateDeviceResponse;
import com.valranor.program.response.WarmupJobsResponse;
import com.valranor.square.request.JoinclubRequest;
import com.valranor.square.request.SysMessListRequest;
import com.valranor.square.request.TomorrowcomelistRequest;
import com.valranor.square.request.TomorrownewestRequest;
import com.valranor.square.request.TomorrowphbRequest;
import com.valranor.square.respone.JoinclubsResponese;
import com.valranor.square.respone.SysMessCountRespone;
import com.valranor.square.respone.SysMessListRespone;
import com.valranor.square.respone.TomorrowcomeResponse;
import com.valranor.square.respone.TomorrownewestResponse;
import com.valranor.square.respone.Wishlist;
import com.valranor.timeline.request.AttentionRequest;
import com.valranor.timeline.request.CalendarRequest;
import com.valranor.timeline.request.CheckUpdataRequest;
import com.valranor.timeline.request.CheckmailRequest;
import com.valranor.timeline.request.FeeddetailRequest;
import com.valranor.timeline.request.HometimelineRequest;
import com.valranor.timeline.request.LoginRequest;
import com.valranor.timeline.request.LogoutRequest;
import com.valranor.timeline.request.PostheaderRequest;
import com.valranor.timeline.request.RankdevicetrainingcountRequest;
import com.valranor.timeline.request.RegistRequest;
import com.valranor.timeline.request.ScoreRankRequest;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.request.UpdateUserfileRequest;
import com.valranor.timeline.request.UserlineRequest;
import com.valranor.timeline.response.AttentionResponse;
import com.valranor.timeline.response.BlacklistRespone;
import com.valranor.timeline.response.CalendarRespone;
import com.valranor.timeline.response.CheckUpdataRespone;
import com.valranor.timeline.response.CheckmailMainResponse;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.HomelineUsermessageCountResponse;
import com.valranor.timeline.response.HometimelineMainResponse;
import com.valranor.timeline.response.LoginResponse;
import com.valranor.timeline.response.MyMessageUserListResopne;
import com.valranor.timeline.response.MymessageDetailMainRespone;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.PostheaderMainResponse;
import com.valranor.timeline.response.RegistMainResponse;
import com.valranor.timeline.response.ScorephbResponse;
import com.valranor.timeline.response.SendalertResponse;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TabbarNoReadTagRespone;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.valranor.timeline.response.UnfollowerResponse;
import com.valranor.timeline.response.UpdateWeightRespone;
import com.valranor.timeline.response.UserMessageNoReadListRespone;
import com.valranor.timeline.response.UserbodystatResponse;
import com.valranor.timeline.response.ZhexianRespone;

/**
 * Extends WebApiProvider to reach its getRequest and postRequest_json helpers by simple name. With
 * no fields and only static methods, no instance is ever needed, and marking each method final
 * stops a subclass from hiding it with a same-signature static method.
 */
public class ApiProvider extends WebApiProvider {
	/**
	 * HometimelineMainResponse is the callback type for the home, group, user and latest-feed
	 * timelines, and for the device statistics call further down, so any change to that class
	 * affects the handling of all of them at once.
	 */
	public static final void GetHometimeline(HometimelineRequest reqObj , BaseCallback2<HometimelineMainResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/hometimeline?",resp);
	}
	
	/**
	 * Takes the same HometimelineRequest as GetHometimeline and differs only in the group timeline
	 * endpoint, so a request object built for one timeline can be passed to the other unchanged.
	 */
	public static final void GetCircletimeline(HometimelineRequest reqObj , BaseCallback2<HometimelineMainResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/grouptimeline?",resp);
	}
	
	/**
	 * Sign-in goes through getRequest like the other reads, so the LoginRequest is handed over as
	 * an object for the helper to send, not as a prebuilt body string.
	 */
	public static final void GetLogin(LoginRequest reqObj , BaseCallback2<LoginResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/signin?",resp);
	}
	
	/**
	 * Reads the profile into TimelineUserprofileMainResponse, the same class PostUserfile receives
	 * after an update, so one callback type can handle both a fetched and an updated profile.
	 */
	public static final void GetUserProfile(TimelineUserprofileRequest reqObj , BaseCallback2<TimelineUserprofileMainResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/profile?",resp);
	}
	
	/**
	 * Write calls pass only reqBody to the helper, so the caller must have serialized the whole
	 * payload before calling; nothing in this class builds or checks the body.
	 */
	public static final void PostCheckMail(CheckmailRequest reqObj , BaseCallback2<CheckmailMainResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/checkemail",resp);
	}
	
	/**
	 * Registration has two endpoints, this one and the second-version signup in RegistV2. Both
	 * deliver a RegistMainResponse, so the callers' handlers stay the same whichever one is used.
	 */
	public static final void PostRegist(RegistRequest reqObj , BaseCallback2<RegistMainResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/signup",resp);
	}
	
	/**
	 * The callback type matches GetUserProfile, so the response to a profile update can be handled
	 * by the same code that handles a profile read.
	 */
	public static final void PostUserfile(UpdateUserfileRequest reqObj , BaseCallback2<TimelineUserprofileMainResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/updateprofile",resp);
	}
	
	/**
	 * TokenRequest is the request class shared by this call, the notification counts, the event
	 * flags, the private-message user list, the weight log, the club user list and most of the
	 * group listings below.
	 */
	public static final void GetPicoptoken(TokenRequest reqObj , BaseCallback2<PicoptokenMainRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/picoptoken",resp);
	}
	
	public static final void PostHeaderUrl(PostheaderRequest reqObj , BaseCallback2<PostheaderMainResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/updateavatar",resp);
	}
	
	/**
	 * Emotion and text comments post to separate endpoints, but both deliver a HomeFeed, the same
	 * class FeedDetail reads and the three feed-creation calls return.
	 */
	public static final void PostCreatEmotionComment(BaseCallback2<HomeFeed> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/createemotioncomment",resp);
	}
	
	/**
	 * Same body-string contract and HomeFeed callback as PostCreatEmotionComment; only the
	 * endpoint differs.
	 */
	public static final void PostCreatTextComment(BaseCallback2<HomeFeed> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/createtextcomment",resp);
	}
	
	/**
	 * The user timeline is typed with HometimelineMainResponse, like the home and group timelines,
	 * but it takes its own UserlineRequest.
	 */
	public static final void GetUserLine(UserlineRequest reqObj , BaseCallback2<HometimelineMainResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/usertimeline",resp);
	}
	
	/**
	 * Ordinary, group and training feeds each have their own creation endpoint. All three take a
	 * prebuilt body and deliver a HomeFeed, so one callback implementation can serve any of them.
	 */
	public static final void PostOrdinaryFeed(BaseCallback2<HomeFeed> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/createfeed",resp);
	}
	
	public static final void PostGroupFeed(BaseCallback2<HomeFeed> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/creategroupfeed",resp);
	}
	
	public static final void PostTrainFeed(BaseCallback2<HomeFeed> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/createtrainingfeed",resp);
	}
	
	/**
	 * Followings, followers and friends all take an AttentionRequest and deliver an
	 * AttentionResponse. Only the endpoint differs, so the same callback type handles all three
	 * lists.
	 */
	public static final void GetAttentionlist(AttentionRequest reqObj , BaseCallback2<AttentionResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/friends/followings",resp);
	}
	
	/**
	 * Unfollowing delivers an UnfollowerResponse, while PostFollowuser delivers a SucessResponse,
	 * so the callbacks for the two actions are of different types and cannot be swapped.
	 */
	public static final void PostUnfollower(BaseCallback2<UnfollowerResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/friends/unfollowuser",resp);
	}
	
	/**
	 * Same request and response classes as GetAttentionlist; the endpoint selects followers
	 * instead of followings.
	 */
	public static final void GetFanslist(AttentionRequest reqObj , BaseCallback2<AttentionResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/friends/followers",resp);
	}
	
	/**
	 * Third member of the AttentionRequest trio; the endpoint selects the friends list.
	 */
	public static final void GetFriendslist(AttentionRequest reqObj , BaseCallback2<AttentionResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/friends/friends",resp);
	}
	
	
	
	/**
	 * HomeProgramRequest also drives GetFavoritetasks, which reads from the user path instead of
	 * the programs path.
	 */
	public static final void GetHomeProgram(HomeProgramRequest reqObj , BaseCallback2<HomeProgramResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/ordered",resp);
	}
	
	/**
	 * Reuses HomeProgramRequest, but the callback type is FavoritetasksResponse; Save_task and
	 * RemoveSave_task near the end of the class post to the matching add and remove endpoints.
	 */
	public static final void GetFavoritetasks(HomeProgramRequest reqObj , BaseCallback2<FavoritetasksResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/favoritetasks",resp);
	}
	
	/**
	 * ProgramProgressRequest is shared with GetProgramFAQ, so one request object can be passed to
	 * both the progress call and the FAQ call.
	 */
	public static final void GetProgramProgress(ProgramProgressRequest reqObj , BaseCallback2<ProgramProgressResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/progress",resp);
	}
	
	/**
	 * Reuses ProgramsAvailablesRequest, the same request class GetProgramsAvailables sends, but
	 * the callback type is Powers.
	 */
	public static final void GetUserPowers(ProgramsAvailablesRequest reqObj , BaseCallback2<Powers> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/powers",resp);
	}
	
	/**
	 * Reads under the programs path into LatesttaskInfoResponse, with a request class used by no
	 * other method here.
	 */
	public static final void GetLatesttaskInfo(LatesttaskInfoRequest reqObj , BaseCallback2<LatesttaskInfoResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/latesttaskinfo",resp);
	}
	
	
	/**
	 * Shares ProgramProgressRequest with GetProgramProgress; the response class is
	 * ProgramFAQResponse.
	 */
	public static final void GetProgramFAQ(ProgramProgressRequest reqObj , BaseCallback2<ProgramFAQResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/faqs",resp);
	}
	
	/**
	 * The training login delivers a Scandevice, the same class Scandevicetomessage reads from the
	 * device details endpoint, so device data from either call can be handled by one callback
	 * type.
	 */
	public static final void GetDeviceTrainingLogin(DevicesTrainingLoginRequest reqObj , BaseCallback2<Scandevice> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/traininglogin",resp);
	}
	
	/**
	 * The warm-up job list uses its own request and response pair under the programs path.
	 */
	public static final void GetWarmupJobs(WarmupJobsRequest reqObj , BaseCallback2<WarmupJobsResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/warmupjobs",resp);
	}
	
	/**
	 * LatestJobsProgressRequest is also the request class for GetIsCheckIn, even though that call
	 * goes to the club path.
	 */
	public static final void GetLatestJobsProgress(LatestJobsProgressRequest reqObj , BaseCallback2<LatestJobsProgressResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/latestjobsprogress",resp);
	}

	
	/**
	 * Reads the check-in state with the jobs-progress request class; PostCheckin is the matching
	 * write to the club check-in endpoint.
	 */
	public static final void GetIsCheckIn(LatestJobsProgressRequest reqObj , BaseCallback2<IsCheckInResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/club/ischeckin",resp);
	}
	
	/**
	 * Related task categories are read from the devices path, not the programs path, into
	 * RelatedTasksResponse.
	 */
	public static final void GetTaskcateorys(RelatedTasksRequest reqObj , BaseCallback2<RelatedTasksResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/taskcateorys",resp);
	}
	
	/**
	 * Shares its request class with GetUserPowers; only the endpoint and the callback type differ.
	 */
	public static final void GetProgramsAvailables(ProgramsAvailablesRequest reqObj , BaseCallback2<ProgramsAvailablesResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/availables",resp);
	}
	
	/**
	 * The single call here under the training path; the finished result goes as a prebuilt body
	 * and comes back as a TrainingDoneResultResponse.
	 */
	public static final void PostTrainingDoneResult(BaseCallback2<TrainingDoneResultResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/training/updatetrainingresult",resp);
	}
	
	/**
	 * Binding to a club delivers a JoinclubsResponese, the same class Joinclubids reads, so the
	 * list of joined clubs from both calls can be handled by one callback type.
	 */
	public static final void PostBindClub(BaseCallback2<JoinclubsResponese> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/clubreg",resp);
	}
	
	/**
	 * The write side of GetIsCheckIn; the body must already carry whatever the check-in endpoint
	 * expects.
	 */
	public static final void PostCheckin(BaseCallback2<PostCheckinResponese> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/club/checkin",resp);
	}
	
	/**
	 * UpdateDevice further down posts to this same device-update endpoint. The two methods differ
	 * only in the callback type: UpdateDeviceResponse here and SucessResponse there.
	 */
	public static final void PostUpdateDevice(BaseCallback2<UpdateDeviceResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/devices/updatedevice",resp);
	}
	
	/**
	 * Delivers the program Comment class, the one imported by simple name; replies under the
	 * devices path use the club Comment class instead.
	 */
	public static final void PostSendProgramComment(BaseCallback2<Comment> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/programs/createcomment",resp);
	}
	
	/**
	 * Ordering a program delivers an AddProgramResponse; the body string is the only input.
	 */
	public static final void PostAddProgram(BaseCallback2<AddProgramResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/programs/orderprogram",resp);
	}
	
	
	/**
	 * Program comments are read by GET into ProgramCommentsResponse, while new ones are posted
	 * through PostSendProgramComment.
	 */
	public static final void GetProgramsComments(ProgramCommentsRequest reqObj , BaseCallback2<ProgramCommentsResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/programcomments",resp);
	}
	
	/**
	 * The digest arrives directly as a Program object, not inside a response wrapper, so the
	 * callback receives the program itself.
	 */
	public static final void GetProgramsDigest(ProgramDigestRequest reqObj , BaseCallback2<Program> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/digest",resp);
	}
	
	/**
	 * Statistics per program use their own request and response pair.
	 */
	public static final void GetProgramsStatistic(ProgramStatisticRequest reqObj , BaseCallback2<ProgramStatisticResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/programs/statistic",resp);
	}
	
	
	
	/**
	 * History, owned and scanned devices all take a ScanDeviceRequest and deliver a
	 * ScanDeviceResponse. Club_device_space also delivers that response class, so the same
	 * callback type works for all four lists.
	 */
	public static final void GetTrainDevice(ScanDeviceRequest reqObj , BaseCallback2<ScanDeviceResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/historydevice",resp);
	}
	
	/**
	 * Same request and response classes as GetTrainDevice; the owned-devices endpoint selects the
	 * list.
	 */
	public static final void GetOwnDevice(ScanDeviceRequest reqObj , BaseCallback2<ScanDeviceResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/owneddevices",resp);
	}
	
	/**
	 * Third ScanDeviceRequest call; DelScandevice is the matching removal from the scanned list.
	 */
	public static final void GetScanDevice(ScanDeviceRequest reqObj , BaseCallback2<ScanDeviceResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/scaneddevices",resp);
	}
	
	/**
	 * DeviceHistoryOwnerRespone is also the response class of MoreListCountPhb, which ranks users
	 * by training count.
	 */
	public static final void GetHistoryowner(DeviceHistoryOwnerRequest reqObj , BaseCallback2<DeviceHistoryOwnerRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/historyusers",resp);
	}
	
	/**
	 * The device feed timeline; single feeds and their comments are read through GetMessageDetatil
	 * and DeviceFeedComment.
	 */
	public static final void GetDeviceMessage(DeviceMessagelistRequest reqObj , BaseCallback2<DeviceMessagelistRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/feedtimeline",resp);
	}
	
	/**
	 * Reads unread device comments; Clearnoread posts to the endpoint that clears the unread flag.
	 */
	public static final void GetDeviceNoRead(DeviceNoreadRequest reqObj , BaseCallback2<DeviceNoreadRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/unreadcomments",resp);
	}
	
	/**
	 * Creating a device feed delivers the new DeviceMessage, and PostDelDeviceComment posts to the
	 * matching destroy endpoint.
	 */
	public static final void PostDeviceComment(BaseCallback2<DeviceMessage> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/devices/createfeed",resp);
	}
	
	public static final void PostDelDeviceComment(BaseCallback2<PostDelCommentRespone> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/devices/destroyfeed",resp);
	}
	
	/**
	 * Shares MessageDetatilRespone with DeviceFeedComment, so a single feed and its comment list
	 * can be handled by the same callback type.
	 */
	public static final void GetMessageDetatil(MessageDetatilRequest reqObj , BaseCallback2<MessageDetatilRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/feed",resp);
	}
	
	/**
	 * The club Comment class is written fully qualified because the imports already bind the
	 * simple name Comment to the program class; a bare Comment here would type this callback with
	 * the program class instead.
	 */
	public static final void PostReplyComment(BaseCallback2<com.valranor.club.response.Comment> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/devices/creatfeedcomment",resp);
	}
	
	/**
	 * The club calls below mostly take ClubRequest, but the trainer and online-user lookups each
	 * have their own request classes.
	 */
	public static final void GetCoachInfo(ClubCoachRequest reqObj , BaseCallback2<CoachInfoRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/club/trainer",resp);
	}
	
	/**
	 * Lists online users with ClubGetOnlineRequest, while ClubOnlineUsers reads the online count
	 * with a plain ClubRequest and a different response class.
	 */
	public static final void GetOnlineList(ClubGetOnlineRequest reqObj , BaseCallback2<ClubeOnlineRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/club/onlineusers",resp);
	}
	
	/**
	 * Lessons and club details both take ClubRequest; only the endpoint and the callback type
	 * differ.
	 */
	public static final void GetCourse(ClubRequest reqObj , BaseCallback2<CourseRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/club/lessons",resp);
	}
	
	public static final void GetClubdetails(ClubRequest reqObj , BaseCallback2<ClubDetailsRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/club/details",resp);
	}
	/**
	 * Latest feeds are read into HometimelineMainResponse, the same class as the home, group and
	 * user timelines.
	 */
	public static final void GetNewsTimeline(NewsTimelineRequest reqObj , BaseCallback2<HometimelineMainResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/lastedfeeds",resp);
	}
	
	public static final void GetDifDeviceStatistics(RankdevicetrainingcountRequest reqObj , BaseCallback2<HometimelineMainResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/stat/rankdevicetrainingcount",resp);
	}
	
	/**
	 * The score ranking uses its own ScoreRankRequest and delivers a ScorephbResponse.
	 */
	public static final void GetScoreList(ScoreRankRequest reqObj , BaseCallback2<ScorephbResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/stat/scorerank",resp);
	}
	
	/**
	 * Shares RankdevicetrainingcountRequest with GetDifDeviceStatistics, but the callback type
	 * here is UserbodystatResponse.
	 */
	public static final void GetUserbodystat(RankdevicetrainingcountRequest reqObj , BaseCallback2<UserbodystatResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/stat/userbodystat",resp);
	}
	
	/**
	 * Following delivers a plain SucessResponse; PostUnfollower is the reverse action.
	 */
	public static final void PostFollowuser(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/friends/followuser",resp);
	}
	
	/**
	 * Task levels are read from the stat path into DeviceLevelResponse.
	 */
	public static final void GetDeviceLevel(DeviceLevelRequest reqObj , BaseCallback2<DeviceLevelResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/stat/tasklevels",resp);
	}
	
	/**
	 * Reads social info under the friends path with SocialRequest.
	 */
	public static final void GetSocialinfos(SocialRequest reqObj , BaseCallback2<SocialInfoRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/friends/socialinfos",resp);
	}
	
	/**
	 * The training alert is posted as a prebuilt body and answered with a SendalertResponse.
	 */
	public static final void Sendalert(BaseCallback2<SendalertResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/friends/sendtrainingalert",resp);
	}
	
	/**
	 * The write side of GetDeviceNoRead: it posts to the endpoint that clears the unread-comment
	 * flag.
	 */
	public static final void Clearnoread(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/devices/clearunreadcommentsflag",resp);
	}
	
	public static final void DelScandevice(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/devices/destroyscaneddevice",resp);
	}
	
	/**
	 * The commitment calls below split into reads by GET (latest committers, commitments, top
	 * list) and writes by POST (like and make).
	 */
	public static final void Tomorrownewest(TomorrownewestRequest reqObj , BaseCallback2<TomorrownewestResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/latestcommituser",resp);
	}
	
	/**
	 * The list of joined clubs delivers the same response class as PostBindClub.
	 */
	public static final void Joinclubids(JoinclubRequest reqObj , BaseCallback2<JoinclubsResponese> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/joinedclubs",resp);
	}
	
	/**
	 * Commitments and the top list in Tomorrowphb both deliver a TomorrowcomeResponse, so one
	 * callback type can handle both lists.
	 */
	public static final void Tomorrowcomelist(TomorrowcomelistRequest reqObj , BaseCallback2<TomorrowcomeResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/commitments",resp);
	}
	
	/**
	 * Liking a commitment delivers a Wishlist, not a SucessResponse like the other writes in this
	 * group.
	 */
	public static final void Tomorrowpraise(BaseCallback2<Wishlist> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/likecommitment",resp);
	}
	
	/**
	 * Making a commitment delivers only a SucessResponse; the body string carries all of its
	 * content.
	 */
	public static final void Tomorrowapply(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/makecommit",resp);
	}
	
	public static final void Tomorrowphb(TomorrowphbRequest reqObj , BaseCallback2<TomorrowcomeResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/committopn",resp);
	}
	
	/**
	 * Device details deliver the same Scandevice class as GetDeviceTrainingLogin.
	 */
	public static final void Scandevicetomessage(ScandevicetomessageRequest reqObj , BaseCallback2<Scandevice> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/details",resp);
	}
	
	/**
	 * Logout is sent by GET with a LogoutRequest, not as a posted body.
	 */
	public static final void Logout(LogoutRequest reqObj , BaseCallback2<SucessResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/logout",resp);
	}
	
	/**
	 * Feedback goes as a prebuilt body and comes back as a SucessResponse.
	 */
	public static final void Feedback(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/postfeedback",resp);
	}
	
	/**
	 * System notifications have three calls: a count, a list and a clear. The count takes a
	 * TokenRequest, the list takes a SysMessListRequest, and the clear posts a body.
	 */
	public static final void SystemMessageCount(TokenRequest reqObj , BaseCallback2<SysMessCountRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/sysnotifycnt",resp);
	}
	
	public static final void SystemMessageList(SysMessListRequest reqObj , BaseCallback2<SysMessListRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/sysnotify",resp);
	}
	
	/**
	 * Clears the system notifications by posting a body; the response is a SucessResponse.
	 */
	public static final void ClearSysCount(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/clearsysnotify",resp);
	}
	
	/**
	 * User notifications mirror the system trio, and the list call reuses SysMessListRequest but
	 * delivers a different response class.
	 */
	public static final void UsertemMessageCount(TokenRequest reqObj , BaseCallback2<HomelineUsermessageCountResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/usernotifycnt",resp);
	}
	
	public static final void UsertemMessageList(SysMessListRequest reqObj , BaseCallback2<UserMessageNoReadListRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/usernotify",resp);
	}
	
	/**
	 * Clears the user notifications, the counterpart of ClearSysCount for the user trio.
	 */
	public static final void ClearUserCount(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/clearusernotify",resp);
	}
	
	/**
	 * Event flags for the tab bar are read with the shared TokenRequest.
	 */
	public static final void TabbarNoReadTag(TokenRequest reqObj , BaseCallback2<TabbarNoReadTagRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/eventflags",resp);
	}
	
	/**
	 * A single feed is delivered as a HomeFeed, the same class the feed and comment creation calls
	 * deliver.
	 */
	public static final void FeedDetail(FeeddetailRequest reqObj , BaseCallback2<HomeFeed> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/feed",resp);
	}
	
	public static final void SendHello(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/sendwelcomemsg",resp);
	}
	
	/**
	 * Deleting a feed posts a body to the destroy endpoint; the response is a SucessResponse.
	 */
	public static final void DeleteFeed(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/destroyfeed",resp);
	}
	
	/**
	 * Posts to the same endpoint as PostUpdateDevice but types the callback with SucessResponse.
	 */
	public static final void UpdateDevice(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/devices/updatedevice",resp);
	}
	
	/**
	 * The comments of a device feed are delivered into the same class as GetMessageDetatil.
	 */
	public static final void DeviceFeedComment(DeviceFeedCommentRequest reqObj , BaseCallback2<MessageDetatilRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/feedcomments",resp);
	}
	
	/**
	 * The update check uses its own request and response pair under the user path.
	 */
	public static final void CheckUpData(CheckUpdataRequest reqObj , BaseCallback2<CheckUpdataRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/checkupdate",resp);
	}
	
	/**
	 * Ranks users by training count into DeviceHistoryOwnerRespone, the same class as the device
	 * history users.
	 */
	public static final void MoreListCountPhb(MoreListCountPhbRequest reqObj , BaseCallback2<DeviceHistoryOwnerRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/devices/topuserbytrainingcount",resp);
	}
	/**
	 * Reads the online count with ClubRequest; GetOnlineList reads the user list itself.
	 */
	public static final void ClubOnlineUsers(ClubRequest reqObj , BaseCallback2<ClubOnlineUsersRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/club/onlinecnt",resp);
	}
	
	/**
	 * The blacklist is read with OwnDeviceRequest; moving a user in and out are separate body
	 * posts.
	 */
	public static final void GetblackList(OwnDeviceRequest reqObj , BaseCallback2<BlacklistRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/friends/blacklist",resp);
	}
	
	public static final void AddBlack(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/friends/moveintobl",resp);
	}
	
	public static final void OutBlack(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/friends/moveoutbl",resp);
	}
	
	/**
	 * Feed complaints and device feed complaints post to separate endpoints, and both deliver a
	 * SucessResponse.
	 */
	public static final void CommplainFeedtime(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/complaint",resp);
	}
	
	public static final void CommplainDevice(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/devices/feedcomplaint",resp);
	}
	
	/**
	 * The second-version signup takes only a body and no request object, and it delivers the same
	 * RegistMainResponse as PostRegist.
	 */
	public static final void RegistV2(BaseCallback2<RegistMainResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/signupv2",resp);
	}
	
	/**
	 * Lists private-message partners with a TokenRequest.
	 */
	public static final void GetMymessageUserlist(TokenRequest reqObj , BaseCallback2<MyMessageUserListResopne> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/privatemsgusers",resp);
	}
	
	/**
	 * Sending a private message delivers a MymessageDetailMainRespone, the same class
	 * GetMymessageUserDetail reads, so the reply can be handled like a fetched conversation.
	 */
	public static final void SendMessage(BaseCallback2<MymessageDetailMainRespone> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/sendprivatemsg",resp);
	}
	
	/**
	 * Reads a conversation by reusing AttentionRequest, the request class of the follower lists.
	 */
	public static final void GetMymessageUserDetail(AttentionRequest reqObj , BaseCallback2<MymessageDetailMainRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/privatemsgs",resp);
	}
	
	/**
	 * The training calendar uses its own CalendarRequest under the stat path.
	 */
	public static final void GetCalendar(CalendarRequest reqObj , BaseCallback2<CalendarRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/stat/calendar",resp);
	}
	
	/**
	 * Favorite, recommended, recently updated, recently created and user-created groups all take a
	 * TokenRequest and deliver a Circle_friendRespone.
	 */
	public static final void Circle_friend(TokenRequest reqObj , BaseCallback2<Circle_friendRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/favoritegroups",resp);
	}
	
	/**
	 * Creating a group delivers a Circle_group, the same class Circle_Detail reads.
	 */
	public static final void Addcircle(BaseCallback2<Circle_group> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/creategroup",resp);
	}
	
	/**
	 * Group details use CircleDetailRequest, which no other call takes.
	 */
	public static final void Circle_Detail(CircleDetailRequest reqObj , BaseCallback2<Circle_group> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/groupinfo",resp);
	}
	
	/**
	 * Joining and exiting a group are separate body posts, and both deliver a SucessResponse.
	 */
	public static final void Circle_save(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/joingroup",resp);
	}
	
	public static final void Circle_deletesave(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/exitgroup",resp);
	}
	
	/**
	 * The group name check is a POST with a body rather than a GET, and its answer is only a
	 * SucessResponse.
	 */
	public static final void Circle_namecheck(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/feeds/groupavailable",resp);
	}
	
	/**
	 * The weight log is read into ZhexianRespone; Update_weight posts new values.
	 */
	public static final void Weightlog(TokenRequest reqObj , BaseCallback2<ZhexianRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/stat/weightlog",resp);
	}
	
	public static final void Update_weight(BaseCallback2<UpdateWeightRespone> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/updateweight",resp);
	}
	
	
	
	/**
	 * Headline groups have their own response class, unlike the other group lists.
	 */
	public static final void Circle_header(TokenRequest reqObj , BaseCallback2<Circle_headerRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/headlinegroups",resp);
	}
	
	public static final void Circle_recommend(TokenRequest reqObj , BaseCallback2<Circle_friendRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/recommendgroups",resp);
	}
	
	public static final void Circle_hotfeed(TokenRequest reqObj , BaseCallback2<SucessResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/hotfeeds",resp);
	}
	
	public static final void Circle_recentupdata(TokenRequest reqObj , BaseCallback2<Circle_friendRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/recentupdategroups",resp);
	}
	
	public static final void Circle_newcirclelist(TokenRequest reqObj , BaseCallback2<Circle_friendRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/recentcreategroups",resp);
	}
	
	public static final void Circle_circle_somebody(TokenRequest reqObj , BaseCallback2<Circle_friendRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/user/createdgroups",resp);
	}
	
	/**
	 * Whether a new group may be created is read into Circle_check_creat_enableRespone with the
	 * shared TokenRequest.
	 */
	public static final void Circle_addcircle_able(TokenRequest reqObj , BaseCallback2<Circle_check_creat_enableRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/feeds/isnewgroupenable",resp);
	}
	
	/**
	 * Club devices are delivered into ScanDeviceResponse, the same class as the device lists.
	 */
	public static final void Club_device_space(ClubRequest reqObj , BaseCallback2<ScanDeviceResponse> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/club/devices",resp);
	}
	
	/**
	 * The club user list takes a TokenRequest, not the ClubRequest the other club reads use.
	 */
	public static final void Club_vip_list(TokenRequest reqObj , BaseCallback2<VipuserlistRespone> resp){
		getRequest(reqObj,"http://api.gymapp.example/api/club/users",resp);
	}
	
	/**
	 * Adds a favorite task; RemoveSave_task reverses it, and GetFavoritetasks reads the current
	 * set.
	 */
	public static final void Save_task(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/makefavoritetask",resp);
	}
	
	public static final void RemoveSave_task(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, "http://api.gymapp.example/api/user/removefavoritetask",resp);
	}
	
}
