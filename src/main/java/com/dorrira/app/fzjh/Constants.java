/*
 * Holds the pay server's base address, which code and runs can reassign, and the WeChat app id.
 */
package com.dorrira.app.fzjh;

public class Constants {
    // The pay server; the setting fzjh.pay_base points it elsewhere.
    public static String PAY_BASE = System.getProperty("fzjh.pay_base", "http://127.0.0.1:8080/pay");
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
}
