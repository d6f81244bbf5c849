/*
 * Turns a WeChat app payment response into a JSON PayResultInfo for the page held in CacheData's
 * callbackContext. The API is created from the stored WX_APP_ID in onCreate, and onNewIntent sends
 * later intents through that same instance, so an activity that is brought back still handles the
 * new response.
 */
package cn.fenritor.vip.ui.snwl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.fenritor.vip.ui.snwl.cache.CacheData;
import cn.fenritor.vip.ui.snwl.pay.PayResultInfo;
import cn.fenritor.vip.ui.snwl.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.snwl.utils.SimpleJsonUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Handles WeChat pay callbacks and reports a result to the waiting page for every response before
 * finishing.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"));
        api.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this latest intent rather than the one that first
		// created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	
	
	@Override
	public void onReq(BaseReq baseReq) {
		// Requests are not reported to the page; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.e("TAG","WX_RES errCode 响应错误代码 ERR_AUTH_DENIED 认证被否决 ERR_COMM 一般错误 ERR_OK 正确返回====="+baseResp.errCode);
		Log.e("TAG","WX_RES type"+baseResp.getType());
		Log.e("TAG","WX_RES errStr"+baseResp.errStr);
		// For a pay response the SDK errCode is forwarded, for example 0 on success, while any
		// other response type is reported as -1, which becomes "-1" in the JSON.
		if (ConstantsAPI.COMMAND_PAY_BY_WX == baseResp.getType()) {
			// 微信app支付
			payWxPayResult(baseResp.errCode);
		} else {
			// 非app支付类型，返回-1
			paySuccess(-1);
		}
		finish();
	}

	/**
	 * 微信app支付回调
	 */
	private void payWxPayResult(int errCode) {
		Log.e("TAG","WX_RES errCode 响应错误代码 ERR_AUTH_DENIED 认证被否决 ERR_COMM 一般错误 ERR_OK 正确返回=====");
		paySuccess(errCode);
		// On the pay path the activity finishes here, before onResp's own finish call.
		this.finish();
	}
	
	/**
	 * 通知H5
	 */
	public void paySuccess(int resultcode) {
		// Nothing is sent without a callbackContext. Pay type "2" marks WeChat, and the result
		// code is errCode as text, e.g. 0 becomes "0".
		PayResultInfo resultinfo=new PayResultInfo();
		resultinfo.setPayType("2");//微信
		resultinfo.setPayResultCode(resultcode+"");
		resultinfo.setPayResult("");
		String toJson=SimpleJsonUtils.toJson(resultinfo);
		Log.e("toJson",toJson);
		if(CacheData.getInstance().callbackContext!=null){
			CacheData.getInstance().callbackContext.success(toJson);
		}
	}
}
