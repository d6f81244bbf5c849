/*
 * Hosts the Cordova web app and exposes native features to it. The page sends broadcast events;
 * onCreate maps each event name to a number and calls a handler for payment, sharing, third-party
 * login, phone-number login, calendar, photos, files, push or navigation. Each handler gets a JSON
 * payload and a CallbackContext. Many park that context in the CacheData singleton, so a later SDK
 * callback, onActivityResult or onNewIntent can answer the page; other results go to the page as
 * javascript: URLs through loadUrl. Permission-gated handlers set the static
 * COMMON_ACCESS_PERMISSION first, and the PermissionInterface methods read it back.
 */
package cn.fenritor.vip.ui.snwl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.helper.Logger;
import cn.fenritor.vip.ui.snwl.activity.ResultDialog;
import cn.fenritor.vip.ui.snwl.activity.ThirdWebviewNormalActivity;
import cn.fenritor.vip.ui.snwl.cache.CacheData;
import cn.fenritor.vip.ui.snwl.entity.LoginResponse;
import cn.fenritor.vip.ui.snwl.entity.PermissionMark;
import cn.fenritor.vip.ui.snwl.entity.SceneryDetailsPicture;
import cn.fenritor.vip.ui.snwl.libary.photo.BitmapUtils;
import cn.fenritor.vip.ui.snwl.libary.photo.PhotoPicker;
import cn.fenritor.vip.ui.snwl.pay.AlipayTools;
import cn.fenritor.vip.ui.snwl.pay.PayInfo;
import cn.fenritor.vip.ui.snwl.pay.PayResultInfo;
import cn.fenritor.vip.ui.snwl.service.PermissionInterface;
import cn.fenritor.vip.ui.snwl.updateapk.UpdateApkLogic;
import cn.fenritor.vip.ui.snwl.utils.AntiHijackingUtils;
import cn.fenritor.vip.ui.snwl.utils.CalendarUtil;
import cn.fenritor.vip.ui.snwl.utils.FingerprintUtil;
import cn.fenritor.vip.ui.snwl.utils.LogUtils;
import cn.fenritor.vip.ui.snwl.utils.MD5;
import cn.fenritor.vip.ui.snwl.utils.PermissionHelper;
import cn.fenritor.vip.ui.snwl.utils.PropertiesUtil;
import cn.fenritor.vip.ui.snwl.utils.RootUtil;
import cn.fenritor.vip.ui.snwl.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.snwl.utils.SimpleJsonUtils;
import cn.fenritor.vip.ui.snwl.utils.Util;
import cn.fenritor.vip.ui.snwl.utils.WechatUtil;
import cn.fenritor.vip.ui.snwl.utils.ZhiwenYzLogic;
import cn.fenritor.vip.ui.snwl.utils.cmccutils.Constant;
import cn.fenritor.vip.ui.snwl.utils.cmccutils.PhoneNumberResultInfo;
import cn.fenritor.vip.ui.snwl.utils.fileutiles.TravelLogic;

import com.alipay.sdk.app.OpenAuthTask;
import com.android.dingtalk.openauth.AuthLoginParam;
import com.android.dingtalk.openauth.DDAuthApiFactory;
import com.android.dingtalk.openauth.IDDAuthApi;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.android.dingtalk.share.ddsharemodule.plugin.SignatureCheck;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenCheckedChangeListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.ss.android.larksso.CallBackData;
import com.ss.android.larksso.IGetDataCallback;
import com.ss.android.larksso.LarkSSO;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.unionpay.UPPayAssistEx;

