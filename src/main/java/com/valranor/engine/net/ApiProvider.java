/*
 * Gathers the app's server calls into one static facade: each method pairs an endpoint constant
 * from UrlCtnt with a request and a typed callback, then hands all three to a helper inherited
 * from WebApiProvider. Calls come in two shapes: getRequest takes a request object, while
 * postRequest_json takes a JSON string the caller has already built. No method keeps state, checks
 * its arguments or reads the reply, so results reach the app only through the BaseCallback2 passed
 * in, whose type argument fixes the response class the caller works with. Only GetTimelineJobs
 * passes back the RequestHandle that getRequest returns; every other call drops it, so those
 * requests cannot be cancelled through this class.
 */
package com.valranor.engine.net;

import com.valranor.club.request.ClubCoachRequest;
import com.valranor.club.request.ClubGetOnlineRequest;
import com.valranor.club.request.ClubRequest;
import com.valranor.club.request.DeviceFeedCommentRequest;
import com.valranor.club.request.DeviceHistoryOwnerRequest;
import com.valranor.club.request.DeviceLevelRequest;
import com.valranor.club.request.DeviceMessagelistRequest;
import com.valranor.club.request.DeviceNoreadRequest;
import com.valranor.club.request.JoinclubRequest;
import com.valranor.club.request.MessageDetatilRequest;
import com.valranor.club.request.MoreListCountPhbRequest;
import com.valranor.club.request.NewsTimelineRequest;
import com.valranor.club.request.OwnDeviceRequest;
import com.valranor.club.request.ScanDeviceRequest;
import com.valranor.club.request.ScandevicetomessageRequest;
import com.valranor.club.request.SocialRequest;
import com.valranor.club.request.SysMessListRequest;
import com.valranor.club.request.TomorrowcomelistRequest;
import com.valranor.club.request.TomorrownewestRequest;
import com.valranor.club.request.TomorrowphbRequest;
import com.valranor.club.response.ClubDetailsRespone;
import com.valranor.club.response.ClubHallStatRespone;
import com.valranor.club.response.ClubOnlineUsersRespone;
import com.valranor.club.response.ClubeOnlineRespone;
import com.valranor.club.response.CoachInfoRespone;
import com.valranor.club.response.CourseRespone;
import com.valranor.club.response.DeviceHistoryOwnerRespone;
import com.valranor.club.response.DeviceLevelResponse;
import com.valranor.club.response.DeviceMessage;
import com.valranor.club.response.DeviceMessagelistRespone;
import com.valranor.club.response.DeviceNoreadRespone;
import com.valranor.club.response.HiitMainRespone;
import com.valranor.club.response.JoinclubsResponese;
import com.valranor.club.response.MessageDetatilRespone;
import com.valranor.club.response.Mylastsettings;
import com.valranor.club.response.PostDelCommentRespone;
import com.valranor.club.response.ScanDeviceResponse;
import com.valranor.club.response.Scandevice;
import com.valranor.club.response.SocialInfoRespone;
import com.valranor.club.response.SysMessCountRespone;
import com.valranor.club.response.SysMessListRespone;
import com.valranor.club.response.TomorrowcomeResponse;
import com.valranor.club.response.TomorrownewestResponse;
import com.valranor.club.response.TrainDoneMainRespone;
import com.valranor.club.response.Trainner;
import com.valranor.club.response.User;
import com.valranor.club.response.VipuserlistRespone;
import com.valranor.club.response.Wishlist;
import com.valranor.makeprogram.respone.JobGaiyao;
import com.valranor.makeprogram.respone.JobGaiyaoMainRespone;
import com.valranor.makeprogram.respone.MpHiit;
import com.valranor.makeprogram.respone.MpProgram;
import com.valranor.program.request.ComeleteTrainingRequest;
import com.valranor.program.request.DailyjobDeatilRequest;
import com.valranor.program.request.DevicesTrainingLoginRequest;
import com.valranor.program.request.GetHomeProgramRequest;
import com.valranor.program.request.GetProgramPreviewRequest;
import com.valranor.program.request.HomeProgramRequest;
import com.valranor.program.request.KindDetailRequest;
import com.valranor.program.request.LatestJobsProgressRequest;
import com.valranor.program.request.LatesttaskInfoRequest;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.request.ProgramCommentsRequest;
import com.valranor.program.request.ProgramDigestRequest;
import com.valranor.program.request.ProgramPageSizeRequest;
import com.valranor.program.request.ProgramProgressRequest;
import com.valranor.program.request.ProgramStatisticRequest;
import com.valranor.program.request.ProgramsAvailablesRequest;
import com.valranor.program.request.RankListByIDRequest;
import com.valranor.program.request.RelatedTasksRequest;
import com.valranor.program.request.ThemeProgramsRequest;
import com.valranor.program.request.TimelineJobsRequest;
import com.valranor.program.request.TimelinejobdetailRequest;
import com.valranor.program.request.TrainingfeedRequest;
import com.valranor.program.request.TraininghallCommentsRequest;
import com.valranor.program.request.WarmupJobsRequest;
import com.valranor.program.response.AddProgramResponse;
import com.valranor.program.response.CatlistResponse;
import com.valranor.program.response.ComeleteTrainingResponse;
import com.valranor.program.response.Comment;
import com.valranor.program.response.DailyJobDetailResponse;
import com.valranor.program.response.DailyJobsResponse;
import com.valranor.program.response.EnterTrainingHallResponse;
import com.valranor.program.response.FavoritetasksResponse;
import com.valranor.program.response.GetUserVoiceResponse;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.HiittaskDetailMemoMainRespone;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.program.response.IsCheckInResponse;
import com.valranor.program.response.Job;
import com.valranor.program.response.KeepAliveResponse;
import com.valranor.program.response.LatestJobsProgressResponse;
import com.valranor.program.response.LatesttaskInfoResponse;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.response.NotifySettingsResponse;
import com.valranor.program.response.PackageListRespone;
import com.valranor.program.response.PostCheckinResponese;
import com.valranor.program.response.Powers;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramCommentsResponse;
import com.valranor.program.response.ProgramFAQResponse;
import com.valranor.program.response.ProgramFiltersResponse;
import com.valranor.program.response.ProgramPreviewResponse;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.response.ProgramStatisticResponse;
import com.valranor.program.response.ProgramhubEventsResponse;
import com.valranor.program.response.ProgramsAvailablesResponse;
import com.valranor.program.response.RankListResponse;
import com.valranor.program.response.RecommendtrainerResponse;
import com.valranor.program.response.RelatedTasksResponse;
import com.valranor.program.response.ResetprocessResponse;
import com.valranor.program.response.SpecialJobsResponse;
import com.valranor.program.response.SubmitFeedBackResponse;
import com.valranor.program.response.TimelineJobsResponse;
import com.valranor.program.response.TrainingDoneResultResponse;
import com.valranor.program.response.TrainingHallCommentsResponse;
import com.valranor.program.response.TrainingfeedResponse;
import com.valranor.program.response.UnOrderProgramResponse;
import com.valranor.program.response.UpdateBaseResponse;
import com.valranor.program.response.UpdateDeviceResponse;
import com.valranor.program.response.UpdateHiitResultResponse;
import com.valranor.program.response.UserTrainingInfoResponse;
import com.valranor.program.response.W4yInfoResponse;
import com.valranor.program.response.WarmupJobsResponse;
import com.valranor.questioncenter.request.TrainerStudentRequest;
import com.valranor.questioncenter.respone.CoachBannerMainRespone;
import com.valranor.questioncenter.respone.CoachStudentMainRespone;
import com.valranor.questioncenter.respone.MyLessonTableMainRespone;
import com.valranor.questioncenter.respone.MyTrainerfinishedjobsMainRespone;
import com.valranor.questioncenter.respone.MylessonComplainRespone;
import com.valranor.questioncenter.respone.MylessonsAnalyasisMainRespone;
import com.valranor.questioncenter.respone.MylessonsMainRespone;
import com.valranor.questioncenter.respone.MyquestionListMainRespone;
import com.valranor.questioncenter.respone.OrderActionLogsRespone;
import com.valranor.questioncenter.respone.QiangRespone;
import com.valranor.questioncenter.respone.Question;
import com.valranor.questioncenter.respone.StudentStatusRespone;
import com.valranor.questioncenter.respone.myPrivateTrainerMainRespone;
import com.valranor.timeline.request.AttentionRequest;
import com.valranor.timeline.request.CalendarRequest;
import com.valranor.timeline.request.CheckUpdataRequest;
import com.valranor.timeline.request.CheckmailRequest;
import com.valranor.timeline.request.CircleDetailRequest;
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
import com.valranor.timeline.response.BadgeMainResponse;
import com.valranor.timeline.response.BlacklistRespone;
import com.valranor.timeline.response.CalendarRespone;
import com.valranor.timeline.response.CheckUpdataRespone;
import com.valranor.timeline.response.CheckmailMainResponse;
import com.valranor.timeline.response.Circle_check_creat_enableRespone;
import com.valranor.timeline.response.Circle_friendRespone;
import com.valranor.timeline.response.Circle_group;
import com.valranor.timeline.response.Circle_headerRespone;
import com.valranor.timeline.response.CouponMainRespone;
import com.valranor.timeline.response.EncourageMeMainRespone;
import com.valranor.timeline.response.HelpLinksMainRespone;
import com.valranor.timeline.response.HitTag;
import com.valranor.timeline.response.HitTagRespone;
import com.valranor.timeline.response.HitTaskTag;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.HomelineUsermessageCountResponse;
import com.valranor.timeline.response.HometimelineMainResponse;
import com.valranor.timeline.response.Hooragroup_HitTaskTag;
import com.valranor.timeline.response.JoinedPeopleMainRespone;
import com.valranor.timeline.response.LoginResponse;
import com.valranor.timeline.response.MyMessageUserListResopne;
import com.valranor.timeline.response.MymessageDetailMainRespone;
import com.valranor.timeline.response.NewUserRecommendRespone;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.PostheaderMainResponse;
import com.valranor.timeline.response.RegistMainResponse;
import com.valranor.timeline.response.RelationRespone;
import com.valranor.timeline.response.ScorephbResponse;
import com.valranor.timeline.response.SendalertResponse;
import com.valranor.timeline.response.SettingSongsResponse;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TabbarNoReadTagRespone;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.valranor.timeline.response.UnfollowerResponse;
import com.valranor.timeline.response.UpdateWeightRespone;
import com.valranor.timeline.response.UserMessageNoReadListRespone;
import com.valranor.timeline.response.UserbodystatResponse;
import com.valranor.timeline.response.WaterMarksMainResponse;
import com.valranor.timeline.response.Win4YouthFeedMainRespone;
import com.valranor.timeline.response.Win4YouthMainRespone;
import com.valranor.timeline.response.ZhexianRespone;
import com.loopj.android.http.RequestHandle;

/**
 * Extends WebApiProvider only to reach its static helpers. Every member is static final, so no
 * instance is needed and a subclass cannot hide any of these methods. Adding an endpoint means
 * adding a UrlCtnt constant and one delegating method in either the getRequest shape (request
 * object) or the postRequest_json shape (prebuilt JSON string).
 */
public class ApiProvider extends WebApiProvider {
	
