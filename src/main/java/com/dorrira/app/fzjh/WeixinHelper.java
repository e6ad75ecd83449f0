/*
 * Builds a WeChat API object from the application instance and the configured app id, anew on each
 * call.
 */
package com.dorrira.app.fzjh;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinHelper {
    // Made with the application, since WeChat may start WXEntryActivity before any game screen.
    public static IWXAPI getWeixinApi() {
        return WXAPIFactory.createWXAPI(FzjhApplication.instance, Constants.WEIXIN_APP_ID);
    }
}
