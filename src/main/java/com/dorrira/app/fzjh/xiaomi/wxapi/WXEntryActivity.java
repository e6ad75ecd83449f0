/*
 * Receives callbacks from the WeChat open SDK. onCreate gets the shared IWXAPI from WeixinHelper
 * and hands it the launching intent, and the SDK then calls onReq or onResp here. onResp maps the
 * error code to a status string for AndroidSdkProvider.WeiXin_CallFunc and to a message. It then
 * finishes at once or, when enableShow is set, shows the message with an image.
 */
package com.dorrira.app.fzjh.xiaomi.wxapi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dorrira.app.fzjh.WeixinHelper;
import com.dorrira.app.fzjh.sdk.AndroidSdkProvider;
import com.dorrira.app.fzjh.util.Log;
import com.dorrira.app.fzjh.xiaomi.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	public static final String TAG ="WXEntryActivity";
	
	private IWXAPI api;
	/**
	 * Must match the flag used in onCreate, so the views that onResp looks up exist only when the
	 * layout was set.
	 */
	private boolean enableShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int sdkInt = Build.VERSION.SDK_INT;
		// API 21 and 22 keep the initial value; every other level clears it.
		if(sdkInt != Build.VERSION_CODES.LOLLIPOP && sdkInt != Build.VERSION_CODES.LOLLIPOP_MR1){
			enableShow = false;
		}
		
		super.onCreate(savedInstanceState);
		if(enableShow){
			setContentView(R.layout.activity_share);
		}
		api = WeixinHelper.getWeixinApi();
		// Dispatches the intent to onReq or onResp of this handler.
		api.handleIntent(getIntent(), this);
	}
	
	/**
	 * Closes the activity; its View parameter suits a click callback.
	 */
	public void onBackView(View v){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		Log.w(TAG, "onReq :" + req + " "+ req.getType());
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.w(TAG, "onResp : " + resp.errStr + " " + resp.errCode);
		// Kept for any code other than OK, user cancel or auth denied, which still report failure.
		String msg = "未知异常，分享被终止";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			AndroidSdkProvider.WeiXin_CallFunc("成功");
			msg = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			AndroidSdkProvider.WeiXin_CallFunc("取消");
			msg = "分享已被用户取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			AndroidSdkProvider.WeiXin_CallFunc("失败");
			msg = "授权未通过，分享失败";
			break;
		default:
			AndroidSdkProvider.WeiXin_CallFunc("失败");
			break;
		}
		
		// Without the layout the lookups below would return null, so finish here.
		if(!enableShow){
			finish();
			return;
		}
		
		TextView textView = findViewById(R.id.text_view);
		ImageView imageView = findViewById(R.id.image_view);
		
		// Compares message text, so changing the success string above must be mirrored here.
		if("分享成功".equals(msg)){
			imageView.setImageResource(R.drawable.grab_ticket_success);
		}else{
			imageView.setImageResource(R.drawable.grab_ticket_outtime);
		}
		textView.setText(msg);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void finish() {
		super.finish();
	}

}