	/**
	 * Sends reqObj to URL_Home through getRequest and returns at once; the feed arrives later
	 * through resp as a HometimelineMainResponse.
	 */
	public static final void GetHometimeline(HometimelineRequest reqObj, BaseCallback2<HometimelineMainResponse> resp){
		getRequest(reqObj,UrlCtnt.URL_Home, resp);
	} 
	/**
	 * Takes the same request and callback types as GetHometimeline and differs only in the
	 * endpoint constant, so a screen can switch feeds by choosing the method without rebuilding
	 * its request or handler.
	 */
	public static final void GetCircletimeline(HometimelineRequest reqObj, BaseCallback2<HometimelineMainResponse> resp){
		getRequest(reqObj,UrlCtnt.URL_Circle, resp);
	} 
	/**
	 * Login here goes through getRequest with a LoginRequest, while YkLogin posts a JSON body;
	 * both deliver a LoginResponse, so one callback class serves either path.
	 */
	public static final void GetLogin(LoginRequest reqObj , BaseCallback2<LoginResponse> resp){
		getRequest(reqObj,UrlCtnt.URL_Login, resp); 
	}
	/**
	 * Reads a profile; PostUserfile and PostBdcount answer with the same
	 * TimelineUserprofileMainResponse type, so one handler can process both the read and the
	 * updates.
	 */
	public static final void GetUserProfile(TimelineUserprofileRequest reqObj, BaseCallback2<TimelineUserprofileMainResponse> resp){
		getRequest(reqObj,UrlCtnt.URL_UserProfile, resp); 
	}
	/**
	 * The body must already be serialized into jsonStr before the call, because only that string
	 * is handed to postRequest_json.
	 */
	public static final void PostCheckMail(CheckmailRequest reqObj,BaseCallback2<CheckmailMainResponse> resp,String jsonStr){
		postRequest_json(jsonStr,UrlCtnt.URL_CHECKMAIL, resp); 
	}
	/**
	 * RegistV2 sends its body to URL_REGISTV2 with the same RegistMainResponse callback type, so
	 * the two registration calls differ only in endpoint.
	 */
	public static final void PostRegist(RegistRequest reqObj,BaseCallback2<RegistMainResponse> resp,String jsonStr){
		postRequest_json(jsonStr,UrlCtnt.URL_REGIST, resp); 
	}
	/**
	 * Posts the caller-built JSON to URL_UPDATEUSERFILE; the reply type matches GetUserProfile,
	 * which lets a screen refresh from the returned object.
	 */
	public static final void PostUserfile(UpdateUserfileRequest reqObj,BaseCallback2<TimelineUserprofileMainResponse> resp,String jsonStr){
		postRequest_json(jsonStr,UrlCtnt.URL_UPDATEUSERFILE, resp); 
	}
	/**
	 * Uses the generic TokenRequest, the request type that most later calls reuse for unrelated
	 * endpoints.
	 */
	public static final void GetPicoptoken(TokenRequest reqObj,BaseCallback2<PicoptokenMainRespone> resp){
		getRequest(reqObj,UrlCtnt.URL_PICTOKEN,resp);
	}
	/**
	 * Posts the prepared JSON to URL_POSTHEADER and reports through a PostheaderMainResponse
	 * callback.
	 */
	public static final void PostHeaderUrl(PostheaderRequest reqObj,BaseCallback2<PostheaderMainResponse> resp,String jsonStr){
		postRequest_json(jsonStr,UrlCtnt.URL_POSTHEADER, resp);
	}
	public static final void PostCreatEmotionComment(BaseCallback2<HomeFeed> resp,
			String jsonStr) {
		// The reply is typed HomeFeed, the same type used by the text-comment call and the three
		// feed-posting calls, so one result handler can serve them all.
		postRequest_json(jsonStr, UrlCtnt.URL_POSTCREATEEMOTICONCOMMENT, resp);
	}
	public static final void PostCreatTextComment(BaseCallback2<HomeFeed> resp, String jsonStr) {
		// Same contract as PostCreatEmotionComment: caller-built JSON in, HomeFeed out; only the
		// endpoint constant differs.
		postRequest_json(jsonStr, UrlCtnt.URL_POSTCREATETEXTCOMMENT, resp);
	}
	public static final void GetUserLine(UserlineRequest reqObj, BaseCallback2<HometimelineMainResponse> resp){
		// Returns HometimelineMainResponse like the home and circle feeds, so the same list code
		// can render a single user's line.
		getRequest(reqObj,UrlCtnt.URL_GETUSERLINE, resp);
	}
	public static final void PostOrdinaryFeed(BaseCallback2<HomeFeed> resp, String jsonStr) {
		// Publishes a plain feed; the caller builds the whole JSON body, and the result comes back
		// as a HomeFeed.
		postRequest_json(jsonStr, UrlCtnt.URL_POSTORDINARYFEED, resp);
	}
	public static final void PostGroupFeed(BaseCallback2<HomeFeed> resp, String jsonStr) {
		// Same shape as PostOrdinaryFeed and PostTrainFeed; which kind of feed is created depends
		// only on the URL_creatgroupfeed constant chosen here.
		postRequest_json(jsonStr, UrlCtnt.URL_creatgroupfeed, resp);
	}
	
	
	public static final void PostTrainFeed(BaseCallback2<HomeFeed> resp, String jsonStr) {
		// Identical in form to PostOrdinaryFeed, so the server handler that runs is picked solely
		// by URL_POSTTRAINFEED.
		postRequest_json(jsonStr, UrlCtnt.URL_POSTTRAINFEED, resp);
	}

	public static final void PostUpdatevoice(BaseCallback2<UpdateBaseResponse> resp, String jsonStr){
		// Writes through URL_GETUSERUPDATEVOICE and expects an UpdateBaseResponse; reading the
		// value back is done by GetUserVoice on a separate constant.
		postRequest_json(jsonStr, UrlCtnt.URL_GETUSERUPDATEVOICE, resp);
	}
	public static final void GetAttentionlist(AttentionRequest reqObj,BaseCallback2<AttentionResponse> r){
		// The callback parameter is named r here but plays the same role as resp in the other
		// methods.
		getRequest(reqObj, UrlCtnt.URL_GETATTENTIONLIST, r);
	}
	public static final void PostUnfollower(BaseCallback2<UnfollowerResponse> resp,String jsonStr){
		// Replies with UnfollowerResponse, while PostFollowuser uses SucessResponse, so follow and
		// unfollow need differently typed callbacks.
		postRequest_json(jsonStr, UrlCtnt.URL_UNFOLLOW, resp);
	}	
	public static final void GetFanslist(AttentionRequest reqObj, BaseCallback2<AttentionResponse> resp){
		// Shares AttentionRequest and AttentionResponse with GetAttentionlist, so one list adapter
		// can display either list.
		getRequest(reqObj,UrlCtnt.URL_GETFANSLIST, resp);
	}
	public static final void GetFriendslist(AttentionRequest reqObj, BaseCallback2<AttentionResponse> resp) {
		getRequest(reqObj,UrlCtnt.URL_GETFRIENDSLIST, resp);
	}
	
		
	public static final void GetHomeProgram(HomeProgramRequest reqObj, BaseCallback2<HomeProgramResponse>r)
	{
		// Fills HomeProgramResponse; GetHomePrograms (plural) targets URL_GETHOMEPROGRAMSNEW and
		// yields the separate HomeProgramsResponse type, so the two callbacks cannot be swapped.
		getRequest(reqObj,UrlCtnt.URL_GETHOMEPROGRAMS, r);	
	}
	
	public static final void GetUserTrainingInfo(HomeProgramRequest reqObj, BaseCallback2<UserTrainingInfoResponse>r)
	{
		// Reuses HomeProgramRequest, the same request type that GetFavoritetasks and
		// Getpromotionslist send.
		getRequest(reqObj,UrlCtnt.URL_GETUSERTRAININGINFO, r);	
	}
	
	public static final void GetDailyJobs(ProgramBaseRequest reqObj, BaseCallback2<DailyJobsResponse>r)
	{
		// ProgramBaseRequest is the shared base request for many program calls, including
		// GetUserVoice, GetRanklist and GetNotifySettings.
		getRequest(reqObj,UrlCtnt.URL_GETDAILYJOBS, r);	
	}
	
	public static final void GetDailyJobDetail(DailyjobDeatilRequest reqObj, BaseCallback2<DailyJobDetailResponse>r)
	{
		// GetPrivateLessonsDetail sends the same DailyjobDeatilRequest to another endpoint and
		// also answers with DailyJobDetailResponse.
		getRequest(reqObj,UrlCtnt.URL_GETDAILYJOBDETAIL, r);	
	}
	
	public static final void GetLatestUsersOnJob(ComeleteTrainingRequest reqObj, BaseCallback2<ComeleteTrainingResponse>r)
	{
		// Shares ComeleteTrainingRequest and ComeleteTrainingResponse with Getcompletedtraining;
		// only the endpoint constant decides which list comes back.
		getRequest(reqObj,UrlCtnt.URL_GETLATESTUSERSONJOB, r);	
	}
	
	public static final void GetUserVoice(ProgramBaseRequest reqObj, BaseCallback2<GetUserVoiceResponse>r)
	{
		// Read side of the voice value; PostUpdatevoice is the write side.
		getRequest(reqObj,UrlCtnt.URL_GETUSERVOICE, r);	
	}
	
	
	public static final void Getcompletedtraining(ComeleteTrainingRequest reqObj, BaseCallback2<ComeleteTrainingResponse>r)
	{
		// The same ComeleteTrainingRequest also drives Gethistorytraining and
		// Gethistoryjobtraining, which return timeline responses instead.
		getRequest(reqObj,UrlCtnt.URL_GETCOMPLETEDTRAINING, r);	
	}
	public static final void Gettrainingfeed(TrainingfeedRequest reqObj, BaseCallback2<TrainingfeedResponse>r)
	{
		// URL_trainingjobfeed is also used by Gethistoryjobtraining with a
		// HometimelineMainResponse callback, so editing that constant moves both calls at once.
		getRequest(reqObj,UrlCtnt.URL_trainingjobfeed, r);	
	}
	
	public static final void GetFavoritetasks(HomeProgramRequest reqObj, BaseCallback2<FavoritetasksResponse>r)
	{
		// Sends a HomeProgramRequest and expects FavoritetasksResponse.
		getRequest(reqObj,UrlCtnt.URL_GETFAVORITETASKS, r);	
	}
	
	public static final void GetProgramProgress(ProgramProgressRequest reqObj, BaseCallback2<ProgramProgressResponse>r)
	{
		// Getprogramdetail and GetgroundingDetail also deliver ProgramProgressResponse, from other
		// endpoints and request types, so one progress handler can serve all three.
		getRequest(reqObj,UrlCtnt.URL_GETPROGRAMPROGRESS, r);	
	}
	
	public static final void GetUserPowers(ProgramsAvailablesRequest reqObj, BaseCallback2<Powers>r)
	{
		// Sends a ProgramsAvailablesRequest, the same type as GetProgramsAvailables, but the reply
		// is the Powers class itself rather than a wrapper.
		getRequest(reqObj,UrlCtnt.URL_GETUSERPOWER, r);	
	}
	public static final void Gettimelinejobdetail(TimelinejobdetailRequest reqObj, BaseCallback2<Hiit>r)
	{
		// The callback receives a single Hiit object, not a list response.
		getRequest(reqObj,UrlCtnt.URL_timelinejobdetail, r);	
	}
	
