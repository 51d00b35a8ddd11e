/*
 * Saves an existing attachment into a cloud-disk folder by sending save requests to the server,
 * without uploading the file's bytes. uploadAttachment picks one of three private workers by the
 * attachment's type code. Each worker starts its own thread, fetches a token from the verify-user
 * endpoint, builds a multipart form and posts it to the save endpoint. Each started worker ends
 * with one string delivered to ResultCallback, posted through the shared static Handler rather
 * than called from the worker thread. The voice and video workers may write a looked-up objectId2
 * back onto the attachment object they were given.
 */
package com.elnoren.mobile.clouddisk;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Holds no per-upload state; the only statics are the lazily built singleton and the Handler.
 * Callers may invoke uploadAttachment from any thread, because the network work always runs on a
 * new thread.
 */
public class CloudDiskUploader {
	
	private static CloudDiskUploader instance;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that first initializes
	 * this class, so every callback runs on that thread. That thread must already have a Looper,
	 * or class initialization throws.
	 */
	private static Handler handler = new Handler();
	
	/**
	 * Double-checked creation under the class lock, so concurrent first calls still end up sharing
	 * a single instance.
	 */
	public static CloudDiskUploader getInstance(Context context) {
		if (instance == null) {
			synchronized (CloudDiskUploader.class) {
				if (instance == null) {
					instance = new CloudDiskUploader();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Dispatches on the type code: 18 goes to the cloud-disk worker, 29 to video and 26 to voice.
	 * A null attachment, any other code, or a null payload for the matched code returns without
	 * invoking the callback. The current account is read here, on the calling thread, before the
	 * worker starts.
	 */
	public void uploadAttachment(Context context, Attachment attachment, CloudDiskFile folder, 
			ResultCallback callback) {
		if (attachment != null) {
			if (18 == attachment.getAttachmentType()) {
				AttCloudDiskFile cloudFile = attachment.getAtt_clouddisk();
				if (cloudFile == null) {
					return;
				}
				uploadCloudDiskFile(AccountManager.peekInstance().getCurrentAccount(),
						cloudFile, folder, callback);
			} else if (29 == attachment.getAttachmentType()) {
				AttVideo video = attachment.getAtt_video();
				if (video == null) {
					return;
				}
				uploadVideo(AccountManager.peekInstance().getCurrentAccount(),
						video, folder, callback);
			} else if (26 == attachment.getAttachmentType()) {
				AttVoice voice = attachment.getAtt_voice();
				if (voice == null) {
					return;
				}
				uploadVoice(AccountManager.peekInstance().getCurrentAccount(),
						voice, folder, callback);
			}
		}
	}
	
	/**
	 * Steps run in order: fetch a token, resolve objectId2 if missing, then post the multipart
	 * save. Any exception is printed and reported as a failed save.
	 */
	private void uploadVoice(final Account account, final AttVoice voice, final CloudDiskFile folder, 
			final ResultCallback callback) {
		// The method returns as soon as the thread starts; the result arrives later through the
		// Handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String verifyUserUrl = ApiUrls.getVerifyUserUrl();
					// A blocking GET on the worker thread. A null or empty body is reported with
					// the same verify-user error text as a refusal.
					String result = HttpUtils.getString(verifyUserUrl);
					if (StringUtils.isEmpty(result)) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								callback.onResult("验证用户信息出错！");
							}
						});
					} else {
						JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
						// optBoolean yields false when the key is absent, so a body without
						// "result" is treated as a refusal.
						boolean success = jsonObj.optBoolean("result");
						if (success) {
							final String token = jsonObj.optString("_token");
							// The error is posted and the upload stops there.
							if (StringUtils.isEmpty(token)) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult("验证用户信息出错！");
									}
								});
								return;
							}
							String objectId2 = voice.getObjectId2();
							// When objectId2 is already set, the check request is skipped and the
							// stored value is sent as is.
							if (StringUtils.isEmpty(objectId2)) {
								// Resolve the cloud object id from the file's object id
								String fileId = voice.getObjectId();
								String checkFileUrl = ApiUrls.getCheckFileUrl(account.getPuid(), fileId, token);
								JSONObject checkFileObj = NBSJSONObjectInstrumentation.init(HttpUtils.getString(checkFileUrl));
								if (checkFileObj.optBoolean("result")) {
									boolean existed = checkFileObj.optBoolean("exist");
									if (existed) {
										objectId2 = checkFileObj.optString("objectId");
										// Written back onto the voice object, so saving the same
										// attachment again skips this lookup.
										voice.setObjectId2(objectId2);
									} else {
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												callback.onResult("文件不存在！");
											}
										});
										return;
									}
								}
							}
							
							// The save form sends the current account's puid, the target folder's
							// resid as fldid, objectId2 as objectid, an optional fn, and the token
							// last.
							String pcUploadUrl = ApiUrls.getPcUploadUrl();
							MultipartEntity entity = new MultipartEntity();
							entity.addPart("puid", new StringBody(account.getPuid(), Charset.forName("UTF-8")));
							entity.addPart("fldid", new StringBody(folder.getResid(), Charset.forName("UTF-8")));
							entity.addPart("objectid", new StringBody(voice.getObjectId2(), Charset.forName("UTF-8")));
							
							String title = voice.getFileTitle();
							if (!StringUtils.isEmpty(title)) {
								// A title without a dot gets the type appended: "memo" with type
								// "amr" becomes "memo.amr", while "memo.mp3" is sent unchanged. An
								// empty title leaves fn out entirely.
								if (title.lastIndexOf(".") == -1) {
									title += "." + voice.getType();
								}
								entity.addPart("fn", new StringBody(title, Charset.forName("UTF-8")));
							}
							
							entity.addPart("_token", new StringBody(token, Charset.forName("UTF-8")));
							JSONObject pcUploadObj = NBSJSONObjectInstrumentation.init(HttpUtils.postMultipart(pcUploadUrl, entity));
							// success is reused here and now holds the save result rather than the
							// verify result.
							success = pcUploadObj.optBoolean("result");
							final String msg = pcUploadObj.optString("msg");
							// On success the server's msg is passed on even when it is empty. On
							// failure, an empty msg is replaced by the fixed failure text.
							if (success) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult(msg);
									}
								});
							} else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult(StringUtils.isEmpty(msg) ? "保存文件失败" : msg);
									}
								});
							}
						} else {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									callback.onResult("验证用户信息出错！");
								}
							});
						}
					}
				} catch (Exception e) {
					// Any exception thrown by the requests, the form building or the JSON handling
					// ends here and is reported with the generic failure text.
					e.printStackTrace();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							callback.onResult("保存文件失败");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Follows the same steps as uploadVoice, with two differences: the lookup is skipped when
	 * either objectId2 or resid is set, and a non-empty resid is also sent as fleid.
	 */
	private void uploadVideo(final Account account, final AttVideo video, final CloudDiskFile folder,
			final ResultCallback callback) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String verifyUserUrl = ApiUrls.getVerifyUserUrl();
					String result = HttpUtils.getString(verifyUserUrl);
					if (StringUtils.isEmpty(result)) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								callback.onResult("验证用户信息出错！");
							}
						});
					} else {
						JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
						boolean success = jsonObj.optBoolean("result");
						if (success) {
							final String token = jsonObj.optString("_token");
							if (StringUtils.isEmpty(token)) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult("验证用户信息出错！");
									}
								});
								return;
							}
							String objectId2 = video.getObjectId2();
							String resid = video.getResid();
							// The lookup runs only when both ids are empty. For example, resid
							// "r1" with no objectId2 skips the lookup, and objectid is still read
							// from getObjectId2() as it stands.
							if (StringUtils.isEmpty(objectId2) && StringUtils.isEmpty(resid)) {
								// Resolve the cloud object id from the file's object id
								String fileId = video.getObjectId();
								String checkFileUrl = ApiUrls.getCheckFileUrl(account.getPuid(), fileId, token);
								JSONObject checkFileObj = NBSJSONObjectInstrumentation.init(HttpUtils.getString(checkFileUrl));
								if (checkFileObj.optBoolean("result")) {
									boolean existed = checkFileObj.optBoolean("exist");
									if (existed) {
										objectId2 = checkFileObj.optString("objectId");
										// Cached on the video object, as in the voice path.
										video.setObjectId2(objectId2);
									} else {
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												callback.onResult("文件不存在！");
											}
										});
										return;
									}
								}
							}
							
							String pcUploadUrl = ApiUrls.getPcUploadUrl();
							MultipartEntity entity = new MultipartEntity();
							entity.addPart("puid", new StringBody(account.getPuid(), Charset.forName("UTF-8")));
							entity.addPart("fldid", new StringBody(folder.getResid(), Charset.forName("UTF-8")));
							entity.addPart("objectid", new StringBody(video.getObjectId2(), Charset.forName("UTF-8")));
							// fleid is sent only when resid is non-empty.
							if (!StringUtils.isEmpty(video.getResid())) {
								entity.addPart("fleid", new StringBody(video.getResid(), Charset.forName("UTF-8")));
							}
							
							String title = video.getFileTitle();
							if (!StringUtils.isEmpty(title)) {
								if (title.lastIndexOf(".") == -1) {
									title += "." + video.getType();
								}
								entity.addPart("fn", new StringBody(title, Charset.forName("UTF-8")));
							}
							
							entity.addPart("_token", new StringBody(token, Charset.forName("UTF-8")));
							JSONObject pcUploadObj = NBSJSONObjectInstrumentation.init(HttpUtils.postMultipart(pcUploadUrl, entity));
							success = pcUploadObj.optBoolean("result");
							final String msg = pcUploadObj.optString("msg");
							if (success) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult(msg);
									}
								});
							} else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult(StringUtils.isEmpty(msg) ? "保存文件失败" : msg);
									}
								});
							}
						} else {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									callback.onResult("验证用户信息出错！");
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							callback.onResult("保存文件失败");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Performs no object-id lookup: the file id, and the resid when present, come straight from
	 * the attachment. Otherwise it follows the same token, form and callback steps as the other
	 * workers.
	 */
	private void uploadCloudDiskFile(final Account account, final AttCloudDiskFile cloudDiskFile, 
			final CloudDiskFile folder, final ResultCallback callback) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String verifyUserUrl = ApiUrls.getVerifyUserUrl();
					String result = HttpUtils.getString(verifyUserUrl);
					if (StringUtils.isEmpty(result)) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								callback.onResult("验证用户信息出错！");
							}
						});
					} else {
						JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
						boolean success = jsonObj.optBoolean("result");
						if (success) {
							final String token = jsonObj.optString("_token");
							if (StringUtils.isEmpty(token)) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult("验证用户信息出错！");
									}
								});
								return;
							}
							
							String pcUploadUrl = ApiUrls.getPcUploadUrl();
							MultipartEntity entity = new MultipartEntity();
							entity.addPart("puid", new StringBody(account.getPuid(), Charset.forName("UTF-8")));
							entity.addPart("fldid", new StringBody(folder.getResid(), Charset.forName("UTF-8")));
							// The attachment's own puid is sent as sarepuid only when it is
							// present, alongside the current account's puid.
							if (!StringUtils.isEmpty(cloudDiskFile.getPuid())) {
								entity.addPart("sarepuid", new StringBody(cloudDiskFile.getPuid(), Charset.forName("UTF-8")));
							}
							
							entity.addPart("objectid", new StringBody(cloudDiskFile.getFileId(), Charset.forName("UTF-8")));
							if (!StringUtils.isEmpty(cloudDiskFile.getResid())) {
								entity.addPart("fleid", new StringBody(cloudDiskFile.getResid(), Charset.forName("UTF-8")));
							}
							
							// The name is sent unchanged, with no extension appended, unlike the
							// voice and video paths.
							if (!StringUtils.isEmpty(cloudDiskFile.getName())) {
								entity.addPart("fn", new StringBody(cloudDiskFile.getName(), Charset.forName("UTF-8")));
							}
							
							entity.addPart("_token", new StringBody(token, Charset.forName("UTF-8")));
							JSONObject pcUploadObj = NBSJSONObjectInstrumentation.init(HttpUtils.postMultipart(pcUploadUrl, entity));
							success = pcUploadObj.optBoolean("result");
							final String msg = pcUploadObj.optString("msg");
							if (success) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult(msg);
									}
								});
							} else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult(StringUtils.isEmpty(msg) ? "保存文件失败" : msg);
									}
								});
							}
						} else {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									callback.onResult("验证用户信息出错！");
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							callback.onResult("保存文件失败");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Receives either the server's msg or a fixed error text. Each started worker calls it once,
	 * on the Handler's thread.
	 */
	public interface ResultCallback {
		public void onResult(String message);
	}

}