import cordova.vetech.plugin.commontools.commonTools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends CordovaActivity implements PermissionInterface {
    /**
     * Converts the numeric "outputType" field of a photo request into a constant. FILE_URI is 0
     * and BASE64_STRING is 1.
     */
    public enum OutputType {
        FILE_URI(0), BASE64_STRING(1);
        int value;
        OutputType(int value) {
            this.value = value;
        }
        /**
         * Searches the constants one by one for a matching value. Any other number, such as 2,
         * throws IllegalArgumentException; in onActivityResult that exception lands in the generic
         * catch, so the photo request then gets no answer.
         */
        public static OutputType fromValue(int value) {
            for (OutputType type: OutputType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid enum value specified");
        }
    }
	/**
	 * The message code that the token listener posts to phoneNumberHandler once a one-click login
	 * result arrives.
	 */
	private static final int RESULT = 273;
	/**
	 * The request code for the READ_PHONE_STATE prompt in displayLogin. onRequestPermissionsResult
	 * matches it and starts loginAuth with the same Constant values.
	 */
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
	private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
    /**
     * The request code used by requestPermission, which asks for phone-state and storage access
     * before aliCompaneyPay. Its branch in onRequestPermissionsResult goes on only if every
     * permission was granted.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1003;
    /**
     * Each of these codes is also a value that COMMON_ACCESS_PERMISSION can take. The
     * PermissionInterface getters compare against them to pick the explanation text, the
     * permission list and the follow-up handler. FILES_ACCESS_READ_WRITE and
     * CALENDAR_ACCESS_READ_WRITE are also the keys that permissionsAlert saves in
     * APPPERMISSIONMARK.
     */
    private static final int CALENDAR_ACCESS_READ_WRITE = 985;
    private static final int FILES_ACCESS_READ_WRITE = 989;
    private static final int CAMERA_ACCESS_READ_WRITE = 986;
    private static final int SENDSMS_ACCESS_READ_WRITE = 987;
    private static final int PICTRUE_ACCESS_SAVE = 988;
    /**
     * The window in milliseconds inside which isFastClick treats a back tap as a repeat.
     */
    private static final int MIN_DELAY_TIME = 2000;

    private static final String CURRENT_USING_APP_ID = "package_app_id_holder";
    private static final String ONLINE_PACKAGE_NAME = "package_name_holder";
    /**
     * Compared in checkShareToDingDingValid with the MD5 signature that SignatureCheck computes
     * for this package.
     */
    public static final String ONLINE_SIGNATURE = "48972A027A262917D85B3A3134BEAAE3";
    /**
     * Compared in checkShareToDingDingValid with the app id saved in preferences under
     * DINGDINGAPPID.
     */
    private static final String ONLINE_APP_ID = "DINGTALK_APP_ID_PLACEHOLDER";
    /**
     * Static and mutable, so all instances share it. Each permission-gated handler overwrites it
     * just before it builds a new PermissionHelper. If a second request starts before the first
     * one resolves, the later value decides which success handler runs.
     */
    private static int COMMON_ACCESS_PERMISSION=888;
    /**
     * The request code passed to PhotoPicker. onActivityResult uses it to tell a photo selection
     * apart from a payment result.
     */
    public static final int UPDATE_HEAR_IMG = 100;
    AlertDialog dialog = null;
    /**
     * When false, dispatchKeyEvent sends the back key's up event to the page's androidBackAction.
     * A Native_HandleBackActive event with ifActive "1" sets it true, and then the key gets normal
     * handling.
     */
    Boolean isActiveBack = false;
    private FingerprintUtil fingerprintUtil;
    private RelativeLayout title_rl1;
    private RelativeLayout title_rl2;
    private ImageView back_img;
    private RelativeLayout back2_img;
    private TextView title_tv;
    /**
     * Makes checkAppUpdate run at most once per activity instance. afterInit can run twice: once
     * from onCreate and again when the page sends Native_Agreement.
     */
    private Boolean alreadyCheckUpdate= false;
	private GenAuthnHelper mGenAuthnHelper;
	/**
	 * Built in initPhoneNumberView and passed to every loginAuth call. onDestroy sets it to null.
	 */
	private GenTokenListener mListener;
    public String mResultString;
    public ResultDialog mResultDialog;
    public static Tencent mTencent;
    /**
     * True while a login is waiting for its first token. The listener adds the elapsed time only
     * while it is true, and clears it after a token is delivered.
     */
    boolean isShowResult = true;
    private String mAccessToken;
    private String mSecurityphonep;
    private PermissionHelper permissionHelper;
    SceneryDetailsPicture sceneryDetailsPicture;

    /**
     * Holds the activity only through a WeakReference, so a delayed RESULT message cannot keep a
     * finished activity alive.
     */
    Handler phoneNumberHandler = new phoneNumberHandler(this);

	/**
	 * The loading dialog shown between onLoginClickStart and onLoginClickComplete. It is reset to
	 * null whenever it is dismissed, which the completion check relies on.
	 */
	Dialog alertDialog;

    //支付宝授权结果回调
	final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, Bundle bundle){
            Log.d("123", memo);
            if(resultCode == OpenAuthTask.OK){
                Log.e("+++++", String.format("业务成功，结果码: %s\n结果信息: %s\n结果数据: %s", resultCode, memo, bundleToString(bundle)));
                String auth_code = bundle.getString("auth_code");
                CacheData.getInstance().callbackContext.success(auth_code);
            }else{
                Log.d("-----", String.format("业务成功，结果码: %s\n结果信息: %s\n结果数据: %s", resultCode, memo, bundleToString(bundle)));
            }
        }
    };


	/**
	 * Static, so the debounce window is shared by every instance of the activity.
	 */
	private static long lastClickTime;

    /**
     * Runs after storage access is settled. It is called directly by checkFilesSdCardPermission
     * when permission is already held, and by the FILES_ACCESS_READ_WRITE branch of
     * onRequestPermissionsResult. It opens the attachment that accessoryLook stored in
     * sceneryDetailsPicture. A false result or a blank address does nothing.
     */
    PermissionsResultCallback filesCallback = new PermissionsResultCallback() {
        @Override
        public void resultCallback(boolean isOk) {
            if(isOk){
                if(sceneryDetailsPicture!=null){
                    if(StringUtils.isNotBlank(sceneryDetailsPicture.getTpdz())){
                        TravelLogic.openFileByUrl(MainActivity.this,sceneryDetailsPicture.getTplx(),
                                sceneryDetailsPicture.getTpdz(),sceneryDetailsPicture.getTpmc());
                    }
                }
            }

        }
    };

	/**
	 * Returns true when less than MIN_DELAY_TIME has passed since the previous call. It updates
	 * lastClickTime even when it returns true. Trace: a first call at t=0 sees a large gap and
	 * returns false; t=1500 returns true; t=3000 also returns true, because the gap is measured
	 * from t=1500; t=5100 returns false.
	 */
	public static boolean isFastClick() {
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		if (currentClickTime - lastClickTime >= MIN_DELAY_TIME) {
			flag = false;
		}
		lastClickTime = currentClickTime;
		return flag;
	}


    @SuppressLint("RestrictedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.init, because init calls makeWebView, which looks up
		// R.id.cordovaWebView inside this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_load_layout);
		super.init();
		title_rl1 = findViewById(R.id.open_web_url_activity_top1_layout);
		title_rl2 = findViewById(R.id.open_web_url_activity_top2_layout);
		back_img = findViewById(R.id.open_web_url_activity_back_img);
		back2_img = findViewById(R.id.open_web_url_activity_img);
		title_tv = findViewById(R.id.open_web_url_activity_title);
		// Both the solid and the transparent title bar have a back control, and both go through
		// the debounced backClick.
		back_img.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			backClick();
		}
	});
		back2_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backClick();
			}
		});
        // Several handlers cast CacheData.context to MainActivity or Activity, so it must point
        // here before any event arrives. h5IsAlready starts false, so a deep-link URL built by
        // initJumpData is held until the page reports that it has loaded.
        CacheData.context =this;
        CacheData.getInstance().packageName = getPackageName();
        CacheData.getInstance().h5IsAlready =false;
		Intent intent = getIntent();
        // At this point h5IsAlready is false, so initJumpData only stores a deep-link URL.
        // ADLoadingFisnish loads it later.
        initJumpData(intent);
        initReceiver();
        // initPhoneNumberSDK creates mGenAuthnHelper and themeConfigBuilder, and
        // initPhoneNumberView creates mListener. Both must run before the page can ask for a
        // one-click login.
        initPhoneNumberSDK();
        initPhoneNumberView();
		Bundle extras = getIntent().getExtras();
		// Cordova's cdvStartInBackground extra sends the task to the back right after creation.
		if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
			moveTaskToBack(true);
		}
        // Only "HAJJ" and "JZCTBPRO" get FLAG_SECURE, which blocks screenshots and display on
        // non-secure screens.
        String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if("HAJJ".equals(compid) || "JZCTBPRO".equals(compid) || "HBSL".equals(compid) ) {
            if ("HAJJ".equals(compid) || "JZCTBPRO".equals(compid)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // These two compids go through loadUrlToH5Page, which checks that launchUrl can be reached
        // before loading it. All other compids load launchUrl straight away.
        if("HAJJ".equals(compid) || "SZPT".equals(compid) ) {
            loadUrlToH5Page();
        }else{
            loadUrl(launchUrl);
        }
        // When the activity was opened through the commonvefcapp scheme, this loads a second URL
        // after launchUrl.
        openThirdUrl();
        // For these compids, SDK setup waits until the user agrees, unless an earlier run already
        // set INITFLAG to "1". Trace for "YPK" on first launch: INITFLAG is empty and the compid
        // is listed, so setup is skipped. When the page sends Native_Agreement, initSdkData stores
        // "1", so the next launch runs setup at once.
        List compidArray = Arrays.asList("SYKJFKY","BDCSAPP","HBSL","SHJG","WHPWNEW","YPK","SHJGB2C","XCXZL" );
        CacheData.getInstance().compidArray=compidArray;
        String flag = SharedPreferencesUtils.get(PropertiesUtil.INITFLAG);
        if("1".equals(flag)||!compidArray.contains(compid)){
            initSdkData();
            afterInit();
        }

        // Receives every broadcast from the page. The first switch turns the event name into a
        // number and the second switch calls the handler for that number.
        commonTools.IonicBroadcastListener ionicBroadcastListener = new commonTools.IonicBroadcastListener() {

            @Override
            public void callback(String action, JSONArray args, CallbackContext cbc) {
                // All broadcast event Listen
                try {
                    // Defaults used when args holds only an event name: data stays empty and type
                    // stays -1.
                    String event = "";
                    String data = "";
                    int type = -1;
                    // Nothing runs unless args has at least one entry. Entry 0 is the event name
                    // and entry 1, if present, is the JSON payload passed to the handler.
                    if (args != null && args.length() > 0) {
                        event = args.getString(0);
                        if (args.length() > 1) {
                            data = args.getString(1);
                            LogUtils.d(data);
                        }
                        // Names that are not listed leave type at -1.
                        switch (event) {
                            case "Native_GetAlipayAuthCode": type = 20; break;
                            case "Native_QQShare": type = 7; break;
                            case "Native_ThirdPay": type = 1; break;
                            case "Native_Wxwork": type = 4; break;
                            case "Native_GetPostInfo": type = 8; break;
                            case "Native_DingDingShare": type = 6;break;
                            case "Native_WeChatShare": type = 5; break;
                            case "Native_UPPay": type = 2; break;
                            case "Native_AccessoryLook": type = 0; break;
                            case "Native_PushFisnish": type = 9; break;
                            case "Native_GetBadgeNum": type = 10; break;
                            case "Native_Navigation": type = 16; break;
                            case "Native_GetImagePicker": type = 11; break;
                            case "Native_LocalStorage": type = 13; break;
                            case "Native_LocalNotification": type = 3; break;
                            case "Native_Agreement": type = 18; break;
                            case "Native_OpenThirdApp": type = 14; break;
                            case "Native_SendMsg": type = 12; break;
                            case "Native_HandleBackActive": type = 15; break;
                            case "Native_OpenPush": type = 21; break;
                            case "Native_GetDingdingAuthCode": type = 22; break;
                            case "Native_GetFeishuAuthCode": type = 24; break;
                            case "Native_GetQywxAuthCode": type = 23; break;
                            case "Native_FingerPrints": type = 17; break;
                            case "Native_SavePicture": type = 19; break;
                            case "Native_GetUmcAuthCode": type = 25; break;
                            case "Native_StartApplet": type = 26; break;
                        }
                        // A type with no case, such as -1, falls through and does nothing.
                        switch (type) {
                            case 0: accessoryLook(data, cbc); break;
                            case 1: thirdPay(data, cbc); break;
                            case 2: upionPay(data, cbc); break;
                            case 3: localNotifty(data, cbc); break;
                            case 4: wxWorkShare(data, cbc); break;
                            case 5: wxShareNwe(data, cbc); break;
                            case 6: dingdingShare(data, cbc); break;
                            case 7: qqShare(data, cbc); break;
                            case 8: wxInvocie(data, cbc); break;
                            case 9: pushHelperLoadingFisnish(); break;
                            case 10: pushHelperSetBadge(data); break;
                            case 11: cameraNotifty(data, cbc); break;
                            case 12: sendMsgNotify(data,cbc);break;
                            case 13: operateCookId(data, cbc); break;
                            case 14: jumpToThirdApp(); break;
                            // Handled inline. Only "1" sets isActiveBack; any other value,
                            // including a missing key (which throws), leaves back-key control with
                            // the page.
                            case 15:
                                JSONObject responsejsonObject = new JSONObject(data);
                                String ifActive = responsejsonObject.getString("ifActive");
                                isActiveBack = "1".equals(ifActive);
                                break;
                            case 16: handleNavigation(data, cbc); break;
                            case 17: fingerprintOperation(data,cbc);break;
                            // Triggered by Native_Agreement. It performs the setup that onCreate
                            // skipped for the compids in compidArray, and it sets INITFLAG so the
                            // next launch runs setup on its own.
                            case 18:
                                initSdkData();
                                afterInit();
                                break;
                            case 19:
                                requestSavePermission(data,cbc);
                                break;
                            case 20: aliCompaneyPay(data,cbc); break;
                            case 21: openNotificationSettingsForApp(data,cbc);break;
                            case 22: getDingdingAuthCode(data,cbc);break;
                            case 23: getWXWORKAuthCode(data,cbc);break;
                            case 24: getFeishuAuthCode(data,cbc);break;
                            case 25: getLocalPhoneNumber(data,cbc);break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Published through the CacheData singleton. An instance created later replaces this
        // listener with its own.
        CacheData.getInstance().ionicBroadcastListener = ionicBroadcastListener;
    }

    //判断推送是否开启
    @Override
    protected void onStart() {
        super.onStart();
        notificationSettingsForAppIsOpen();
    }
    //获取钉钉认证code
    private void getDingdingAuthCode(String data,CallbackContext callbackContext) {
        try{
            CacheData.getInstance().callbackContext = callbackContext;
            String appId = SharedPreferencesUtils.get(PropertiesUtil.DINGDINGAPPID);
            AuthLoginParam.AuthLoginParamBuilder builder = AuthLoginParam.AuthLoginParamBuilder.newBuilder();
            builder.appId(appId);
            String origin = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE).replace("/fcapp","");//跳转的主页面地址
            builder.redirectUri(origin);

            builder.responseType("code");
            builder.scope("openid");
            IDDAuthApi authApi = DDAuthApiFactory.createDDAuthApi(this, builder.build());
            authApi.authLogin();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    //获取企业微信认证code
    private void getWXWORKAuthCode(String data,CallbackContext callbackContext) {
    String APPID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
    String AGENTID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
    String SCHEMA = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);

    IWWAPI wwapi = WWAPIFactory.createWWAPI(this);
    wwapi.registerApp(SCHEMA);
    try {
        CacheData.getInstance().callbackContext = callbackContext;
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = SCHEMA;
        req.appId = APPID;
        req.agentId = AGENTID;
        req.state = "dd";
        wwapi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage resp) {
                if (resp instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp rsp = (WWAuthMessage.Resp) resp;
                    Log.e("WXWORKAuthCode", "企业微信授权结果:" + rsp.errCode);
                    if (rsp.errCode == 0) {
                        Log.e("WXWORKAuthCode", "企业微信AuthCode:" + rsp.code);
                        CacheData.getInstance().callbackContext.success(rsp.code);
                    } else if (rsp.errCode == -1) {
                        Toast.makeText(MainActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
                    } else if (rsp.errCode == 1) {
                        Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }catch (Exception e) {
        e.printStackTrace();
    }
    }
    //获取飞书认证code
    private void getFeishuAuthCode(String data,CallbackContext callbackContext) {
        try{
            CacheData.getInstance().callbackContext = callbackContext;
            String APPID = SharedPreferencesUtils.get(PropertiesUtil.FEISHUAPPID);//配置应用对应的 appID
            ArrayList<String> scopeList = new ArrayList<>();

            scopeList.add("contact:user.employee_id:readonly");

            LarkSSO.Builder builder = new LarkSSO.Builder()
                    .setAppId(APPID)
                    .setServer("Feishu")
                    .setLanguage("zh")
                    .setChallengeMode(false)
                    .setScopeList(scopeList)
                    .setDeviceId("")
                    .setContext(this);

            LarkSSO.inst().startSSOVerify(builder, new IGetDataCallback() {
                @Override
                public void onSuccess(CallBackData callBackData) {
                    Toast.makeText(MainActivity.this, "Auth success, code is:" + callBackData.code + ",codeVerifier is:" + callBackData.codeVerifier, Toast.LENGTH_LONG).show();
                    CacheData.getInstance().callbackContext.success(callBackData.code);
                }

                @Override
                public void onError(CallBackData callBackData) {
                    Toast.makeText(MainActivity.this, "Auth Failed, errorCode is" + callBackData.code + ",codeVerifier is:" + callBackData.codeVerifier, Toast.LENGTH_LONG).show();
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    //获取中移动的本机号码
    private void getLocalPhoneNumber(String data,CallbackContext callbackContext) {
        CacheData.getInstance().callbackContext = callbackContext;
        // Restarts the timing done by the token listener for this login.
        isShowResult = true;
        mGenAuthnHelper.setOverTime(8000);
        if(data.contains("appid")&&data.contains("appkey")){
            try {
                JSONObject responsejsonObject = new JSONObject(data);
                String appid = responsejsonObject.getString("appid");
                String appkey = responsejsonObject.getString("appkey");
                SharedPreferencesUtils.put(PropertiesUtil.PHONENUMBERAPPID,appid);
                SharedPreferencesUtils.put(PropertiesUtil.PHONENUMBERAPPKEY,appkey);
                Constant.APP_ID = appid;
                Constant.APP_KEY = appkey;
                Log.e("本机号码一键登录==","appid is："+ appid);
                String yszc="";
                String yhxy="";
                if(data.contains("yszc")){
                    yszc = responsejsonObject.getString("yszc");
                }
                if(data.contains("yhxy")){
                    yhxy = responsejsonObject.getString("yhxy");
                }
                // Chooses the agreement line from the links supplied. Trace: with only yszc given,
                // the text names the privacy policy plus the operator terms and carries one link.
                // With neither, only the operator terms remain.
                if(StringUtils.isNotBlank(yszc)&&StringUtils.isNotBlank(yhxy)){
                    themeConfigBuilder.setPrivacyAlignment("同意服务协议、隐私政策和$$运营商条款$$",
                            "服务协议", yhxy, "隐私政策", yszc, "", "", "", "");
                }else if(StringUtils.isNotBlank(yszc)){
                    themeConfigBuilder.setPrivacyAlignment("同意隐私政策和$$运营商条款$$",
                            "隐私政策", yszc, "", "", "", "", "", "");
                }else if(StringUtils.isNotBlank(yhxy)){
                    themeConfigBuilder.setPrivacyAlignment("同意服务协议和$$运营商条款$$",
                            "服务协议", yhxy,"", "", "", "", "", "");
                }else{
                    themeConfigBuilder.setPrivacyAlignment("同意$$运营商条款$$",
                            "", "", "", "", "", "", "", "");
                }
                // The config is rebuilt on every call, so the privacy line and window mode always
                // come from the latest request.
                themeConfigBuilder.setAuthPageWindowMode(0,0).setThemeId(-1);
                mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
                displayLogin();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
    /**
     * Resets getPrePhoneTimes and records phoneTimes as the start time. The listener later
     * subtracts it, so a start at 1000 ms and a token at 1850 ms reports "850ms". On Android M and
     * later without READ_PHONE_STATE, the login instead continues from onRequestPermissionsResult.
     */
    private void displayLogin() {
        SharedPreferencesUtils.put("getPrePhoneTimes", 0);
        SharedPreferencesUtils.put("phoneTimes", System.currentTimeMillis());
        String APP_ID = Constant.APP_ID;
        String APP_KEY = Constant.APP_KEY;
        Log.e("本机号码一键登录==","APP_ID is："+ APP_ID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("本机号码一键登录==","requestPermissions");
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN);
            } else {
                Log.e("本机号码一键登录==","SDK_INT >= 23");
                mGenAuthnHelper.loginAuth(APP_ID, APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
            }
        } else {
            Log.e("本机号码一键登录==","开始登录");
            mGenAuthnHelper.loginAuth(APP_ID, APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
        }
    }
    /**
     * Created in initPhoneNumberSDK and changed again by getLocalPhoneNumber before each login.
     * Settings from earlier calls stay unless they are overwritten.
     */
    GenAuthThemeConfig.Builder themeConfigBuilder;
    /**
     * Turns on SDK debug mode, gets the helper singleton and applies a full theme. The theme
     * includes a custom content view with three controls: return closes the auth page, and the
     * other two answer the page with a type string and no token, then close it.
     */
    private void initPhoneNumberSDK() {
        Log.e(TAG, System.currentTimeMillis() + " ");
        System.out.print(System.currentTimeMillis());
        GenAuthnHelper.setDebugMode(true);

        // 获取SDK实例
        mGenAuthnHelper = GenAuthnHelper.getInstance(this);

        mGenAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject jsonObj) {
                Log.e("本机号码一键登录==进入页面监听==", "JSONObject jsonObj："+jsonObj);
                if (resultCode.equals("200087")) {
                    Log.e("本机号码一键登录==initSDK==", "page in---------------");
                }
            }
        });

        //自定义控件
        RelativeLayout relativeLayout=new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        View contentView = getLayoutInflater().inflate(R.layout.empty_layout, relativeLayout,false);
        RelativeLayout returnId = contentView.findViewById(R.id.returnId);
        TextView gen_login_auth_change_phonenum_txt = contentView.findViewById(R.id.gen_login_auth_change_phonenum_txt);
        TextView gen_login_auth_otherlogin_txt = contentView.findViewById(R.id.gen_login_auth_otherlogin_txt);

        returnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGenAuthnHelper.quitAuthActivity();
            }
        });

        // Answers the page with type "otherMobile" and empty token and number. The page can then
        // offer another number.
        gen_login_auth_change_phonenum_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneNumberResultInfo resultinfo = new PhoneNumberResultInfo();
                resultinfo.setMobileEnc("");
                resultinfo.setToken("");
                resultinfo.setType("otherMobile");
                String toJson = SimpleJsonUtils.toJson(resultinfo);
                Log.e("本机号码一键登录==","callbackContext jObj："+toJson);
                CacheData.getInstance().callbackContext.success(toJson);
                mGenAuthnHelper.quitAuthActivity();
            }
        });

        // Answers with type "accountLogin" and empty fields, so the page can fall back to an
        // account login.
        gen_login_auth_otherlogin_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneNumberResultInfo resultinfo = new PhoneNumberResultInfo();
                resultinfo.setMobileEnc("");
                resultinfo.setToken("");
                resultinfo.setType("accountLogin");
                String toJson = SimpleJsonUtils.toJson(resultinfo);
                Log.e("本机号码一键登录==","callbackContext jObj："+toJson);
                CacheData.getInstance().callbackContext.success(toJson);

                mGenAuthnHelper.quitAuthActivity();
            }
        });


        themeConfigBuilder = new GenAuthThemeConfig.Builder()
                .setStatusBar(0xFF147ED2, false)//状态栏
                .setAuthContentView(contentView)//自定义控件
                .setClauseLayoutResID(R.layout.title_layout, "returnId")
        ;

        themeConfigBuilder.setNavTextSize(20)//导航栏标题文字大小
                .setNavTextColor(Color.WHITE)//导航栏标题文字颜色
                .setNavColor(Color.BLUE)//导航栏颜色
        ;

        themeConfigBuilder
                .setNumberSize(24, true)//手机号字体大小
                .setNumberColor(0xFF333333)//手机号字体颜色
                .setNumFieldOffsetY_B(100)
         .setNumFieldOffsetY(100)
        ;

        themeConfigBuilder.setLogBtnTextColor(Color.WHITE)//登录按钮文字颜色
                .setLogBtnImgPath("umcsdk_login_btn_bg")//登录按钮背景图片路径
                .setLogBtnText(" ", Color.WHITE, 16,false)//登录按钮文字
                .setLogBtnOffsetY(300)
                .setLogBtn(500, 45)//设置登录按钮长宽
                .setLogBtnMargin(30, 30);//设置按钮左右边距

        themeConfigBuilder.setCheckTipText("请先同意协议条款")//勾选框提示语
        .setGenBackPressedListener(new GenBackPressedListener() {
            @Override
            public void onBackPressed() {
                Toast.makeText(MainActivity.this, "返回键回调", Toast.LENGTH_SHORT).show();
            }
        })//返回
        .setLogBtnClickListener(new GenLoginClickListener() {
            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObj) {

                Log.e("本机号码一键登录==点击了一键登录==", "onLoginClickStart jObj："+jsonObj);
                // Shows a loading dialog while the SDK exchanges the token. Any key-up dismisses
                // it and clears the field. Only the back key is reported as consumed.
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                            alertDialog=null;
                        }

                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                alertDialog.show();
                alertDialog.setContentView(LayoutInflater.from(MainActivity.this).inflate(R.layout.loading_alert, null));
            }
            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObj) {
                Log.e("本机号码一键登录==点击了一键登录==", "onLoginClickComplete jObj："+jsonObj);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog=null;
                }
            }
        })
        .setGenCheckBoxListener(new GenCheckBoxListener() {
            @Override
            public void onLoginClick(Context context, JSONObject jsonObj) {
                Toast.makeText(context, "自定义勾选文本", Toast.LENGTH_LONG).show();
            }
        })
        .setGenCheckedChangeListener(new GenCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                Log.d("是否勾选协议", b + "");
            }
        })
        .setCheckedImgPath("umcsdk_check_image")//复选框选中图片
                .setUncheckedImgPath("umcsdk_uncheck_image")//复选框未选中图片
                .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 14, 14)
                .setPrivacyState(false)//checkbox 默认状态
                .setPrivacyAlignment("同意服务协议、隐私政策和$$运营商条款$$", "服务协议", "http://203.0.113.55:12345/fcapp/qyPrivacy?type=1", "隐私政策", "http://203.0.113.55:12345/fcapp/qyPrivacy?type=2",
                        "", "", "", "")
                .setPrivacyText(14,//字体大小，sp
                        0xFF666666,//文字颜色
                        0xFF147ED2,//协议文字部分颜色
                        false,
                        false)

                .setClauseColor(0xFF666666, 0xFF147ED2)
                .setPrivacyMargin(30, 30)
                .setPrivacyOffsetY(248)
        .setAppLanguageType(0)
        .setBackButton(true)
        .setWebDomStorage(true)
        .setPrivacyAnimation("umcsdk_anim_shake")//协议动画效果
        ;

        themeConfigBuilder.setPrivacyBookSymbol(false);//设置协议名称不显示书名号
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
    }

    /**
     * Creates the result dialog and the token listener shared by every loginAuth call.
     */
    private void initPhoneNumberView() {

        Log.e(TAG, System.currentTimeMillis() + " ");
        //结果
        mResultDialog = new ResultDialog(this);

        //token获取的回调
        mListener = new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int SDKRequestCode, JSONObject jObj) {
                // A null result is only logged, and the page's callback stays pending.
                if (jObj != null) {
                    Log.e("本机号码一键登录==", "mListener jObj："+jObj.toString());
                    try {
                        // Adds the elapsed time since displayLogin, or since the permission
                        // answer, to the result as "phoneTimes".
                        if (isShowResult) {
                            long phoneTimes = SharedPreferencesUtils.getLong("phoneTimes", 0);
                            jObj.put("phoneTimes", System.currentTimeMillis() - phoneTimes + "ms");
                            mResultString = jObj.toString();
                        }

                        // With a token, the page gets the encrypted number and token as JSON with
                        // an empty type, the auth page closes, and isShowResult turns off. Without
                        // a token, the page's callback is not answered and only a RESULT message
                        // is posted.
                        if (jObj.has("token")) {
                            mAccessToken = jObj.optString("token");
                            mSecurityphonep = jObj.optString("securityphone");

                            PhoneNumberResultInfo resultinfo = new PhoneNumberResultInfo();
                            resultinfo.setMobileEnc(mSecurityphonep);
                            resultinfo.setToken(mAccessToken);
                            resultinfo.setType("");
                            String toJson = SimpleJsonUtils.toJson(resultinfo);
                            Log.e("本机号码一键登录==","callbackContext jObj："+toJson);
                            CacheData.getInstance().callbackContext.success(toJson);

                            HashMap<String, String> map = new HashMap<>(2);
                            map.put("token", mAccessToken);

                            mGenAuthnHelper.quitAuthActivity();
                            // Delayed by 200 ms so that it follows quitAuthActivity.
                            phoneNumberHandler.sendEmptyMessageDelayed(RESULT, 200);
                            isShowResult = false;
                        } else {

                            phoneNumberHandler.sendEmptyMessage(RESULT);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.e("本机号码一键登录==", "mListener jObj："+"失败null");
                }
            }
        };

    }

    /**
     * Needs "opt" as a substring. "2" only reports the current notification state. Any other value
     * opens the system notification settings for this app, and falls back to the app-details
     * screen if that fails. A failure of the fallback is ignored.
     */
    private void openNotificationSettingsForApp(String data,CallbackContext callbackContext) {
        try{
            if(data.contains("opt")){
                JSONObject responsejsonObject = new JSONObject(data);
                String opt = responsejsonObject.getString("opt");
                if("2".equals(opt)){
                    notificationSettingsForAppIsOpen();
                }else{
                    try {
                        Intent localIntent = new Intent();

                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                        // From Android O the package goes in the standard APP_PACKAGE extra.
                        // Between Lollipop and N_MR1 the older app_package and app_uid extras are
                        // used. Below Lollipop no extras are added.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

                            localIntent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);

                        } else if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {

                            localIntent.putExtra("app_package", getPackageName());

                            localIntent.putExtra("app_uid", getApplicationInfo().uid);

                        }

                        startActivity(localIntent);

                    } catch (Exception e) {

                        try {

                            Intent intent = new Intent();

                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

                            Uri uri = Uri.fromParts("package", getPackageName(), null);

                            intent.setData(uri);

                            startActivity(intent);

                        } catch (Exception e1) {
                        }

                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Reports "1" or "0" to the page's checkPushIsOpen. It posts to the UI thread because loadUrl
     * drives the WebView.
     */
    private void notificationSettingsForAppIsOpen(){
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isEnabled = notification.areNotificationsEnabled();
        final String isOpen =isEnabled ? "1" : "0";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = "javascript:checkPushIsOpen('"+isOpen+"')";
                loadUrl( url);
            }
        });
    }

    /**
     * Sets the save-picture code before building the helper, so the PermissionInterface getters
     * describe storage access and requestPermissionsSuccess ends in savePicture.
     */
    private void requestSavePermission(String data,CallbackContext callbackContext){
        COMMON_ACCESS_PERMISSION=PICTRUE_ACCESS_SAVE;
        permissionHelper = new PermissionHelper(this,data,callbackContext, this);
        permissionHelper.requestPermissions();
    }

    /**
     * Needs "file" as a substring. First it copies the FCC_SESSION cookie for the configured
     * origin into the COOKIE_KEY preference, then it downloads into external Pictures. The name is
     * "FENRITOR_", then picName and "_" if given, then a yyyyMMdd_HHmmss stamp and ".jpg".
     */
    private void savePicture(String data,CallbackContext callbackContext){
        try {
            if(data.contains("file")){
                //保存图片之前先将cookie保存到本地
                String namespace = SharedPreferencesUtils.get(PropertiesUtil.WXXTFWDZ);
                String origin = namespace.replace("fcapp","");
                String cookie = appView.getCookieManager().getCookie(origin);
                if(StringUtils.isNotBlank(cookie) ) {
                    String[] result = cookie.split(";");
                    // Keeps the first cookie segment that contains FCC_SESSION. It is stored
                    // exactly as split, so a segment after "; " keeps its leading space.
                    for (int i = 0; i < result.length; i++) {
                        String string = result[i];
                        if(StringUtils.isNotBlank(string)&&string.contains("FCC_SESSION")){
                            SharedPreferencesUtils.put("COOKIE_KEY",string);
                            break;
                        }
                    }
                }
                JSONObject responsejsonObject = new JSONObject(data);
                String file = responsejsonObject.getString("file");
                String picName="";
                if(data.contains("picName")){
                    picName = responsejsonObject.getString("picName")+"_";
                }
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                String imageFileName = "FENRITOR_"+picName+timeStamp+".jpg";
                BitmapUtils.setIndexImageDonwload(this,Environment.getExternalStorageDirectory()+"/Pictures/",imageFileName, file, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers with WeChat, starts JPush, stores the registration id with the "ADM_" prefix and
     * tags the device with the compid. It then passes the id to the page's registIDReceiveSuccess
     * and sets INITFLAG to "1", which lets the next onCreate run this setup without waiting.
     */
    private void initSdkData(){

        //初始化微信和极光推送
        regToWx();
        JPushInterface.init(getApplicationContext());
        String ridResult = JPushInterface.getRegistrationID(getApplicationContext());
        final String rid= "ADM_"+ridResult;
        LogUtils.e("rid==========="+rid);
        SharedPreferencesUtils.put(PropertiesUtil.JPUSH_RID,rid);
        setTag(SharedPreferencesUtils.get(PropertiesUtil.COMPID));
        if(StringUtils.isNotBlank(rid)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:registIDReceiveSuccess('"+rid+"')";
                    loadUrl(url);
                }
            });
        }
        SharedPreferencesUtils.put(PropertiesUtil.INITFLAG,"1");
    }

    /**
     * Checks for updates once, and only for compids outside compidArray. The signature and root
     * checks run only for the five compids listed, and each can show a dialog that finishes the
     * activity.
     */
    private void afterInit(){
        String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);

        List compidArray = CacheData.getInstance().compidArray;
        if(!alreadyCheckUpdate&&!compidArray.contains(compid)){
            checkAppUpdate();
            alreadyCheckUpdate=true;
        }
        if("HAJJ".equals(compid) || "JZCTBPRO".equals(compid) || "HBSL".equals(compid) ||  "SHJG".equals(compid) || "WHPWNEW".equals(compid) ){
            checkSign();
            checkRoot();
        }
    }



    /**
     * Ignores taps inside the debounce window. Otherwise it goes back in the WebView history, and
     * if the URL then contains "fcapp" it hides both native title bars.
     */
    private void backClick(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFastClick()){
                    appView.backHistory();
                    String url = appView.getUrl();
                    if(url!=null&&url.contains("fcapp")){
                        title_rl1.setVisibility(View.GONE);
                        title_rl2.setVisibility(View.GONE);
                    }
                }
            }
        });
    }



    @SuppressLint("NewApi")
	@Override
	protected CordovaWebView makeWebView() {
		SystemWebView webView = findViewById(R.id.cordovaWebView);
		return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
	}

	@Override
	protected void createViews() {
		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor",
					Color.BLACK);
			// Background of activity:
			appView.getView().setBackgroundColor(backgroundColor);
		}

		appView.getView().requestFocusFromTouch();
	}

	/**
	 * "popWindow" with a url opens ThirdWebviewNormalActivity. title, isTransparent and bgcolor
	 * are copied as strings only when present. Every other method name goes to
	 * oldHandleNavigation.
	 */
	private void handleNavigation(String data,CallbackContext callbackContext){
        try {
            if(data.contains("methodName")){
                JSONObject responsejsonObject = new JSONObject(data);
                String  methodName = responsejsonObject.getString("methodName");
                if("popWindow".equals(methodName)&&data.contains("url")){
                    String url = responsejsonObject.getString("url");
                    Intent intent = new Intent(this,ThirdWebviewNormalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url",url);
                    if(data.contains("title")){
                        String title = responsejsonObject.getString("title");
                        bundle.putString("title",title);
                    }
                    if(data.contains("isTransparent")){
                        String isTransparent = responsejsonObject.getString("isTransparent");
                        bundle.putString("isTransparent",isTransparent);
                    }
                    if(data.contains("bgcolor")){
                        String bgcolor = responsejsonObject.getString("bgcolor");
                        bundle.putString("bgcolor",bgcolor);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    oldHandleNavigation(data, callbackContext);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes the native title bars on the UI thread. showNav with isTransparent "0" shows the
     * solid bar and any other value shows the transparent one. setNav_bgcolor adds a missing "#",
     * so "147ED2" becomes "#147ED2". Only JSONException is caught here.
     */
    private void oldHandleNavigation(String data,CallbackContext callbackContext){
		runOnUiThread(new Runnable() {
		@Override
		public void run() {
			try {
				if(data.contains("methodName")){
					JSONObject responsejsonObject = new JSONObject(data);
					String  methodName = responsejsonObject.getString("methodName");
					if("showNav".equals(methodName)) {
						String isTransparent = responsejsonObject.getString("isTransparent");
						if("0".equals(isTransparent)){
							title_rl1.setVisibility(View.VISIBLE);
							title_rl2.setVisibility(View.GONE);
						}else{
							title_rl1.setVisibility(View.GONE);
							title_rl2.setVisibility(View.VISIBLE);
						}
					} else if("hideNav".equals(methodName)) {
						title_rl1.setVisibility(View.GONE);
						title_rl2.setVisibility(View.GONE);
					} else if("setTitle".equals(methodName)) {
						String  title = responsejsonObject.getString("title");
						title_tv.setText(title);
					} else if("setNav_bgcolor".equals(methodName)) {
						String  color = responsejsonObject.getString("bgcolor");
						if(StringUtils.contains(color,"#")){
							title_rl1.setBackgroundColor(Color.parseColor(color));
						}else{
							title_rl1.setBackgroundColor(Color.parseColor("#"+color));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    });
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		alipayHandleData(intent);
		//钉钉授权结果回调
		String authCode = intent.getStringExtra(DDAuthApiFactory.AUTH_CODE);
		if(authCode != null){
			CacheData.getInstance().callbackContext.success(authCode);
		}
		initJumpData(intent);
	}

	/**
	 * Acts only on URIs with the app's own scheme and passes the raw query string to
	 * alipayCallbak.
	 */
	private void alipayHandleData(Intent intent){
		if(intent !=null){
			Uri uri  = intent.getData();
			if(uri != null){
				String scheme  = uri.getScheme();
				if("cn.fenritor.vetechvip".equals(scheme) ){
					String query  = uri.getQuery();
					Log.i(TAG, "query:" + query);
                    alipayCallbak(query);
				}
			}
		}
	}

    /**
     * Backslashes are escaped before single quotes, so the backslashes added for quotes are not
     * doubled. Trace: a'b\c becomes a\'b\\c and stays inside the JS string. A null query is sent
     * as the literal text null.
     */
    private void alipayCallbak(final String query) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 转义后再拼入JS字符串
                String safeQuery = query == null ? null : query.replace("\\", "\\\\").replace("'", "\\'");
                String url = "javascript:alipayCardsCallBack('"+safeQuery+"')";
                loadUrl( url);
            }
        });
    }

    /**
     * Acts only for one compid. It clears the stored URL and calls setIntent so getIntent returns
     * the newest intent. It needs non-blank username and password extras; other fields are added
     * only when present, and newlines are removed from each. The sign is the MD5 of the key
     * followed by the millisecond timestamp, and the timestamp is also sent.
     */
    private void initJumpData(Intent intent) {
        String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if("DOOSAN".equals(compid)){
            CacheData.getInstance().doosanUrl ="";
            setIntent(intent);
            if(intent!=null){
                Bundle bundle = intent.getExtras();
                if(bundle != null && StringUtils.isNotBlank(bundle.getString("username"))) {

                    String username = bundle.getString("username");
                    String password = bundle.getString("password");
                    String ddbh = bundle.getString("ddbh");
                    String rwid = bundle.getString("rwid");
                    String skipType = bundle.getString("skipType");
                    String isbpm = bundle.getString("isbpm");
                    if(StringUtils.isNotBlank(username)&&StringUtils.isNotBlank(password)){
                        username = username.replace("\n","");
                        password = password.replace("\n","");
                        StringBuilder sb = new StringBuilder();
                        sb.append("username=");
                        sb.append(username);
                        sb.append("&password=");
                        sb.append(password);
                        if(StringUtils.isNotBlank(ddbh)){
                            ddbh = ddbh.replace("\n","");
                            sb.append("&ddbh=");
                            sb.append(ddbh);
                        }
                        if(StringUtils.isNotBlank(rwid)){
                            rwid = rwid.replace("\n","");
                            sb.append("&rwid=");
                            sb.append(rwid);
                        }
                        if(StringUtils.isNotBlank(skipType)){
                            skipType = skipType.replace("\n","");
                            sb.append("&skipType=");
                            sb.append(skipType);
                        }
                        if(StringUtils.isNotBlank(isbpm)){
                            isbpm = isbpm.replace("\n","");
                            sb.append("&isbpm=");
                            sb.append(isbpm);
                        }

                        String key = "SSO_SIGN_KEY_PLACEHOLDER";
                        long time = System.currentTimeMillis();
                        String sign  = MD5.getMessageDigest((key+time).getBytes());
                        String namespace = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
                        // Swaps "fcapp" for "fcopen" in the namespace, so the SSO path is served
                        // from the open namespace.
                        if(StringUtils.isNotBlank(namespace)){
                            namespace = namespace.replace("fcapp","fcopen");
                        }
                        String url = namespace +"/fcsso?sign="+sign+"&timestamp="+time+"&"+sb.toString();
                        CacheData.getInstance().doosanUrl = url;
                        // If the page has already loaded, the URL loads now. Otherwise
                        // ADLoadingFisnish loads it once the page reports ready.
                        if(CacheData.getInstance().h5IsAlready){
                            Log.e("doosan","===================斗山url====================");
                            ((MainActivity)CacheData.context).loadUrl(url);
                        }
                    }
                }
            }
        }
    }
    /**
     * Acts only when the launch intent uses the commonvefcapp scheme. It builds namespace +
     * "/redirectOrder" with scene, type and fcsessckid, each Uri-encoded. Removing the slash after
     * "fcapp" avoids a double slash. A missing parameter encodes to null and is appended as the
     * text null.
     */
    private void openThirdUrl(){

        Intent intent = getIntent();
        if(intent != null ){
            String sheme = intent.getScheme();
            if("commonvefcapp".equals(sheme)){
                StringBuilder resSb  = new StringBuilder();
                String namespace =SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
                if(StringUtils.isNotBlank(namespace)){
                    namespace  = namespace.replace("fcapp/","fcapp");
                }
                resSb.append(namespace);
                Uri uri = intent.getData();
                resSb.append("/redirectOrder?scene=");
                String scene  = uri.getQueryParameter("scene");
                resSb.append(Uri.encode(scene));
                resSb.append("&type=");
                String type  = uri.getQueryParameter("type");
                resSb.append(Uri.encode(type));
                resSb.append("&fcsessckid=");
                String fcsessckid  = uri.getQueryParameter("fcsessckid");
                resSb.append(Uri.encode(fcsessckid));
                final String url = resSb.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl( url);
                    }
                });
            }
        }
    }

    /**
     * The flag lets this run only once after each onCreate reset. It then loads any deep-link URL
     * that initJumpData stored before the page was ready.
     */
    public void ADLoadingFisnish() {
        if(!CacheData.getInstance().h5IsAlready){
            CacheData.getInstance().h5IsAlready = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url  = CacheData.getInstance().doosanUrl;
                    if( StringUtils.isNotBlank(url)){
                        ((MainActivity)CacheData.context).loadUrl(url);
                    }
                }
            });
        }
    }


    /**
     * Acts only for one compid. It launches another app by package name, or shows a toast when
     * that app is not installed.
     */
    private void jumpToThirdApp(){
        String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if("DOOSAN".equals(compid)){
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.doosan.elight");
            if (intent==null) {
                Toast.makeText(this,"未安装斗掌天下",Toast.LENGTH_LONG).show();
            }else{
                startActivity(intent);
            }
        }
    }

	/**
	 * Joins the map as key=value in sorted key order, trimming values and leaving out blank ones.
	 * "&" is added after every key but the last, even when that key was left out. Trace: {b:"2",
	 * a:" ", c:"3"} gives "&b=2&c=3". A null value throws NullPointerException.
	 */
	private String getMapToString(Map<String,String> map) {
		Set<String> keySet = map.keySet();
		String[] keyArray = keySet.toArray(new String[keySet.size()]);
		Arrays.sort(keyArray);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyArray.length; i++) {
			if (map.get(keyArray[i]).trim().length() > 0) {
				sb.append(keyArray[i]).append("=").append(map.get(keyArray[i]).trim());
			}
			if (i != keyArray.length - 1) {
				sb.append("&");
			}
		}
		return sb.toString();
	}

	/**
	 * Called when the page signals it is ready for push data. It resends the registration id and
	 * delivers any notification content saved under JPUSH_DATA, then opens it. The saved content
	 * is cleared so it is delivered only once. For one compid it also marks the page ready.
	 */
	public void pushHelperLoadingFisnish(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String rid = SharedPreferencesUtils.get(PropertiesUtil.JPUSH_RID);
                if(StringUtils.isNotBlank(rid)){
                    String url = "javascript:registIDReceiveSuccess('"+rid+"')";
                    loadUrl( url);
                }
                String data = SharedPreferencesUtils.get(PropertiesUtil.JPUSH_DATA);
                if(StringUtils.isNotBlank(data)){
                    String mess = "javascript:sendMessageContent('"+data+"')";
                    ((MainActivity)CacheData.context).loadUrl(mess);
                    String url = "javascript:openMessage('')";
                    ((MainActivity)CacheData.context).loadUrl(url);
                    SharedPreferencesUtils.set(PropertiesUtil.JPUSH_DATA,"");
                }

                String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
                if("DOOSAN".equals(compid)){
                    ADLoadingFisnish();
                }
            }
        });
	}

	/**
	 * Reads wdNum and uses 0 when it is missing. A JSON error skips the badge update silently.
	 */
	public void pushHelperSetBadge(String data){
        try {
            JSONObject responsejsonObject = new JSONObject(data);
            int count = 0;
            if(data.contains("wdNum")){
                count = responsejsonObject.getInt("wdNum");
            }
            setHuaweiBadge(count,this);
        } catch (JSONException e) {
        }
    }
    @SuppressLint("NewApi")
    private static String bundleToString(Bundle bundle) {
        if(bundle == null){
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        for (String key: bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

	/**
	 * Parks data and callback in CacheData because, if a prompt is needed, aliCompaneyPay runs
	 * later from onRequestPermissionsResult. If both permissions are already held it runs now.
	 */
	private void requestPermission(String data,CallbackContext callbackContext){
        CacheData.getInstance().callbackContext=callbackContext;
        CacheData.getInstance().data=data;
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) !=PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
            },PERMISSIONS_REQUEST_CODE);
        }else{
            aliCompaneyPay(data, callbackContext);
        }

    }

    /**
     * data is used as the app id inside the authorization URL. The result comes back through
     * openAuthCallback, which answers the callback parked here. Any exception is swallowed, and
     * the page is not answered.
     */
    private void aliCompaneyPay(String data, CallbackContext callbackContext) {
        try{
            CacheData.getInstance().callbackContext = callbackContext;
            Map<String, String> bizParams = new HashMap<>();
            bizParams.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id="+data+"&scope=auth_user&state=init");
            OpenAuthTask task = new OpenAuthTask(this);
            task.execute("alicompaneypay", OpenAuthTask.BizType.AccountAuth, bizParams,openAuthCallback, true);
        }catch (Exception e){

        }

    }


	/**
	 * Parks data and callback for onActivityResult. maxCount must be a numeric string; otherwise
	 * parseInt throws and only a log line is written. If both storage permissions are held, the
	 * picker opens with that limit, 3 columns, camera on, GIFs off and nothing preselected.
	 * Otherwise the permissions are requested.
	 */
	public void photoPicker(final String data,CallbackContext callbackContext) {
		try {
            CacheData.getInstance().callbackContext=callbackContext;
            CacheData.getInstance().data=data;
            JSONObject responsejsonObject = new JSONObject(data);
			String maxCount = responsejsonObject.getString("maxCount");
			int count = Integer.parseInt(maxCount);
			String[] permissions = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE};
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> photoPaths = new ArrayList<>();
                PhotoPicker.builder()
                        .setPhotoCount(count)
                        .setGridColumnCount(3)
                        .setShowGif(false)
                        .setShowCamera(true)
                        .setSelected(photoPaths)
                        .start(this, UPDATE_HEAR_IMG);
			}else{
                ActivityCompat.requestPermissions(
                        (Activity) CacheData.context, permissions, CAMERA_ACCESS_READ_WRITE);
			}

		} catch (Exception e) {
			Logger.e(TAG,"报错了============================"+e);
		}


	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (  resultCode == RESULT_OK&&requestCode == UPDATE_HEAR_IMG&&data!=null) {
            try{
                CallbackContext callbackContext = CacheData.getInstance().callbackContext;
                String passData = CacheData.getInstance().data;
                JSONObject responsejsonObject = new JSONObject(passData);
                OutputType type = OutputType.BASE64_STRING;
                if(responsejsonObject.has("quality")) {
                    int quality = Integer.parseInt(responsejsonObject.getString("quality"));
                }
                if(responsejsonObject.has("width")) {
                    int targetWidth = Integer.parseInt(responsejsonObject.getString("width"));
                }
                if(responsejsonObject.has("height")) {
                    int targetHeight = Integer.parseInt(responsejsonObject.getString("height"));
                }
                if(responsejsonObject.has("outputType")) {
                    // A value other than 0 or 1 throws here and sends no answer.
                    type = OutputType.fromValue(Integer.parseInt(responsejsonObject.getString("outputType")));
                }
                if(responsejsonObject.has("imgsize")) {
                    int imgSize = Integer.parseInt(responsejsonObject.getString("imgsize"));
                }
                ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<String> base64Paths = new ArrayList<>();
                for (int i = 0; i < photoPaths.size(); i++) {
                    Logger.e(TAG, "====================================================" + photoPaths.get(i));
                    Logger.e(TAG, "====================================================");
                    Logger.e(TAG, "====================================================");
                    Logger.e(TAG, "====================================================");
                    Logger.e(TAG, "====================================================");
                    if(!TextUtils.isEmpty(photoPaths.get(i))) {
                        try {
                         InputStream is = new FileInputStream(photoPaths.get(i));
                         // available() is used as the file length, so the whole file is read in
                         // one call.
                         byte[] photoData = new byte[is.available()];
                         is.read(photoData);
                         is.close();
                         String result = Base64.encodeToString(photoData, Base64.NO_WRAP);
                         base64Paths.add(result);
                        } catch (IOException e) {
                        e.printStackTrace();
                        }
                    }
                }
                callbackContext.success(new JSONArray(base64Paths).toString());
         } catch(Exception e){
            Logger.e(TAG,"报错了============================"+e);
         } catch (OutOfMemoryError e){
            Toast.makeText(this, "您选择的图片过多，请重新选择！", Toast.LENGTH_SHORT).show();
            Logger.e(TAG,"报错了============================"+e);
         }

        } else if("3".equals(CacheData.getInstance().payType)&&data!=null){
            //银联支付
            String str = data.getExtras().getString("pay_result");
            PayResultInfo resultinfo = new PayResultInfo();
            resultinfo.setPayType("3");
            resultinfo.setPayResult("");
            resultinfo.setPayResultCode(str);
            String toJson = SimpleJsonUtils.toJson(resultinfo);
            Log.d("银联支付回调数据:",toJson);
            CacheData.getInstance().callbackContext.success(toJson);
        }
        // QQ share results go to the Tencent instance created by qqShare; before any share has run
        // it is null.
        if(mTencent != null ){
            mTencent.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers netReceiver for several network broadcasts. onDestroy unregisters it.
     */
    private void initReceiver() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        netFilter.addAction("android.net.ethernet.STATE_CHANGE");
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        netFilter.addAction("android.net.wifi.STATE_CHANGE");
        netFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, netFilter);
    }

    /**
     * Throttle flag: after a restart it stays false for one second, so a burst of connectivity
     * broadcasts restarts the download once.
     */
    private boolean flag = true;
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CONNECTIVITY_ACTION is handled. If a network is available and the throttle is
            // open, it restarts the APK download when UpdateApkLogic has a pending callback and
            // its layout. A Timer thread reopens the throttle after 1000 ms; two broadcasts 300 ms
            // apart cause one restart.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isAvailable() && flag ) {
                    Log.e("payreceiver","------");
                    if(UpdateApkLogic.downRequestCallBack!=null&&UpdateApkLogic.qjbutton1_layout!=null){
                        UpdateApkLogic.downRequestCallBack.reStart();
                    }
                    flag = false;
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            flag = true;
                            this.cancel();
                        }
                    }, 1000);
                } else {
                    Log.e("payreceiver","+++++++++");
                }
            }
        }
    };
    /**
     * Parks the callback in CacheData; this method itself sends no answer. type "getWxAuthCode"
     * starts a WeChat login. Otherwise, with "appid", it opens invoice selection with SHA1 signing
     * and multi-select, and sends it only if checkArgs passes.
     */
    public void wxInvocie(final String data, CallbackContext callbackContext) {
        CacheData.getInstance().callbackContext = callbackContext;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"));
        msgApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        try {
            JSONObject responsejsonObject = new JSONObject(data);
            if(data.contains("type")){
                String type = responsejsonObject.getString("type");
                if("getWxAuthCode".equals(type)){
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    msgApi.sendReq(req);
                }
            } else if(data.contains("appid")) {
                String appid = responsejsonObject.getString("appid");
                String signature = responsejsonObject.getString("signature");
                String noncestr = responsejsonObject.getString("noncestr");
                String timestamp = responsejsonObject.getString("timestamp");
                ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                req.appId = appid;
                req.cardType = "INVOICE";
                req.cardSign = signature;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.signType = "SHA1";
                req.canMultiSelect = "1";
                if(req.checkArgs()) {
                    msgApi.sendReq(req);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * type "2" shares a picture. Any other type, or no type, shares a web page.
     */
    private void wxWorkShare(String data, CallbackContext callbackContext) {
        try {
            if(data.contains("type")){
                JSONObject responsejsonObject = new JSONObject(data);
                String  type = responsejsonObject.getString("type");
                if("2".equals(type)){
                    wxWorkShareForPicture(data,callbackContext);
                }else{
                    wxWorkShareForWebPage(data,callbackContext);
                }
            }else{
                wxWorkShareForWebPage(data,callbackContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs title, description and webpageUrl as substrings. thumb is read with getString, so a
     * missing thumb throws and cancels the share. The app name comes from the application label
     * resource.
     */
    public void wxWorkShareForWebPage(String data, CallbackContext callbackContext) {
        String APPID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
        String AGENTID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
        String SCHEMA = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);

        IWWAPI wwapi = WWAPIFactory.createWWAPI(this);
        wwapi.registerApp(SCHEMA);
        final ApplicationInfo ai = getApplicationInfo();
        final int labelRes = ai.labelRes;
        if(data.contains("title")&&data.contains("description")&&data.contains("webpageUrl")){
            try {
                JSONObject responsejsonObject = new JSONObject(data);
                String  title = responsejsonObject.getString("title");
                String  description = responsejsonObject.getString("description");
                String  webpageUrl = responsejsonObject.getString("webpageUrl");
                String  thumbUrl = responsejsonObject.getString("thumb");
                WWMediaLink link = new WWMediaLink();
                link.title = title;
                link.thumbUrl= thumbUrl;
                link.webpageUrl =webpageUrl;

                link.description = description;
                link.appName = getString(labelRes);
                link.appPkg = getPackageName();
                link.appId = APPID;
                link.agentId = AGENTID;

                wwapi.sendMessage(link);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bitmap is fetched by Util.GetLocalOrNetBitmap on the calling thread. description, if
     * given, becomes the shared file name.
     */
    public void wxWorkShareForPicture(String data, CallbackContext callbackContext) {
        String APPID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAPPID);
        String AGENTID = SharedPreferencesUtils.get(PropertiesUtil.WXWORKAGENTID);
            String SCHEMA = SharedPreferencesUtils.get(PropertiesUtil.WXWORKSCHEMA);

            IWWAPI wwapi = WWAPIFactory.createWWAPI(this);
            wwapi.registerApp(SCHEMA);
            final ApplicationInfo ai = getApplicationInfo();
            final int labelRes = ai.labelRes;
            if (data.contains("webpageUrl")) {
                try {
                    JSONObject responsejsonObject = new JSONObject(data);
                    String description = "";
                    if(data.contains("description")){
                       description  = responsejsonObject.getString("description");
                    }

                    String url = responsejsonObject.getString("webpageUrl");
                    Bitmap bitmap = Util.GetLocalOrNetBitmap(url);
                    WWMediaImage img = new WWMediaImage(bitmap);
                    img.fileName = description;
                    img.appPkg = getPackageName();
                    img.appName = getString(labelRes);
                    img.appId = APPID;
                    img.agentId = AGENTID;

                    wwapi.sendMessage(img);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }



	/**
	 * Creates the shared wxShareApi and registers the app id. It also listens for WeChat's refresh
	 * broadcast so it can register again.
	 */
	private void regToWx() {
        // 通过WXAPIFactory工厂获取IWXApI的示例
		wxShareApi = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"),true);
	    // 将该app注册到微信
        wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        //动态监听微信启动广播进行注册到微信
	    registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		LogUtils.e("weixin注册初始化==========="+SharedPreferencesUtils.get("WX_APP_ID"));
	}
    /**
     * Stops with a toast if no WeChat app id is stored. Otherwise type "2" shares a picture and
     * anything else shares a web page.
     */
    private void wxShareNwe(String data, CallbackContext callbackContext) {
        String WX_APP_ID = SharedPreferencesUtils.get("WX_APP_ID");
        if(StringUtils.isBlank(WX_APP_ID)){
            Toast.makeText(this,"微信AppID不能为空！",Toast.LENGTH_LONG).show();
        }else{
            try {
                if(data.contains("type")){
                    JSONObject responsejsonObject = new JSONObject(data);
                    String  type = responsejsonObject.getString("type");
                    if("2".equals(type)){
                        wxShareForPicture(data,callbackContext);
                    }else{
                        wxShareForWebpage(data,callbackContext);
                    }
                }else{
                    wxShareForWebpage(data,callbackContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //分享网页
    private void wxShareForWebpage(String data, CallbackContext callbackContext) {
        try {
            if(data.contains("title")&&data.contains("description")&&data.contains("webpageUrl")){
                LogUtils.e("weixin分享开始===========");
                WXWebpageObject webpage = new WXWebpageObject();
                JSONObject responsejsonObject = new JSONObject(data);
                String  title = responsejsonObject.getString("title");
                String  description = responsejsonObject.getString("description");
                String  webpageUrl = responsejsonObject.getString("webpageUrl");
                String  thumbUrl = responsejsonObject.getString("thumb");
                webpage.webpageUrl = webpageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                if(StringUtils.isNotBlank(thumbUrl)){//根据网络地址下载图片
                    try {
                        InputStream thumbIn = new URL(thumbUrl).openStream();
                        Bitmap thumb  = BitmapFactory.decodeStream(thumbIn);
                        thumbIn.close();
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 150, true);
                        thumb.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;//分享到对话
                LogUtils.e("weixin分享结束===========");
                // wxShareApi is set only by regToWx, so shares need initSdkData to have run first.
                wxShareApi.sendReq(req);
            }
        } catch (JSONException e) {
              e.printStackTrace();
            LogUtils.e("weixin分享报错==========="+e);
        }
    }

    /**
     * Builds a label such as "webpage" followed by the current millisecond time. A null type gives
     * the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	IWXAPI wxShareApi;
	//分享图片
    private void wxShareForPicture(String data, CallbackContext callbackContext) {
        try {
            if(data.contains("webpageUrl")){
                JSONObject responsejsonObject = new JSONObject(data);
                String url = responsejsonObject.getString("webpageUrl");
                Bitmap bitmap = Util.GetLocalOrNetBitmap(url);
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // 设置缩略图
                Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
                bitmap.recycle();
                msg.thumbData = Util.bmpToByteArray(bmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                if(data.contains("shareTo")){
                    String shareTo = responsejsonObject.getString("shareTo");
                    if("1".equals(shareTo)){
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
                    }else if("2".equals(shareTo)) {
                        req.scene = SendMessageToWX.Req.WXSceneFavorite;//收藏
                    }else{
                        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到对话
                    }
                }else{
                    req.scene = SendMessageToWX.Req.WXSceneSession;//分享到对话
                }

                wxShareApi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("weixin分享报错==========="+e);
        }
    }

    /**
     * Uses a fresh API instance and the app icon as the thumbnail, and always shares to a chat.
     */
    public void wxShare(String data, CallbackContext callbackContext) {
        // 通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.get("WX_APP_ID"),false);
        //分享网页
        if(data.contains("title")&&data.contains("description")&&data.contains("webpageUrl")){
            try {
                WXWebpageObject webpage = new WXWebpageObject();
                JSONObject responsejsonObject = new JSONObject(data);
                String  title = responsejsonObject.getString("title");
                String  description = responsejsonObject.getString("description");
                String  webpageUrl = responsejsonObject.getString("webpageUrl");


                webpage.webpageUrl = webpageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                msg.thumbData = Util.bmpToByteArray(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;//分享到对话
                api.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks two things in order. An app id that does not match shows a toast and returns false
     * before the signature is checked. A signature that does not match shows a different toast.
     */
    private boolean checkShareToDingDingValid() {
        boolean isValid = true;
        if (!TextUtils.equals(ONLINE_APP_ID, SharedPreferencesUtils.get(PropertiesUtil.DINGDINGAPPID))) {
            Toast.makeText(this, "APP_ID 与生成的不匹配", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (!TextUtils.equals(ONLINE_SIGNATURE, SignatureCheck.getMD5Signature(this, getPackageName()))) {
            Toast.makeText(this, "签名与线上生成的不符", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    /**
     * type "2" shares a picture. Any other type, or none, shares a web page.
     */
    public void dingdingShare(String data, CallbackContext callbackContext){
        try {
            if(data.contains("type")){
                JSONObject responsejsonObject = new JSONObject(data);
                String  type = responsejsonObject.getString("type");
                if("2".equals(type)){
                    dingdingShareForPicture(data,callbackContext);
                }else{
                    dingdingShareForWebpage(data,callbackContext);
                }
            }else{
                dingdingShareForWebpage(data,callbackContext);
            }
        } catch (JSONException e) {
                e.printStackTrace();
        }
    }


    //钉钉分享网页
    public void dingdingShareForWebpage(String data, CallbackContext callbackContext){
        IDDShareApi iddShareApi = DDShareApiFactory.createDDShareApi(this, SharedPreferencesUtils.get(PropertiesUtil.DINGDINGAPPID),true);
        boolean result = iddShareApi.isDDAppInstalled();
        //web分享
        if(data.contains("title")&&data.contains("description")&&data.contains("webpageUrl")){
            try {
                JSONObject responsejsonObject = new JSONObject(data);
                String  title = responsejsonObject.getString("title");
                String  description = responsejsonObject.getString("description");
                String  webpageUrl = responsejsonObject.getString("webpageUrl");
                String  thumbUrl = responsejsonObject.getString("thumb");

                //初始化 WebpageObject，传入网页链接
                DDWebpageMessage webPageObject = new DDWebpageMessage();
                webPageObject.mUrl = webpageUrl;
                //初始化 DDMediaMessage，传入 WebpageObject ，设置消息缩略图（网络url）， 设置消息标题，以及消息内容
                DDMediaMessage webMessage = new DDMediaMessage();
                webMessage.mMediaObject = webPageObject;
                webMessage.mTitle = title;
                webMessage.mContent = description;
                webMessage.mThumbUrl = thumbUrl;
                // 初始化 SendMessageToDD.Req，传入 DDMediaMessage
                SendMessageToDD.Req webReq = new SendMessageToDD.Req();
                webReq.mMediaMessage = webMessage;

                iddShareApi.sendReq(webReq);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //钉钉分享图片
    private void dingdingShareForPicture(String data, CallbackContext callbackContext) {
        IDDShareApi iddShareApi = DDShareApiFactory.createDDShareApi(this, SharedPreferencesUtils.get(PropertiesUtil.DINGDINGAPPID), true);
        //图片分享
        if (data.contains("webpageUrl")) {
            try {
                JSONObject responsejsonObject = new JSONObject(data);
                String picUrl = responsejsonObject.getString("webpageUrl");
                DDImageMessage imageObject = new DDImageMessage();
                imageObject.mImageUrl = picUrl;
                DDMediaMessage mediaMessage = new DDMediaMessage();
                mediaMessage.mMediaObject = imageObject;
                SendMessageToDD.Req req = new SendMessageToDD.Req();
                req.mMediaMessage = mediaMessage;
                iddShareApi.sendReq(req);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //qq分享
    public void qqShare(String data, CallbackContext callbackContext) {
        String qqId = SharedPreferencesUtils.get(PropertiesUtil.QQAPPID);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(qqId, this.getApplicationContext(), getPackageName());
        }
        Boolean installed = mTencent.isSupportSSOLogin(this);

        if(installed){
                //分享网页
                if(data.contains("title")&&data.contains("description")&&data.contains("webpageUrl")){
                    try {
                        JSONObject responsejsonObject = new JSONObject(data);
                        String  title = responsejsonObject.getString("title");
                        String  description = responsejsonObject.getString("description");
                        String  webpageUrl = responsejsonObject.getString("webpageUrl");
                        final Bundle params = new Bundle();
                        params.putInt("req_type", 1);
                        params.putString("title", title);
                        params.putString("summary", description);
                        params.putString("targetUrl", webpageUrl);
                        //参数1为Activity, 参数2为分享参数, 参数3为回调基类
                        mTencent.shareToQQ(this, params, new BaseUiListener());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        }else{
            Toast.makeText(this, "请检查手机QQ客户端是否安装", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * The transaction number comes from the "data" field. Setting payType to "3" tells
     * onActivityResult to treat the next result with data as a UnionPay result. Mode "00" is
     * passed to startPay.
     */
    public void upionPay(String data, CallbackContext callbackContext){
        CacheData.getInstance().callbackContext=callbackContext;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String title="";
            String methodType="";
            String tn="";//交易流水号
            String djdm="";
            if(data.contains("data")){
                tn = jsonObject.getString("data");
                if(data.contains("title")) {
                    title = jsonObject.getString("title");
                }
                if(data.contains("methodType")) {
                    methodType = jsonObject.getString("methodType");
                }
                if(data.contains("djdm")) {
                    djdm = jsonObject.getString("djdm");
                }
            }
            if(StringUtils.isNotBlank(tn)){
                CacheData.getInstance().payType="3";
                UPPayAssistEx.startPay(this, null, null, tn, "00");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a member from the optional clkid and hyid and stores it in CacheData.vipMember, which
     * DeleteFingerPrint reads. func then chooses the action: check support, verify, save or
     * delete.
     */
    private void fingerprintOperation(String data, CallbackContext callbackContext){
        try {
            Log.e("payreceiver",data);
            JSONObject responsejsonObject = new JSONObject(data);
            if(data.contains("func")){
                String operationType = responsejsonObject.getString("func");

                LoginResponse vipMember = new LoginResponse();
                if(data.contains("member")) {
                    String memberJson = responsejsonObject.getString("member");
                    JSONObject memberResObject = new JSONObject(memberJson);
                    if(memberJson.contains("clkid")){
                        vipMember.setClkid(memberResObject.getString("clkid"));
                    }
                    if(memberJson.contains("hyid")) {
                        vipMember.setHyid(memberResObject.getString("hyid"));
                    }
                }

                String isUseMobile="";
                if(data.contains("isUseMobile")){
                    isUseMobile = responsejsonObject.getString("isUseMobile");
                }
                CacheData.getInstance().vipMember = vipMember;
                if("CheckSupport".equals(operationType)){
                    String support = "0";
                    String open = "0";
                    // 生物识别（指纹）
                    fingerprintUtil = new FingerprintUtil(this);
                    // Support needs fingerprint hardware, a secure lock screen and at least one
                    // enrolled fingerprint. Only then does "open" reflect the saved setting. The
                    // reply is JSON like {"support":"1","open":"0"}.
                    if (fingerprintUtil.isHardwareDetected() && fingerprintUtil.isKeyguardSecure() && fingerprintUtil.isHasEnrolledFingerprints()) {
                        support="1";
                        if(ZhiwenYzLogic.getInstance().yzzhiwenischeck()){
                            open = "1";
                        }else{
                            open = "0";
                        }
                    }
                    String resJson = "{\"support\":\""+support+"\",\"open\":\""+open+"\"}";
                    LogUtils.d("检测手机是否开启指纹支付数据回调:",resJson);
                    callbackContext.success(resJson);
                }else if("FingerprintValid".equals(operationType)||"FingerprintValid_Pay".equals(operationType)){
                    //指纹验证
                    ZhiwenYzLogic.getInstance().openZhiWenpay(operationType,isUseMobile,this, new ZhiwenYzLogic.ZhiwenPayInter() {
                        @Override
                        public void pay(boolean isSuccess) {
                            if(isSuccess){
                                callbackContext.success(isSuccess?"1":"0");
                            }else{
                                callbackContext.success(isSuccess?"1":"0");
                            }
                        }
                        @Override
                        public void excutYzm(String yzm) {
                            // A verification code is passed to the page only for the payment
                            // variant.
                            if("FingerprintValid_Pay".equals(operationType)){
                                callbackContext.success(yzm);
                            }

                        }
                    });
                }else if("SaveFingerPrint".equals(operationType)){
                    // Adds the member to the saved ZWKQLOGINLIST only if
                    // findLoginMemberFromLoginMemberList finds no match, so duplicates are not
                    // saved.
                    List<LoginResponse> zwkqloginlist = SharedPreferencesUtils.getObject("ZWKQLOGINLIST",null);
                    if(zwkqloginlist==null||zwkqloginlist.isEmpty()){
                        List<LoginResponse> zwkqloginlist1 = new ArrayList<>();
                        zwkqloginlist1.add(vipMember);
                        SharedPreferencesUtils.putObject("ZWKQLOGINLIST",zwkqloginlist1);
                    }else{
                        LoginResponse loginMemberFromLoginMemberList = ZhiwenYzLogic.getInstance().findLoginMemberFromLoginMemberList(zwkqloginlist, vipMember);
                        if(loginMemberFromLoginMemberList==null){
                            zwkqloginlist.add(vipMember);
                            SharedPreferencesUtils.putObject("ZWKQLOGINLIST",zwkqloginlist);
                        }
                    }
                }else if("DeleteFingerPrint".equals(operationType)){
                    removeLoginMemberFromZwLoginMemberList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Members match when both clkid and hyid are equal, with null or empty treated as "". The scan
     * runs from the end, so only the last match is removed and saved. It returns false when the
     * list or the current member is missing.
     */
    public boolean removeLoginMemberFromZwLoginMemberList(){
        List<LoginResponse> zwkqloginlist = SharedPreferencesUtils.getObject("ZWKQLOGINLIST",null);
        LoginResponse vipMember = CacheData.getInstance().vipMember;
        if(zwkqloginlist==null||zwkqloginlist.isEmpty()||vipMember==null){
            return false;
        }else{
            for (int i = zwkqloginlist.size()-1; i >=0 ; i--) {
                LoginResponse loginResponse = zwkqloginlist.get(i);
                String clkid = TextUtils.isEmpty(loginResponse.getClkid())?"":loginResponse.getClkid();
                String hyid = TextUtils.isEmpty(loginResponse.getHyid())?"":loginResponse.getHyid();
                String clkid1 = TextUtils.isEmpty(vipMember.getClkid())?"":vipMember.getClkid();
                String hyid1 = TextUtils.isEmpty(vipMember.getHyid())?"":vipMember.getHyid();
                if(clkid.equals(clkid1)&& hyid.equals(hyid1)){
                    zwkqloginlist.remove(loginResponse);
                    SharedPreferencesUtils.putObject("ZWKQLOGINLIST",zwkqloginlist);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Only the first entry of fjjh is used. The FCC_SESSION cookie for its origin is saved under
     * COOKIE_KEY. Address, type and name must all be non-blank before the permission check runs
     * filesCallback.
     */
    public void accessoryLook(String data,CallbackContext callbackContext){
        try {
            JSONObject responsejsonObject = new JSONObject(data);
            JSONArray tpjh = responsejsonObject.getJSONArray("fjjh");
            if(tpjh!=null&&tpjh.length()>0){
                JSONObject PictureJsonObject = (JSONObject) tpjh.get(0);
                String tpdz = PictureJsonObject.getString("tpdz");
                    String fjlx = PictureJsonObject.getString("fjlx");
                    String fjmc = PictureJsonObject.getString("fjmc");
                    String origin = PictureJsonObject.getString("origin");
                    String cookie = appView.getCookieManager().getCookie(origin);
                    if(StringUtils.isNotBlank(cookie) ) {
                        String[] result = cookie.split(";");
                        for (int i = 0; i < result.length; i++) {
                            String string = result[i];
                            if(StringUtils.isNotBlank(string)&&string.contains("FCC_SESSION")){
                                SharedPreferencesUtils.put("COOKIE_KEY",string);
                                break;
                            }
                        }
                    }
                    // A blank type is taken from the last dot-separated part of the address, but
                    // only if there are more than two parts. "a.b.pdf" gives "pdf"; "doc.pdf" has
                    // two parts, so the type stays blank and nothing opens.
                    if(StringUtils.isBlank(fjlx)&&StringUtils.isNotBlank(tpdz)){
                        String[] tpArr = tpdz.split("\\.");
                        if(tpArr.length>2){
                            fjlx=tpArr[tpArr.length-1];
                        }
                    }
                    if(StringUtils.isNotBlank(tpdz)&&StringUtils.isNotBlank(fjlx)&&StringUtils.isNotBlank(fjmc)){
                        sceneryDetailsPicture = new SceneryDetailsPicture();
                        sceneryDetailsPicture.setTpdz(tpdz);
                        sceneryDetailsPicture.setTplx(fjlx);
                        sceneryDetailsPicture.setTpmc(fjmc);
                        checkFilesSdCardPermission(filesCallback);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android M, or when both storage permissions are held, the callback gets true at once.
     * Otherwise permissionsAlert explains the request; if the user agrees, the system prompt's
     * answer reaches filesCallback through onRequestPermissionsResult. Once the explanation has
     * been shown, later calls only show a toast and request nothing.
     */
    public void checkFilesSdCardPermission(final PermissionsResultCallback callBack){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            final String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            if (ActivityCompat.checkSelfPermission(CacheData.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(CacheData.context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if(callBack!=null){
                    callBack.resultCallback(true);
                }
            }else {
                String msg = "为了更方便您头像设置、上传附件、机票改签、发票识别，我们会在您授权同意后获取您的照片、媒体内容和文件权限";
                permissionsAlert(this, msg, FILES_ACCESS_READ_WRITE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(
                                (Activity) CacheData.context, permissions, FILES_ACCESS_READ_WRITE);
                    }
                });
            }
        }else{
            if(callBack!=null) {
                callBack.resultCallback(true);
            }
        }
    }

    /**
     * Copies the optional fields into PayInfo. payType is required, since getString throws without
     * it. path is ignored for payType "8". With payFlow "1" the merchant, key, product, amount and
     * notify fields are skipped. payType then decides how the payment starts; "4" does nothing.
     */
    public void thirdPay(String data,CallbackContext callbackContext){
        try{
            JSONObject responsejsonObject = new JSONObject(data);
            PayInfo info = new PayInfo();
            if(data.contains("tradeNO")){
                String tradeNO = responsejsonObject.getString("tradeNO");// 查询的交易流水号
                info.setOut_trade_no(tradeNO);
            }
            if(data.contains("payFlow")){
                String payFlow = responsejsonObject.getString("payFlow");// 0正常支付  1验证支付
                info.setPayFlow(payFlow);
            }
            if(data.contains("payCode")){
                String payCode = responsejsonObject.getString("payCode");
                info.setDjdm(payCode);
            }
            if(data.contains("userName")){
                String userName = responsejsonObject.getString("userName");
                info.setUserName(userName);
            }
            String payType = responsejsonObject.getString("payType");//1,支付宝,2微信,3银联,8数字货币

            if(data.contains("path")&&!"8".equals(payType)){
                String path = responsejsonObject.getString("path");
                info.setPath(path);
            }

            if(!"1".equals(info.getPayFlow())){
                if(data.contains("partner")){
                    String partner = responsejsonObject.getString("partner");// 添加合作者
                    info.setShh(partner);
                }
                if(data.contains("seller")){
                    String seller = responsejsonObject.getString("seller");// 添加售卖开发者
                    info.setSkzh(seller);
                }
                if(data.contains("privatekey")){
                    String privatekey = responsejsonObject.getString("privatekey");//  添加私钥
                    info.setKey(privatekey);
                }

                if(data.contains("productName")){
                    String productName = responsejsonObject.getString("productName");// 物品名称
                    info.setSubject(productName);
                }
                if(data.contains("productDescription")){
                    String productDescription = responsejsonObject.getString("productDescription");// 物品描述
                    info.setBody(productDescription);
                }
                if(data.contains("amount")){
                    String amount = responsejsonObject.getString("amount");// 物品价格
                    info.setPrice(amount);
                }
                if(data.contains("notifyURL")){
                    String notifyURL = responsejsonObject.getString("notifyURL");// 回调地址
                    info.setHddz(notifyURL);
                }

            }

            if("1".equals(payType)){//支付宝
                // AlipayTools reports through its callback, which answers the page with a JSON
                // PayResultInfo carrying payType and the result code.
                AlipayTools obj = new AlipayTools(this,info,new AlipayTools.PayCallBack() {
                    @Override
                    public void execut(String resultcode) {
                        LogUtils.e("execut", resultcode);
                        PayResultInfo resultinfo = new PayResultInfo();
                        resultinfo.setPayType(payType);
                        resultinfo.setPayResultCode(resultcode);
                        resultinfo.setPayResult("");
                        String toJson = SimpleJsonUtils.toJson(resultinfo);
                        LogUtils.e("toJson", toJson);
                        callbackContext.success(toJson);
                    }
                });
                obj.toPay();
            }else if("2".equals(payType)){//微信
                String WX_APP_ID = SharedPreferencesUtils.get("WX_APP_ID");
                CacheData.getInstance().callbackContext=callbackContext;
                final IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
                mWxApi.registerApp(WX_APP_ID);
                // If sendReq returns false, the page gets an empty error at once. Otherwise the
                // callback stays parked in CacheData.
                boolean isSuccess = mWxApi.sendReq(WechatUtil.genPayReq(info));
                LogUtils.e("TAG","sendReq"+isSuccess);
                if(!isSuccess){
                    callbackContext.error("");
                }
            }else if("3".equals(payType)){//银联
                CacheData.getInstance().payType=payType;
                CacheData.getInstance().callbackContext=callbackContext;
                String tn = info.getOut_trade_no();
                if(StringUtils.isNotBlank(tn)){
                    UPPayAssistEx.startPay(this, null, null, tn, "00");
                }
            }else if("4".equals(payType)){//去哪儿，不处理
            }else if("5".equals(payType)){//招商
                CacheData.getInstance().callbackContext=callbackContext;
                // The trade number must contain "||". Only the part before the first "||" goes to
                // callCMBApp, so "abc||123" sends "abc". Without "||" nothing happens.
                String out_trade_no = info.getOut_trade_no();
                if(StringUtils.isNotBlank(out_trade_no)&&out_trade_no.contains("||")){
                    String uiPara = info.getOut_trade_no().split("\\|\\|")[0];
                    callCMBApp(uiPara);
                }
            }else if("6".equals(payType)){//工行
                CacheData.getInstance().payType=payType;
                CacheData.getInstance().callbackContext=callbackContext;
                String WX_APP_ID = SharedPreferencesUtils.get("WX_APP_ID");
                IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
                // payType "6" and "7" launch a WeChat mini program named by userName and path. "6"
                // always uses the release build.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = info.getUserName();
                req.path = info.getPath();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }else if("7".equals(payType)){//招行
                CacheData.getInstance().payType=payType;
                CacheData.getInstance().callbackContext=callbackContext;
                String WX_APP_ID = SharedPreferencesUtils.get("WX_APP_ID");
                IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = info.getUserName();
                req.path = info.getPath();
                // tktest "1" picks the test build and "2" the preview build. Any other value, or
                // none, picks release.
                if(data.contains("tktest")){
                    String ifTest = responsejsonObject.getString("tktest");

                    if("1".equals(ifTest)){
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                    }else if("2".equals(ifTest)){
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                    }else{
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    }
                }else{
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                }
                api.sendReq(req);
            }else if("8".equals(payType)){//数字人民币
                CacheData.getInstance().payType=payType;
                CacheData.getInstance().callbackContext = callbackContext;
                LogUtils.e("TAG","sendPayRequest：1");
                // Digital-currency payment uses channel "04", with the trade number as payData.
                UnifyPayRequest msg = new UnifyPayRequest();
                LogUtils.e("TAG","sendPayRequest：2");
                msg.payChannel = "04";
                LogUtils.e("TAG","sendPayRequest："+info.getOut_trade_no());
                msg.payData = info.getOut_trade_no();
                String json = SimpleJsonUtils.toJson(msg);
                LogUtils.e("TAG","sendPayRequest："+json);
                UnifyPayPlugin.getInstance(this).sendPayRequest(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar access is requested first; requestPermissionsSuccess then calls schedule.
     */
    public void localNotifty(String data,CallbackContext callbackContext){
        COMMON_ACCESS_PERMISSION=CALENDAR_ACCESS_READ_WRITE;
        permissionHelper = new PermissionHelper(this,data,callbackContext, this);
        permissionHelper.requestPermissions();
    }

    /**
     * Storage access is requested first; requestPermissionsSuccess then calls photoPicker.
     */
    public void cameraNotifty(String data,CallbackContext callbackContext){
        COMMON_ACCESS_PERMISSION=CAMERA_ACCESS_READ_WRITE;
        permissionHelper = new PermissionHelper(this,data,callbackContext, this);
        permissionHelper.requestPermissions();
    }

    /**
     * A key-value store for the page backed by SharedPreferences. "set" stores only when both key
     * and value are non-blank. "get" answers with whatever is stored. Any other type does nothing
     * and sends no answer.
     */
    private void operateCookId(String data, CallbackContext callbackContext) {
        try{
            JSONObject responsejsonObject = new JSONObject(data);
            String type = responsejsonObject.getString("type");
            if("set".equals(type)){
                if(data.contains("value")&&data.contains("key")){
                    String key = responsejsonObject.getString("key");
                    String cookId = responsejsonObject.getString("value");
                    if(StringUtils.isNotBlank(key)&&StringUtils.isNotBlank(cookId)){
                        SharedPreferencesUtils.put(key,cookId);
                    }
                }
            }else if("get".equals(type)){
                if(data.contains("key")){
                    String key = responsejsonObject.getString("key");
                    if(StringUtils.isNotBlank(key)){
                        String cookId = SharedPreferencesUtils.get(key);
                        LogUtils.e("COOKID","cookId====="+cookId);
                        callbackContext.success(cookId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After SEND_SMS is granted, the page only receives "success"; nothing is sent from here.
     */
    private void sendMsgNotify(String data,CallbackContext callbackContext){
        COMMON_ACCESS_PERMISSION=SENDSMS_ACCESS_READ_WRITE;
        permissionHelper = new PermissionHelper(this,data,callbackContext, this);
        permissionHelper.requestPermissions();
    }

    /**
     * 添加日历事件
     * @param context 上下文
     * @param title 日历事件表示标题，如：羽毛球运动
     * @param meetingName 具体提示事件，如：下午五点提醒去打羽毛球
     * @param startTime 开启时间的毫秒值
     */
    private void staticAddCalendarEvent(Context context, String title, String meetingName, long startTime) {
        int calID = CalendarUtil.checkAndAddCalendarAccount(context);
        if (calID < 0) {
            return; //添加日历账户失败直接返回
        }
        /**添加日历事件*/
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTime);//设置开始日程提醒的时间
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(startTime + 2 * 60 * 60 * 1000);//设置结束日程提醒的时间，这里设置的持续2小时
        long end = mCalendar.getTime().getTime();
        String description = meetingName;//日程描述，如：下午5点提醒去打羽毛球
        //创建一个ContentValues，用于添加日历事件
        ContentValues event = new ContentValues();
        TimeZone tz = TimeZone.getDefault(); // 获取默认时区
        event.put(CalendarContract.Events.DTSTART, start);//Event的起始时间
        event.put(CalendarContract.Events.DTEND, end);//Event的结束时间
        event.put(CalendarContract.Events.TITLE, title);//Event的标题
        event.put(CalendarContract.Events.DESCRIPTION, description);//Event的描述信息
        event.put(CalendarContract.Events.CALENDAR_ID, calID);//插入账户的id
        event.put(CalendarContract.Events.EVENT_LOCATION, "");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());//获取时区
        event.put(CalendarContract.Events.GUESTS_CAN_MODIFY, true);
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            String msg = "为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限";
            permissionsAlert(this, msg, CALENDAR_ACCESS_READ_WRITE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions((Activity) CacheData.context, permissions, CALENDAR_ACCESS_READ_WRITE);
                }
            });
        }else {
            //添加日历事件
            Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (newEvent == null) { //添加失败时改用系统日历页面添加
                addCalendarEvent(context, title, meetingName, startTime);
            } else {
                /**添加日历事件的提醒*/
                ContentValues values = new ContentValues();
                String myEventsId = newEvent.getLastPathSegment();
                // A zero-minute alert reminder fires when the event starts.
                values.put(CalendarContract.Reminders.MINUTES, 0);// 事件开始时提醒
                values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(myEventsId));
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                Uri newReminder = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
                if (newReminder == null) {
                    addCalendarEvent(context, title, meetingName, startTime);
                }
            }
        }

    }

    /**
     * Opens the system calendar's insert screen with the same title and two-hour span, only if
     * some activity can handle the intent.
     */
    private void addCalendarEvent(Context context, String title, String meetingName, long startTime) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTime);//设置开始日程提醒的时间
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(startTime + 2 * 60 * 60 * 1000);//设置结束日程提醒的时间，这里设置的持续2小时
        long end = mCalendar.getTime().getTime();
        String description = meetingName;//日程描述，如：下午5点提醒去打羽毛球
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title) //添加日历事件的标题 Title
                .putExtra(CalendarContract.Events.DESCRIPTION, description)//添加日历事件的描述信息 Description
                .putExtra(CalendarContract.Events.EVENT_LOCATION, "")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)//添加日历事件的起始时间,时间单位是毫秒
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)//添加日历事件的结束时间,时间单位是毫秒
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);//非全天事件
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Without WRITE_CALENDAR only the explanation flow runs. Otherwise it deletes every event
     * whose title equals the given title; a blank title deletes nothing. A delete returning -1
     * stops the scan. The cursor is closed in the finally block.
     */
    public void deleteCalendarEvent(Context context, String title) {
        String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            String msg = "为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限";
            permissionsAlert(this, msg, CALENDAR_ACCESS_READ_WRITE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions((Activity) CacheData.context, permissions, CALENDAR_ACCESS_READ_WRITE);
                }
            });
        }else{
            Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
            if (eventCursor == null)//查询返回空值
                return;
            try {
                if (eventCursor.getCount() > 0) {
                    //遍历所有事件，找到title跟需要查询的title一样的项
                    for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                        String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                        if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                            int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));//取得id
                            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            if (rows == -1) { //事件删除失败
                                return;
                            }
                        }
                    }
                }
            } finally {
                if (eventCursor != null) {
                    eventCursor.close();
                }
            }
        }

    }


    /**
     * opt "I" adds an event, "U" deletes events with the old title lzybt and then adds the new
     * one, and "D" deletes by lzbt. lzsj must match yy-MM-dd HH:mm:ss with a two-digit year and is
     * read in the default time zone. Parse errors are only printed.
     */
    public void schedule(String data,CallbackContext callbackContext){
        try {
            JSONObject responsejsonObject = new JSONObject(data);
            if(data.contains("opt")){
                String opt = responsejsonObject.getString("opt");
                if("I".equals(opt)){
                    String lzbt = responsejsonObject.getString("lzbt");
                    String lznr = responsejsonObject.getString("lznr");
                    String lzsj = responsejsonObject.getString("lzsj");
                    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    Date d = sdf.parse(lzsj);
                    staticAddCalendarEvent(this,lzbt,lznr,d.getTime());
                }else if("U".equals(opt)){
                    if(data.contains("lzybt")){
                        String lzbt = responsejsonObject.getString("lzbt");
                        String lznr = responsejsonObject.getString("lznr");
                        String lzybt = responsejsonObject.getString("lzybt");
                        String lzsj = responsejsonObject.getString("lzsj");
                        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        Date d = sdf.parse(lzsj);
                        deleteCalendarEvent(this,lzybt);
                        staticAddCalendarEvent(this,lzbt,lznr,d.getTime());
                    }
                } else if("D".equals(opt)){
                    String lzbt = responsejsonObject.getString("lzbt");
                    deleteCalendarEvent(this,lzbt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //调起招商银行收银台
    private void callCMBApp(String uiPara) {
        boolean installed = isCMBAppInstalled();
        if(!installed){
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setMessage("请前往官方渠道下载正版 招商银行app");
            dlg.setTitle("温馨提示");
            dlg.setCancelable(false);
            dlg.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }
            );
            dlg.create();
            dlg.show();
        }else{
            StringBuilder builder = new StringBuilder();
            builder.append("cmbmobilebank://");
            builder.append("CMBLS/FunctionJump?action=gofuncid&funcid=200007&serverid=CMBEUserPay&requesttype=post&");
            builder.append("cmb_app_trans_parms_start=here&charset=utf-8&");
            builder.append("jsonRequestData=");
            builder.append(uiPara);
            String url = builder.toString();
            try {
                Intent intent = new Intent();
                Uri data = Uri.parse(url);
                intent.setData(data);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } catch (Exception e) {
                Log.d(TAG, "Exception", e);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which leaves
     * packageInfo null.
     */
    private boolean isCMBAppInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException error) {
            // 沒安裝招行包名為cmb.pb
        }
        return packageInfo != null;
    }

    //检查更新
    public void checkAppUpdate(){
        String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if(!"DOOSAN".equals(compid)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UpdateApkLogic.updateApk(MainActivity.this,false);
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper == null || !permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            SharedPreferencesUtils.put("phoneTimes", System.currentTimeMillis());
            switch (requestCode) {
                case PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN:
                    mGenAuthnHelper.loginAuth(Constant.APP_ID, Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);//一键登录
                    break;

                case 0:

                    if (grantResults.length > 0) {
                        boolean isok=true;
                        for(int grantResult:grantResults){
                           if(grantResult!=PackageManager.PERMISSION_GRANTED){
                               isok=false;
                            }
                        }
                    }
                    break;
                // Passes true only when the result is non-empty and every permission was granted.
                case UpdateApkLogic.UPDATE_PERMISSION_CODE://检查更新
                    if (grantResults.length > 0) {
                        boolean isok=true;
                        for(int grantResult:grantResults){
                            if(grantResult!=PackageManager.PERMISSION_GRANTED){
                            	isok=false;
                            }
                        }
                        if(isok){
                            UpdateApkLogic.contunecallback.execut(true);
                        }else{
                            UpdateApkLogic.contunecallback.execut(false);
                        }
                    }else{
                        UpdateApkLogic.contunecallback.execut(false);
                    }
                    break;
                // An empty result counts as denied. Payment goes on only when nothing was denied.
                case PERMISSIONS_REQUEST_CODE:
                    boolean isok=true;
                    if(grantResults.length==0){
                        isok=false;
                    }
                    for(int i:grantResults){
                        if(i==PackageManager.PERMISSION_DENIED){
                            isok=false;
                        }
                    }
                    if(isok){
                        String data  = CacheData.getInstance().data;
                        CallbackContext callbackContext =  CacheData.getInstance().callbackContext;
                        aliCompaneyPay(data, callbackContext);
                    }
                    break;
                // Passes true only when the result is non-empty and holds no denial.
                case FILES_ACCESS_READ_WRITE://附件读写权限
                    filesCallback.resultCallback(grantResults.length > 0 && !ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED));
                    break;
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getPermissionsRequestCode() {

        return COMMON_ACCESS_PERMISSION;
    }

    @Override
    public String getPermissionsExplain() {

        if(COMMON_ACCESS_PERMISSION==CALENDAR_ACCESS_READ_WRITE){
            return "为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限";
        }else if(COMMON_ACCESS_PERMISSION==CAMERA_ACCESS_READ_WRITE){
            return "为了更方便您头像设置、上传附件、机票改签、发票识别，我们会在您授权同意后获取您的照片、媒体内容和文件权限";
        }else if(COMMON_ACCESS_PERMISSION==PICTRUE_ACCESS_SAVE){
            return "为了更方便您保存图片，我们会在您授权同意后获取您的照片、媒体内容和文件权限";
        }else if(COMMON_ACCESS_PERMISSION==SENDSMS_ACCESS_READ_WRITE){
            return "为保障体验，将获取您的短信权限，使您能正常使用发送短信功能";
        }
        return "";
    }

    @Override
    public String[] getPermissions() {
        if(COMMON_ACCESS_PERMISSION==CALENDAR_ACCESS_READ_WRITE){
            return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        }else if(COMMON_ACCESS_PERMISSION==CAMERA_ACCESS_READ_WRITE){
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }else if(COMMON_ACCESS_PERMISSION==PICTRUE_ACCESS_SAVE){
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }else if(COMMON_ACCESS_PERMISSION==SENDSMS_ACCESS_READ_WRITE){
            return new String[]{Manifest.permission.SEND_SMS};
        }
        return new String[0];
    }

    @Override
    public void requestPermissionsSuccess(String data, CallbackContext callbackContext) {
        if(COMMON_ACCESS_PERMISSION==CALENDAR_ACCESS_READ_WRITE){
            schedule(data,callbackContext);
        }else if(COMMON_ACCESS_PERMISSION==CAMERA_ACCESS_READ_WRITE){
            photoPicker(data,callbackContext);
        }else if(COMMON_ACCESS_PERMISSION==SENDSMS_ACCESS_READ_WRITE){
            callbackContext.success("success");
        }else if(COMMON_ACCESS_PERMISSION==PICTRUE_ACCESS_SAVE){
            savePicture(data,callbackContext);
        }
    }

    @Override
    public void requestPermissionsFail() {
        if(COMMON_ACCESS_PERMISSION==CALENDAR_ACCESS_READ_WRITE){
            Toast.makeText(this,"您拒绝了日历权限，提醒功能将不能正常使用，您可以去设置页面重新授权",Toast.LENGTH_LONG).show();
        }else if(COMMON_ACCESS_PERMISSION==CAMERA_ACCESS_READ_WRITE){
            Toast.makeText(this,"您拒绝了存储权限，相册功能将不能正常使用，您可以去设置页面重新授权",Toast.LENGTH_LONG).show();
        }else if(COMMON_ACCESS_PERMISSION==SENDSMS_ACCESS_READ_WRITE){
            Toast.makeText(this,"您拒绝了短信权限，发送短信功能将不能正常使用，您可以去设置页面重新授权",Toast.LENGTH_LONG).show();
        }else if(COMMON_ACCESS_PERMISSION==PICTRUE_ACCESS_SAVE){
            Toast.makeText(this,"您拒绝了存储权限，保存图片功能将不能正常使用，您可以去设置页面重新授权",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The time of the last back press that showed the exit hint.
     */
    private long firstTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime < 2000) {
                System.exit(0);
            } else {
                Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        boolean isUp = action == KeyEvent.ACTION_UP;
        if(!isActiveBack&&isUp&&event.getRepeatCount()==0){
            int keyCode = event.getKeyCode();
            if(keyCode == KeyEvent.KEYCODE_BACK){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        double i= Math.random();
                        String url = "javascript:androidBackAction('11" + i + "')";
                        loadUrl( url);
                    }
                });
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);


    }


    /**
     * Builds the dialog once and shows it again only if it is not already showing. "设置" opens the
     * app-details settings screen.
     */
    public void openCameraSetting() {
        if(dialog==null){
            dialog=new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("无法使用相机功能，请打开相机权限。")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Toast.makeText(MainActivity.this,"您拒绝了相机服务，相机功能将不能正常使用，您可以去设置页面重新授权",Toast.LENGTH_LONG).show();
                        }
                    })
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri
                                    .fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setCancelable(false).create();
            dialog.show();

        }else {
            if(!dialog.isShowing()){
                dialog.show();
            }
        }

    }

    /*** 华为的角标设置
     * @param num
     * @param context
     * @return
     */
    @SuppressLint("CheckResult")
    private static boolean setHuaweiBadge(int num, Context context) {
        boolean isSuc = false;
        try {
            final String launcherClassName = getLauncherClassName(context);
            if (TextUtils.isEmpty(launcherClassName)) {
                isSuc = false;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("package", context.getPackageName());
                bundle.putString("class", launcherClassName);
                bundle.putInt("badgenumber", num);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                        bundle);
                isSuc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuc;
    }

    /**
     * 获得启动类名
     */
    private static String getLauncherClassName(Context mContext) {
        ComponentName launchComponent = getLauncherComponentName(mContext);
        return launchComponent == null ? "" : launchComponent.getClassName();
    }

    /**
     * 获得组件信息
     */
    private static ComponentName getLauncherComponentName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launchIntent != null ? launchIntent.getComponent() : null;
    }

    //标签
    private void setTag(String tag){
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add(tag);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * MSG_SET_TAGS sets only tags and MSG_SET_ALIAS only an alias; the other argument is null.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };



    private static final int MSG_SET_TAGS = 1002;

    /**
     * Only logs the outcome. Code 6002 means a timeout, and nothing is retried.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtils.d(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.d(logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.d(logs);
            }
        }

    };

    private static final int MSG_SET_ALIAS = 1001;
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {


        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtils.d(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.d(logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.d(logs);
            }
        }

    };

    /**
     * When WeChat broadcasts a refresh, it registers the app id again on the shared API.
     */
    BroadcastReceiver wxReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
		}
	};

    /**
     * Every callback is empty, so QQ share results are not reported to the page.
     */
    private class BaseUiListener implements IUiListener {
        protected void doComplete(JSONObject values) {
        }
        @Override
        public void onWarning(int i) {
        }
        @Override
        public void onComplete(Object o) {

        }
        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }






    /**
     * For "HAJJ", a GET of launchUrl runs 3000 ms after each call. Each result increments reqNum
     * and posts 1 for success or 2 for failure. For "SZPT", one GET runs on a new thread. Success
     * loads the page; failure shows a VPN notice whose button finishes the activity.
     */
    private void loadUrlToH5Page(){
        String compid = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if("HAJJ".equals(compid)){
            task = new TimerTask() {
                @Override
                public void run() {
                    Util.requestGet(launchUrl, new HashMap<>(), new RequestCallBack() {
                        @Override
                        public void execut(boolean isSuccess) {
                            reqNum = reqNum+1;
                            Message message = new Message();
                            if(isSuccess){
                                message.what = 1;
                            }else{
                                message.what = 2;
                            }
                            handler.sendMessage(message);
                        }
                    });
                }
            };
            timer.schedule(task, 3000);
        }else if("SZPT".equals(compid)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Util.requestGet(launchUrl, new HashMap<>(), new RequestCallBack() {
                        @Override
                        public void execut(boolean isSuccess) {
                            if(isSuccess){
                                loadUrl(launchUrl);
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
                                            dlg.setMessage("请先登录VPN");
                                            dlg.setTitle("温馨提示");
                                            dlg.setCancelable(false);
                                            dlg.setPositiveButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int i) {
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    }
                                            );
                                            dlg.create();
                                            dlg.show();
                                        }catch (Exception e){
                                            finish();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * One Timer holds every retry task. Once the handler cancels it, no further task can run.
     */
    private final Timer timer = new Timer();

    /**
     * Counts finished requests, starting at 1. Trace: failures move it to 2 and 3, which schedule
     * retries; the third failure makes it 4, which is above 3 and shows the no-network dialog.
     * That gives three attempts in all.
     */
    private int reqNum = 1;

    /**
     * Success loads launchUrl and stops the timer. A failure retries until reqNum passes 3, then
     * shows a dialog that cannot be cancelled and whose button finishes the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                loadUrl(launchUrl);
                timer.cancel();
            }else if(reqNum>3){
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
                            dlg.setMessage("无网络连接");
                            dlg.setTitle("温馨提示");
                            dlg.setCancelable(false);
                            dlg.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                            );
                            dlg.create();
                            dlg.show();
                        }catch (Exception e){
                            finish();
                        }
                    }
                });
            }else{
                loadUrlToH5Page();
            }
            super.handleMessage(msg);
        }
    };

    private TimerTask task;
    /**
     * If Util.checkSign reports a problem, a dialog that cannot be cancelled leaves its button as
     * the only option, and it finishes the activity.
     */
    private void checkSign(){
        boolean checkSign = Util.checkSign();
        if(!checkSign){//签名有问题
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setMessage("请前往官方渠道下载正版 app");
            dlg.setTitle("温馨提示");
            dlg.setCancelable(false);
            dlg.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finish();
                        }
                    }
            );
            dlg.create();
            dlg.show();
        }
    }

    /**
     * On a rooted device the user can exit or continue. Both buttons close the dialog.
     */
    private void checkRoot(){
        boolean deviceRooted = RootUtil.isDeviceRooted();
        if(deviceRooted){
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setMessage("尊敬的用户，检测到该设备已经被ROOT，可能存在安全隐患，是否继续访问本应用？如果继续访问，请检查是否有不安全程序运行。");
            dlg.setTitle("温馨提示");
            dlg.setNegativeButton("退出应用",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finish();
                        }
                    }
            );
            dlg.setPositiveButton("继续使用",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }
            );
            dlg.create();
            dlg.show();
        }
    }





    @Override
    protected void onResume() {
        AntiHijackingUtils.getinstance().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        AntiHijackingUtils.getinstance().onPause(this);
        super.onPause();
        Log.e("生命周期", "onPause");

    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        mGenAuthnHelper.setAuthThemeConfig(null);

        mGenAuthnHelper.setPageInListener(null);

        mListener = null;

        try{
            if(netReceiver!=null){
                unregisterReceiver(netReceiver);
            }
            if(wxReceiver!=null){
                unregisterReceiver(wxReceiver);
            }
        }catch(Exception e){
        }

        super.onDestroy();
    }

    //权限说明弹框，同一权限只弹一次，之后提示去设置中开启
    public void permissionsAlert(Context context, String message, int permissionMark, View.OnClickListener clickListener) {
        List<PermissionMark> permissionMarkList = SharedPreferencesUtils.getObject("APPPERMISSIONMARK", null);
        boolean isShowDialog = false;
        if (permissionMarkList != null && permissionMarkList.size() > 0) {
            for (int index = 0; index < permissionMarkList.size(); index++) {
                PermissionMark mark = permissionMarkList.get(index);
                if (("" + permissionMark).equals(mark.getKey()) && "1".equals(mark.getValue())) {
                    isShowDialog = true;
                }
            }
        }
        if (isShowDialog) {
            String permissionName = "";
            if (FILES_ACCESS_READ_WRITE == permissionMark) {
                permissionName = "“读写手机存储”";
            } else if (CALENDAR_ACCESS_READ_WRITE == permissionMark) {
                permissionName = "“访问日历”";
            }
            Toast.makeText(this, "请到设置-应用管理-权限管理中开启" + permissionName + "权限！", Toast.LENGTH_SHORT).show();
        } else {
            if (permissionMarkList == null) {
                permissionMarkList = new ArrayList<>();
            }
            PermissionMark markPer = new PermissionMark();
            markPer.setKey("" + permissionMark);
            markPer.setValue("1");
            permissionMarkList.add(markPer);
            SharedPreferencesUtils.putObject("APPPERMISSIONMARK", permissionMarkList);
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("说明");
            alertDialog.setMessage(message);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    clickListener.onClick(null);
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Needs "file" as a substring. It fetches the bitmap on the calling thread and saves it
     * through Util.saveBitmap under the optional picName.
     */
    private void savePictureToCamera(String data, CallbackContext callbackContext) {
        try {
            if (data.contains("file")) {
                JSONObject responsejsonObject = new JSONObject(data);
                String url = responsejsonObject.getString("file");
                String picName = "";
                if (data.contains("picName")) {
                    picName = responsejsonObject.getString("picName");
                }
                Bitmap bitmap = Util.GetLocalOrNetBitmap(url);
                Util.saveBitmap(this, bitmap, picName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by Util.requestGet to report whether the reachability check succeeded.
     */
    public interface RequestCallBack{
        public void execut(boolean isSuccess);
    }

    /**
     * Reports whether the permissions needed for an attachment are available.
     */
    public interface PermissionsResultCallback{
        public void resultCallback(boolean isOk);
    }

    /**
     * Handles only messages still wanted: if the activity is gone or finishing, the message is
     * dropped. RESULT currently causes no action.
     */
    private static class phoneNumberHandler extends Handler {
        private WeakReference<MainActivity> referenceActivity;

        private phoneNumberHandler(MainActivity activity) {
            referenceActivity = new WeakReference<MainActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MainActivity mobileAuth = referenceActivity.get();
            if (mobileAuth != null && !mobileAuth.isFinishing()) {
                switch (msg.what) {
                    case RESULT:
                        break;

                    default:
                        break;
                }
            }
        }
    }





}
