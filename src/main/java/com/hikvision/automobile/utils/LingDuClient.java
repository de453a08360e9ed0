/*
 * Sends commands to a device over HTTP and hands the replies back through LingDuCallback. Each
 * public request method builds a GET URL from BASE_URL, a command code and optional par or str
 * query values, sends it through xUtils, parses the XML reply into a model with readXmlBySAX, and
 * routes it through dispatchResult or dispatchError. Tracked requests add their Cancelable handle
 * to pendingRequests and raise pendingCount; onFinished lowers the count through
 * onRequestFinished, and the list is emptied when the count reaches zero. cancelAll cancels the
 * tracked handles, clears the three mode flags, stops the heartbeat thread and then sends command
 * 3036, whose reply is passed on only while the cancelled flag is still set; getCmd3035 clears
 * that flag. Between startHeartBeat and stopHeartBeat, a background thread sends command 3016
 * about every 15 seconds, outside the pending-request bookkeeping.
 */
package com.hikvision.automobile.utils;

import callback.LingDuCallback;
import com.calverel.library.util.AppLog;
import com.hikvision.automobile.model.lingdubo.GetFreeCaptureNumberBO;
import com.hikvision.automobile.model.lingdubo.LingDuActivationStatusModel;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.lingdubo.LingDuFileListBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetCameraStatusBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetCardFreeSpaceBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetCardStatusBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetUpdatePathBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetVersionBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetVideoInfoBO;
import com.hikvision.automobile.model.lingdubo.LingDuLiveViewLinkBO;
import com.hikvision.automobile.model.lingdubo.LingDuMenuListBO;
import com.hikvision.automobile.model.lingdubo.LingDuMovieSizeListBO;
import com.hikvision.automobile.model.lingdubo.LingDuQueryCurrentStatusBO;
import com.hikvision.automobile.model.lingdubo.LingDuRandomSecModel;
import com.hikvision.automobile.model.lingdubo.LingDuVideoCodingModel;
import app.config.GlobalState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LingDuClient {
	/**
	 * Command codes that are appended to COMMAND_URL. Each constant's value matches the number in
	 * its name, and two names share 3004: CMD_3004_PAR is sent with a par value and CMD_3004_STR
	 * with a str value.
	 */
	private static final int CMD_3012 = 3012;
	private static final int CMD_3031 = 3031;
	private static final int CMD_3018 = 3018;
	private static final int CMD_8019 = 8019;
	private static final int CMD_3005 = 3005;
	private static final int CMD_3014 = 3014;
	private static final int CMD_3011 = 3011;
	private static final int CMD_8016 = 8016;
	/**
	 * Root URL for every request. File URLs are this value followed by a device path, and command
	 * URLs are this value followed by the query string in COMMAND_URL.
	 */
	private static final String BASE_URL = app.config.DeviceAddresses.httpUrl("192.168.1.254");
	/**
	 * Prefix for command requests; appending a code gives, for example, COMMAND_URL + 3012 =
	 * BASE_URL + "/?custom=1&cmd=3012". Methods add further "&par=" or "&str=" values after the
	 * code.
	 */
	private static final String COMMAND_URL = BASE_URL + "/?custom=1&cmd=";
	private static final int CMD_8018 = 8018;
	private static final int CMD_2003 = 2003;
	private static final int CMD_2001 = 2001;
	private static final int CMD_1003 = 1003;
	private static final int CMD_3030 = 3030;
	private static final int CMD_2011 = 2011;
	private static final int CMD_2007 = 2007;
	private static final int CMD_2008 = 2008;
	private static final int CMD_4003 = 4003;
	private static final int CMD_2004 = 2004;
	private static final int CMD_3021 = 3021;
	private static final int CMD_3001 = 3001;
	private static final int CMD_3003 = 3003;
	private static final int CMD_2002 = 2002;
	private static final int CMD_2005 = 2005;
	private static final int CMD_4001 = 4001;
	private static final int CMD_4002 = 4002;
	private static final int CMD_3036 = 3036;
	private static final int CMD_3035 = 3035;
	private static final int CMD_3022 = 3022;
	private static final int CMD_3004_PAR = 3004;
	private static final int CMD_2021 = 2021;
	private static final int CMD_3101 = 3101;
	private static final int CMD_9552 = 9552;
	private static final int CMD_3013 = 3013;
	private static final int CMD_2010 = 2010;
	private static final int CMD_2013 = 2013;
	private static final int CMD_2009 = 2009;
	private static final int CMD_3008 = 3008;
	private static final int CMD_9968 = 9968;
	private static final int CMD_1002 = 1002;
	private static final int CMD_2020 = 2020;
	private static final int CMD_2006 = 2006;
	private static final int CMD_3015 = 3015;
	private static final int CMD_3024 = 3024;
	private static final int CMD_3033 = 3033;
	private static final int CMD_1001 = 1001;
	private static final int CMD_3023 = 3023;
	private static final int CMD_9666 = 9666;
	private static final int CMD_2016 = 2016;
	private static final int CMD_2017 = 2017;
	private static final int CMD_3032 = 3032;
	private static final int CMD_3020 = 3020;
	private static final int CMD_2018 = 2018;
	private static final int CMD_2025 = 2025;
	private static final int CMD_3019 = 3019;
	private static final int CMD_3009 = 3009;
	private static final int CMD_3010 = 3010;
	private static final int CMD_8017 = 8017;
	private static final int CMD_3028 = 3028;
	private static final int CMD_3006 = 3006;
	private static final int CMD_2024 = 2024;
	private static final int CMD_3002 = 3002;
	private static final int CMD_3007 = 3007;
	private static final int CMD_3025 = 3025;
	private static final int CMD_3004_STR = 3004;
	private static final int CMD_2012 = 2012;
	private static final int CMD_2014 = 2014;
	private static final int CMD_2022 = 2022;
	private static final int CMD_2023 = 2023;
	private static final int CMD_2015 = 2015;
	private static final int CMD_3026 = 3026;
	private static final int CMD_2019 = 2019;
	private static final int CMD_3016 = 3016;
	private static final int CMD_3017 = 3017;
	private static final int CMD_3027 = 3027;
	private static final int CMD_3029 = 3029;
	private static final int CMD_3103 = 3103;
	private static final int CMD_4004 = 4004;
	private static final int CMD_4005 = 4005;
	private static final int CMD_9967 = 9967;

	// 未完成的请求，全部结束后清空
	private static final List<Callback.Cancelable> pendingRequests = new ArrayList<>();

	/**
	 * Set to true by cancelAll and reset to false by getCmd3035. Only getCmd3036's callbacks read
	 * it, to decide whether to forward that reply. It starts false, so a 3036 reply arriving
	 * before any cancelAll is dropped.
	 */
	private static boolean cancelled;
	/**
	 * Count of tracked requests that have been sent but have not yet reached onFinished. Every
	 * tracked method raises it right after sending, and releaseRequest lowers it; pendingRequests
	 * is emptied only when it returns to zero.
	 */
	private static int pendingCount = 0;


	/**
	 * Local record of which of the three 3001 modes was last requested. Each startModeN call sets
	 * its own flag and clears the other two, an error reply clears the flag it set, and cancelAll
	 * clears all three, so at most one of them is true at any time.
	 */
	private static boolean mode0Active, mode1Active, mode2Active;

	/**
	 * Reports a parsed reply to the caller. A null callback is logged and ignored. A status of 0
	 * goes to onSuccess; any other status first gets a text from errorMessage and then goes to
	 * onFailure. For example, status -11 is sent with "Storage full", and status 7 with "Unknown
	 * error". The bo argument must not be null, because its status is read before anything else.
	 */
	private static void dispatchResult(LingDuBaseBO bo, LingDuCallback apiCallback) {
		if (apiCallback == null) {
			AppLog.i("lingdu", "initErrorBO listener is null");
			return;
		}
		if (bo.getStatus() == 0) {
			apiCallback.onSuccess(bo);
		} else {
			bo.setErrorMsg(errorMessage(bo.getStatus()));
			apiCallback.onFailure(bo);
		}
	}

	/**
	 * Turns a transport failure, as opposed to a device status code, into an onFailure call. The
	 * object passed is a new plain LingDuBaseBO that carries only the message, even when the
	 * callback is typed for a richer model. Its status is whatever the model's default is.
	 */
	private static void dispatchError(String errMsg, LingDuCallback apiCallback) {
		if (apiCallback == null) {
			AppLog.i("lingdu", "initErrorBO listener is null");
			return;
		}

		LingDuBaseBO lingDuBaseBO = new LingDuBaseBO();
		lingDuBaseBO.setErrorMsg(errMsg);
		apiCallback.onFailure(lingDuBaseBO);
	}

	/**
	 * Turns a device file path into a URL that sends command 4001 for that file. Everything up to
	 * and including the first colon is dropped, and each backslash becomes a forward slash. For
	 * example, "X:\dir\a.mp4" becomes BASE_URL + "/dir/a.mp4?custom=1&cmd=4001". With no colon,
	 * indexOf returns -1, the substring starts at 0, and the whole name is kept.
	 */
	public static String buildFileCmdUrl(String filename) {
		filename = filename.substring(filename.indexOf(":") + 1).replaceAll("\\\\", "/");
		return BASE_URL + filename + "?custom=1&cmd=" + CMD_4001;
	}

	/**
	 * Requests command 3026 and parses the reply into LingDuGetUpdatePathBO. The same steps recur
	 * in most methods below: build and log the URL, send the GET request, parse a new model from
	 * the reply text on success, send the exception message to dispatchError on failure, and
	 * release the pending slot in onFinished.
	 */
	public static void getUpdatePath(final LingDuCallback<LingDuGetUpdatePathBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3026);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		// The returned handle is kept so that cancelAll can cancel this request while it is still
		// in flight.
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuGetUpdatePathBO myBo = new LingDuGetUpdatePathBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			// A cancelled request reaches neither callback method, so a caller whose request is
			// cancelled by cancelAll gets no reply at all.
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		// The count is raised and the handle stored after get() returns. onFinished undoes the
		// count, and the handle stays in the list until the count falls back to zero.
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Reflects what was last requested, not what the device confirmed. startMode1 sets the flag
	 * before the reply arrives, and a reply with a non-zero status leaves it set; only a transport
	 * error, another startMode call or cancelAll clears it.
	 */
	public static boolean isMode1Active() {
		return mode1Active;
	}

	/**
	 * Called once for each tracked request that finishes. For example, with three requests in
	 * flight the count goes 3→2→1→0, and only on the last step is the handle list emptied.
	 * Finished handles therefore stay in the list while any tracked request is still pending.
	 */
	private static void releaseRequest() {
		pendingCount--;
		if (pendingCount == 0) {
			LogUtils.logInfo("lingdu", "clear all requests");
			pendingRequests.clear();
		}
	}

	/**
	 * Requests command 3014 and delivers a LingDuQueryCurrentStatusBO. A device status of 0 goes
	 * to onSuccess, and any other status goes to onFailure with text from errorMessage.
	 */
	public static void getQueryCurrentStatus(final LingDuCallback<LingDuQueryCurrentStatusBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3014);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuQueryCurrentStatusBO myBo = new LingDuQueryCurrentStatusBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}


	/**
	 * Requests command 3012 with no parameters and delivers the parsed LingDuGetVersionBO through
	 * dispatchResult.
	 */
	public static void getVersion(final LingDuCallback<LingDuGetVersionBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3012);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuGetVersionBO myBo = new LingDuGetVersionBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 8019, reports the parsed LingDuVideoCodingModel, and also stores its H264
	 * flag in shared state for use elsewhere in the app.
	 */
	public static void getVideoCoding(final LingDuCallback<LingDuVideoCodingModel> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_8019);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuVideoCodingModel myBo = new LingDuVideoCodingModel();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
				// This runs after dispatchResult, so code inside the caller's callback that reads
				// GlobalState.isFleetMode still sees the previous value. It is set whatever status
				// the reply carries, and a transport error leaves it unchanged.
				GlobalState.isFleetMode = myBo.isH264();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * 获取视频信息
	 */
	public static void getVideoInfo(String filename, final LingDuCallback<LingDuGetVideoInfoBO> apiCallback) {
		// No base is prefixed here, so filename must already be a full URL, such as the one
		// buildFileUrl returns. The code is appended directly, giving filename +
		// "?custom=1&cmd=4005".
		RequestParams mySendRequest = new RequestParams(filename + "?custom=1&cmd=" + CMD_4005);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuGetVideoInfoBO bo = new LingDuGetVideoInfoBO();
				bo.readXmlBySAX(result);
				dispatchResult(bo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 3031 with the fixed argument str=all and parses the reply into
	 * LingDuMenuListBO.
	 */
	public static void getMenuList(final LingDuCallback<LingDuMenuListBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3031 + "&str=all");
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuMenuListBO myBo = new LingDuMenuListBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}


	/**
	 * Sends command 3018 with no caller callback; the reply and any error are only logged. The
	 * request is still tracked, so it counts toward pendingCount and is cancelled by cancelAll
	 * like the others.
	 */
	public static void sendHeartbeat() {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3018);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 3011 with no parameters; the reply is parsed only into the base model,
	 * which carries the status checked by dispatchResult.
	 */
	public static void getCmd3011(final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3011);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * 系统时间和日期设置
	 */
	public static void setDate(int year, int month, int day, final LingDuCallback<LingDuBaseBO> apiCallback) {
		// The date is built by plain int concatenation with no zero padding and no range check, so
		// month 3 and day 5 give "-3-5", not "-03-05".
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_8016 + "&str=" + year + "-" + month + "-" + day);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 8018 with par=2 and the key as str. The same code with par=1 is sent by
	 * getRandomSec. The key is concatenated into the query here without escaping.
	 */
	public static void sendAuthKey(String authKey, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_8018 + "&par=2&str=" + authKey);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 2003 with par as given. No range check happens here, so any rejection comes
	 * back as a non-zero status in the reply.
	 */
	public static void setCmd2003(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2003 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 3005 with str concatenated into the query unchanged. Characters such as '&' or
	 * spaces in str are not escaped by this method.
	 */
	public static void setCmd3005(String str, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3005 + "&str=" + str);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 3103 with the integer par and reports only the base status through
	 * dispatchResult.
	 */
	public static void setCmd3103(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3103 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 2011 with par, using the standard flow: parse the base model, then dispatch by
	 * status.
	 */
	public static void setCmd2011(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2011 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 2015 with the caller's par value; the outcome follows the status rule in
	 * dispatchResult.
	 */
	public static void setCmd2015(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2015 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 2007 with par. A transport failure reaches the caller as onFailure with the
	 * exception message.
	 */
	public static void setCmd2007(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2007 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 2008 with par, tracked in pendingRequests so that cancelAll can abort it.
	 */
	public static void setCmd2008(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2008 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 2001 with par. Unlike the startMode methods, it does not touch the local mode
	 * flags.
	 */
	public static void setCmd2001(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2001 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 2002 with par and reports the base status.
	 */
	public static void setCmd2002(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2002 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 3028 with par; success means the device replied with status 0.
	 */
	public static void setCmd3028(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3028 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 3101 with the integer par and handles the reply the same way as the other
	 * setCmd methods.
	 */
	public static void setCmd3101(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3101 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 3006 with str appended without escaping, and reports the status of the parsed
	 * base model.
	 */
	public static void setCmd3006(String str, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3006 + "&str=" + str);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 9967 with par. The sibling setCmd9968 differs only in its code.
	 */
	public static void setCmd9967(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_9967 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 9968 with par and dispatches the parsed base model.
	 */
	public static void setCmd9968(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_9968 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 9552 with par; only the status in the reply decides whether onSuccess or
	 * onFailure is called.
	 */
	public static void setCmd9552(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_9552 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 3004 with the fixed value par=1. setCmd3004 uses the same code but passes a
	 * str value instead.
	 */
	public static void getCmd3004_par1(final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3004_PAR + "&par=1");
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 2004 with par and reports the base status through dispatchResult.
	 */
	public static void setCmd2004(int par, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2004 + "&par=" + par);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 2017 with no parameters and delivers only the base model.
	 */
	public static void getCmd2017(final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2017);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 3004 with a caller-supplied str appended unchanged, unlike getCmd3004_par1,
	 * which sends par=1.
	 */
	public static void setCmd3004(String str, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3004_STR + "&str=" + str);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Sends command 3013 with str concatenated into the query and reports the parsed status.
	 */
	public static void setCmd3013(String str, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3013 + "&str=" + str);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Asks the device for mode 1 through command 3001 with par=1. If mode 1 is already flagged,
	 * the caller immediately gets an empty LingDuBaseBO through onSuccess and nothing is sent.
	 * Because the flags change before the request goes out, a second call made while the first is
	 * still in flight takes that shortcut.
	 */
	public static void startMode1(final LingDuCallback<LingDuBaseBO> apiCallback) {
		if (mode1Active) {
			if (apiCallback != null) {
				apiCallback.onSuccess(new LingDuBaseBO());
			}
			return;
		}

		mode0Active = false;
		mode1Active = true;
		mode2Active = false;
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3001 + "&par=1");
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only a transport error clears the flag. The other two flags were already cleared
				// above, so after this all three are false and the next startMode call sends a
				// request.
				mode1Active = false;
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * At most one heartbeat thread is referenced here. startHeartBeat interrupts the previous
	 * thread before replacing it, and stopHeartBeat interrupts it and clears the reference.
	 */
	private static HeartBeatThread heartBeatThread;

	/**
	 * Background loop that sends command 3016 on a one-second tick. Its requests are not added to
	 * pendingRequests and do not touch pendingCount.
	 */
	private static class HeartBeatThread extends Thread {
		private final String mName;
		private final String mValue;
		private boolean mFlag = true;
		private int mCount = 0;

		public HeartBeatThread (String name, String value) {
			mName = name;
			mValue = value;
		}

		/**
		 * Clearing mFlag before calling super.interrupt means that the InterruptedException raised
		 * in sleep is caught, the loop re-checks the flag, and run returns.
		 */
		@Override
		public void interrupt() {
			mFlag = false;
			super.interrupt();
		}

		// 每 15 秒发送一次状态请求
		@Override
		public void run() {
			// Trace: mCount starts at 0 and rises by one per one-second sleep. The request is sent
			// when mCount reaches 15, after which mCount is reset to 0 and raised to 1 in the same
			// pass. Each send is therefore preceded by 15 sleeps, roughly 15 seconds plus request
			// time.
			while (mFlag) {
				try {
					if (mCount == 15) {
						RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3016);
						LogUtils.logInfo("lingdu", mySendRequest.toString());
						// This request's handle is not kept and its onFinished does nothing, so
						// cancelAll cannot cancel a heartbeat request that is in flight, and it
						// never changes pendingCount.
						x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
							@Override
							public void onSuccess(String result) {
								LogUtils.logInfo("lingdu", result);
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
							}

							@Override
							public void onCancelled(CancelledException cex) {

							}

							@Override
							public void onFinished() {

							}
						});
						mCount = 0;
					}
					mCount++;
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Restarts the heartbeat: any running thread is told to stop, and a new one begins counting
	 * from zero, so the first 3016 request goes out about 15 seconds after this call.
	 */
	public static void startHeartBeat() {
		LogUtils.logInfo("lingdu", "startHeartBeat");
		if (heartBeatThread != null) {
			heartBeatThread.interrupt();
		}
		heartBeatThread = new HeartBeatThread("StreamStatus", "ON");
		heartBeatThread.start();
	}

	/**
	 * Asks the device for mode 0 through command 3001 with par=0. It follows the same rules as
	 * startMode1: it returns early with an empty success if mode 0 is already flagged, sets the
	 * flags before sending, and clears its own flag on a transport error.
	 */
	public static void startMode0(final LingDuCallback<LingDuBaseBO> apiCallback) {
		if (mode0Active) {
			if (apiCallback != null) {
				apiCallback.onSuccess(new LingDuBaseBO());
			}
			return;
		}
		mode0Active = true;
		mode1Active = false;
		mode2Active = false;

		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3001 + "&par=0");
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Resets only this mode's flag, so no mode is flagged after a failed switch.
				mode0Active = false;
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests mode 2 through command 3001 with par=2, with the same early return and flag
	 * handling as the other two startMode methods.
	 */
	public static void startMode2(final LingDuCallback<LingDuBaseBO> apiCallback) {
		if (mode2Active) {
			if (apiCallback != null) {
				apiCallback.onSuccess(new LingDuBaseBO());
			}
			return;
		}

		mode0Active = false;
		mode1Active = false;
		mode2Active = true;
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3001 + "&par=2");
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A transport error leaves all three mode flags false.
				mode2Active = false;
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Clearing the flag before sending means that a 3036 reply still outstanding from an earlier
	 * cancelAll is dropped when it arrives.
	 */
	public static void getCmd3035(final LingDuCallback<LingDuBaseBO> apiCallback) {
		cancelled = false;
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3035);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	// 只有在 cancelAll 之后（getCmd3035 之前）才回调结果
	public static void getCmd3036(final LingDuCallback<LingDuBaseBO> apiCallback) {
		// The flag is read when the reply arrives, not when the request is sent, so a getCmd3035
		// call made in between silences this reply. onFinished still runs in either case, so the
		// pending slot is always released.
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3036);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// A dropped reply is not even logged.
				if (!cancelled) {
					return;
				}
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (!cancelled) {
					return;
				}
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Setting the field to null makes repeated calls harmless: a second call finds nothing to
	 * interrupt.
	 */
	public static void stopHeartBeat() {
		LogUtils.logInfo("lingdu", "stopHeartBeat");
		if (heartBeatThread != null) {
			heartBeatThread.interrupt();
			heartBeatThread = null;
		}
	}

	/**
	 * Sends command 4003 with filename placed into str exactly as given. Unlike buildFileCmdUrl,
	 * no drive prefix is stripped and no backslashes are converted.
	 */
	public static void setCmd4003(String filename, final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_4003 + "&str=" + filename);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * The order matters. The cancelled flag is set first, so the 3036 reply sent at the end is
	 * forwarded to apiCallback. Mode flags are cleared so that the next startMode call really
	 * sends a request. Heartbeat traffic stops before the tracked handles are cancelled.
	 */
	public static void cancelAll(final LingDuCallback<LingDuBaseBO> apiCallback) {
		cancelled = true;
		mode0Active = false;
		mode1Active = false;
		mode2Active = false;

		stopHeartBeat();

		if (pendingRequests.size() > 0) {
			LogUtils.logInfo("lingdu", "cancel all requests " + pendingRequests.size());
			// Every tracked handle, finished or not, is cancelled. Cancelled requests report
			// nothing to their own callbacks.
			for (int i = 0; i < pendingRequests.size(); i++) {
				pendingRequests.get(i).cancel();
			}
			pendingRequests.clear();
		}

		// Sent after the list has been cleared, so its handle is the only entry in the new list.
		// Its reply reaches apiCallback unless getCmd3035 runs first.
		getCmd3036(apiCallback);
	}

	/**
	 * Requests command 3010 with the fixed value par=1 and reports the base status.
	 */
	public static void getCmd3010(final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3010 + "&par=1");
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 9666 and parses the reply into LingDuActivationStatusModel. A reply with a
	 * non-zero status still goes to onFailure through dispatchResult.
	 */
	public static void getActivationStatus(final LingDuCallback<LingDuActivationStatusModel> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_9666);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuActivationStatusModel myBo = new LingDuActivationStatusModel();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			// 请求失败时视为已激活
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				// A transport error is therefore reported through onSuccess, with a new model
				// marked as activated, and never through onFailure. This call skips the null check
				// that dispatchResult applies.
				LingDuActivationStatusModel lingDuActivationStatusModel = new LingDuActivationStatusModel();
				lingDuActivationStatusModel.setActivation(true);
				apiCallback.onSuccess(lingDuActivationStatusModel);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 8017 and delivers the parsed LingDuGetCameraStatusBO.
	 */
	public static void getCameraStatus(final LingDuCallback<LingDuGetCameraStatusBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_8017);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuGetCameraStatusBO myBo = new LingDuGetCameraStatusBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 2018 with no parameters and reports the base model.
	 */
	public static void getCmd2018(final LingDuCallback<LingDuBaseBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2018);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuBaseBO myBo = new LingDuBaseBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Shared by the onFinished callback of every tracked request. The heartbeat thread's request
	 * does not call it.
	 */
	static void onRequestFinished() {
		releaseRequest();
	}

	/**
	 * Requests command 3024 and delivers a LingDuGetCardStatusBO, or the mapped error text for a
	 * non-zero status.
	 */
	public static void getCardStatus(final LingDuCallback<LingDuGetCardStatusBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3024);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuGetCardStatusBO myBo = new LingDuGetCardStatusBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Maps the device status codes -1 to -21 and -256 to fixed English texts. Any other value,
	 * including positive ones, gives "Unknown error". For example, -12 gives "Folder full" and -99
	 * gives "Unknown error". dispatchResult calls this only when the status is non-zero.
	 */
	private static String errorMessage(int status) {
		switch(status) {
			case -21:
				return "Command parameter error";
			case -20:
				return "Firmware update error code offset";
			case -19:
				return "Invalid source storage";
			case -18:
				return "FW doesn't exist or read error";
			case -17:
				return "Read FW checksum failed";
			case -16:
				return "Write FW to NAND error";
			case -15:
				return "Read FW from NAND failed(for write checking)";
			case -14:
				return "Write FW checksum failed";
			case -13:
				return "Execute error";
			case -12:
				return "Folder full";
			case -11:
				return "Storage full";
			case -10:
				return "Battery low";
			case -9:
				return "Slow card while recording";
			case -8:
				return "Write storage error while recording";
			case -7:
				return "Storage full while recording";
			case -6:
				return "Delete fail";
			case -5:
				return "File delete error";
			case -4:
				return "File is read only";
			case -3:
				return "No buffer";
			case -2:
				return "File EXIF error";
			case -1:
				return "No file";
			case -256:
				return "Command not found";
		}
		return "Unknown error";
	}

	/**
	 * Requests command 3017 and parses the reply into LingDuGetCardFreeSpaceBO.
	 */
	public static void getCardFreeSpace(final LingDuCallback<LingDuGetCardFreeSpaceBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3017);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuGetCardFreeSpaceBO myBo = new LingDuGetCardFreeSpaceBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * 计算文件内容的校验值：字节累加和与字节异或值，各取低 16 位，格式为 xxxx-xxxx
	 */
	public static String computeChecksum(String version) {
		// The argument is passed as the path of the file whose bytes are read. The whole file is
		// held in memory as one array, and an empty file gives "0000-0000".
		byte [] content=MediaFileUtils.readFileBytes(version);
		int sum=0;
		int xor_sum=0;
		for (int i=0;i<content.length;i++) {
			// The & 0xff mask treats each byte as unsigned, so the byte -1 adds 255, not -1. For
			// example, the bytes 0x01, 0x02 and 0xFF give sum 258 = 0x0102 and xor 1^2^255 = 0xFC,
			// so the result is "0102-00fc".
			xor_sum = xor_sum ^ (content[i]&0xff);
			sum=sum+(content[i]&0xff);
		}
		// Only the low 16 bits are kept. A sum of 70000 becomes 4464 (0x1170). Even if int
		// addition wraps on a very large file, the low 16 bits are unaffected, because wrapping
		// happens at 2^32.
		int sum1=sum&0xffff;
		// XOR over values from 0 to 255 never exceeds 255, so this mask leaves the value unchanged
		// and the second field is always between 0000 and 00ff.
		int xor_sum1=xor_sum&0xffff;
		// %04x gives lowercase hex padded with zeros to four digits; a value above 0xffff cannot
		// occur after the masks.
		return String.format("%04x-%04x", sum1, xor_sum1);
	}

	/**
	 * Requests command 3015 and parses the reply into LingDuFileListBO.
	 */
	public static void getFileList(final LingDuCallback<LingDuFileListBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3015);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuFileListBO myBo = new LingDuFileListBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 1003 and delivers the parsed GetFreeCaptureNumberBO.
	 */
	public static void getFreeCaptureNumber(final LingDuCallback<GetFreeCaptureNumberBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_1003);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				GetFreeCaptureNumberBO myBo = new GetFreeCaptureNumberBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 2019 and delivers a LingDuLiveViewLinkBO through dispatchResult.
	 */
	public static void getLiveViewLink(final LingDuCallback<LingDuLiveViewLinkBO> apiCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_2019);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuLiveViewLinkBO myBo = new LingDuLiveViewLinkBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, apiCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), apiCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Requests command 3030 and passes the parsed LingDuMovieSizeListBO to the callback named
	 * setVideoMaxSizeCallback.
	 */
	public static void getMovieSizeList(final LingDuCallback<LingDuMovieSizeListBO> setVideoMaxSizeCallback) {
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + CMD_3030);
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuMovieSizeListBO myBo = new LingDuMovieSizeListBO();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, setVideoMaxSizeCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logInfo("lingdu", "onError " + ex.getMessage());
				dispatchError(ex.getMessage(), setVideoMaxSizeCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}

	/**
	 * Applies the same path rewrite as buildFileCmdUrl but adds no command query. For example,
	 * "X:\dir\a.mp4" becomes BASE_URL + "/dir/a.mp4". The result is the kind of full URL that
	 * getVideoInfo expects.
	 */
	public static String buildFileUrl(String filename) {
		filename = filename.substring(filename.indexOf(":") + 1).replaceAll("\\\\", "/");
		return BASE_URL + filename;
	}

	public static void getRandomSec(final LingDuCallback<LingDuRandomSecModel> getRandomSecCallback) {
		// The code here is the literal text "8018", the same number as CMD_8018, sent with par=1;
		// sendAuthKey sends it with par=2.
		RequestParams mySendRequest = new RequestParams(COMMAND_URL + "8018&par=1");
		LogUtils.logInfo("lingdu", mySendRequest.toString());
		final Callback.Cancelable addRes = x.http().get(mySendRequest, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("lingdu", result);
				LingDuRandomSecModel myBo = new LingDuRandomSecModel();
				myBo.readXmlBySAX(result);
				dispatchResult(myBo, getRandomSecCallback);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Unlike the other methods, the logged text names this method, which tells its
				// failures apart in the log.
				LogUtils.logInfo("lingdu", "getRandomSec onError " + ex.getMessage());
				dispatchError(ex.getMessage(), getRandomSecCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				onRequestFinished();
			}
		});
		pendingCount++;
		pendingRequests.add(addRes);
	}
}
