/*
 * Base for channel plugins: one implementation is created by reflection from
 * com.wx.channel.Channel and cached statically. The login methods register a create-user listener
 * on WXSDK before calling createUser, so the listener is in place when the reply arrives; results
 * go to WXControlCenter or to a caller-supplied callback. Static fields hold the current channel
 * user id and name and are shared by the login and payment paths. Payments are uploaded through
 * PlatformDataReporter, and a successful reply deletes the local order record, is de-duplicated
 * against uploadedOrders, and forwards the price, or each split amount, to AdManager.
 * queryPayHandler replays locally recorded orders and drops expired ones.
 */
package com.wx.platform.abs;

import android.app.Activity;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.data.PlatformDataReporter;
import com.wx.p.ad.AdManager;
import com.wx.core.user.UserFactory;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCreateUserListener;
import com.wx.sdk.callback.PQueryOrderResult;
import com.wx.sdk.common.PDBRecoderHelper;
import com.wx.sdk.model.RecorderInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IChannel extends IPlugin {

	/**
	 * Set lazily by getInstance and then reused by every caller.
	 */
	public static IChannel instance;
	/**
	 * Set only by setChannelProperty; it keys both the local order records read by queryPayHandler
	 * and the ad order upload.
	 */
	public static String channel_id;// 渠道userID
	public static String channel_name;// 渠道昵称
	// 已上传ad的orderid列表
	public static List<String> uploadedOrders = new ArrayList<String>();
	/**
	 * Number of order queries still awaiting a reply; queryPayHandler refuses to start a new pass
	 * while it is above zero.
	 */
	public int _pendingQueryCoutn = 0;
	/**
	 * Last id passed to a login method; it can differ from channel_id, which may hold the SDK uid
	 * instead.
	 */
	public static String channelId;

	public static void authenticateUser(IChannel iChannel, final WXUser user) {
		iChannel.loadAuthentication(user);
	}

	/**
	 * On any reflection failure (class absent, no public no-arg constructor) this returns null and
	 * leaves instance null, so the next call tries again.
	 */
	public static IChannel getInstance() {
		if (instance == null) {
			try {
				String clz = "com.wx.channel.Channel";
				Class<?> clazz = Class.forName(clz);
				Constructor<?> constructor = clazz.getConstructor();
				instance = (IChannel) constructor.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return instance;
	}

	/**
	 * 游戏退出
	 * 
	 * @param activity
	 */
	@Override
	public void exit(final Activity activity) {
		// The activity argument is not used; exit handling belongs entirely to the control center.
		WXControlCenter controlCenter = WXControlCenter.getInstance();
		controlCenter.onGameExit();
	}

	/**
	 * 渠道登录
	 * 
	 * @param channelId
	 *            渠道用户id
	 */
	@Override
	@Deprecated
	public void onLoginLow(final String channelId, final String channel,
			final Map<String, String> extras,
			final WXUserCallBackListener callback) {
		// Empty id or null extras fail before any SDK call is made.
		if (TextUtils.isEmpty(channelId) || extras == null) {
			WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
			return;
		}
		IChannel.channelId = channelId;
		// This path fixes channel_id to the channel's own id before the SDK replies, whereas
		// onLoginNew sets it only in the reply.
		setChannelProperty(channelId, channel);
		WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {
			@Override
			public void onCreateSuccess(String uid, String nickname, String age,
					String sex, String phone, String authCode) {
				extras.put("uid", channelId);
				WXUser user = UserFactory.createUser(channelId, nickname, age, sex,
						phone, extras);
				// A non-empty authCode sends the user through authentication first: the caller's
				// callback if given, otherwise loadAuthentication, which reports login success
				// itself; an empty authCode logs in directly.
				if (!TextUtils.isEmpty(authCode)) {
					if (callback == null) {
						authenticateUser(IChannel.this, user);
					} else {
						callback.authenticate(user);
					}
					return;
				}
				WXControlCenter.getInstance().onLoginSuccess(user);
			}

			@Override
			public void onCreateFailure(String error) {
				WXControlCenter.getInstance().onLoginFailure(error);
			}
		});
		WXSDK.getInstance().createUser(channelId, channel);
	}

	@Override
	public void onLoginNew(final String channelId, final String channel,
			final Map<String, String> extras,
			final WXUserCallBackListener callback) {
		if (TextUtils.isEmpty(channelId) || extras == null) {
			WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
			return;
		}
		IChannel.channelId = channelId;
		WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {

			@Override
			public void onCreateSuccess(String uid, String nickname,
					String age, String sex, String phone, String authCode) {
				LogTools.e("Point", "onCreateSuccess... idcard ===> " + authCode);
				String userId = uid;
				// The "low" setting chooses the identity: for channelId "abc" and SDK uid "9001",
				// true gives user id "abc" with the channel as name, false gives "9001" with the
				// nickname.
				boolean low = WXControlCenter.getInstance().getWxSetting().getBoolean("low");
				if (low) {
					userId = channelId;
					setChannelProperty(userId, channel);
				} else {
					userId = uid;
					setChannelProperty(uid, nickname);
				}
				// extras always carries the SDK uid here, whichever id the user was built with.
				extras.put("uid", uid);
				WXUser user = UserFactory
						.createUser(userId, nickname, age, sex, phone, extras);
				if (callback == null) {
					WXControlCenter.getInstance().onLoginSuccess(user);
				} else {
					callback.authenticate(user);
				}
			}

			@Override
			public void onCreateFailure(String error) {
				WXControlCenter.getInstance().onLoginFailure(error);
			}

		});
		WXSDK.getInstance().createUser(channelId, channel);
	}

	public void onLoginNew2(final String channelId, final String channel,
			String token, final Map<String, String> extras,
			final WXUserCallBackListener callback) {
		// && binds tighter than ||, so this fails only when both id and token are empty, or when
		// extras is null; a token alone is enough.
		if ((TextUtils.isEmpty(channelId))&&(TextUtils.isEmpty(token))|| extras == null) {
			WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
			return;
		}
		IChannel.channelId = channelId;
    	WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {

			@Override
			public void onCreateSuccess(String uid, String nickname,
					String age, String sex, String phone, String authCode) {
				LogTools.e("Point", "onCreateSuccess... idcard ===> " + authCode);
				// The caller may have sent only a token, so the channel user id is taken from
				// WXSDK after createUser2 answers.
				IChannel.channelId = WXSDK.getInstance().getChannelUserId();
				String userId;
				boolean low = WXControlCenter.getInstance().getWxSetting().getBoolean("low");
				if (low) {
					userId = WXSDK.getInstance().getChannelUserId();
					setChannelProperty(userId, channel);
				} else {
					userId = uid;
					setChannelProperty(uid, nickname);
				}
				extras.put("uid", uid);
				WXUser user = UserFactory.createUser(
						userId, nickname, age, sex, phone, extras);
				if (callback == null) {
					WXControlCenter.getInstance().onLoginSuccess(user);
				} else {
					callback.authenticate(user);
				}
			}

			@Override
			public void onCreateFailure(String error) {
				WXControlCenter.getInstance().onLoginFailure(error);
			}

		});
		WXSDK.getInstance().createUser2(channelId,channel, token);
	}


	/**
	 * 渠道登录
	 * 
	 * @param channelId
	 *            渠道用户id
	 */
	@Override
	public void onWxLogin(final String channelId, final String account,
			String token, final Map<String, String> extras) {
		if (TextUtils.isEmpty(channelId) || extras == null) {
			WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
			return;
		}
		// Builds the user directly with no SDK round trip; the fixed "116" and "WX" arguments are
		// passed to createUser as they stand.
		setChannelProperty(channelId, account);
		IChannel.channelId = channelId;
		extras.put("uid", channelId);
		WXUser user = UserFactory.createUser(channelId, account, token,
				"116", "WX",
				extras);
		WXControlCenter.getInstance().onLoginSuccess(user);
	}

	@Override
	public void payHandler(String channelOrderId, String amount) {
		// Uses the pay info held by the control center and whatever ad submit data is current at
		// the moment of the call.
		WXPayInfo payInfo = WXControlCenter.getInstance().getPayInfo();
		uploadOrder(channelOrderId, amount, AdManager.getInstance()
				.getSubmitData(), payInfo);
	}

    public void queryPayHandler() {
        // The counter is set to the full list size before any query, so this guard holds until
        // every record has expired or received a reply.
        if (_pendingQueryCoutn > 0) {
            LogTools.i("iii", "queryOrderResult...... " + _pendingQueryCoutn);
            return;
        }
        List<RecorderInfo> infoList = PDBRecoderHelper.getInstance()
                .selectAll(channel_id);
        if (null == infoList) {
            return;
        }
        _pendingQueryCoutn = infoList.size();
        for (final RecorderInfo recorderInfo : infoList) {
            // payTime and cacheSeconds are in seconds: with payTime 1000 and cacheSeconds 600, the
            // record expires once the current time passes 1600 and is deleted without a query.
            Long long1 = recorderInfo.getPayTime() + AdManager.cacheSeconds;
            if (long1 < (System.currentTimeMillis() / 1000)) {
                LogTools.e("iii", "queryOrderResult... timeout " + recorderInfo.getCpOrderId());
                _pendingQueryCoutn--;
                PDBRecoderHelper.getInstance().delete(
                        recorderInfo.getCpOrderId());
                continue;
            }
            LogTools.i("iii",
                    "queryOrderResult... " + recorderInfo.getCpOrderId());
            // Each live record is queried by uid and P8 order id; a true result rebuilds a pay
            // info from the stored fields and uploads it.
            WXSDK.getInstance().queryOrderResult(recorderInfo.getUid(),
                    recorderInfo.getP8OrderId(), new PQueryOrderResult() {

                        @Override
                        public void onError() {
                            _pendingQueryCoutn--;
                        }

                        @Override
                        public void onSuccess(boolean b) {
                            _pendingQueryCoutn--;
                            if (b) {
                                WXPayInfo payInfo = new WXPayInfo();
                                payInfo.setProductId(recorderInfo.getProductId());
                                payInfo.setProductName(recorderInfo
                                        .getProductName());
                                payInfo.setProductDesc(recorderInfo
                                        .getProductName());
                                // The rebuilt order uses ratio 10, level "1", count 1 and the
                                // server id as server name; price is money times 100, so "6"
                                // becomes 600, and money must be a whole-number string for
                                // parseInt.
                                payInfo.setRatio(10);
                                payInfo.setOrderId(recorderInfo.getCpOrderId());
                                payInfo.setRoleId(recorderInfo.getRoleid());
                                payInfo.setRoleName(recorderInfo.getRolename());
                                payInfo.setRoleLevel("1");
                                payInfo.setServerId(recorderInfo.getServerid());
                                payInfo.setServerName(recorderInfo.getServerid());
                                payInfo.setGoodsCount(1);
                                payInfo.setExtraInfo(recorderInfo.getExtraInfo());
                                payInfo.setPrice(Integer.parseInt(recorderInfo
                                        .getMoney()) * 100);
                                SubmitData sandbox = AdManager.getInstance()
                                        .getSubmitData();
                                if (sandbox != null) {
                                    // When ad submit data exists, its role level replaces the
                                    // placeholder "1".
                                    payInfo.setRoleLevel(sandbox.getRoleLevel());
                                }
                                uploadOrder(recorderInfo.getCpOrderId(),
                                        recorderInfo.getMoney(), sandbox, payInfo);
                            } else {
                                LogTools.i(
                                        "iii",
                                        "queryOrderResult... fail order "
                                                + recorderInfo.getCpOrderId());
                                // An order the server reports unpaid is removed locally and never
                                // queried again.
                                PDBRecoderHelper.getInstance().delete(
                                        recorderInfo.getCpOrderId());
                            }
                        }
                    });
        }
    }

    @Override
    public void setChannelProperty(String id, String name) {
		// An empty name falls back to "用户" plus the id, so id "42" becomes "用户42".
		IChannel.channel_id = id;
		if (TextUtils.isEmpty(name)) {
			name = "用户" + id;
		}
		IChannel.channel_name = name;
	}

	public final void uploadOrder(final String cpOrderId, final String amount,
			final SubmitData submitData, final WXPayInfo payInfo) {
		// Client pay success is reported before the upload outcome is known, and the retry count
		// is reset to 3 for every upload.
		PlatformDataReporter.reportClientPaySuccess(cpOrderId);
		PlatformDataReporter.checkAdOrderRetryCount = 3;
		PlatformDataReporter.uploadAdOrder(channel_id, cpOrderId, amount,
				new WXCommonListener<String>() {

					@Override
					public void onSuccess(String jSon) {
						// Any server reply removes the local record first, so queryPayHandler will
						// not replay this order even if it was already uploaded.
						PDBRecoderHelper.getInstance().delete(cpOrderId);
						if (IChannel.getUploadedOrders() != null) {
							// The list lives only in memory, so de-duplication covers this process
							// only.
							if (IChannel.getUploadedOrders().contains(cpOrderId)) {
								LogTools.e("wx_data",
										"payHandler order had uploaded "
												+ cpOrderId);
								return;
							}
							IChannel.getUploadedOrders().add(cpOrderId);
						}
						// Reported before the reply is parsed, so this runs even when result is
						// non-zero.
						PlatformDataReporter.reportUserPay(submitData, payInfo,
								cpOrderId, amount);
						String rid = payInfo.getRoleId();

						try {
							JSONObject jobj = new JSONObject(jSon);
							JSONObject data = jobj.getJSONObject("data");
							int result = jobj.getInt("result");
							// Non-zero result only logs; isPay non-zero stops; otherwise a null
							// split_count sends price once, and split_count [300, 300] makes two
							// AdManager.pay calls of "300" with the same order id.
							if (result != 0) {
								LogTools.e("wx_data", "order upload failure");
								LogTools.e("wx_data",
										data.getString("errorcode"));
								LogTools.e("wx_data", data.getString("msg"));
							} else {
								int isPay = data.getInt("isPay");
								if (isPay != 0) {
									LogTools.e("wx_data",
											"payHandler order upload failure 1");
									return;
								}
								LogTools.e("wx_data",
										"payHandler order upload success 0 isNull: "
												+ data.isNull("split_count"));
								if (data.isNull("split_count")) {
									LogTools.e("wx_data",
											"payHandler. order upload  "
													+ data.getInt("price"));
									AdManager.getInstance().pay(
											"" + data.getInt("price"), rid,
											cpOrderId, payInfo);
								} else {
									JSONArray jsonArray = data
											.getJSONArray("split_count");
									for (int i = 0; i < jsonArray.length(); i++) {
										LogTools.e("wx_data",
												"payHandler order upload  "
														+ jsonArray.getInt(i));
										AdManager.getInstance().pay(
												"" + jsonArray.getInt(i), rid,
												cpOrderId, payInfo);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogTools.e("wx_data",
									"payHandler order upload failure: JSONException "
											+ e.getMessage());
						}
					}

					// A failed upload leaves the local record in place, so a later queryPayHandler
					// pass can pick the order up again.
					@Override
					public void onFailure(String error) {

					}
				});
	}

	@SuppressWarnings("rawtypes")
	public static List getUploadedOrders() {
		return uploadedOrders;
	}

	/**
	 * Both authentication outcomes, succeed or cancel, end in login success for the given user.
	 */
	public final void loadAuthentication(final WXUser user) {
		LogTools.e("", "loading wx authenticate");
		final WXControlCenter wxControlCenter = WXControlCenter.getInstance();
		wxControlCenter.authenticate(new WXAuthenticateCallListener() {
			@Override
			public void onAuthenticationSucceed(String message) {
				wxControlCenter.onLoginSuccess(user);
			}

			@Override
			public void onAuthenticationCancel() {
				wxControlCenter.onLoginSuccess(user);
			}
		});
	}
}
