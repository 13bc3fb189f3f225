/*
 * Completes a WeChat login. On a successful authorization, onResp passes the code to access(),
 * which exchanges it with WeChat for an openid and access token. onFinish then chains two more
 * requests by packet id: 1 triggers the thirdLogin post, 2 stores the returned token and requests
 * user info, and 3 puts the user into Session and logs into chat through OpContext.login. Every
 * request is tagged TAG, and every branch that ends the flow finishes the activity.
 */
package com.melteto.spinage.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.Controller;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.content.Storage;
import com.melteto.mvc.widget.Toast;
import com.melteto.spinage.app.OpContext;
import com.melteto.spinage.controller.BinderController;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.utils.LoginUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Controller implements IWXAPIEventHandler, Callback{
	static final String TAG = "WECHAT";

	private Storage userStorage;

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onPrepare(Bundle savedInstanceState) {
		// userStorage is assigned before any request starts, because the thirdLogin response in
		// onFinish writes the token to it.
		userStorage = OpContext.getUserStorage(getApplicationContext());
		LoginUtils.handler(this, getIntent(),this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All of this activity's requests carry TAG, so this one call removes every pending
        // request it started.
        HttpUtils.removeTask(TAG);
    }

	public static final int RETURN_MSG_TYPE_LOGIN = 1; //登录

	@Override
	public void onResp(BaseResp resp) {

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only login responses are cast to SendAuth.Resp. An ERR_OK response of another type
			// is ignored, and the activity stays open.
			if (resp.getType() == RETURN_MSG_TYPE_LOGIN) {
				access(((SendAuth.Resp) resp).code);
			}
			break;
		// Denied or cancelled responses finish only for the login type. The default branch
		// finishes for every type.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (RETURN_MSG_TYPE_LOGIN == resp.getType()) {
				Toast.show(this, "微信登录失败");
				finish();
			}
			break;
		default:
			Toast.show(this, "微信登录失败");
			finish();
			break;
		}
	}
	
	private void access(String code) {
		Packet packet = new Packet("https://api.weixin.qq.com/sns/oauth2/access_token", TAG);
		packet.addParameter("appid", LoginUtils.getWeChat());
		packet.addParameter("secret", LoginUtils.getSecret());
		packet.addParameter("code", code);
		// Id 1 sends the token-exchange reply to the first case of onFinish.
		packet.setId(1);
		packet.addParameter("grant_type",
		"authorization_code");
		HttpUtils.get(packet, this);
		
	}

	@Override
	public void onPreExecute() {}

	@Override
	public void onFinish(Receipt receipt) {
		// Each case sends the next request with the next id: 1 leads to 2, and 2 leads to 3.
		// Unmatched ids do nothing.
		switch (receipt.getId()) {
		case 1:
			JSONObject o = JSON.parseObject(receipt.string());
			String uid = o.getString("openid");
			String token = o.getString("access_token");
			Packet packet = new Packet("https://api.example/api/user/thirdLogin", TAG);
			packet.setId(2);
			packet.cache(false);
			packet.addParameter("uid", uid);
			packet.addParameter("accesstoken", token);
			packet.addParameter("oauth", "weixin");
			// The uid and token are carried as extra data so that case 2 can read them back from
			// the receipt when it forwards them to BinderController.
			packet.addExtraData("uid", uid);
			packet.addExtraData("accesstoken", token);
			HttpUtils.post(packet, this);
			break;
		case 2:
			Message msg = JSON.parseObject(receipt.string(), Message.class);
			if(msg.isAllowed()){
				String t = msg.getData().getJSONObject("result").getString("token");
				userStorage.putString("token", t).apply();
				Packet p = new Packet("https://api.example/api/user/userInfo", TAG);
				p.setId(3);
				p.addParameter("token", t);
				HttpUtils.post(p, this);
			} else if(msg.getCode() == -2){
				Intent intent = new Intent(this, BinderController.class);
				intent.putExtra("uid", (String) receipt.getExtraData("uid"));
				intent.putExtra("accesstoken", (String) receipt.getExtraData("accesstoken"));
				intent.putExtra("oauth", "weixin");
				startActivity(intent);
				finish();
			} else {
				Toast.show(this, msg.getMsg());
				finish();
			}
			break;
		case 3:
			Message m = JSON.parseObject(receipt.string(), Message.class);
			// u stays null when the response is not allowed, and it is still passed to
			// OpContext.login.
			User u = null;
			if(m.isAllowed()){
				u = m.getData().getJSONObject("result").toJavaObject(User.class);
                Session.get().put("user", u);
            } else {
				Toast.show(this, m.getMsg());
			}
			final User finalUser = u;
			OpContext.login(u,new BasicCallback() {
				@Override
				public void gotResult(int i, String s) {
					// The activity finishes only inside this callback, so it stays open until the
					// chat login replies.
					if(i == 0){
						finalUser.setIm(true);
					} else {
						Toast.show(getApplicationContext(), "聊天服务异常,请重试");
					}
					finish();
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onError(int code, String reason) {
		// A failure at any step of the chain shows the error reason and ends the login.
		Toast.show(this, reason);
		finish();
	}
}