	public static final void GetLatesttaskInfo(LatesttaskInfoRequest reqObj, BaseCallback2<LatesttaskInfoResponse>r)
	{
		// Sends LatesttaskInfoRequest through getRequest and hands the reply to resp as
		// LatesttaskInfoResponse.
		getRequest(reqObj,UrlCtnt.URL_GETLATESTTASKINFO, r);	
	}
	public static final void GetProgramFAQ(ProgramProgressRequest reqObj, BaseCallback2<ProgramFAQResponse>r)
	{
		// Shares ProgramProgressRequest with GetProgramProgress, so a screen holding one request
		// object can issue both calls.
		getRequest(reqObj,UrlCtnt.URL_GETPROGRAMFAQ, r);	
	}
	public static final void GetTrainingHallComments(TraininghallCommentsRequest reqObj, BaseCallback2<TrainingHallCommentsResponse>r)
	{
		// Sends a TraininghallCommentsRequest and expects TrainingHallCommentsResponse.
		getRequest(reqObj,UrlCtnt.URL_GETTRAININGHALLCOMMENTS, r);	
	}
	
	public static final void GetDeviceTrainingLogin(DevicesTrainingLoginRequest reqObj, BaseCallback2<Scandevice>r)
	{
		// The reply type is Scandevice, the same class that Scandevicetomessage returns.
		getRequest(reqObj,UrlCtnt.URL_GETDEVICESTRAININGLOGIN, r);	
	}
	

	public static final void GetWarmupJobs(WarmupJobsRequest reqObj, BaseCallback2<WarmupJobsResponse>r)
	{
		// Sends WarmupJobsRequest and delivers WarmupJobsResponse.
		getRequest(reqObj,UrlCtnt.URL_GETWARMUPJOBS, r);	
	}
	
	public static final void GetLatestJobsProgress(LatestJobsProgressRequest reqObj, BaseCallback2<LatestJobsProgressResponse>r)
	{
		// Shares LatestJobsProgressRequest with GetIsCheckIn, so one built request can be sent to
		// both endpoints.
		getRequest(reqObj,UrlCtnt.URL_GETLATESTJOBSPROGRESS, r);	
	}
	
	public static final void GetIsCheckIn(LatestJobsProgressRequest reqObj, BaseCallback2<IsCheckInResponse>r)
	{
		// Read side of check-in state; PostCheckin performs the check-in itself.
		getRequest(reqObj,UrlCtnt.URL_GETISCHECKIN, r);	
	}
	
	public static final void GetTaskcateorys(RelatedTasksRequest reqObj, BaseCallback2<RelatedTasksResponse>r)
	{
		// Uses the RelatedTasksRequest and RelatedTasksResponse pair against URL_GETTASKCATEORYS.
		getRequest(reqObj,UrlCtnt.URL_GETTASKCATEORYS, r);	
	}
		
	public static final void GetProgramsAvailables(ProgramsAvailablesRequest reqObj,BaseCallback2<ProgramsAvailablesResponse> r)
	{
		// The reply type ProgramsAvailablesResponse is distinct from the Powers object
		// GetUserPowers returns for the same request type.
		getRequest(reqObj,UrlCtnt.URL_GETPROGRAMSAVAILABLES, r); 			
	}
	public static final void GetHomePrograms(GetHomeProgramRequest reqObj, BaseCallback2<HomeProgramsResponse>r)
	{
		// GetClubPrograms sends the same GetHomeProgramRequest to a club endpoint, and both fill
		// HomeProgramsResponse.
		getRequest(reqObj,UrlCtnt.URL_GETHOMEPROGRAMSNEW, r); 					
	}
	public static final void Getrankdetail(RankListByIDRequest reqObj,BaseCallback2<HomeProgramsResponse>r){
		// One of several program-list calls that deliver HomeProgramsResponse, so the same list
		// screen can show rank, theme, category, club or coach programs.
		getRequest(reqObj,UrlCtnt.URL_rankdetail, r);
	}
	public static final void GetThemePrograms(ThemeProgramsRequest reqObj, BaseCallback2<HomeProgramsResponse>r)
	{
		// Sends ThemeProgramsRequest; the reply shares HomeProgramsResponse with the other
		// program-list calls.
		getRequest(reqObj,UrlCtnt.URL_themeprograms, r); 					
	}
	public static final void Getkindsdetail(KindDetailRequest reqObj, BaseCallback2<HomeProgramsResponse>r)
	{
		// KindDetailRequest is sent to URL_programbycat, and the result is another
		// HomeProgramsResponse.
		getRequest(reqObj,UrlCtnt.URL_programbycat, r); 					
	}
	public static final void GetClubPrograms(GetHomeProgramRequest reqObj, BaseCallback2<HomeProgramsResponse>r)
	{
		// Differs from GetHomePrograms only in the URL_GETCLUBPROGRAMSNEW constant.
		getRequest(reqObj,UrlCtnt.URL_GETCLUBPROGRAMSNEW, r); 							
	}
		
	public static final void GetProgramPreview(GetProgramPreviewRequest reqObj, BaseCallback2<ProgramPreviewResponse>r)
	{
		// Sends GetProgramPreviewRequest and expects ProgramPreviewResponse.
		getRequest(reqObj, UrlCtnt.URL_GETPROGRAMSPREVIEW, r);	
	}
	
	public static final void PostTrainingDoneResult(BaseCallback2<TrainingDoneResultResponse> resp,String jsonStr){
		// PostUpdateHiitResult answers with the same TrainingDoneResultResponse type, so one
		// handler can process both kinds of result upload.
		postRequest_json(jsonStr, UrlCtnt.URL_TRAINING_DONE_RESULT, resp);
	}
	
	public static final void PostUpdateHiitResult(BaseCallback2<TrainingDoneResultResponse> resp,String jsonStr){
		// Reply shares TrainingDoneResultResponse with PostTrainingDoneResult; only the endpoint
		// differs.
		postRequest_json(jsonStr, UrlCtnt.URL_UPDATE_HIIT_RESULT, resp);
	}
	
