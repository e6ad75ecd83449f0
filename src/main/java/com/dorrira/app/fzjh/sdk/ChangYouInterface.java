/*
 * Channel login: AndroidSdkProvider.login calls checkLogin.
 */
package com.dorrira.app.fzjh.sdk;

public interface ChangYouInterface {
    void checkLogin();

    void sendRoleInfo(String roleName, String roleLevel, String realmId, String realmName, String infoId);
}
