/*
 * Wraps each server call as a static method. The request bean's parameter map is posted as a form
 * to BASE_URL + "api/" + an action name, and JSONParserFactory maps the JSON reply onto a fresh
 * reply bean. Most methods go through request, which can merge extra parameters into a copy of the
 * request's map before posting. getUploadAvatar, getGetAvatarByUid and getDownloadFile talk to the
 * shared proxy more directly. A ParseException from the mapper is rethrown as ResponseException.
 */
package com.mobile.chili.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ParseException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.Asset;
import com.mobile.chili.http.HttpResult;
import com.mobile.chili.http.ProxyFactory;
import com.mobile.chili.http.model.AddClubPost;
import com.mobile.chili.http.model.AddFriendPost;
import com.mobile.chili.http.model.AgreeAddFriendPost;
import com.mobile.chili.http.model.AgreeClubRequestPost;
import com.mobile.chili.http.model.AgreeaddFamilyPost;
import com.mobile.chili.http.model.AgreeaddFamilyReturn;
import com.mobile.chili.http.model.AppVersionReturn;
import com.mobile.chili.http.model.BBSGetThreadReturn;
import com.mobile.chili.http.model.BBSLoginPost;
import com.mobile.chili.http.model.BBSLoginReturn;
import com.mobile.chili.http.model.BBSPostThreadPost;
import com.mobile.chili.http.model.BBSPostThreadSecReturn;
import com.mobile.chili.http.model.BBSPostThreadTypeReturn;
import com.mobile.chili.http.model.BBSPublishThreadReturn;
import com.mobile.chili.http.model.BBSReplyReplyThreadPost;
import com.mobile.chili.http.model.BBSReplyReplyThreadReturn;
import com.mobile.chili.http.model.BBSReplyThreadPost;
import com.mobile.chili.http.model.BBSReplyThreadReturn;
import com.mobile.chili.http.model.BBSThreadViewReturn;
import com.mobile.chili.http.model.BasePost;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindDevicePost;
import com.mobile.chili.http.model.BindEmailPost;
import com.mobile.chili.http.model.BindPhonePost;
import com.mobile.chili.http.model.ClubListPost;
import com.mobile.chili.http.model.CollectFriendDynamicPost;
import com.mobile.chili.http.model.CollectFriendDynamicReturn;
import com.mobile.chili.http.model.CollectHealthReportPost;
import com.mobile.chili.http.model.CollectHealthReportReturn;
import com.mobile.chili.http.model.CommentSportAndSleepRecordPost;
import com.mobile.chili.http.model.CoverPost;
import com.mobile.chili.http.model.CoverPromotePost;
import com.mobile.chili.http.model.CoverPromoteReturn;
import com.mobile.chili.http.model.CoverReturn;
import com.mobile.chili.http.model.CreateRunPost;
import com.mobile.chili.http.model.CreateRunReturn;
import com.mobile.chili.http.model.DailyTargetPost;
import com.mobile.chili.http.model.DeleteClubMemberPost;
import com.mobile.chili.http.model.DeleteCommentPost;
import com.mobile.chili.http.model.DeleteFriendDynamicPost;
import com.mobile.chili.http.model.DeleteFriendPost;
import com.mobile.chili.http.model.DeletePushMessagePost;
import com.mobile.chili.http.model.DeletePushMessageReturn;
import com.mobile.chili.http.model.FeedbackPost;
import com.mobile.chili.http.model.FunnyRankListPost;
import com.mobile.chili.http.model.FunnyRankListReturn;
import com.mobile.chili.http.model.GetActivityCommentPost;
import com.mobile.chili.http.model.GetActivityCommentReturn;
import com.mobile.chili.http.model.GetAddRunReturn;
import com.mobile.chili.http.model.GetAutoRunInfoPost;
import com.mobile.chili.http.model.GetAutoRunInfoReturn;
import com.mobile.chili.http.model.GetAvatarByUidPost;
import com.mobile.chili.http.model.GetBondedUserPost;
import com.mobile.chili.http.model.GetBondedUserReturn;
import com.mobile.chili.http.model.GetClubActivityDetailPost;
import com.mobile.chili.http.model.GetClubActivityDetailReturn;
import com.mobile.chili.http.model.GetClubActivityPost;
import com.mobile.chili.http.model.GetClubActivityReturn;
import com.mobile.chili.http.model.GetClubConversationListPost;
import com.mobile.chili.http.model.GetClubConversationListReturn;
import com.mobile.chili.http.model.GetClubDescriptionPost;
import com.mobile.chili.http.model.GetClubDescriptionReturn;
import com.mobile.chili.http.model.GetClubDynamicPost;
import com.mobile.chili.http.model.GetClubMemberListPost;
import com.mobile.chili.http.model.GetClubMemberListReturn;
import com.mobile.chili.http.model.GetClubMessagePost;
import com.mobile.chili.http.model.GetClubMessageReturn;
import com.mobile.chili.http.model.GetClubRankListReturn;
import com.mobile.chili.http.model.GetClubRequestListReturn;
import com.mobile.chili.http.model.GetDailyTargetPost;
import com.mobile.chili.http.model.GetDailyTargetReturn;
import com.mobile.chili.http.model.GetDeviceImageVersionPost;
import com.mobile.chili.http.model.GetDeviceInfoPost;
import com.mobile.chili.http.model.GetDeviceInfoReturn;
import com.mobile.chili.http.model.GetFamilyGroupReturn;
import com.mobile.chili.http.model.GetFamilyHealthGramPost;
import com.mobile.chili.http.model.GetFamilyHealthGramReturn;
import com.mobile.chili.http.model.GetFamilyListPost;
import com.mobile.chili.http.model.GetFamilyListReturn;
import com.mobile.chili.http.model.GetFriendDynamicPost;
import com.mobile.chili.http.model.GetFriendDynamicReturn;
import com.mobile.chili.http.model.GetFriendGroupReturn;
import com.mobile.chili.http.model.GetFriendListPost;
import com.mobile.chili.http.model.GetFriendListReturn;
import com.mobile.chili.http.model.GetHealthReportInfoPost;
import com.mobile.chili.http.model.GetHealthReportInfoReturn;
import com.mobile.chili.http.model.GetHealthReportListPost;
import com.mobile.chili.http.model.GetHealthReportListReturn;
import com.mobile.chili.http.model.GetHealthResultPost;
import com.mobile.chili.http.model.GetHealthResultReturn;
import com.mobile.chili.http.model.GetHeroListPost;
import com.mobile.chili.http.model.GetHeroListReturn;
import com.mobile.chili.http.model.GetLostPhoneSettingPost;
import com.mobile.chili.http.model.GetMeasureDataPost;
import com.mobile.chili.http.model.GetMeasureDataReturn;
import com.mobile.chili.http.model.GetMoreMyClubListReturn;
import com.mobile.chili.http.model.GetMyReplyListReturn;
import com.mobile.chili.http.model.GetMyReplyPost;
import com.mobile.chili.http.model.GetNFCStartModelPost;
import com.mobile.chili.http.model.GetNFCStartModelReturn;
import com.mobile.chili.http.model.GetNFCVcardPost;
import com.mobile.chili.http.model.GetNFCVcardReturn;
import com.mobile.chili.http.model.GetPersonalCommentListPost;
import com.mobile.chili.http.model.GetPersonalCommentListReturn;
import com.mobile.chili.http.model.GetPersonalDataPost;
import com.mobile.chili.http.model.GetPersonalDataReturn;
import com.mobile.chili.http.model.GetPraiseListPost;
import com.mobile.chili.http.model.GetPraiseListReturn;
import com.mobile.chili.http.model.GetPushMessagePost;
import com.mobile.chili.http.model.GetPushMessageReturn;
import com.mobile.chili.http.model.GetRunAddPost;
import com.mobile.chili.http.model.GetRunCertificateListPost;
import com.mobile.chili.http.model.GetRunCertificateListReturn;
import com.mobile.chili.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chili.http.model.GetRunDescriptionVersionTwoReturn;
import com.mobile.chili.http.model.GetRunFriendListPost;
import com.mobile.chili.http.model.GetRunFriendListReturn;
import com.mobile.chili.http.model.GetServerTimeReturn;
import com.mobile.chili.http.model.GetSportModeShowTypePost;
import com.mobile.chili.http.model.GetUserInfoPost;
import com.mobile.chili.http.model.GetUserInfoReturn;
import com.mobile.chili.http.model.GetVerificationPost;
import com.mobile.chili.http.model.GetVerificationReturn;
import com.mobile.chili.http.model.GetclubinfoReturn;
import com.mobile.chili.http.model.LoginPost;
import com.mobile.chili.http.model.LoginReturn;
import com.mobile.chili.http.model.LogoutPost;
import com.mobile.chili.http.model.ManageFamilyGroupPost;
import com.mobile.chili.http.model.MarkNewConversationPost;
import com.mobile.chili.http.model.MyGroupPost;
import com.mobile.chili.http.model.OneWeekBestRecordPost;
import com.mobile.chili.http.model.OneWeekBestRecordReturn;
import com.mobile.chili.http.model.PraiseCountPost;
import com.mobile.chili.http.model.PraiseCountReturn;
import com.mobile.chili.http.model.PraiseFriendDynamicPost;
import com.mobile.chili.http.model.PublishClubActivityPost;
import com.mobile.chili.http.model.QuitClubPost;
import com.mobile.chili.http.model.ReadPushMessagePost;
import com.mobile.chili.http.model.RecommendFriendListPost;
import com.mobile.chili.http.model.RegainPasswordPost;
import com.mobile.chili.http.model.RegisterPost;
import com.mobile.chili.http.model.RegisterPushMessagePost;
import com.mobile.chili.http.model.RegisterReturn;
import com.mobile.chili.http.model.RegvalidateemailPost;
import com.mobile.chili.http.model.ReplyActivityCommentPost;
import com.mobile.chili.http.model.ReplyConversationPost;
import com.mobile.chili.http.model.ReplyPersonalCommentPost;
import com.mobile.chili.http.model.ReplyPersonalCommentReturn;
import com.mobile.chili.http.model.RunListVersionTwoPost;
import com.mobile.chili.http.model.RunListVersionTwoReturn;
import com.mobile.chili.http.model.SearchFriendListPost;
import com.mobile.chili.http.model.SearchNearbyFriendListPost;
import com.mobile.chili.http.model.SearchRunVersionTwoPost;
import com.mobile.chili.http.model.SearchRunVersionTwoReturn;
import com.mobile.chili.http.model.SetepClubInfoPost;
import com.mobile.chili.http.model.SharePicturePost;
import com.mobile.chili.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chili.http.model.ThirdLoginPost;
import com.mobile.chili.http.model.UnBindDevicePost;
import com.mobile.chili.http.model.UpdateClubInfoPost;
import com.mobile.chili.http.model.UpdateFamilyListGroupPost;
import com.mobile.chili.http.model.UpdateUserInfoPost;
import com.mobile.chili.http.model.UploadAvatarReturn;
import com.mobile.chili.http.model.UploadBIPost;
import com.mobile.chili.http.model.UploadCompanyRunPost;
import com.mobile.chili.http.model.UploadCompanyRunReturn;
import com.mobile.chili.http.model.UploadCountryCodePost;
import com.mobile.chili.http.model.UploadEmergencyContactPost;
import com.mobile.chili.http.model.UploadFamilyGroupPost;
import com.mobile.chili.http.model.UploadLocationPost;
import com.mobile.chili.http.model.UploadLostDeviceSettingPost;
import com.mobile.chili.http.model.UploadManualData;
import com.mobile.chili.http.model.UploadMyFriendGroupPost;
import com.mobile.chili.http.model.UploadNFCStartModelPost;
import com.mobile.chili.http.model.UploadNFCVcardPost;
import com.mobile.chili.http.model.UploadRunFriendListPost;
import com.mobile.chili.http.model.UploadRunFriendListReturn;
import com.mobile.chili.http.model.UploadScreenLightupShowTypePost;
import com.mobile.chili.http.model.UploadSleepModeShowTypePost;
import com.mobile.chili.http.model.UploadSportModeShowTypePost;
import com.mobile.chili.http.model.VerifyRunUserPost;
import com.mobile.chili.http.model.VerifyRunUserReturn;
import com.mobile.chili.http.model.WeiXinInfoReturn;
import com.mobile.chili.http.model.WeiXinReurn;
import com.mobile.chili.model.LostphoneSettingReturn;
import com.mobile.chili.model.ScreenLightupShowTypesReturn;
import com.mobile.chili.model.SleepModeShowTypesReturn;
import com.mobile.chili.model.SportModeShowTypesReturn;

