/*
 * Sends call-control and annotation-page messages to one recipient over HTTP, and passes incoming
 * messages on to registered point-call listeners. Each outgoing message is built the same way: an
 * HxMsg with a timestamped sid, a type code, the current user as sender, a payload in minfo and
 * the current time, placed alone in a ReqSendMessage. Point-call sends choose the rtp value, and
 * page sends choose the sid source and the type code. File messages may first upload a local file
 * on an AsyncTask and then send synchronously on that background thread, so their results reach
 * the callback from onPostExecute.
 */
package com.lc.hx.transfer.sync;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.DateUtils;
import com.lc.common.util.FileUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileResult;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxPointCall;
import com.lc.hx.transfer.entity.HxSvgPage;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.entity.VideoQuality;
import com.lc.hx.transfer.request.chat.ReqBatchSendFile;
import com.lc.hx.transfer.request.chat.ReqSendMessage;
import com.lc.hx.transfer.request.svg.RspSVG;
import com.lc.hx.transfer.util.MessageUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessageSender {
	/**
	 * Wrapped as a synchronized list so that add, remove and contains calls from any thread are
	 * serialized. Iteration still needs an explicit lock on the list, which the task posted in
	 * dispatchMessages takes.
	 */
	private List<PointCallListener> listeners = Collections.synchronizedList(new ArrayList<PointCallListener>());
	public void dispatchMessages(List<HxMsg> msgs) {
		// Messages whose sender id equals this user are skipped, so the user's own messages are
		// not dispatched back to them. A null username throws before any message is checked.
		final String username = TransferClient.getInstance().getUsername();
		for (HxMsg msg : msgs) {
			if (!username.equals(msg.getFid())) {
				// Parsing runs on the calling thread before posting. A non-numeric mtp throws
				// NumberFormatException and ends the loop, so later messages are not dispatched.
				// Every message's minfo is parsed as HxPointCall, whatever its type.
				final int mtp = Integer.parseInt(msg.getMtp());
				final HxPointCall pointCall = JSON.parseObject(msg.toMinfoStr(), HxPointCall.class);
				// Each message gets its own task. Because mtp and pointCall are final locals, each
				// task captures its own message's values.
				TransferClient.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// Holding the list's own lock blocks a concurrent add or remove during the
						// loop. Listeners must not add or remove listeners from inside
						// onPointCall, since that would change the list mid-iteration.
						synchronized (listeners) {
							for (PointCallListener listener : listeners) {
								listener.onPointCall(mtp, pointCall);
							}
						}
					}
				});
			}
		}
		
	}
	
	public void addListener(PointCallListener listener) {
		// The contains check, which uses equals, keeps one entry per listener, so adding the same
		// listener twice does not double its callbacks.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(PointCallListener listener) {
		// Removing a listener that was never added leaves the list unchanged.
		listeners.remove(listener);
	}
	
	/**
	 * message 2001
	 */
	public void sendPointCall(String callIndex, String toId, VideoQuality level, HttpCallback2<String> callback) {
		// Sends type 2001 with rtp "0". The Type1 and Type2 variants differ only in passing "1"
		// and "2".
		sendPointCallMessage(callIndex, toId, "0", level, callback);
	}
	
	/**
	 * message 2001
	 */
	public void sendPointCallType1(String callIndex, String toId, VideoQuality level, HttpCallback2<String> callback) {
		sendPointCallMessage(callIndex, toId, "1", level, callback);
	}
	
	/**
	 * message 2001
	 */
	public void sendPointCallType2(String callIndex, String toId, VideoQuality level, HttpCallback2<String> callback) {
		sendPointCallMessage(callIndex, toId, "2", level, callback);
	}
	
	/**
	 * Builds a one-message 2001 request whose payload holds rtp, callindex and the result of
	 * level.getLevel() turned into a string. A null level leaves the payload's level null.
	 */
	private void sendPointCallMessage(String callIndex, String toId, String rtp, VideoQuality level, HttpCallback2<String> callback) {
		HxMsg hmsg = new HxMsg();
		hmsg.setSid(MessageUtils.appendTimestamp(""));
		hmsg.setMtp("2001");  // message 2001
		hmsg.setTtype("1");
		hmsg.setState("1");
		hmsg.setToid(toId);
		hmsg.setFid(TransferClient.getInstance().getUsername());
		HxPointCall point = new HxPointCall();
		point.setRtp(rtp);
		point.setCallindex(callIndex);
		point.setLevel(level == null ? null : level.getLevel() + "");
		
		hmsg.setMinfo(point);
		// The creation time is the sender's local clock, formatted with
		// DateUtils.DATE_TIME_PATTERN.
		hmsg.setCreatetime(DateUtils.formatDate(new Date(), DateUtils.DATE_TIME_PATTERN));
		
		List<HxMsg> msglist = new ArrayList<HxMsg>();
		msglist.add(hmsg);
		ReqSendMessage req = new ReqSendMessage();
		req.setMsglist(msglist);
		
		// Returns at once, and the response or error reaches callback as HttpManager delivers it.
		HttpManager.postAsync(req, callback);
	}
	
	/**
	 * message 2002
	 */
	public void sendFileMessage(final String callIndex, final String toId, final String fileOrPath, final HttpCallback2<String> callback) {
		// A fileOrPath that passes checkValid is treated as a local file to upload first. Anything
		// else is taken as an existing file id and sent straight away as the 2002 payload.
		if (MessageUtils.checkValid(fileOrPath)) {
			new AsyncTask<Void, Void, String>() {
				// Starts at -1, so failures without an HttpException report -1. These include an
				// upload result with no entries or an empty file id.
				private int errorCode = -1;
				@Override
				protected String doInBackground(Void... params) {
					try {
						// 上传文件
						ReqBatchSendFile req = new ReqBatchSendFile();
						req.setGroupid("123456789");
						List<File> files = new ArrayList<File>();
						File f = new File(fileOrPath);
						files.add(f);
						// Gives the size in bytes and the MD5 of the one file being uploaded.
						// File.length() gives 0 for a file that does not exist.
						req.addSize(f.length() + "");
						req.addMd5(FileUtils.getFileMd5(f));
						// This blocking upload is allowed here because doInBackground runs off the
						// main thread. The anonymous TypeReference keeps the generic type for
						// parsing. A null result would throw NullPointerException, which the
						// generic catch reports as -1.
						PageResult<HxFileResult> rspFiles = HttpManager.postFilesSync(
								req, files, new TypeReference<PageResult<HxFileResult>>(){}.getType());
						if (rspFiles.getData() != null && rspFiles.getData().size() > 0) {
							// Only the first entry is used, matching the single file sent.
							HxFileResult file = rspFiles.getData().get(0);
							if (!TextUtils.isEmpty(file.getFileid())) {
								HxSvgPage svg = new HxSvgPage();
								svg.setCallindex(callIndex);
								svg.setFileid(file.getFileid());
								
								// Sent synchronously on the same background thread, so an
								// HttpException from this send also sets errorCode. On success the
								// callback receives the uploaded file id, not this response.
								String result = sendPageMessageForResult(toId, "20", "2002", svg, String.class);
								return file.getFileid();
							}
						}
					} catch (HttpException e) {
						// Keeps the code from the upload or from the page message so that onError
						// can report it.
						errorCode = e.getCode();
					} catch (Exception e) {
						e.printStackTrace();
						errorCode = -1;
					}
					
					return null;
				}

				@Override
				protected void onPostExecute(String fileId) {
					if (callback != null) {
						callback.onStart(null);
						if (fileId == null) {
							callback.onError(errorCode, null);
						} else {
							callback.onSuccess(fileId);
						}
					}
					
				}
				
			}.execute();
			
			
		} else {
			// No upload is needed here, so fileOrPath becomes the file id and the message goes out
			// on the asynchronous path. The callback then follows postAsync instead of receiving
			// the file id.
			HxSvgPage svg = new HxSvgPage();
			svg.setCallindex(callIndex);
			svg.setFileid(fileOrPath);
			sendPageMessage(toId, "20", "2002", svg, callback);
		}
	}
	
	/**
	 * message 2003
	 */
	public void sendFileMessageType2003(final String callIndex, final String toId, final String fileOrPath, final HttpCallback2<String> callback) {
		// Uses the same upload-then-send flow as sendFileMessage and differs only in type code
		// 2003, in both the upload case and the direct case.
		if (MessageUtils.checkValid(fileOrPath)) {
			new AsyncTask<Void, Void, String>() {
				private int errorCode = -1;
				@Override
				protected String doInBackground(Void... params) {
					try {
						// 上传文件
						ReqBatchSendFile req = new ReqBatchSendFile();
						req.setGroupid("123456789");
						List<File> files = new ArrayList<File>();
						File f = new File(fileOrPath);
						files.add(f);
						req.addSize(f.length() + "");
						req.addMd5(FileUtils.getFileMd5(f));
						PageResult<HxFileResult> rspFiles = HttpManager.postFilesSync(
								req, files, new TypeReference<PageResult<HxFileResult>>(){}.getType());
						if (rspFiles.getData() != null && rspFiles.getData().size() > 0) {
							HxFileResult file = rspFiles.getData().get(0);
							if (!TextUtils.isEmpty(file.getFileid())) {
								HxSvgPage svg = new HxSvgPage();
								svg.setCallindex(callIndex);
								svg.setFileid(file.getFileid());
								
								// Sent synchronously, so its HttpException sets errorCode just as
								// upload errors do.
								String result = sendPageMessageForResult(toId, "20", "2003", svg, String.class);
								return file.getFileid();
							}
						}
					} catch (HttpException e) {
						errorCode = e.getCode();
					} catch (Exception e) {
						e.printStackTrace();
						errorCode = -1;
					}
					
					return null;
				}

				@Override
				protected void onPostExecute(String fileId) {
					if (callback != null) {
						callback.onStart(null);
						if (fileId == null) {
							callback.onError(errorCode, null);
						} else {
							callback.onSuccess(fileId);
						}
					}
					
				}
				
			}.execute();
			
			
		} else {
			HxSvgPage svg = new HxSvgPage();
			svg.setCallindex(callIndex);
			svg.setFileid(fileOrPath);
			sendPageMessage(toId, "20", "2003", svg, callback);
		}
	}
	
	/**
	 * message 2004
	 */
	public void sendPageOpened(String callIndex, String toId, HttpCallback2<String> callback) {
		// The payload carries only callindex, with no file id or data.
		HxSvgPage svg = new HxSvgPage();
		svg.setCallindex(callIndex);
		
		sendPageMessage(toId, "20", "2004", svg, callback);
	}
	
	/**
	 * message 2005
	 */
	public void sendPageClosed(String callIndex, String toId, HttpCallback2<String> callback) {
		HxSvgPage svg = new HxSvgPage();
		svg.setCallindex(callIndex);
		
		sendPageMessage(toId, "20", "2005", svg, callback);
	}
	
	/**
	 * message 5110
	 */
	public void sendSvgData(String callIndex, String toId, List<RspSVG> data, HttpCallback2<String> callback) {
		HxSvgPage svg = new HxSvgPage();
		svg.setCallindex(callIndex);
		// The RspSVG list goes in the payload. Unlike the 20xx page messages, the sid source here
		// is "51".
		svg.setData(data);
		
		sendPageMessage(toId, "51", "5110", svg, callback);
	}
	
	/**
	 * Shared builder for page messages: sidSource feeds the timestamped sid and mtp sets the type.
	 * The send is asynchronous and its result goes to callback.
	 */
	private void sendPageMessage(String toId, String sidSource, String mtp, HxSvgPage svg, HttpCallback2<String> callback) {
		HxMsg hmsg = new HxMsg();
		hmsg.setSid(MessageUtils.appendTimestamp(sidSource));
		hmsg.setMtp(mtp);
		hmsg.setTtype("1");
		hmsg.setState("1");
		hmsg.setToid(toId);
		hmsg.setFid(TransferClient.getInstance().getUsername());
		
		hmsg.setMinfo(svg);
		
		hmsg.setCreatetime(DateUtils.formatDate(new Date(), DateUtils.DATE_TIME_PATTERN));
		
		List<HxMsg> msglist = new ArrayList<HxMsg>();
		msglist.add(hmsg);
		ReqSendMessage req = new ReqSendMessage();
		req.setMsglist(msglist);
		
		HttpManager.postAsync(req, callback);
	}
	
	/**
	 * Builds the same message as sendPageMessage but sends it with a blocking call that returns
	 * the response parsed as type, or throws HttpException. Callers must be off the main thread,
	 * as the upload tasks are. T is not checked against type.
	 */
	private <T> T sendPageMessageForResult(String toId, String sidSource, String mtp, HxSvgPage svg, Type type) throws HttpException {
		HxMsg hmsg = new HxMsg();
		hmsg.setSid(MessageUtils.appendTimestamp(sidSource));
		hmsg.setMtp(mtp);
		hmsg.setTtype("1");
		hmsg.setState("1");
		hmsg.setToid(toId);
		hmsg.setFid(TransferClient.getInstance().getUsername());
		
		hmsg.setMinfo(svg);
		
		hmsg.setCreatetime(DateUtils.formatDate(new Date(), DateUtils.DATE_TIME_PATTERN));
		
		List<HxMsg> msglist = new ArrayList<HxMsg>();
		msglist.add(hmsg);
		ReqSendMessage req = new ReqSendMessage();
		req.setMsglist(msglist);
		
		return HttpManager.postSync2(req, type);
	}

	// ===== Names the video and whiteboard call screens use =====

	/** 请求对方切换清晰度 (rtp 0) */
	public void requestQuality(String callIndex, String toId, VideoQuality level, HttpCallback2<String> callback) {
		sendPointCall(callIndex, toId, level, callback);
	}

	/** 拒绝 (rtp 1) */
	public void rejectQuality(String callIndex, String toId, VideoQuality level, HttpCallback2<String> callback) {
		sendPointCallType1(callIndex, toId, level, callback);
	}

	/** 取消 (rtp 2) */
	public void cancelQuality(String callIndex, String toId, VideoQuality level, HttpCallback2<String> callback) {
		sendPointCallType2(callIndex, toId, level, callback);
	}

	/** 2002 打开标注页 */
	public void sendSvgCreate(String callIndex, String toId, String fileOrPath, HttpCallback2<String> callback) {
		// The upload-or-id branching and the callback timing are those of sendFileMessage.
		sendFileMessage(callIndex, toId, fileOrPath, callback);
	}

	/** 2003 背景图 */
	public void sendSvgBackground(String callIndex, String toId, String fileOrPath, HttpCallback2<String> callback) {
		sendFileMessageType2003(callIndex, toId, fileOrPath, callback);
	}

	/** 2004 复位 */
	public void sendSvgReset(String callIndex, String toId, HttpCallback2<String> callback) {
		// Delegates to sendPageOpened, so the message sent is the one that method builds.
		sendPageOpened(callIndex, toId, callback);
	}

	/** 2005 清除标注 */
	public void sendSvgClear(String callIndex, String toId, HttpCallback2<String> callback) {
		sendPageClosed(callIndex, toId, callback);
	}
}