	public static final void Postresetprocess(BaseCallback2<ResetprocessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_RESET_PROCESS and expects ResetprocessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_RESET_PROCESS, resp);
	}
	
	public static final void PostCancelHiit(BaseCallback2<UpdateHiitResultResponse> resp,String jsonStr){
		// Answers with UpdateHiitResultResponse, while PostUpdateHiitResult uses
		// TrainingDoneResultResponse, so the two callbacks are typed differently.
		postRequest_json(jsonStr, UrlCtnt.URL_CANCEL_HIIT, resp);
	}
	
	public static final void PostEnterTraining(BaseCallback2<EnterTrainingHallResponse> resp,String jsonStr){
		// Enter and exit share EnterTrainingHallResponse, so one handler type can follow both
		// transitions.
		postRequest_json(jsonStr, UrlCtnt.URL_ENTER_TRAINING, resp);
	}
	
	public static final void PostExitTraining(BaseCallback2<EnterTrainingHallResponse> resp,String jsonStr){
		// Counterpart of PostEnterTraining on URL_EXIT_TRAINING; it does not depend on an earlier
		// enter call here, so any pairing is up to the caller.
		postRequest_json(jsonStr, UrlCtnt.URL_EXIT_TRAINING, resp);
	}
	
	public static final void PostKeepAlive(BaseCallback2<KeepAliveResponse> resp,String jsonStr){
		// Sends one keep-alive per call; nothing here repeats it, so any periodic sending must be
		// scheduled by the caller.
		postRequest_json(jsonStr, UrlCtnt.URL_KEEPALIVE, resp);
	}
	
	public static final void PostBindClub(BaseCallback2<JoinclubsResponese> resp,String jsonStr){
		// The reply is JoinclubsResponese, the same type Joinclubids returns, so a caller can
		// refresh its club list from either.
		postRequest_json(jsonStr, UrlCtnt.URL_BIND_CLUB, resp);
	}
	
	public static final void PostCheckin(BaseCallback2<PostCheckinResponese> resp,String jsonStr){
		// Posts the check-in body; GetIsCheckIn reads the resulting state.
		postRequest_json(jsonStr, UrlCtnt.URL_CHECK_IN, resp);
	}
	
	
	public static final void PostUpdateDevice(BaseCallback2<UpdateDeviceResponse> resp, String jsonStr){
	    // Posts to URL_UPDATEDEVICE expecting UpdateDeviceResponse; UpdateDevice posts to the same
	    // constant with a SucessResponse callback.
	    postRequest_json(jsonStr, UrlCtnt.URL_UPDATEDEVICE, resp);
	}
	
	public static final void PostUnOrderProgram(BaseCallback2<UnOrderProgramResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_UNORDERPROGRAM and expects UnOrderProgramResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_UNORDERPROGRAM, resp);
    }
	
	public static final void PostSubmitfeedback(BaseCallback2<SubmitFeedBackResponse> resp,String jsonStr){
		// Expects SubmitFeedBackResponse; Feedback posts to the separate URL_FEEDBACK with a
		// SucessResponse callback.
		postRequest_json(jsonStr, UrlCtnt.URL_SUBMITFEEDBACK, resp);
    }
	
	public static final void PostSendProgramComment(BaseCallback2<Comment> resp,String jsonStr){
		// The reply uses com.valranor.program.response.Comment, the imported Comment;
		// PostReplyComment needs the fully qualified club Comment because both classes share a
		// simple name.
		postRequest_json(jsonStr, UrlCtnt.URL_SEND_PROGRAM_COMMENT, resp);
    }
	
	public static final void PostAddProgram(BaseCallback2<AddProgramResponse> resp,String jsonStr){
		// SubmitProgramsPromotions also answers with AddProgramResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_ADD_PROGRAM, resp);
    }
		
	public static final void GetProgramsComments(ProgramCommentsRequest reqObj, BaseCallback2<ProgramCommentsResponse> resp)
	{
		// Sends ProgramCommentsRequest and expects ProgramCommentsResponse.
		getRequest(reqObj,UrlCtnt.URL_GETPROGRAMCOMMENTS, resp); 						
	}
		
	public static final void GetProgramsDigest(ProgramDigestRequest reqObj, BaseCallback2<Program> resp)
	{
		// Returns a single Program; Getdigest reaches URL_digest with a TokenRequest and also
		// yields Program.
		getRequest(reqObj,UrlCtnt.URL_GETPROGRAMDIGEST, resp); 						
	}
	
	public static final void GetProgramsStatistic(ProgramStatisticRequest reqObj, BaseCallback2<ProgramStatisticResponse> resp)
	{
		// Sends ProgramStatisticRequest and expects ProgramStatisticResponse.
		getRequest(reqObj,UrlCtnt.URL_GETPROGRAMSTATISTIC, resp); 						
	}
	
	
	//scan devices request--------------
	
	public static final void GetTrainDevice(ScanDeviceRequest reqObj, BaseCallback2<ScanDeviceResponse> resp) {
		// This call, GetOwnDevice and GetScanDevice all take ScanDeviceRequest and return
		// ScanDeviceResponse; only the endpoint separates them.
		getRequest(reqObj,UrlCtnt.URL_GETTRAINDEVICE, resp); 						
	}
	public static final void GetOwnDevice(ScanDeviceRequest reqObj, BaseCallback2<ScanDeviceResponse> resp) {
		// Same request and reply types as GetTrainDevice, against URL_OWNDEVICE.
		getRequest(reqObj,UrlCtnt.URL_OWNDEVICE, resp); 						
	}
	public static final void GetScanDevice(ScanDeviceRequest reqObj, BaseCallback2<ScanDeviceResponse> resp) {
		// Same request and reply types as GetTrainDevice, against URL_SCANDEVICE.
		getRequest(reqObj,UrlCtnt.URL_SCANDEVICE, resp); 						
	}
	public static final void GetHistoryowner(DeviceHistoryOwnerRequest reqObj, BaseCallback2<DeviceHistoryOwnerRespone> resp) {
		// MoreListCountPhb delivers the same DeviceHistoryOwnerRespone type from
		// URL_MORELISTCOUNTPHB.
		getRequest(reqObj,UrlCtnt.URL_HISTORYUSERS, resp); 						
	}
	public static final void GetDeviceMessage(DeviceMessagelistRequest reqObj, BaseCallback2<DeviceMessagelistRespone> resp) {
		// Sends DeviceMessagelistRequest and expects DeviceMessagelistRespone.
		getRequest(reqObj,UrlCtnt.URL_MESSAGELIST, resp); 						
	}
	public static final void GetDeviceNoRead(DeviceNoreadRequest reqObj, BaseCallback2<DeviceNoreadRespone> resp) {
		// Sends DeviceNoreadRequest and expects DeviceNoreadRespone.
		getRequest(reqObj,UrlCtnt.URL_NOREADNUM, resp); 						
	}
	
	public static final void PostDeviceComment(BaseCallback2<DeviceMessage> resp,String jsonStr){
		// The reply is a single DeviceMessage rather than a list wrapper.
		postRequest_json(jsonStr, UrlCtnt.URL_DEVICECOMMENT, resp);
    }
	public static final void PostDelDeviceComment(BaseCallback2<PostDelCommentRespone> resp,String jsonStr){
		// Posts the deletion body and expects PostDelCommentRespone.
		postRequest_json(jsonStr, UrlCtnt.URL_DEVICEDELCOMMENT, resp);
    }
	
	public static final void GetMessageDetatil(MessageDetatilRequest reqObj, BaseCallback2<MessageDetatilRespone> resp) {
		// DeviceFeedComment also returns MessageDetatilRespone, so one detail handler can serve
		// both.
		getRequest(reqObj,UrlCtnt.URL_MESSAGEDETATIL, resp); 						
	}
	
	public static final void PostReplyComment(BaseCallback2<com.valranor.club.response.Comment> resp,String jsonStr){
		// The callback type is spelled out in full to choose the club package's Comment over the
		// imported program Comment.
		postRequest_json(jsonStr, UrlCtnt.URL_REPLY, resp);
    }
	public static final void GetCoachInfo(ClubCoachRequest reqObj, BaseCallback2<CoachInfoRespone> resp) {
		// Sends ClubCoachRequest and expects CoachInfoRespone.
		getRequest(reqObj,UrlCtnt.URL_COACH, resp); 						
	}
	public static final void GetOnlineList(ClubGetOnlineRequest reqObj, BaseCallback2<ClubeOnlineRespone> resp) {
		// Returns ClubeOnlineRespone, a different class from the ClubOnlineUsersRespone that
		// ClubOnlineUsers delivers.
		getRequest(reqObj,UrlCtnt.URL_ONLINE, resp); 						
	}
	public static final void GetCourse(ClubRequest reqObj,BaseCallback2<CourseRespone> resp) {
		// ClubRequest is shared with GetClubdetails, ClubOnlineUsers and Club_device_space.
		getRequest(reqObj,UrlCtnt.URL_COURERS, resp); 						
	}
	public static final void GetClubdetails(ClubRequest reqObj,BaseCallback2<ClubDetailsRespone> resp) {
		// Sends ClubRequest and expects ClubDetailsRespone.
		getRequest(reqObj,UrlCtnt.URL_CLUBDETAILS, resp); 						
	}
	
	
	//-------------网站APP接口---//
	//--newstimeline---//
	public static final void GetNewsTimeline(NewsTimelineRequest reqObj,
			final BaseCallback2<HometimelineMainResponse> resp) {
		// The final modifier on resp has no effect here, since no inner class captures it; the
		// same holds for the other final callback parameters.
		getRequest(reqObj, UrlCtnt.URL_NEWSTIMELINE, resp);		
	}
	public static final void GetDifDeviceStatistics(RankdevicetrainingcountRequest reqObj,
			final BaseCallback2<HometimelineMainResponse> resp) {
		getRequest(reqObj, UrlCtnt.URL_DIFDEVICESTATISTICS, resp);		
	}
	public static final void GetScoreList(ScoreRankRequest reqObj,
			final BaseCallback2<ScorephbResponse> resp) {
		// Sends ScoreRankRequest to URL_PHB and expects ScorephbResponse.
		getRequest(reqObj, UrlCtnt.URL_PHB, resp);		
	}
	public static final void GetUserbodystat(RankdevicetrainingcountRequest reqObj,
			final BaseCallback2<UserbodystatResponse> resp) {
		// Sends RankdevicetrainingcountRequest and expects UserbodystatResponse.
		getRequest(reqObj, UrlCtnt.URL_BODYSTATISTICS, resp);		
	}
	public static final void PostFollowuser(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Uses SucessResponse, unlike PostUnfollower, so follow and unfollow need differently
		// typed callbacks.
		postRequest_json(jsonStr, UrlCtnt.URL_FOLLOW, resp);
	}

	
	public static final void GetDeviceLevel(DeviceLevelRequest reqObj, BaseCallback2<DeviceLevelResponse> resp){
		// Sends DeviceLevelRequest to URL_EDVICELEVEL as it is spelled and expects
		// DeviceLevelResponse.
		getRequest(reqObj,UrlCtnt.URL_EDVICELEVEL, resp);
	}
	
	public static final void GetSocialinfos(SocialRequest reqObj, BaseCallback2<SocialInfoRespone> resp){
		// Sends SocialRequest and expects SocialInfoRespone.
		getRequest(reqObj,UrlCtnt.URL_SOCIALINFOS, resp);
	}
	//发送用户通知
	public static final void Sendalert(BaseCallback2<SendalertResponse> resp,String jsonStr){
	// Posts the caller-built JSON and expects SendalertResponse.
	postRequest_json(jsonStr,UrlCtnt.URL_SENDALERT, resp);
	}
	
	public static final void Clearnoread(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts to URL_CLEARFLAG; the callback only receives a SucessResponse.
		postRequest_json(jsonStr,UrlCtnt.URL_CLEARFLAG, resp);
		}
	//删除绑定设备
	public static final void DelScandevice(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_DELSCANDEVICE and expects SucessResponse.
		postRequest_json(jsonStr,UrlCtnt.URL_DELSCANDEVICE, resp);
		}//Loading最新称号
	public static final void Tomorrownewest(TomorrownewestRequest reqObj,final BaseCallback2<TomorrownewestResponse> resp) {
		// Sends TomorrownewestRequest and expects TomorrownewestResponse.
		getRequest(reqObj, UrlCtnt.URL_TOMORROWNEWEST, resp);		
	}
	//clubids
	public static final void Joinclubids(JoinclubRequest reqObj, BaseCallback2<JoinclubsResponese> resp){
		// Shares JoinclubsResponese with PostBindClub.
		getRequest(reqObj,UrlCtnt.URL_CLUBIDS, resp);
	}
	//更新Loading荣誉列表
	public static final void Tomorrowcomelist(TomorrowcomelistRequest reqObj,final BaseCallback2<TomorrowcomeResponse> resp) {
		// Tomorrowphb delivers the same TomorrowcomeResponse type, so one list handler fits both.
		getRequest(reqObj, UrlCtnt.URL_TOMORROWCOMELIST, resp);		
	}
	//TOmorrowwishlist //点赞
	public static final void Tomorrowpraise(BaseCallback2<Wishlist> resp,String jsonStr){
		// The reply is a Wishlist object.
		postRequest_json(jsonStr,UrlCtnt.URL_TOMORROWPRIASE, resp);
		
	}
	// tomorrow apply //申请
	public static final void Tomorrowapply(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON and expects SucessResponse.
		postRequest_json(jsonStr,UrlCtnt.URL_TOMORROWAPPLY, resp);
		
	}
	//loading 排行榜
	public static final void Tomorrowphb(TomorrowphbRequest reqObj,final BaseCallback2<TomorrowcomeResponse> resp) {
		// Same reply type as Tomorrowcomelist, from URL_TOMORROWPHB.
		getRequest(reqObj, UrlCtnt.URL_TOMORROWPHB, resp);		
	}
	//绑定设备- 根据 token
	public static final void Scandevicetomessage(ScandevicetomessageRequest reqObj,BaseCallback2<Scandevice> resp){
		// Shares the Scandevice reply type with GetDeviceTrainingLogin.
		getRequest(reqObj,UrlCtnt.URL_SCANDEVICETOMESSAGE, resp);
	}
	
	//登出
	public static final void Logout(LogoutRequest reqObj,BaseCallback2<SucessResponse> resp){
		// Logout goes through getRequest with a LogoutRequest and expects SucessResponse; nothing
		// local is cleared here.
		getRequest(reqObj, UrlCtnt.URL_LOGOUT, resp);
	}
	//--意见反馈
	public static final void Feedback(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_FEEDBACK and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_FEEDBACK, resp);
		
	}
	//--系统通知数量---//
	public static final void ClearSysCount(BaseCallback2<SucessResponse> resp,String reqBody){
		postRequest_json(reqBody, UrlCtnt.URL_CLEARSYSCOUNT,resp);
	}
	public static final void SystemMessageCount(TokenRequest reqObj, BaseCallback2<SysMessCountRespone> resp){
		// Counts come back as SysMessCountRespone; the list itself comes from SystemMessageList.
		getRequest(reqObj,UrlCtnt.URL_SYSTEMMESSAGECOUNT, resp);
	}
	public static final void SystemMessageList(SysMessListRequest reqObj, BaseCallback2<SysMessListRespone> resp){
		// SysMessListRequest is reused by UsertemMessageList for the user-message list.
		getRequest(reqObj,UrlCtnt.URL_SYSTEMMESSAGELIST, resp);
	}
	//--用户通知---//
	public static final void UsertemMessageCount(TokenRequest reqObj, BaseCallback2<HomelineUsermessageCountResponse> resp){
		// Sends TokenRequest and expects HomelineUsermessageCountResponse.
		getRequest(reqObj,UrlCtnt.URL_USERTEMMESSAGECOUNT, resp);
	}
	public static final void UsertemMessageList(SysMessListRequest reqObj, BaseCallback2<UserMessageNoReadListRespone> resp){
		// Shares its request type with SystemMessageList but returns UserMessageNoReadListRespone.
		getRequest(reqObj,UrlCtnt.URL_USERTEMMESSAGELIST, resp);
	}
	//tab - bar noread tag
	public static final void TabbarNoReadTag(TokenRequest reqObj, BaseCallback2<TabbarNoReadTagRespone> resp){
		// Uses URL_V2_notify and expects TabbarNoReadTagRespone.
		getRequest(reqObj,UrlCtnt.URL_V2_notify, resp);
	}
	//--feeddetail---//
	public static final void FeedDetail(FeeddetailRequest reqObj, BaseCallback2<HomeFeed> resp){
		// Returns one HomeFeed, the same type the feed-posting calls deliver.
		getRequest(reqObj,UrlCtnt.URL_FEEDDETAIL, resp);
	}
	
	public static final void SendHello(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_SENDHELLO and expects SucessResponse.
		postRequest_json(jsonStr,UrlCtnt.URL_SENDHELLO, resp);
	}
	public static final void DeleteFeed(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// HideFeed posts to the separate URL_hidefeed with the same SucessResponse type.
		postRequest_json(jsonStr,UrlCtnt.URL_DELFEED, resp);
	}
	
	//更新设备
	public static final void UpdateDevice(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Shares URL_UPDATEDEVICE with PostUpdateDevice but expects SucessResponse instead of
		// UpdateDeviceResponse.
		postRequest_json(jsonStr,UrlCtnt.URL_UPDATEDEVICE, resp);
	}
	//feedcomment
	public static final void DeviceFeedComment(DeviceFeedCommentRequest reqObj,
			final BaseCallback2<MessageDetatilRespone> resp)
	{
		// Sends DeviceFeedCommentRequest to URL_FEEDCOMMENTS and expects MessageDetatilRespone.
		getRequest(reqObj, UrlCtnt.URL_FEEDCOMMENTS,resp);
	}
	//Checkupdata
	public static final void CheckUpData(CheckUpdataRequest reqObj,final BaseCallback2<CheckUpdataRespone> resp)
	{
		// Sends CheckUpdataRequest and expects CheckUpdataRespone.
		getRequest(reqObj, UrlCtnt.URL_CHECKUPDATA,resp);
	}
	//MoreListCount
	public static final void MoreListCountPhb(MoreListCountPhbRequest reqObj,
			final BaseCallback2<DeviceHistoryOwnerRespone> resp)
	{
		// Sends MoreListCountPhbRequest and expects DeviceHistoryOwnerRespone.
		getRequest(reqObj, UrlCtnt.URL_MORELISTCOUNTPHB,resp);
	}
	
	//ClubOnline
	public static final void ClubOnlineUsers(ClubRequest reqObj,final BaseCallback2<ClubOnlineUsersRespone> resp)
	{
		// Sends ClubRequest and expects ClubOnlineUsersRespone.
		getRequest(reqObj, UrlCtnt.URL_CLUBONLINEUSERS,resp);
	}
	//获取黑名单列表
	public static final void GetblackList(OwnDeviceRequest requestObj,final BaseCallback2<BlacklistRespone> resp)
	{
		// Sends an OwnDeviceRequest to URL_BLACKLIST and expects BlacklistRespone.
		getRequest(requestObj, UrlCtnt.URL_BLACKLIST,resp);
	}
	//Addblack
	public static final void AddBlack(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// AddBlack and OutBlack share SucessResponse and differ only in endpoint.
		postRequest_json(jsonStr,UrlCtnt.URL_ADDBLACK, resp);
	}
	//Outblack
	public static final void OutBlack(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_OUTBLACK and expects SucessResponse.
		postRequest_json(jsonStr,UrlCtnt.URL_OUTBLACK, resp);
	}
	//Commplain feed time
	public static final void CommplainFeedtime(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts to URL_COMPLAINTTIMELINEFEED; CommplainDevice has the same shape for device feeds.
		postRequest_json(jsonStr, UrlCtnt.URL_COMPLAINTTIMELINEFEED, resp);
	}
	//Commplain device
	public static final void CommplainDevice(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts to URL_COMPLAINTDEVICEFEED and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_COMPLAINTDEVICEFEED, resp);
	}
	//RegistV2
	public static final void RegistV2(BaseCallback2<RegistMainResponse> resp,String jsonStr)
	{
		// Same RegistMainResponse type as PostRegist, against URL_REGISTV2.
		postRequest_json(jsonStr, UrlCtnt.URL_REGISTV2, resp);
	}
	//获取私信列表
	public static final void GetMymessageUserlist(TokenRequest requestObj,final BaseCallback2<MyMessageUserListResopne> resp)
	{
		// Sends TokenRequest and expects MyMessageUserListResopne.
		getRequest(requestObj, UrlCtnt.URL_MYMESSAGEUSERLIST,resp);
	}
	public static final void SendMessage(BaseCallback2<MymessageDetailMainRespone> resp,String jsonStr)
	{
		// SendMessage, GetMymessageUserDetail, Getanswer and Answerquestion all use
		// MymessageDetailMainRespone, so one conversation handler can serve them.
		postRequest_json(jsonStr, UrlCtnt.URL_SENDMESSAGE, resp);
	}
	public static final void GetMymessageUserDetail(AttentionRequest requestObj,final BaseCallback2<MymessageDetailMainRespone> resp)
	{
		// Sends an AttentionRequest to URL_GETMESSAGEDETAIL and expects
		// MymessageDetailMainRespone.
		getRequest(requestObj, UrlCtnt.URL_GETMESSAGEDETAIL,resp);
	}
	public static final void GetCalendar(CalendarRequest requestObj,final BaseCallback2<CalendarRespone> resp)
	{
		// Sends CalendarRequest and expects CalendarRespone.
		getRequest(requestObj, UrlCtnt.URL_calendar,resp);
	}
	//圈子接口
	public static final void  Circle_friend(TokenRequest requestObj,final BaseCallback2<Circle_friendRespone> resp)
	{
		// Circle_friendRespone is shared by this call and the recommend, recent, new, somebody and
		// search-group lists.
		getRequest(requestObj, UrlCtnt.URL_circlelist,resp);
	}
	public static final void  Addcircle(BaseCallback2<Circle_group> resp,String jsonStr)
	{
		// Returns one Circle_group, the same type Circle_Detail delivers.
		postRequest_json(jsonStr, UrlCtnt.URL_addcircle, resp);
	}
	public static final void  Circle_Detail(CircleDetailRequest requestObj,final BaseCallback2<Circle_group> resp)
	{
		// Sends CircleDetailRequest and expects Circle_group.
		getRequest(requestObj, UrlCtnt.URL_circleDetail,resp);
	}
	public static final void  Circle_save(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Circle_save and Circle_deletesave mirror each other, both posting caller-built JSON and
		// expecting SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_savecircle, resp);
	}
	public static final void  Circle_deletesave(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_deletesave and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_deletesave, resp);
	}
	public static final void  Circle_namecheck(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_circlenamecheck; the callback only receives a
		// SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_circlenamecheck, resp);
	}
	public static final void  Weightlog(TokenRequest requestObj,final BaseCallback2<ZhexianRespone> resp)
	{
		// Sends TokenRequest to URL_weightlog and expects ZhexianRespone; Update_weight is the
		// write side.
		getRequest(requestObj, UrlCtnt.URL_weightlog,resp);
	}
	public static final void  Update_weight(BaseCallback2<UpdateWeightRespone> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_updateweight and expects UpdateWeightRespone.
		postRequest_json(jsonStr, UrlCtnt.URL_updateweight, resp);
	}
	public static final void  Circle_header(TokenRequest requestObj,final BaseCallback2<Circle_headerRespone> resp)
	{
		// Sends TokenRequest and expects Circle_headerRespone.
		getRequest(requestObj, UrlCtnt.URL_headcircle,resp);
	}
	
	public static final void  Circle_recommend(TokenRequest requestObj,final BaseCallback2<Circle_friendRespone> resp)
	{
		// Uses URL_sysrecomment and shares Circle_friendRespone with the other circle lists.
		getRequest(requestObj, UrlCtnt.URL_sysrecomment,resp);
	}
	
	public static final void  Gethotfeed(TokenRequest requestObj,final BaseCallback2<HometimelineMainResponse> resp)
	{
		// Shares HometimelineMainResponse with the feed calls.
		getRequest(requestObj, UrlCtnt.URL_hotfeeds,resp);
	}
	public static final void  Circle_recentupdata(TokenRequest requestObj,final BaseCallback2<Circle_friendRespone> resp)
	{
		// Sends TokenRequest to URL_recentupdate and expects Circle_friendRespone.
		getRequest(requestObj, UrlCtnt.URL_recentupdate,resp);
	}
	public static final void  Circle_newcirclelist(TokenRequest requestObj,final BaseCallback2<Circle_friendRespone> resp)
	{
		// Sends TokenRequest to URL_newcirclelist and expects Circle_friendRespone.
		getRequest(requestObj, UrlCtnt.URL_newcirclelist,resp);
	}
	public static final void  Circle_circle_somebody(TokenRequest requestObj,final BaseCallback2<Circle_friendRespone> resp)
	{
		// Sends TokenRequest to URL_Circle_somebody and expects Circle_friendRespone.
		getRequest(requestObj, UrlCtnt.URL_Circle_somebody,resp);
	}
	public static final void  Circle_addcircle_able(TokenRequest requestObj,final BaseCallback2<Circle_check_creat_enableRespone> resp)
	{
		// Nothing here ties this call to Addcircle, so any check-before-create order is left to
		// the caller.
		getRequest(requestObj, UrlCtnt.URL_addcircle_able,resp);
	}
	public static final void  Club_device_space(ClubRequest requestObj,final BaseCallback2<ScanDeviceResponse> resp)
	{
		// Sends a ClubRequest but expects ScanDeviceResponse, the device-list type.
		getRequest(requestObj, UrlCtnt.URL_device_space,resp);
	}
	public static final void  Club_vip_list(TokenRequest requestObj,final BaseCallback2<VipuserlistRespone> resp)
	{
		// Sends TokenRequest and expects VipuserlistRespone.
		getRequest(requestObj, UrlCtnt.URL_club_vip,resp);
	}
	public static final void  Save_task(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// RemoveSave_task reverses this through URL_removesave with the same SucessResponse type.
		postRequest_json(jsonStr, UrlCtnt.URL_save, resp);
	}
	
	public static final void  SubmitProgramsPromotions(BaseCallback2<AddProgramResponse> resp,String jsonStr)
	{
		// Posts to URL_programs_notifysetting and expects AddProgramResponse; GetNotifySettings is
		// the read side.
		postRequest_json(jsonStr, UrlCtnt.URL_programs_notifysetting, resp);
	}
	
	public static final void  RemoveSave_task(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_removesave and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_removesave, resp);
	}
	public static final void  Trainning_list(TokenRequest requestObj,final BaseCallback2<HiitMainRespone> resp)
	{
		// HiitMainRespone is shared with Encourage_me_list and Getsyscommentusers.
		getRequest(requestObj, UrlCtnt.URL_trainusers,resp);
	}
	public static final void  Send_encourage(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_send_encourage and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_send_encourage, resp);
	}
	public static final void  Get_encourage(TokenRequest requestObj,final BaseCallback2<SucessResponse> resp)
	{
		// Goes through getRequest even though only a SucessResponse comes back.
		getRequest(requestObj, UrlCtnt.URL_recive_encourage,resp);
	}
	public static final void  Encourage_me_list(TokenRequest requestObj,final BaseCallback2<HiitMainRespone> resp)
	{
		// Sends TokenRequest to URL_recive_encourage_users and expects HiitMainRespone.
		getRequest(requestObj, UrlCtnt.URL_recive_encourage_users,resp);
	}
	public static final void  Hall_stat(TokenRequest requestObj,final BaseCallback2<ClubHallStatRespone> resp)
	{
		// Sends TokenRequest and expects ClubHallStatRespone.
		getRequest(requestObj, UrlCtnt.URL_hall_stat,resp);
	}
	public static final void  Coath_detail(TokenRequest requestObj,final BaseCallback2<Trainner> resp)
	{
		// The reply is a Trainner object.
		getRequest(requestObj, UrlCtnt.URL_trainer_file,resp);
	}
	public static final void  Coath_members(TrainerStudentRequest requestObj,final BaseCallback2<CoachStudentMainRespone> resp)
	{
		// Coath_members and Coath_programs share TrainerStudentRequest, so one built request can
		// fetch both.
		getRequest(requestObj, UrlCtnt.URL_trainer_members,resp);
	}
	public static final void  Coath_programs(TrainerStudentRequest requestObj,final BaseCallback2<HomeProgramsResponse> resp)
	{
		// Sends TrainerStudentRequest and expects HomeProgramsResponse.
		getRequest(requestObj, UrlCtnt.URL_trainer_programs,resp);
	}
	public static final void  GetRelationShip(TokenRequest requestObj,final BaseCallback2<RelationRespone> resp)
	{
		// Sends TokenRequest and expects RelationRespone.
		getRequest(requestObj, UrlCtnt.URL_relation,resp);
	}
	public static final void  GetStudentState(TokenRequest requestObj,final BaseCallback2<StudentStatusRespone> resp)
	{
		// Targets URL_traininfo and expects StudentStatusRespone.
		getRequest(requestObj, UrlCtnt.URL_traininfo,resp);
	}
	public static final void  Thankscoach(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_thankscoach and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_thankscoach, resp);
	}
	public static final void  YkLogin(BaseCallback2<LoginResponse> resp,String jsonStr)
	{
		// Posts a JSON body and shares LoginResponse with GetLogin.
		postRequest_json(jsonStr, UrlCtnt.URL_yklogin, resp);
	}
	public static final void  PostBdcount(BaseCallback2<TimelineUserprofileMainResponse> resp,String jsonStr)
	{
		// Returns the profile type, so the caller can refresh from the reply.
		postRequest_json(jsonStr, UrlCtnt.URL_bdcount, resp);
	}
	public static final void  GetTrainhestory(TokenRequest requestObj,final BaseCallback2<TrainDoneMainRespone> resp)
	{
		// Sends TokenRequest and expects TrainDoneMainRespone.
		getRequest(requestObj, UrlCtnt.URL_trainhestory,resp);
	}
	public static final void  Getdigest(TokenRequest requestObj,final BaseCallback2<Program> resp)
	{
		// Same Program reply type as GetProgramsDigest, using a TokenRequest.
		getRequest(requestObj, UrlCtnt.URL_digest,resp);
	}
	
	public static final void  Getencouragefriend(TokenRequest requestObj,final BaseCallback2<EncourageMeMainRespone> resp)
	{
		// Sends TokenRequest and expects EncourageMeMainRespone.
		getRequest(requestObj, UrlCtnt.URL_encouragefriend,resp);
	}
	public static final void  Getquestion(TokenRequest requestObj,final BaseCallback2<MyquestionListMainRespone> resp)
	{
		// MyquestionListMainRespone is shared with Getquestionlist, Getownquestionlist and
		// Getrecommendquestionlist.
		getRequest(requestObj, UrlCtnt.URL_question,resp);
	}
	public static final void  Getanswer(TokenRequest requestObj,final BaseCallback2<MymessageDetailMainRespone> resp)
	{
		// Sends TokenRequest and expects MymessageDetailMainRespone.
		getRequest(requestObj, UrlCtnt.URL_getanswerlist,resp);
	}
	public static final void  AskCoach(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_askcoach and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_askcoach, resp);
	}
	
	public static final void  Answerquestion(BaseCallback2<MymessageDetailMainRespone> resp,String jsonStr)
	{
		// Posts the answer body and returns MymessageDetailMainRespone like Getanswer.
		postRequest_json(jsonStr, UrlCtnt.URL_answerquestion, resp);
	}
	public static final void  Getcoachbanner(TokenRequest requestObj,final BaseCallback2<CoachBannerMainRespone> resp)
	{
		// Sends TokenRequest and expects CoachBannerMainRespone.
		getRequest(requestObj, UrlCtnt.URL_getcoachbanner,resp);
	}
	public static final void  Getquestionlist(TokenRequest requestObj,final BaseCallback2<MyquestionListMainRespone> resp)
	{
		// Sends TokenRequest to URL_getquestionlist and expects MyquestionListMainRespone.
		getRequest(requestObj, UrlCtnt.URL_getquestionlist,resp);
	}
	public static final void  Getownquestionlist(TokenRequest requestObj,final BaseCallback2<MyquestionListMainRespone> resp)
	{
		// Sends TokenRequest to URL_getownquestionlist and expects MyquestionListMainRespone.
		getRequest(requestObj, UrlCtnt.URL_getownquestionlist,resp);
	}
	public static final void  Getqiangquestion(TokenRequest requestObj,final BaseCallback2<QiangRespone> resp)
	{
		// Sends TokenRequest and expects QiangRespone.
		getRequest(requestObj, UrlCtnt.URL_qiangquestion,resp);
	}
	public static final void  Getniminginfo(TokenRequest requestObj,final BaseCallback2<User> resp)
	{
		// Returns a User, the same type as Getdigestbyname.
		getRequest(requestObj, UrlCtnt.URL_niminguserinfo,resp);
	}
	public static final void  Getrecommendquestionlist(TokenRequest requestObj,final BaseCallback2<MyquestionListMainRespone> resp)
	{
		// Sends TokenRequest to URL_recommendquestion and expects MyquestionListMainRespone.
		getRequest(requestObj, UrlCtnt.URL_recommendquestion,resp);
	}
	public static final void  Getw4ytotalscore(TokenRequest requestObj,final BaseCallback2<Win4YouthMainRespone> resp)
	{
		// Sends TokenRequest and expects Win4YouthMainRespone.
		getRequest(requestObj, UrlCtnt.URL_win4youthtotalscore,resp);
	}
	public static final void  Postjoinwin4youth(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_joinwin4youth and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_joinwin4youth, resp);
	}
	public static final void  Postwin4youthfeed(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_submitw4yfeed and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_submitw4yfeed, resp);
	}
	public static final void  PostCheckbd(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to URL_checkbd and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_checkbd, resp);
	}
	public static final void  Getw4yfeed(TokenRequest requestObj,final BaseCallback2<Win4YouthFeedMainRespone> resp)
	{
		// Sends TokenRequest and expects Win4YouthFeedMainRespone.
		getRequest(requestObj, UrlCtnt.URL_win4youthfeed,resp);
	}

	public static final void Gethistorytraining(ComeleteTrainingRequest reqObj,final  BaseCallback2<HometimelineMainResponse> resp) {
		// Sends a ComeleteTrainingRequest to URL_GETRECCENTFEED and expects
		// HometimelineMainResponse.
		getRequest(reqObj,UrlCtnt.URL_GETRECCENTFEED, resp);
	}
	
	public static final void Gethistoryjobtraining(ComeleteTrainingRequest reqObj,final BaseCallback2<HometimelineMainResponse> resp) {
		// Shares URL_trainingjobfeed with Gettrainingfeed but expects HometimelineMainResponse.
		getRequest(reqObj,UrlCtnt.URL_trainingjobfeed, resp);
	}
	public static final void GetProgramFilters(ProgramBaseRequest reqObj, BaseCallback2<ProgramFiltersResponse> resp){
		// Sends ProgramBaseRequest and expects ProgramFiltersResponse.
		getRequest(reqObj, UrlCtnt.URL_GETPROGRAMFILTERS, resp);
	}

	public static final void Getreportquestion(TokenRequest requestObj,final BaseCallback2<SucessResponse> resp)
	{
		// Sends TokenRequest to URL_reportquestion and expects SucessResponse.
		getRequest(requestObj, UrlCtnt.URL_reportquestion,resp);
	}
	public static final void Gettrainingcnt(TokenRequest requestObj,final BaseCallback2<SucessResponse> resp)
	{
		// Sends TokenRequest to URL_trainingcnt and expects SucessResponse.
		getRequest(requestObj, UrlCtnt.URL_trainingcnt,resp);
	}
	
	public static final void GetHitsPrograms(ProgramPageSizeRequest reqObj, BaseCallback2<HomeProgramResponse> resp){
		// ProgramPageSizeRequest is shared with GeteditorchoicesProgram and Getprogramhubnew, all
		// three filling HomeProgramResponse.
		getRequest(reqObj, UrlCtnt.URL_hitsprograms, resp);
	}
	public static final void Getw4yinfo(ProgramBaseRequest reqObj, BaseCallback2<W4yInfoResponse> resp){
		// Sends ProgramBaseRequest and expects W4yInfoResponse.
		getRequest(reqObj, UrlCtnt.URL_w4yinfo, resp);
	}
	public static final void GetSpecialJobs(ProgramBaseRequest reqObj, BaseCallback2<SpecialJobsResponse> resp){
		// Sends ProgramBaseRequest to URL_specailjobs and expects SpecialJobsResponse.
		getRequest(reqObj, UrlCtnt.URL_specailjobs, resp);
	}
	public static final RequestHandle GetTimelineJobs(TimelineJobsRequest reqObj, BaseCallback2<TimelineJobsResponse> resp){
		// The only method that returns the RequestHandle from getRequest, letting the caller keep
		// it and cancel the request, for example when the screen that asked goes away.
		return getRequest(reqObj, UrlCtnt.URL_timelinejobs, resp);
	}
	public static final void GetNotifySettings(ProgramBaseRequest reqObj, BaseCallback2<NotifySettingsResponse> resp){
		// Sends ProgramBaseRequest and expects NotifySettingsResponse.
		getRequest(reqObj, UrlCtnt.URL_notifysettings, resp);
	}
	
	
	public static final void Getw4yjobdetail(ProgramBaseRequest reqObj, BaseCallback2<DailyJobDetailResponse> resp){
		// Shares DailyJobDetailResponse with GetDailyJobDetail and GetPrivateLessonsDetail.
		getRequest(reqObj, UrlCtnt.URL_w4yjobdetail, resp);
	}
	
	public static final void GeteditorchoicesProgram(ProgramPageSizeRequest reqObj, BaseCallback2<HomeProgramResponse> resp){
		// Sends ProgramPageSizeRequest to URL_editorchoices and expects HomeProgramResponse.
		getRequest(reqObj, UrlCtnt.URL_editorchoices, resp);
	}
	public static final void Getprogramhubnew(ProgramPageSizeRequest reqObj,BaseCallback2<HomeProgramResponse> resp){
		// Sends ProgramPageSizeRequest to URL_programhubnew and expects HomeProgramResponse.
		getRequest(reqObj, UrlCtnt.URL_programhubnew, resp);
	}
	public static final void GetRanklist(ProgramBaseRequest reqObj,BaseCallback2<RankListResponse> resp){
		// Sends ProgramBaseRequest and expects RankListResponse.
		getRequest(reqObj, UrlCtnt.URL_ranklist, resp);
	}
	public static final void Getrecommendtrainer(ProgramBaseRequest reqObj,BaseCallback2<RecommendtrainerResponse> resp){
		// GetSearchCoach also returns RecommendtrainerResponse.
		getRequest(reqObj, UrlCtnt.URL_recommendtrainer, resp);
	}
	
	//创建
	public static final void Getmakeprogramlist(TokenRequest reqObj,BaseCallback2<HomeProgramsResponse> resp){
		// Sends TokenRequest and expects HomeProgramsResponse.
		getRequest(reqObj, UrlCtnt.URL_makeprogramlist, resp);
	}
	
	public static final void Postcreatprogram(BaseCallback2<MpProgram> resp,String jsonStr){
		// Postupdateprogram returns the same MpProgram type.
		postRequest_json(jsonStr, UrlCtnt.URL_creatprogram, resp);
	}
	
	
	
	public static final void Getpurposelist(TokenRequest reqObj,BaseCallback2<SucessResponse> resp){
		// Sends TokenRequest to URL_getpurposelist and expects SucessResponse.
		getRequest(reqObj, UrlCtnt.URL_getpurposelist, resp);
	}
	public static final void GeteditorConttent(TokenRequest reqObj,BaseCallback2<Question> resp){
		// The reply is a single Question object.
		getRequest(reqObj, UrlCtnt.URL_editorquestioncontent, resp);
	}
	
	public static final void Getprogramdetail(ProgramProgressRequest reqObj,BaseCallback2<ProgramProgressResponse> resp){
		// Sends ProgramProgressRequest and expects ProgramProgressResponse.
		getRequest(reqObj, UrlCtnt.URL_getprogramdetail, resp);
	}
	
	public static final void Getprograminfo(TokenRequest reqObj, BaseCallback2<JobGaiyaoMainRespone> resp){
		// Sends TokenRequest and expects JobGaiyaoMainRespone.
		getRequest(reqObj, UrlCtnt.URL_getprograminfo, resp);
	}

	public static final void Postcreatjob(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Postcreatjob and Postdeljob share SucessResponse and differ only in endpoint.
		postRequest_json(jsonStr, UrlCtnt.URL_postcreatjob, resp);
	}
	public static final void Postdeljob(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_postdeljob and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_postdeljob, resp);
	}
	public static final void Getjobdetail(TokenRequest reqObj, BaseCallback2<MpHiit> resp){
		// MpHiit is shared with Postaddtask and Postupdatetask.
		getRequest(reqObj, UrlCtnt.URL_jobdetail, resp);
	}
	public static final void Gettasktypelist(TokenRequest reqObj, BaseCallback2<SucessResponse> resp){
		// Sends TokenRequest to URL_choosetasktype and expects SucessResponse.
		getRequest(reqObj, UrlCtnt.URL_choosetasktype, resp);
	}
	public static final void Gettypedongzuolist(TokenRequest reqObj, BaseCallback2<Job> resp){
		// Returns a Job, the same type as GetsearchTask and Postupdatejob.
		getRequest(reqObj, UrlCtnt.URL_taskdongzuolist, resp);
	}
	public static final void Getpromotionslist(HomeProgramRequest reqObj, BaseCallback2<HomeProgramResponse> resp){
		// Sends HomeProgramRequest to URL_promotions and expects HomeProgramResponse.
		getRequest(reqObj, UrlCtnt.URL_promotions, resp);
	}
	public static final void Getpackagelist(TokenRequest reqObj, BaseCallback2<PackageListRespone> resp){
		// Postorderpackage is the write side for packages.
		getRequest(reqObj, UrlCtnt.URL_packagelist, resp);
	}
	public static final void Getjoinedgroupusers(AttentionRequest reqObj, BaseCallback2<JoinedPeopleMainRespone> resp){
		// GetSearchPeople shares JoinedPeopleMainRespone.
		getRequest(reqObj, UrlCtnt.URL_joinedgroupusers, resp);
	}
	//系统消息
	public static final void GetSysmessage(TokenRequest reqObj, BaseCallback2<SysMessListRespone> resp){
		// Shares SysMessListRespone with GetSysnotify.
		getRequest(reqObj, UrlCtnt.URL_sysmessage, resp);
	}
	public static final void GetSysnotify(TokenRequest reqObj, BaseCallback2<SysMessListRespone> resp){
		// Sends TokenRequest to URL_sysnotify and expects SysMessListRespone.
		getRequest(reqObj, UrlCtnt.URL_sysnotify, resp);
	}
	
	public static final void GetSearchPeople(TokenRequest reqObj,final BaseCallback2<JoinedPeopleMainRespone> resp){
		// Sends TokenRequest to URL_serchpeople and expects JoinedPeopleMainRespone.
		getRequest(reqObj, UrlCtnt.URL_serchpeople, resp);
	}
	public static final void GetSearchCoach(TokenRequest reqObj,final BaseCallback2<RecommendtrainerResponse> resp){
		// Sends TokenRequest to URL_serchcoach and expects RecommendtrainerResponse.
		getRequest(reqObj, UrlCtnt.URL_serchcoach, resp);
	}
	public static final void Getprogramhubevents(ProgramBaseRequest reqObj,final BaseCallback2<ProgramhubEventsResponse> resp){
		// Sends ProgramBaseRequest and expects ProgramhubEventsResponse.
		getRequest(reqObj, UrlCtnt.URL_programhubevents, resp);
	}
	public static final void Getprogramhubcatlist(ProgramBaseRequest reqObj,final BaseCallback2<CatlistResponse> resp){
		// Sends ProgramBaseRequest and expects CatlistResponse.
		getRequest(reqObj, UrlCtnt.URL_programhubcatlist, resp);
	}
	public static final void Getsyscommentusers(TokenRequest reqObj, BaseCallback2<HiitMainRespone> resp){
		// Sends TokenRequest to URL_sysrecommentusers and expects HiitMainRespone.
		getRequest(reqObj, UrlCtnt.URL_sysrecommentusers, resp);
	}
	public static final void Getsearchgroup(TokenRequest reqObj, BaseCallback2<Circle_friendRespone> resp){
		// Sends TokenRequest to URL_searchgroup and expects Circle_friendRespone.
		getRequest(reqObj, UrlCtnt.URL_searchgroup, resp);
	}
	public static final void Postaddtask(BaseCallback2<MpHiit> resp,String jsonStr){
		// Posts the caller-built JSON to URL_postaddtask and expects MpHiit.
		postRequest_json(jsonStr, UrlCtnt.URL_postaddtask, resp);
	}
	
	public static final void Postupdatejob(BaseCallback2<Job> resp,String jsonStr){
		// Posts the caller-built JSON to URL_updatejob and expects Job.
		postRequest_json(jsonStr, UrlCtnt.URL_updatejob, resp);
	}
	public static final void Postdeltask(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_deltask and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_deltask, resp);
	}
	public static final void Postupdatetask(BaseCallback2<MpHiit> resp,String jsonStr){
		// Posts the caller-built JSON to URL_updatetask and expects MpHiit.
		postRequest_json(jsonStr, UrlCtnt.URL_updatetask, resp);
	}
	public static final void Postupdateprogram(BaseCallback2<MpProgram> resp,String jsonStr){
		// Posts the caller-built JSON to URL_updateprogram and expects MpProgram.
		postRequest_json(jsonStr, UrlCtnt.URL_updateprogram, resp);
	}
	public static final void Postdelprogram(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_postdelprogram and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_postdelprogram, resp);
	}
	public static final void Postshenhe(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_postshenhe and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_postshenhe, resp);
	}
	public static final void Updatedevtoken(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_updevtoken and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_updevtoken, resp);
	}
	
	public static final void PostJoingroup(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_invitejoingroup and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_invitejoingroup, resp);
	}
	//HIDE FEED
	public static final void HideFeed(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_hidefeed and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_hidefeed, resp);
	}
	//ADDRESS
	public static final void Postaddress(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_updateaddress and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_updateaddress, resp);
	}
	//order package
	public static final void Postorderpackage(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_orderpackage and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_orderpackage, resp);
	}
	//TAG INFO //根据tag get tag info 
	public static final void Posttaginfo(BaseCallback2<HitTag> resp,String jsonStr){
		// A lookup that still goes through postRequest_json, so its parameters must be put into
		// jsonStr rather than into a request object.
		postRequest_json(jsonStr, UrlCtnt.URL_taginfo, resp);
	}
	//search tag
	public static final void Postsearchtag(BaseCallback2<HitTagRespone> resp,String jsonStr){
		// Tag search is posted, while GetHittag and Getrecenttags reach the same HitTagRespone
		// type through getRequest.
		postRequest_json(jsonStr, UrlCtnt.URL_searchtag, resp);
	}
	//copy job
	public static final void Postduplicate(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_copyjob and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_copyjob, resp);
	}
	//copy task
	public static final void PostduplicateTask(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_copytask and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_copytask, resp);
	}
	public static final void PostAddTaskToJob(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts to URL_addtast as it is spelled and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_addtast, resp);
	}
	//becomecoach
	public static final void Getbecomecoach(TokenRequest reqObj,BaseCallback2<SucessResponse> resp){
		// Goes through getRequest with a TokenRequest and expects only a SucessResponse.
		getRequest(reqObj, UrlCtnt.URL_becomecoach, resp);
	}
	//水印
	public static final void Getwatermarks(TokenRequest reqObj, BaseCallback2<WaterMarksMainResponse> resp){
		// Sends TokenRequest and expects WaterMarksMainResponse.
		getRequest(reqObj, UrlCtnt.URL_watermarks, resp);
	}
	//构建 badges
	public static final void GetUserBadges(TokenRequest reqObj, BaseCallback2<BadgeMainResponse> resp){
		// Sends TokenRequest and expects BadgeMainResponse.
		getRequest(reqObj, UrlCtnt.URL_userbadges, resp);
	}
	public static final void GetSearchProgram(TokenRequest reqObj, BaseCallback2<HomeProgramResponse> resp){
		// Sends TokenRequest to URL_searchprogram and expects HomeProgramResponse.
		getRequest(reqObj, UrlCtnt.URL_searchprogram, resp);
	}
	public static final void GetProgramPcakageDetail(TokenRequest reqObj, BaseCallback2<HomeProgramResponse> resp){
		// Sends TokenRequest to URL_packagedetail and expects HomeProgramResponse.
		getRequest(reqObj, UrlCtnt.URL_packagedetail, resp);
	}
	public static final void GetProgramHtml(TokenRequest reqObj, BaseCallback2<SucessResponse> resp){
		// Sends TokenRequest to URL_gethtml; the result type is SucessResponse.
		getRequest(reqObj, UrlCtnt.URL_gethtml, resp);
	}
	//获取热度话题
	public static final void GetHittag(TokenRequest reqObj,BaseCallback2<HitTagRespone> resp){
		// Sends TokenRequest to URL_gethittag and expects HitTagRespone.
		getRequest(reqObj, UrlCtnt.URL_gethittag, resp);
	}
	//--最新与最热动态---//
	public static final void Getrecommendfeeds(TokenRequest reqObj,BaseCallback2<HometimelineMainResponse> resp){
		// Sends TokenRequest to URL_recommendfeeds and expects HometimelineMainResponse.
		getRequest(reqObj, UrlCtnt.URL_recommendfeeds, resp);
	}
	public static final void Gettagfeeds(TokenRequest reqObj,BaseCallback2<HometimelineMainResponse> resp){
		// Tag feeds reuse HometimelineMainResponse like the other feed lists.
		getRequest(reqObj, UrlCtnt.URL_tagfeeds, resp);
	}
	public static final void Getrecenttags(TokenRequest reqObj, BaseCallback2<HitTagRespone> resp){
		// Sends TokenRequest to URL_recenttags and expects HitTagRespone.
		getRequest(reqObj, UrlCtnt.URL_recenttags, resp);
	}
	public static final void GetsearchTask(TokenRequest reqObj,BaseCallback2<Job> resp){
		// Sends TokenRequest to URL_searchTask and expects Job.
		getRequest(reqObj, UrlCtnt.URL_searchTask, resp);
	}
	public static final void GetgroundingDetail(TokenRequest reqObj,BaseCallback2<ProgramProgressResponse> resp){
		// Sends TokenRequest to URL_groundingdetail and expects ProgramProgressResponse.
		getRequest(reqObj, UrlCtnt.URL_groundingdetail, resp);
	}
	//digestbyname
	public static final void Getdigestbyname(TokenRequest reqObj,BaseCallback2<User> resp){
		// Sends TokenRequest to URL_digestbyname and expects User.
		getRequest(reqObj, UrlCtnt.URL_digestbyname, resp);
	}
	//有没有读过feed at me
	public static final void Getfeedatme(TokenRequest reqObj,BaseCallback2<UserMessageNoReadListRespone> resp){
		// Sends TokenRequest to URL_feedatme and expects UserMessageNoReadListRespone.
		getRequest(reqObj, UrlCtnt.URL_feedatme, resp);
	}
	public static final void DelProgramVideo(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_delProgramVideo and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_delProgramVideo, resp);
	}
	public static final void PostaddProgramVideo(BaseCallback2<Program> resp,String jsonStr){
		// Adding a program video returns the updated Program, while deleting one returns only
		// SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_addProgramVideo, resp);
		}
	//del video job
	public static final void DelJobVideo(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_delJobVideo and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_delJobVideo, resp);
	}	
	public static final void PostaddJobVideo(BaseCallback2<JobGaiyao> resp,String jsonStr){
		// Returns JobGaiyao, the per-job type inside the JobGaiyaoMainRespone that Getprograminfo
		// delivers.
		postRequest_json(jsonStr, UrlCtnt.URL_addJobVideo, resp);
		}
	//hot tag
	public static final void GethotTaskTag(TokenRequest reqObj,BaseCallback2<Hooragroup_HitTaskTag> resp){
		// Sends TokenRequest to URL_hottasktag and expects Hooragroup_HitTaskTag.
		getRequest(reqObj, UrlCtnt.URL_hottasktag, resp);
	}
	public static final void PosthotTaskTagInfo(BaseCallback2<HitTaskTag> resp,String jsonStr){
		// Posts the caller-built JSON to URL_hottasktaginfo and expects HitTaskTag.
		postRequest_json(jsonStr, UrlCtnt.URL_hottasktaginfo, resp);
		}
	public static final void PostUpdateTrainingLevel(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to URL_updatelevel and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.URL_updatelevel, resp);
		}
	
	public static final void PostUsedMusicPkg(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// These constants use the Url_ prefix instead of URL_, so searches for endpoints should
		// cover both spellings.
		postRequest_json(jsonStr, UrlCtnt.Url_logmusicpkg, resp);
	}
	
	public static final void PostLogSnsShare(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to Url_logsnsshare and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.Url_logsnsshare, resp);
	}
	
	
	public static final void PostUpdateSensor(BaseCallback2<SucessResponse> resp,String jsonStr)
	{
		// Posts the caller-built JSON to Url_Updatesensor and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.Url_Updatesensor, resp);
	}
	
	public static final void GethotTaskTagFeed(TokenRequest reqObj,BaseCallback2<HometimelineMainResponse> resp){
		// Sends TokenRequest to URL_hottasktagfeed and expects HometimelineMainResponse.
		getRequest(reqObj, UrlCtnt.URL_hottasktagfeed, resp);
	}
	
	public static final void GethotSearchProgramTag(TokenRequest reqObj,BaseCallback2<SucessResponse> resp){
		// Sends TokenRequest to Url_hotsearchprogram and expects SucessResponse.
		getRequest(reqObj, UrlCtnt.Url_hotsearchprogram, resp);
	}
	
	
	public static final void GetCheckNameExist(TokenRequest reqObj,BaseCallback2<SucessResponse> resp){
		// The answer comes back only as a SucessResponse.
		getRequest(reqObj, UrlCtnt.Url_checknameexist, resp);
	}
	public static final void GetSongsPkgs(TokenRequest reqObj,BaseCallback2<SettingSongsResponse> resp){
		// Sends TokenRequest to Url_songsPkgs and expects SettingSongsResponse.
		getRequest(reqObj, UrlCtnt.Url_songsPkgs, resp);
	}
	//首次关注
	public static final void GetRegistRecommend(TokenRequest reqObj, BaseCallback2<NewUserRecommendRespone> resp){
		// Sends TokenRequest and expects NewUserRecommendRespone.
		getRequest(reqObj, UrlCtnt.Url_registrecommend, resp);
	}
	//私教
	public static final void GetPrivateCourses(TokenRequest reqObj,BaseCallback2<SucessResponse> resp){
		// Sends TokenRequest to Url_myprivatecourses and expects SucessResponse.
		getRequest(reqObj, UrlCtnt.Url_myprivatecourses, resp);
	}
	public static final void GetPrivateTrainers(TokenRequest reqObj,BaseCallback2<myPrivateTrainerMainRespone> resp){
		// Sends TokenRequest and expects myPrivateTrainerMainRespone.
		getRequest(reqObj, UrlCtnt.Url_myprivatetrainers, resp);
	}
	public static final void GetPrivateLessons(TokenRequest reqObj,BaseCallback2<MylessonsMainRespone> resp){
		// Sends TokenRequest and expects MylessonsMainRespone.
		getRequest(reqObj, UrlCtnt.Url_privatelessons, resp);
	}
	public static final void GetPrivateLessonsDetail(DailyjobDeatilRequest reqObj,BaseCallback2<DailyJobDetailResponse> resp){
		// Takes a DailyjobDeatilRequest rather than TokenRequest, like GetDailyJobDetail.
		getRequest(reqObj, UrlCtnt.Url_myprivatelessonsdetail, resp);
	}
	public static final void GetPrivateLessonsTrainLogDetail(TokenRequest reqObj,BaseCallback2<MylessonsAnalyasisMainRespone> resp){
		// Sends TokenRequest and expects MylessonsAnalyasisMainRespone.
		getRequest(reqObj, UrlCtnt.Url_privatelessonstrainlogDetail, resp);
	}
	public static final void GetPrivateLessonsTrainermemo(TokenRequest reqObj,BaseCallback2<HiittaskDetailMemoMainRespone> resp){
		// Sends TokenRequest to Url_Taskmemos and expects HiittaskDetailMemoMainRespone.
		getRequest(reqObj, UrlCtnt.Url_Taskmemos, resp);
	}
	public static final void GetPrivatefinishlessons(TokenRequest reqObj,BaseCallback2<MyTrainerfinishedjobsMainRespone> resp){
		// Sends TokenRequest and expects MyTrainerfinishedjobsMainRespone.
		getRequest(reqObj, UrlCtnt.Url_private_finishlessons, resp);
	}
	public static final void GetNextlessonDeatil(TokenRequest reqObj,BaseCallback2<NextLessonDetailMainRespone> resp){
		// Sends TokenRequest and expects NextLessonDetailMainRespone.
		getRequest(reqObj, UrlCtnt.Url_nextlessondetail, resp);
	}
	public static final void GetCouponList(TokenRequest reqObj,BaseCallback2<CouponMainRespone> resp){
		// Sends TokenRequest to Url_coupon and expects CouponMainRespone.
		getRequest(reqObj, UrlCtnt.Url_coupon, resp);
	}
	public static final void Getcheckbuyenable(TokenRequest reqObj,BaseCallback2<SucessResponse> resp){
		// Sends TokenRequest to Url_checkbuyenable and expects SucessResponse.
		getRequest(reqObj, UrlCtnt.Url_checkbuyenable, resp);
	}
	public static final void Getlastordersetting(TokenRequest reqObj,BaseCallback2<Mylastsettings> resp){
		// Getorderdetail also returns Mylastsettings, so one handler can serve both.
		getRequest(reqObj, UrlCtnt.Url_lastsordersettings, resp);
	}
	public static final void PostApplyCoupon(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to Url_applycoupon and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.Url_applycoupon, resp);
	}
	public static final void PostSubmitCompalin(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to Url_submitcomplain and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.Url_submitcomplain, resp);
	}
	public static final void PostOrderUserinfo(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to Url_updateorderinfo and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.Url_updateorderinfo, resp);
	}
	public static final void PostCommentOnOrder(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to Url_commentonorder and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.Url_commentonorder, resp);
	}
	public static final void Getorderactiondetail(TokenRequest reqObj,BaseCallback2<OrderActionLogsRespone> resp){
		// Sends TokenRequest and expects OrderActionLogsRespone.
		getRequest(reqObj, UrlCtnt.Url_orderactiondetails, resp);
	}
	public static final void Getcomplaintype(TokenRequest reqObj,BaseCallback2<MylessonComplainRespone> resp){
		// Sends TokenRequest and expects MylessonComplainRespone.
		getRequest(reqObj, UrlCtnt.Url_complaintype, resp);
	}
	public static final void Getsupportequipment(TokenRequest reqObj,BaseCallback2<SucessResponse> resp){
		// Sends TokenRequest to Url_supportequipment and expects SucessResponse.
		getRequest(reqObj, UrlCtnt.Url_supportequipment, resp);
	}
	public static final void Getorderdetail(TokenRequest reqObj, BaseCallback2<Mylastsettings> resp){
		// Sends TokenRequest to Url_orderdetail and expects Mylastsettings.
		getRequest(reqObj, UrlCtnt.Url_orderdetail, resp);
	}
	public static final void Gettimetable(TokenRequest reqObj, BaseCallback2<MyLessonTableMainRespone> resp){
		// Sends TokenRequest to Url_timetable and expects MyLessonTableMainRespone.
		getRequest(reqObj, UrlCtnt.Url_timetable, resp);
	}
	public static final void Postquitservice(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to Url_quitservice and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.Url_quitservice, resp);
	}
	public static final void PostcommentLesson(BaseCallback2<SucessResponse> resp,String jsonStr){
		// Posts the caller-built JSON to Url_commentlesson and expects SucessResponse.
		postRequest_json(jsonStr, UrlCtnt.Url_commentlesson, resp);
	}
	public static final void GethelpLink(TokenRequest reqObj, BaseCallback2<HelpLinksMainRespone> resp){
		// Sends TokenRequest to Url_userhelplink and expects HelpLinksMainRespone.
		getRequest(reqObj, UrlCtnt.Url_userhelplink, resp);
	}
	public static final void Getwechatbindinfo(TokenRequest reqObj, BaseCallback2<SucessResponse> resp){
		// Sends TokenRequest to Url_checkwechatbind; only a SucessResponse comes back.
		getRequest(reqObj, UrlCtnt.Url_checkwechatbind, resp);
	}

}
