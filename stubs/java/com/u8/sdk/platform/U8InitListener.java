/*
 * Stand-in for the U8 SDK framework's U8InitListener: the game's listener for init, login,
 * logout and pay results.
 */
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onSwitchAccount(UToken token);
}
