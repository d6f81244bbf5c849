/*
 * Receives WeChat SDK callbacks and passes the outcome to the page waiting in CacheData's
 * callbackContext. onCreate builds and registers the API with the app id stored under WX_APP_ID,
 * then hands the launching intent to the SDK, which calls back into onReq or onResp. onResp acts
 * only on a successful response, forwarding the mini program's extMsg, the login code or the
 * chosen card list depending on the response type, and every branch of the switch finishes the
 * activity.
 */
package cn.fenritor.vip.ui.snwl.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.fenritor.vip.ui.snwl.cache.CacheData;
import cn.fenritor.vip.ui.snwl.pay.PayResultInfo;
import cn.fenritor.vip.ui.snwl.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.snwl.utils.SimpleJsonUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.commons.lang.StringUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"));
        
    	// Creation and registration read the same stored id, so both depend on WX_APP_ID having
    	// been saved before this activity opens.
    	api.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
    	
        api.handleIntent(getIntent(), this);
    }
	
	@Override
	public void onReq(BaseReq baseReq) {
		Log.e("TAG","WX_RES type"+baseReq.getType());
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.e("TAG","WX_RES errCode 响应错误代码 ERR_AUTH_DENIED 认证被否决 ERR_COMM 一般错误 ERR_OK 正确返回====="+baseResp.errCode);
		Log.e("TAG","WX_RES type"+baseResp.getType());
		Log.e("TAG","WX_RES errStr"+baseResp.errStr);
		switch (baseResp.errCode) {
		// A failed send, a user cancel and every other non-OK code finish without calling
		// callbackContext, so the page receives no result for them.
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.e("TAG","WX_RES 进入BaseResp.ErrCode.ERR_OK");
			// Each branch casts baseResp to the Resp class matching its type, so a type must keep
			// its pairing: COMMAND_SENDAUTH with SendAuth.Resp,
			// COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE with ChooseCardFromWXCardPackage.Resp.
			if(baseResp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				Log.e("TAG","WX_RES 进入ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM");
				
				String rawJson=SimpleJsonUtils.toJson(baseResp);
				Log.e("TAG","WX_RES 没有解析过的"+rawJson);
				
				WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
				String extraData =launchMiniProResp.extMsg; 
				String parsedJson=SimpleJsonUtils.toJson(launchMiniProResp);
				Log.e("TAG","WX_RES 解析过的"+parsedJson);
				
				Log.e("TAG","WX_RES 小程序支付回调==========="+extraData);
				// A non-blank extMsg is passed to the page unchanged; otherwise, when a callback
				// exists, a PayResultInfo is sent instead with code "111", an empty result and the
				// pay type cached in CacheData.
				if(extraData!=null&&StringUtils.isNotBlank(extraData)
						&&CacheData.getInstance().callbackContext!=null){
					Log.e("TAG","WX_RES 小程序支付通知H5==========="+extraData);
					CacheData.getInstance().callbackContext.success(extraData);
				}else if(CacheData.getInstance().callbackContext!=null){
					PayResultInfo resultinfo=new PayResultInfo();
					resultinfo.setPayType(CacheData.getInstance().payType);
					resultinfo.setPayResult("");
					resultinfo.setPayResultCode("111");
					String toJson=SimpleJsonUtils.toJson(resultinfo);
					CacheData.getInstance().callbackContext.success(toJson);
				}
				this.finish();
				break;
			}else if(baseResp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				String code = resp.code;// 用户换取access_token的code，仅在ErrCode为0时有效
				Log.e("获取微信code回调===========",code);
				// A null code sends nothing, but the activity still finishes.
				if(code!=null
						&&CacheData.getInstance().callbackContext!=null){
					Log.e("微信code通知H5===========",code);
					CacheData.getInstance().callbackContext.success(code);
				}
				this.finish();
				break;
			}else if(baseResp.getType()==ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE){
				// 从微信卡包选择卡券
				Log.e("TAG","WX_RES 进入else非小程序");
				
				ChooseCardFromWXCardPackage.Resp cardResp = (ChooseCardFromWXCardPackage.Resp) baseResp;
				
				if(cardResp!=null
						&&cardResp.cardItemList!=null
						&&CacheData.getInstance().callbackContext!=null){
					// The card list object itself is passed to success, not a JSON string as in
					// the other branches.
					CacheData.getInstance().callbackContext.success(cardResp.cardItemList);
				}
				this.finish();
				break;
			}
			// Successful responses of any other type end here without notifying the page.
			this.finish();
			break;
		default:
			this.finish();
			break;
		}

	}

}