/**
 * Calls of the app's server. Each call is a form POST of the request's parameter map to
 * HttpConfig.BASE_URL + "api/" + the method's name, through the shared cookie-keeping client of
 * ProxyFactory; the JSON reply is parsed into the method's reply class by JSONParserFactory.
 * A network failure throws ConnectionException, an HTTP error or an unreadable reply
 * ResponseException. IOException is declared for callers that handle socket errors apart.
 */
public class PYHHttpServerUtils {

	/**
	 * This segment sits between BASE_URL and every action name. getDownloadFile does not use it,
	 * so its url must name the full path.
	 */
	private static final String API = "api/";

	/** Posts the parameters to api/action and returns the reply text. */
	private static String post(String action, Map<String, String> params)
			throws ConnectionException, ResponseException {
		// Calls the proxy synchronously on the caller's thread and returns the reply text, so
		// these methods must not run on the Android main thread.
		return ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + API + action, params);
	}

	/** Posts the request to api/action and parses the reply into bean. */
	private static <T extends BaseReturn> T request(String action, BasePost post, T bean)
			throws ConnectionException, ResponseException {
		// A null post (as for getServerTime) sends a null parameter map to the proxy instead of an
		// empty one.
		Map<String, String> params = post == null ? null : post.getParams();
		return parse(post(action, params), bean);
	}

	/** As request, with extra parameters added to a copy of the request's map. */
	private static <T extends BaseReturn> T request(String action, BasePost post,
			Map<String, String> extra, T bean) throws ConnectionException, ResponseException {
		// Extra pairs are put after the request's own, so for a shared key the extra value wins.
		// The request's own map is only read and is left as it is.
		Map<String, String> params = new HashMap<String, String>();
		if (post != null) {
			params.putAll(post.getParams());
		}
		params.putAll(extra);
		return parse(post(action, params), bean);
	}

	/**
	 * Wraps the mapper's ParseException in ResponseException, so an empty or non-object reply
	 * looks to callers like any other bad response.
	 */
	private static <T extends BaseReturn> T parse(String response, T bean)
			throws ResponseException {
		try {
			return JSONParserFactory.parse(response, bean);
		} catch (ParseException e) {
			throw new ResponseException(e);
		}
	}

	/**
	 * Takes alternating keys and values: params("a","1","b","2") gives {a=1, b=2}. An unpaired
	 * last key is dropped, a repeated key keeps its last value, and null values are stored as
	 * null.
	 */
	private static Map<String, String> params(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * 登录. The session is kept in the cookie store of the shared client; settings is the app's
	 * default preference file, which this call leaves as it is (callers store what they need).
	 */
	public static LoginReturn getLoginNew(LoginPost post, SharedPreferencesSettings settings)
			throws ConnectionException, ResponseException, IOException {
		// The request's parameters go out unchanged. LoginReturn is also the reply class of
		// getThirdLogin, so both login paths can be handled by the same caller code.
		return request("getLoginNew", post, new LoginReturn());
	}

	/** 服务器时间 (ms) */
	public static GetServerTimeReturn getServerTime() throws ConnectionException,
			ResponseException, IOException {
		// No request bean is passed, so post receives a null parameter map.
		return request("getServerTime", null, new GetServerTimeReturn());
	}

	/** The scale of the given device type bound to the user. */
	public static GetDeviceInfoReturn getDeviceBs02Info(GetDeviceInfoPost post, String deviceType)
			throws ConnectionException, ResponseException, IOException {
		// deviceType is added to a copy of the request's parameters and overrides any deviceType
		// already there. The reply class is the same as getDeviceInfo's.
		return request("getDeviceBs02Info", post, params("deviceType", deviceType),
				new GetDeviceInfoReturn());
	}

	/**
	 * Uploads the user's avatar (PNG bytes) as the multipart file part "file"; isRegister is "1"
	 * right after registration. The reply carries the new avatar path.
	 */
	public static UploadAvatarReturn getUploadAvatar(byte[] png, String isRegister)
			throws ConnectionException, ResponseException, IOException {
		// Goes straight to the proxy's multipart upload rather than through request, because the
		// PNG bytes travel as a file part. uid is read from MyApplication.UserId at call time, so
		// it must be set before the call. The reply still goes through parse and its
		// ResponseException wrapping.
		String response = ProxyFactory.getDefaultProxy().postMultipart(
				HttpConfig.BASE_URL + API + "getUploadAvatar",
				params("uid", MyApplication.UserId, "isRegister", isRegister), "file", png,
				"avatar.png", "image/png");
		return parse(response, new UploadAvatarReturn());
	}

	/** The avatar path of a user, or null when the server has none. */
	public static String getGetAvatarByUid(GetAvatarByUidPost post) throws ConnectionException,
			ResponseException, IOException {
		// Reads the reply by hand instead of mapping a bean. Any status other than "true" gives
		// null; optString turns a boolean true into "true" as well. A missing or JSON-null avatar
		// also gives null, and malformed JSON becomes ResponseException.
		String response = post("getGetAvatarByUid", post.getParams());
		try {
			JSONObject json = new JSONObject(response);
			if (!"true".equals(json.optString("status"))) {
				return null;
			}
			return json.isNull("avatar") ? null : json.optString("avatar");
		} catch (JSONException e) {
			throw new ResponseException(e);
		}
	}

	/**
	 * Downloads a file: url is absolute or relative to BASE_URL ("api/..."); the parameters of
	 * post, if any, are added as the query string.
	 */
	public static HttpResult<Asset> getDownloadFile(String url, BasePost post)
			throws ConnectionException, ResponseException, IOException {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = HttpConfig.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
		}
		if (post != null && !post.getParams().isEmpty()) {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> entry : post.getParams().entrySet()) {
				// Pairs with a null value are left out of the query rather than sent as empty.
				if (entry.getValue() == null) {
					continue;
				}
				query.append(query.length() == 0 ? "" : "&")
						.append(java.net.URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(java.net.URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			// "&" is used when the url already has a query. Example: {w=100, name=a b} on "x.png"
			// adds "?w=100&name=a+b", in the map's iteration order, because URLEncoder encodes a
			// space as '+'.
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		// Sends a GET through the same shared proxy. The HttpResult comes back unparsed, and
		// DownloadThread.download reads the bytes from its Asset.
		return ProxyFactory.getDefaultProxy().get(url);
	}

	// ---------------- 论坛 ----------------

	public static BBSGetThreadReturn getBBSThreads(String fid, String page, String count,
			String orderBy) throws ConnectionException, ResponseException, IOException {
		// The forum list takes only loose strings, so there is no request bean and all four values
		// go through params. The server key is the lowercase "orderby". The raw reply text can be
		// parsed again later with JSONParserFactory.parserBBSGetThread.
		return request("getBBSThreads", null,
				params("fid", fid, "page", page, "count", count, "orderby", orderBy),
				new BBSGetThreadReturn());
	}

	/**
	 * Works like getBBSThreads without the forum and order keys: the thread id and the paging
	 * values make up the whole body.
	 */
	public static BBSThreadViewReturn getBBSThreadContent(String tid, String page, String count)
			throws ConnectionException, ResponseException, IOException {
		return request("getBBSThreadContent", null,
				params("tid", tid, "page", page, "count", count), new BBSThreadViewReturn());
	}

	/**
	 * tid is added on top of the request bean's own parameters and replaces any tid the bean
	 * already carries.
	 */
	public static BBSReplyThreadReturn getBBSReplyThread(BBSReplyThreadPost post, String tid)
			throws ConnectionException, ResponseException, IOException {
		return request("getBBSReplyThread", post, params("tid", tid), new BBSReplyThreadReturn());
	}

	/**
	 * Same shape as getBBSReplyThread: tid is merged over the bean's parameters, with different
	 * request and reply classes.
	 */
	public static BBSReplyReplyThreadReturn getBBSReplyReplyThread(BBSReplyReplyThreadPost post,
			String tid) throws ConnectionException, ResponseException, IOException {
		return request("getBBSReplyReplyThread", post, params("tid", tid),
				new BBSReplyReplyThreadReturn());
	}

	/**
	 * sechash is merged over the post's parameters the same way tid is for the reply calls.
	 */
	public static BBSPublishThreadReturn getBBSPostThread(BBSPostThreadPost post, String sechash)
			throws ConnectionException, ResponseException, IOException {
		return request("getBBSPostThread", post, params("sechash", sechash),
				new BBSPublishThreadReturn());
	}

	/**
	 * No request bean is sent; as with getServerTime, post receives a null parameter map.
	 */
	public static BBSPostThreadSecReturn getBBSPostThreadSec() throws ConnectionException,
			ResponseException, IOException {
		return request("getBBSPostThreadSec", null, new BBSPostThreadSecReturn());
	}

	/**
	 * The same parameterless pattern as getBBSPostThreadSec, differing only in the action and the
	 * reply class.
	 */
	public static BBSPostThreadTypeReturn getBBSPostThreadType() throws ConnectionException,
			ResponseException, IOException {
		return request("getBBSPostThreadType", null, new BBSPostThreadTypeReturn());
	}

	// ---------------- 微信 (the server's stand-in of the OAuth exchange) ----------------

	public static WeiXinReurn getWeixinCode(String code) throws ConnectionException,
			ResponseException, IOException {
		// Because post is null, the body is exactly the one-pair map built by params.
		return request("getWeixinCode", null, params("code", code), new WeiXinReurn());
	}

	/**
	 * The keys go on the wire in snake_case, access_token and openid, not as the Java parameter
	 * names.
	 */
	public static WeiXinInfoReturn getWeixinInfo(String accessToken, String openId)
			throws ConnectionException, ResponseException, IOException {
		return request("getWeixinInfo", null,
				params("access_token", accessToken, "openid", openId), new WeiXinInfoReturn());
	}

	// ---------------- 其它接口: api/<method name> ----------------

	public static BaseReturn addClub(AddClubPost post)
			throws ConnectionException, ResponseException, IOException {
		// The reply is mapped only onto the fields BaseReturn declares, plus the raw reply kept in
		// data.
		return request("addClub", post, new BaseReturn());
	}

	/**
	 * The action keeps its capital A exactly as written, and the reply has its own class instead
	 * of BaseReturn.
	 */
	public static AgreeaddFamilyReturn AgreeaddFamily(AgreeaddFamilyPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("AgreeaddFamily", post, new AgreeaddFamilyReturn());
	}

	/**
	 * agreeClubRequest, getClubInfo and getClubRequestList take the same AgreeClubRequestPost
	 * class.
	 */
	public static BaseReturn agreeClubRequest(AgreeClubRequestPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("agreeClubRequest", post, new BaseReturn());
	}

	/**
	 * Sends the request's map as it is, with no extra parameters, and answers with a dedicated
	 * reply class.
	 */
	public static CollectHealthReportReturn collectHealthReport(CollectHealthReportPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("collectHealthReport", post, new CollectHealthReportReturn());
	}

	/**
	 * Fields of CreateRunReturn are set from the reply keys of the same names; keys the reply
	 * lacks leave them at their defaults.
	 */
	public static CreateRunReturn createRun(CreateRunPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("createRun", post, new CreateRunReturn());
	}

	/**
	 * Answers with a plain BaseReturn, like the other club membership changes here (addClub,
	 * agreeClubRequest, quitClub).
	 */
	public static BaseReturn deleteClubMember(DeleteClubMemberPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("deleteClubMember", post, new BaseReturn());
	}

	/**
	 * Sending a friend request and accepting one (getAgreeAddFriend) both return a bare
	 * BaseReturn.
	 */
	public static BaseReturn getAddFriend(AddFriendPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getAddFriend", post, new BaseReturn());
	}

	/**
	 * The request class GetRunAddPost and the reply class GetAddRunReturn name their words in
	 * different orders.
	 */
	public static GetAddRunReturn getAddRun(GetRunAddPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getAddRun", post, new GetAddRunReturn());
	}

	/**
	 * Counterpart of getAddFriend, with the same BaseReturn reply.
	 */
	public static BaseReturn getAgreeAddFriend(AgreeAddFriendPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getAgreeAddFriend", post, new BaseReturn());
	}

	/**
	 * Takes a bare BasePost, so any request bean can be passed. Its reply class is shared with
	 * getGetDeviceImageVersion.
	 */
	public static AppVersionReturn getAppServerVersion(BasePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getAppServerVersion", post, new AppVersionReturn());
	}

	/**
	 * Nothing is added to the request's parameters before posting.
	 */
	public static GetAutoRunInfoReturn getAutoRunInfo(GetAutoRunInfoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getAutoRunInfo", post, new GetAutoRunInfoReturn());
	}

	/**
	 * Separate from getLoginNew: a forum login with its own request and reply classes.
	 */
	public static BBSLoginReturn getBBSLogin(BBSLoginPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getBBSLogin", post, new BBSLoginReturn());
	}

	/**
	 * Uses the same BindDevicePost class as getBindDevice; only the action name tells the server
	 * which call it is.
	 */
	public static BaseReturn getBindChengDevice(BindDevicePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getBindChengDevice", post, new BaseReturn());
	}

	/**
	 * Twin of getBindChengDevice, taking the same request class.
	 */
	public static BaseReturn getBindDevice(BindDevicePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getBindDevice", post, new BaseReturn());
	}

	/**
	 * Email and phone binding each have their own request class but share the BaseReturn reply.
	 */
	public static BaseReturn getBindEmail(BindEmailPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getBindEmail", post, new BaseReturn());
	}

	/**
	 * Phone counterpart of getBindEmail; no extra parameters are added.
	 */
	public static BaseReturn getBindPhone(BindPhonePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getBindPhone", post, new BaseReturn());
	}

	/**
	 * Only the request's own map is posted.
	 */
	public static GetBondedUserReturn getBondedUserInfo(GetBondedUserPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getBondedUserInfo", post, new GetBondedUserReturn());
	}

	/**
	 * GetClubActivityPost also feeds getClubRankList, which maps its reply onto
	 * GetClubRankListReturn instead.
	 */
	public static GetClubActivityReturn getClubActivity(GetClubActivityPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubActivity", post, new GetClubActivityReturn());
	}

	/**
	 * Comments on club activities, on dynamics (getDynamicComment) and on runs (getRunComment)
	 * share GetActivityCommentPost and GetActivityCommentReturn; only the action differs.
	 */
	public static GetActivityCommentReturn getClubActivityComment(GetActivityCommentPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubActivityComment", post, new GetActivityCommentReturn());
	}

	/**
	 * Its reply class is separate from getClubActivity's, though the two calls name related data.
	 */
	public static GetClubActivityDetailReturn getClubActivityDetail(GetClubActivityDetailPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubActivityDetail", post, new GetClubActivityDetailReturn());
	}

	/**
	 * The action is all lowercase, like getclubmessage and sendregvalidateemail, and is sent
	 * exactly as written.
	 */
	public static GetClubConversationListReturn getclubconversationlist(GetClubConversationListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getclubconversationlist", post, new GetClubConversationListReturn());
	}

	/**
	 * Only the request's own parameters are posted.
	 */
	public static GetClubDescriptionReturn getClubDescription(GetClubDescriptionPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubDescription", post, new GetClubDescriptionReturn());
	}

	/**
	 * Club dynamics are mapped onto GetFriendDynamicReturn, the reply class of getFriendDynamic,
	 * so both feeds can be read by the same code.
	 */
	public static GetFriendDynamicReturn getClubDynamic(GetClubDynamicPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubDynamic", post, new GetFriendDynamicReturn());
	}

	/**
	 * Takes AgreeClubRequestPost, the same request class as agreeClubRequest and
	 * getClubRequestList.
	 */
	public static GetclubinfoReturn getClubInfo(AgreeClubRequestPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubInfo", post, new GetclubinfoReturn());
	}

	/**
	 * deleteClubMember is the matching change call and answers with a BaseReturn.
	 */
	public static GetClubMemberListReturn getClubMemberList(GetClubMemberListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubMemberList", post, new GetClubMemberListReturn());
	}

	/**
	 * Lowercase action, like getclubconversationlist, sent as written.
	 */
	public static GetClubMessageReturn getclubmessage(GetClubMessagePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getclubmessage", post, new GetClubMessageReturn());
	}

	/**
	 * Reuses getClubActivity's GetClubActivityPost as its request class.
	 */
	public static GetClubRankListReturn getClubRankList(GetClubActivityPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubRankList", post, new GetClubRankListReturn());
	}

	/**
	 * Third call on AgreeClubRequestPost, after agreeClubRequest and getClubInfo.
	 */
	public static GetClubRequestListReturn getClubRequestList(AgreeClubRequestPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getClubRequestList", post, new GetClubRequestListReturn());
	}

	/**
	 * The reply has its own class rather than BaseReturn.
	 */
	public static CollectFriendDynamicReturn getCollectFriendDynamic(CollectFriendDynamicPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getCollectFriendDynamic", post, new CollectFriendDynamicReturn());
	}

	/**
	 * The action spells "Commend" while the request class says "Comment"; the server receives the
	 * action string.
	 */
	public static BaseReturn getCommendSportAndSleepRecord(CommentSportAndSleepRecordPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getCommendSportAndSleepRecord", post, new BaseReturn());
	}

	/**
	 * getCoverPromote is the separate call, with its own request and reply classes.
	 */
	public static CoverReturn getCover(CoverPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getCover", post, new CoverReturn());
	}

	/**
	 * Separate from getCover, with its own request and reply classes.
	 */
	public static CoverPromoteReturn getCoverPromote(CoverPromotePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getCoverPromote", post, new CoverPromoteReturn());
	}

	/**
	 * The deletions of comments, friends and friend dynamics all answer with a plain BaseReturn.
	 */
	public static BaseReturn getDeleteComment(DeleteCommentPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getDeleteComment", post, new BaseReturn());
	}

	/**
	 * Same plain BaseReturn reply as getDeleteComment.
	 */
	public static BaseReturn getDeleteFriend(DeleteFriendPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getDeleteFriend", post, new BaseReturn());
	}

	/**
	 * The action name ends in "Return" as written, yet the reply is a plain BaseReturn.
	 */
	public static BaseReturn getDeleteFriendDynamicReturn(DeleteFriendDynamicPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getDeleteFriendDynamicReturn", post, new BaseReturn());
	}

	/**
	 * Unlike the other deletions, the reply has its own class.
	 */
	public static DeletePushMessageReturn getDeletePushMessageReturn(DeletePushMessagePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getDeletePushMessageReturn", post, new DeletePushMessageReturn());
	}

	/**
	 * Same reply class as getDeviceBs02Info, but no deviceType is added here.
	 */
	public static GetDeviceInfoReturn getDeviceInfo(GetDeviceInfoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getDeviceInfo", post, new GetDeviceInfoReturn());
	}

	/**
	 * Shares its request and reply classes with getClubActivityComment and getRunComment.
	 */
	public static GetActivityCommentReturn getDynamicComment(GetActivityCommentPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getDynamicComment", post, new GetActivityCommentReturn());
	}

	/**
	 * GetFamilyListPost serves both getFamilyGroup and getFamilyList. The raw reply can be parsed
	 * again later with JSONParserFactory.parseGetFamilyGroupReturn.
	 */
	public static GetFamilyGroupReturn getFamilyGroup(GetFamilyListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getFamilyGroup", post, new GetFamilyGroupReturn());
	}

	/**
	 * Cached reply text can be parsed again through JSONParserFactory.parserGetFamilyList.
	 */
	public static GetFamilyListReturn getFamilyList(GetFamilyListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getFamilyList", post, new GetFamilyListReturn());
	}

	/**
	 * The reply class is shared with getClubDynamic.
	 */
	public static GetFriendDynamicReturn getFriendDynamic(GetFriendDynamicPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getFriendDynamic", post, new GetFriendDynamicReturn());
	}

	/**
	 * GetFriendListReturn is also the reply of getMyGroupList, getRecommendFriendList and both
	 * friend searches. JSONParserFactory.parserGetFriendList rebuilds it from cached text.
	 */
	public static GetFriendListReturn getFriendList(GetFriendListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getFriendList", post, new GetFriendListReturn());
	}

	/**
	 * The reply's data text can be parsed again with JSONParserFactory.parserFunnyRankList.
	 */
	public static FunnyRankListReturn getFunnyRankList(FunnyRankListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getFunnyRankList", post, new FunnyRankListReturn());
	}

	/**
	 * Reads the daily target; the two setters, getSetDailyTarget and getSetDailyTargetNew, both
	 * take DailyTargetPost.
	 */
	public static GetDailyTargetReturn getGetDailyTargetNew(GetDailyTargetPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getGetDailyTargetNew", post, new GetDailyTargetReturn());
	}

	/**
	 * uid is merged over the request's own parameters, so MyApplication.UserId wins over any uid
	 * the post already holds.
	 */
	public static AppVersionReturn getGetDeviceImageVersion(GetDeviceImageVersionPost post)
			throws ConnectionException, ResponseException, IOException {
		// the user goes along: the server answers type "0" with the image of the band he has bound
		return request("getGetDeviceImageVersion", post, params("uid", MyApplication.UserId),
				new AppVersionReturn());
	}

	/**
	 * The request's parameters are posted as they are.
	 */
	public static GetMeasureDataReturn getGetMeasureData(GetMeasureDataPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getGetMeasureData", post, new GetMeasureDataReturn());
	}

	/**
	 * getGetPushMessageNew takes the same request class and returns the same reply class; only the
	 * action differs.
	 */
	public static GetPushMessageReturn getGetPushMessage(GetPushMessagePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getGetPushMessage", post, new GetPushMessageReturn());
	}

	/**
	 * Its reply text can be parsed again through JSONParserFactory.parserGetPushMessageNew.
	 */
	public static GetPushMessageReturn getGetPushMessageNew(GetPushMessagePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getGetPushMessageNew", post, new GetPushMessageReturn());
	}

	/**
	 * The request's parameters are posted unchanged.
	 */
	public static GetRunDescriptionVersionTwoReturn getGetRunDescriptionVersionTwo(GetRunDescriptionVersionTwoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getGetRunDescriptionVersionTwo", post, new GetRunDescriptionVersionTwoReturn());
	}

	/**
	 * Own request and reply classes, distinct from those of getHealthReportList and
	 * collectHealthReport.
	 */
	public static GetHealthReportInfoReturn getHealthReportInfo(GetHealthReportInfoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getHealthReportInfo", post, new GetHealthReportInfoReturn());
	}

	/**
	 * Posts the request's map unchanged, with a dedicated list reply class.
	 */
	public static GetHealthReportListReturn getHealthReportList(GetHealthReportListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getHealthReportList", post, new GetHealthReportListReturn());
	}

	/**
	 * The action ends in a lowercase "result" and is sent exactly as written.
	 */
	public static GetHealthResultReturn getHealthresult(GetHealthResultPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getHealthresult", post, new GetHealthResultReturn());
	}

	/**
	 * The action is capitalised, "GetHeroList". The cached reply can be parsed again through
	 * JSONParserFactory.parserGetHeroListReturn.
	 */
	public static GetHeroListReturn GetHeroList(GetHeroListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("GetHeroList", post, new GetHeroListReturn());
	}

	/**
	 * Same request class as getSyncSportAndSleepToServer; only the action name separates the two
	 * uploads.
	 */
	public static BaseReturn getLiteSyncSportAndSleepToServer(SyncSportAndSleepToServerPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getLiteSyncSportAndSleepToServer", post, new BaseReturn());
	}

	/**
	 * Plain BaseReturn reply. Nothing in this method clears the shared client's cookies.
	 */
	public static BaseReturn getLogout(LogoutPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getLogout", post, new BaseReturn());
	}

	/**
	 * The reply class comes from the model package, not http.model. uploadLostdeviceSetting is the
	 * matching write.
	 */
	public static LostphoneSettingReturn getLostphoneSetting(GetLostPhoneSettingPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getLostphoneSetting", post, new LostphoneSettingReturn());
	}

	/**
	 * Answers with a plain BaseReturn, like getReplyconversation.
	 */
	public static BaseReturn getMarknewconversation(MarkNewConversationPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getMarknewconversation", post, new BaseReturn());
	}

	/**
	 * MyGroupPost drives both this call and getMyGroupList, which maps its reply onto
	 * GetFriendListReturn instead.
	 */
	public static GetFriendGroupReturn getMyFriendGroupList(MyGroupPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getMyFriendGroupList", post, new GetFriendGroupReturn());
	}

	/**
	 * Reuses GetFriendListReturn, so its reply is read with the friend-list class.
	 */
	public static GetFriendListReturn getMyGroupList(MyGroupPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getMyGroupList", post, new GetFriendListReturn());
	}

	/**
	 * The action name ends in "Return" as written.
	 */
	public static GetMyReplyListReturn getMyReplyListReturn(GetMyReplyPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getMyReplyListReturn", post, new GetMyReplyListReturn());
	}

	/**
	 * Paired with uploadNFCStartModel, which answers with BaseReturn.
	 */
	public static GetNFCStartModelReturn getNFCStartModel(GetNFCStartModelPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getNFCStartModel", post, new GetNFCStartModelReturn());
	}

	/**
	 * Paired with uploadNFCVcardInfo, which answers with BaseReturn.
	 */
	public static GetNFCVcardReturn getNFCVcardInfo(GetNFCVcardPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getNFCVcardInfo", post, new GetNFCVcardReturn());
	}

	/**
	 * The action name ends in "Return", exactly as sent.
	 */
	public static GetPersonalCommentListReturn getPersonalCommentListReturn(GetPersonalCommentListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getPersonalCommentListReturn", post, new GetPersonalCommentListReturn());
	}

	/**
	 * Cached reply text can be parsed again through JSONParserFactory.parserGetPersonalData.
	 */
	public static GetPersonalDataReturn getPersonalData(GetPersonalDataPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getPersonalData", post, new GetPersonalDataReturn());
	}

	/**
	 * The action ends in "Return", but the reply is a plain BaseReturn.
	 */
	public static BaseReturn getPraiseFriendDynamicReturn(PraiseFriendDynamicPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getPraiseFriendDynamicReturn", post, new BaseReturn());
	}

	/**
	 * praiseCount is the separate count call, with its own reply class.
	 */
	public static GetPraiseListReturn getPraiseList(GetPraiseListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getPraiseList", post, new GetPraiseListReturn());
	}

	/**
	 * Plain BaseReturn reply, whereas getDeletePushMessageReturn has its own reply class.
	 */
	public static BaseReturn getReadPushMessage(ReadPushMessagePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getReadPushMessage", post, new BaseReturn());
	}

	/**
	 * Shares GetFriendListReturn with getFriendList and the two searches.
	 */
	public static GetFriendListReturn getRecommendFriendList(RecommendFriendListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getRecommendFriendList", post, new GetFriendListReturn());
	}

	/**
	 * Plain BaseReturn reply; the request bean carries all the parameters.
	 */
	public static BaseReturn getRegainPassword(RegainPasswordPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getRegainPassword", post, new BaseReturn());
	}

	/**
	 * Registration has its own reply class, unlike most write calls here.
	 */
	public static RegisterReturn getRegister(RegisterPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getRegister", post, new RegisterReturn());
	}

	/**
	 * Plain BaseReturn reply; the request bean's map is the whole body.
	 */
	public static BaseReturn getRegisterPushMessage(RegisterPushMessagePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getRegisterPushMessage", post, new BaseReturn());
	}

	/**
	 * "conversation" is lowercase in the action, which is sent as written.
	 */
	public static BaseReturn getReplyconversation(ReplyConversationPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getReplyconversation", post, new BaseReturn());
	}

	/**
	 * The request's parameters are posted unchanged.
	 */
	public static GetRunCertificateListReturn getRunCertificateList(GetRunCertificateListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getRunCertificateList", post, new GetRunCertificateListReturn());
	}

	/**
	 * Third call sharing GetActivityCommentPost and GetActivityCommentReturn.
	 */
	public static GetActivityCommentReturn getRunComment(GetActivityCommentPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getRunComment", post, new GetActivityCommentReturn());
	}

	/**
	 * The action is capitalised, "GetRunFriendList". getUploadRunFriendList is the write side and
	 * has its own reply class.
	 */
	public static GetRunFriendListReturn GetRunFriendList(GetRunFriendListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("GetRunFriendList", post, new GetRunFriendListReturn());
	}

	/**
	 * The reply's raw text can be parsed again through JSONParserFactory.parserRunListVersionTwo.
	 */
	public static RunListVersionTwoReturn getRunListVersionTwo(RunListVersionTwoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getRunListVersionTwo", post, new RunListVersionTwoReturn());
	}

	/**
	 * GetSportModeShowTypePost also serves getSleepModeShowType and getSportModeShowType; each
	 * call maps onto its own reply class from the model package.
	 */
	public static ScreenLightupShowTypesReturn getScreenLightup(GetSportModeShowTypePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getScreenLightup", post, new ScreenLightupShowTypesReturn());
	}

	/**
	 * The friend search shares GetFriendListReturn with the nearby search.
	 */
	public static GetFriendListReturn getSearchFriendList(SearchFriendListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSearchFriendList", post, new GetFriendListReturn());
	}

	/**
	 * Own request class, with the same GetFriendListReturn reply.
	 */
	public static GetFriendListReturn getSearchNearbyFriendList(SearchNearbyFriendListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSearchNearbyFriendList", post, new GetFriendListReturn());
	}

	/**
	 * The request's map is sent unchanged.
	 */
	public static SearchRunVersionTwoReturn getSearchRunVersionTwo(SearchRunVersionTwoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSearchRunVersionTwo", post, new SearchRunVersionTwoReturn());
	}

	/**
	 * getSetDailyTargetNew takes the same DailyTargetPost; only the action differs.
	 */
	public static BaseReturn getSetDailyTarget(DailyTargetPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSetDailyTarget", post, new BaseReturn());
	}

	/**
	 * Twin of getSetDailyTarget, with the same request class and a BaseReturn reply.
	 */
	public static BaseReturn getSetDailyTargetNew(DailyTargetPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSetDailyTargetNew", post, new BaseReturn());
	}

	/**
	 * Plain BaseReturn reply; the request's parameters are posted as they are.
	 */
	public static BaseReturn getSharePicture(SharePicturePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSharePicture", post, new BaseReturn());
	}

	/**
	 * Same request class as getScreenLightup; the reply class comes from the model package.
	 */
	public static SleepModeShowTypesReturn getSleepModeShowType(GetSportModeShowTypePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSleepModeShowType", post, new SleepModeShowTypesReturn());
	}

	/**
	 * Third user of GetSportModeShowTypePost, after getScreenLightup and getSleepModeShowType.
	 */
	public static SportModeShowTypesReturn getSportModeShowType(GetSportModeShowTypePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSportModeShowType", post, new SportModeShowTypesReturn());
	}

	/**
	 * Counterpart of getLiteSyncSportAndSleepToServer, with the same request class.
	 */
	public static BaseReturn getSyncSportAndSleepToServer(SyncSportAndSleepToServerPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getSyncSportAndSleepToServer", post, new BaseReturn());
	}

	/**
	 * The reply is mapped onto LoginReturn, the same class as getLoginNew's.
	 */
	public static LoginReturn getThirdLogin(ThirdLoginPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getThirdLogin", post, new LoginReturn());
	}

	/**
	 * Same UnBindDevicePost as getUnBindDevice; only the action differs, as with the bind pair.
	 */
	public static BaseReturn getUnBindChengDevice(UnBindDevicePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUnBindChengDevice", post, new BaseReturn());
	}

	/**
	 * Twin of getUnBindChengDevice; both answer with BaseReturn.
	 */
	public static BaseReturn getUnBindDevice(UnBindDevicePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUnBindDevice", post, new BaseReturn());
	}

	/**
	 * The action says "Update" while the request class is UploadFamilyGroupPost.
	 */
	public static BaseReturn getUpdateFamilyGroupInfo(UploadFamilyGroupPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUpdateFamilyGroupInfo", post, new BaseReturn());
	}

	/**
	 * Write side of getUserInfoNew, answered with a plain BaseReturn.
	 */
	public static BaseReturn getUpdateUserInfo(UpdateUserInfoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUpdateUserInfo", post, new BaseReturn());
	}

	/**
	 * The request's parameters are posted unchanged, with a BaseReturn reply.
	 */
	public static BaseReturn getUploadBI(UploadBIPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadBI", post, new BaseReturn());
	}

	/**
	 * Plain BaseReturn reply; nothing is merged into the request's map.
	 */
	public static BaseReturn getUploadCountryCode(UploadCountryCodePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadCountryCode", post, new BaseReturn());
	}

	/**
	 * Plain BaseReturn reply; the contact data comes only from the request bean.
	 */
	public static BaseReturn getUploadEmergencyContact(UploadEmergencyContactPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadEmergencyContact", post, new BaseReturn());
	}

	/**
	 * Plain BaseReturn reply; FeedbackPost's map is the whole body.
	 */
	public static BaseReturn getUploadFeedback(FeedbackPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadFeedback", post, new BaseReturn());
	}

	/**
	 * Plain BaseReturn reply; no extra parameters are added.
	 */
	public static BaseReturn getUploadLocation(UploadLocationPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadLocation", post, new BaseReturn());
	}

	/**
	 * The action spells "Mamual"; it is sent as written and must match the server.
	 */
	public static BaseReturn getUploadMamualDataToServer(UploadManualData post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadMamualDataToServer", post, new BaseReturn());
	}

	/**
	 * Write side of getMyFriendGroupList, answered with BaseReturn.
	 */
	public static BaseReturn getUploadMyFriendGroup(UploadMyFriendGroupPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadMyFriendGroup", post, new BaseReturn());
	}

	/**
	 * Has its own reply class, unlike the other uploads here.
	 */
	public static UploadRunFriendListReturn getUploadRunFriendList(UploadRunFriendListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadRunFriendList", post, new UploadRunFriendListReturn());
	}

	/**
	 * The three show-type uploads each have their own request class and all answer with
	 * BaseReturn.
	 */
	public static BaseReturn getUploadScreenLightupShowType(UploadScreenLightupShowTypePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadScreenLightupShowType", post, new BaseReturn());
	}

	/**
	 * Second of the show-type uploads; its read side is getSleepModeShowType.
	 */
	public static BaseReturn getUploadSleepModeShowType(UploadSleepModeShowTypePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadSleepModeShowType", post, new BaseReturn());
	}

	/**
	 * Third show-type upload; its read side is getSportModeShowType.
	 */
	public static BaseReturn getUploadSportModeShowType(UploadSportModeShowTypePost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUploadSportModeShowType", post, new BaseReturn());
	}

	/**
	 * getUpdateUserInfo is the matching write and answers with a BaseReturn.
	 */
	public static GetUserInfoReturn getUserInfoNew(GetUserInfoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getUserInfoNew", post, new GetUserInfoReturn());
	}

	/**
	 * Own reply class, unlike the other account calls such as getRegainPassword.
	 */
	public static GetVerificationReturn getVerificationNew(GetVerificationPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getVerificationNew", post, new GetVerificationReturn());
	}

	/**
	 * The request's parameters are posted unchanged into a dedicated reply class.
	 */
	public static VerifyRunUserReturn getVerifyRunUser(VerifyRunUserPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("getVerifyRunUser", post, new VerifyRunUserReturn());
	}

	/**
	 * The action is healthReport, yet the reply class is GetFamilyHealthGramReturn.
	 */
	public static GetFamilyHealthGramReturn healthReport(GetFamilyHealthGramPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("healthReport", post, new GetFamilyHealthGramReturn());
	}

	/**
	 * hotClubList and myClubList share ClubListPost and GetMoreMyClubListReturn; only the action
	 * differs.
	 */
	public static GetMoreMyClubListReturn hotClubList(ClubListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("hotClubList", post, new GetMoreMyClubListReturn());
	}

	/**
	 * Plain BaseReturn reply for the family group change.
	 */
	public static BaseReturn managerFamilyGroup(ManageFamilyGroupPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("managerFamilyGroup", post, new BaseReturn());
	}

	/**
	 * Twin of hotClubList, with the same request and reply classes.
	 */
	public static GetMoreMyClubListReturn myClubList(ClubListPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("myClubList", post, new GetMoreMyClubListReturn());
	}

	/**
	 * Its raw reply text can be parsed again through
	 * JSONParserFactory.parserOneWeekBestRecordReturn.
	 */
	public static OneWeekBestRecordReturn oneWeekBestRecordReturn(OneWeekBestRecordPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("oneWeekBestRecordReturn", post, new OneWeekBestRecordReturn());
	}

	/**
	 * Own reply class, separate from getPraiseList.
	 */
	public static PraiseCountReturn praiseCount(PraiseCountPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("praiseCount", post, new PraiseCountReturn());
	}

	/**
	 * Plain BaseReturn reply; getClubActivity reads the same data back.
	 */
	public static BaseReturn publishClubActivity(PublishClubActivityPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("publishClubActivity", post, new BaseReturn());
	}

	/**
	 * Plain BaseReturn reply, like the other club membership changes.
	 */
	public static BaseReturn quitClub(QuitClubPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("quitClub", post, new BaseReturn());
	}

	/**
	 * replyActivityComment, replyDynamicComment and replyRunComment all take
	 * ReplyActivityCommentPost; only the action picks the target.
	 */
	public static BaseReturn replyActivityComment(ReplyActivityCommentPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("replyActivityComment", post, new BaseReturn());
	}

	/**
	 * Same request class as replyActivityComment, with a different action.
	 */
	public static BaseReturn replyDynamicComment(ReplyActivityCommentPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("replyDynamicComment", post, new BaseReturn());
	}

	/**
	 * Unlike the other comment replies, it has its own reply class.
	 */
	public static ReplyPersonalCommentReturn replyPersonalCommentReturn(ReplyPersonalCommentPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("replyPersonalCommentReturn", post, new ReplyPersonalCommentReturn());
	}

	/**
	 * Third user of ReplyActivityCommentPost, again with a BaseReturn reply.
	 */
	public static BaseReturn replyRunComment(ReplyActivityCommentPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("replyRunComment", post, new BaseReturn());
	}

	/**
	 * All-lowercase action, sent as written.
	 */
	public static BaseReturn sendregvalidateemail(RegvalidateemailPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("sendregvalidateemail", post, new BaseReturn());
	}

	/**
	 * The action spells "setep"; it must match the server exactly.
	 */
	public static BaseReturn setepClubinfo(SetepClubInfoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("setepClubinfo", post, new BaseReturn());
	}

	/**
	 * Plain BaseReturn reply; the request bean carries every changed field.
	 */
	public static BaseReturn updateClubInfo(UpdateClubInfoPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("updateClubInfo", post, new BaseReturn());
	}

	/**
	 * The action starts with a capital U and is sent as written.
	 */
	public static BaseReturn UpdateFamilyListGroup(UpdateFamilyListGroupPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("UpdateFamilyListGroup", post, new BaseReturn());
	}

	/**
	 * Own reply class, unlike the other uploads except getUploadRunFriendList.
	 */
	public static UploadCompanyRunReturn uploadCompanyRun(UploadCompanyRunPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("uploadCompanyRun", post, new UploadCompanyRunReturn());
	}

	/**
	 * "device" is lowercase in the action; this is the write side of getLostphoneSetting.
	 */
	public static BaseReturn uploadLostdeviceSetting(UploadLostDeviceSettingPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("uploadLostdeviceSetting", post, new BaseReturn());
	}

	/**
	 * Write side of getNFCStartModel, answered with BaseReturn.
	 */
	public static BaseReturn uploadNFCStartModel(UploadNFCStartModelPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("uploadNFCStartModel", post, new BaseReturn());
	}

	/**
	 * Write side of getNFCVcardInfo, answered with BaseReturn.
	 */
	public static BaseReturn uploadNFCVcardInfo(UploadNFCVcardPost post)
			throws ConnectionException, ResponseException, IOException {
		return request("uploadNFCVcardInfo", post, new BaseReturn());
	}
}
