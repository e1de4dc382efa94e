/*
 * Gets device advertising identifiers through the MdidSdkHelper library and passes the OAID to an
 * AppIdsUpdater callback. preLoad loads the native library once per process and records the result
 * in a static flag. init reads a PEM certificate from assets, registers it, sets the global
 * timeout and starts the library with this object as its listener. Results reach onSupport either
 * from the library or directly from init, which passes an empty IdSupplierImpl on the error codes
 * it recognizes, so the updater is called back on those failures too.
 */
package com.zensatra.sdk.helper;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.zensatra.common.log.JLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIDSDKHelper implements IIdentifierListener {

    public static final String TAG = "OAIDSDKHelper";

    /**
     * Compared against MdidSdkHelper.SDK_VERSION_CODE in the constructor; a mismatch is only
     * logged and construction continues.
     */
    public static final int HELPER_VERSION_CODE = 20210928;

    //动态加载so库标志
    private static boolean isLibLoad = false;
    /**
     * Per-instance flag. After registration succeeds, later init calls on this object skip reading
     * and registering the certificate. A failure leaves it false, so the next init call tries
     * again.
     */
    private boolean isCertInit = false;

    /**
     * Read from JLog once, when the object is built, and passed to InitSdk. The library's own
     * logging follows the app log setting at that moment unless the field is changed before init.
     */
    public boolean isSDKLogOn = JLog.getLogOn();

    private final AppIdsUpdater appIdsUpdater;


    /**
     * appIdsUpdater may be null; onSupport then logs and returns without reporting anything.
     */
    public OAIDSDKHelper(AppIdsUpdater appIdsUpdater) {
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            JLog.e(TAG, "SDK version not match.");
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * An UnsatisfiedLinkError from loadLibrary is caught and logged like any exception. isLibLoad
     * stays false unless the load returns normally.
     */
    public static void preLoad(Context context) {
        try {
            System.loadLibrary("nllvm1632808251147706677");
            JLog.d(TAG, "msaoaidsec loaded");
            isLibLoad = true;
        }catch (Throwable e){
            JLog.e(TAG,"SDK version not match.e: " + e.getMessage());
        }
    }

    /**
     * Reports only whether preLoad succeeded in this process; init does not consult it.
     */
    public static boolean isLibraryLoaded() {
        return isLibLoad;
    }


    /**
     * Returns the raw code from InitSdk, or 0 when InitSdk threw an Error, which ends in the
     * unknown-code branch.
     */
    public int init(Context cxt) {

        // init cert first
        if (!isCertInit) {
            // The asset name is the package name plus ".cert.pem", e.g. package com.example.game
            // looks for com.example.game.cert.pem. If the asset cannot be read, InitCert receives
            // the empty string that loadPemFromAssetFile returns.
            String cert = cxt.getPackageName() + ".cert.pem";
            try {
                isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, cert));
            } catch (Error error) {
                JLog.e(TAG, "oaid init error: " + error.getMessage());
            }
            if (!isCertInit) {
                JLog.d(TAG, "getDeviceIds: cert init failed: " + cert);
            }
        }

        try{
            // Set before InitSdk so that it is in place for this start; an Error here is logged
            // and InitSdk still runs.
            MdidSdkHelper.setGlobalTimeout(950);
        }catch (Error error) {
            JLog.e(TAG, "setGlobalTimeout error: " + error.getMessage());
        }

        // init sdk
        int errCode = 0;
        try{
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, this);
        }catch (Error error) {
            JLog.e(TAG, "InitSdk error: " + error.getMessage());
        }


        // Passed to onSupport on the failure codes, so the updater still gets a callback when the
        // library cannot deliver one.
        IdSupplier supplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            JLog.e(TAG, "cert not init or check not pass");
            onSupport(supplier);
        } else if (errCode == 1008612) {
            JLog.e(TAG, "device not supported");
            onSupport(supplier);
        } else if (errCode == 1008613) {
            JLog.e(TAG, "failed to load config file");
            onSupport(supplier);
        } else if (errCode == 1008611) {
            JLog.e(TAG, "manufacturer not supported");
            onSupport(supplier);
        } else if (errCode == 1008614) {
            // This branch calls nothing, and neither does the sync-ok branch; any result arrives
            // through the listener passed to InitSdk.
            JLog.i(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            JLog.e(TAG, "sdk call error");
            onSupport(supplier);
        } else if (errCode == 1008610) {
            JLog.i(TAG, "result ok (sync)");
        } else {
            JLog.i(TAG, "getDeviceIds: unknown code: " + errCode);
        }
        return errCode;
    }

    @Override
    public void onSupport(IdSupplier supplier) {

        if (supplier == null) {
            JLog.d(TAG, "onSupport: supplier is null");
            return;
        }

        if (appIdsUpdater == null) {
            JLog.d(TAG, "onSupport: callbackListener is null");
            return;
        }

        boolean isSupported = supplier.isSupported();
        boolean isLimited = supplier.isLimited();
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();

        String ids = "support: " + (isSupported ? "true" : "false")
                + "\nlimit: " + (isLimited ? "true" : "false")
                + "\nOAID: " + oaid
                + "\nVAID: " + vaid
                + "\nAAID: " + aaid
                + "\n";

        JLog.d(TAG, "onSupport: ids: \n" + ids);

        // 回调oaid
        appIdsUpdater.onIdsValid(oaid);

    }

    /**
     * 获取证书内容
     *
     * @param context       上下文
     * @param assetFileName asset目录下证书文件名称
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            JLog.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * Receives only the OAID string, exactly as the supplier returned it, with no null or empty
     * check.
     */
    public interface AppIdsUpdater {

        void onIdsValid(String oaid);

    }
}
