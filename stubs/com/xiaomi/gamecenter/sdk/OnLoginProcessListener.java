// Stand-in for the Xiaomi game SDK's listener.
package com.xiaomi.gamecenter.sdk;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, com.xiaomi.gamecenter.sdk.entry.MiAccountInfo account);
}
