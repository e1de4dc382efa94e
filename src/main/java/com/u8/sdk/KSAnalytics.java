/*
 * Forwards game events to TurboAgent and reports registrations, payments and next-day stays to two
 * HTTP endpoints. Constructing it first sets up TurboAgent through the KSAnalyticsSDK singleton.
 * login reads the channel id from the installed APK and the game id from U8SDK, and keeps both,
 * with the user id, in fields. It then queries the next-day-stay endpoint and, on the first login
 * recorded in shared preferences, sends a type "2" register request. pay reuses those saved fields
 * for a type "3" request, so a pay before any login sends empty app, agent and user ids. Every
 * HTTP call runs on AsyncTask's executor and never blocks the caller.
 */
package com.u8.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.u8.ksutils.ChannelNewUtil;
import com.u8.ksutils.SystemInfoUtil;
import com.u8.sdk.utils.Arrays;
import com.u8.sdk.utils.U8HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class KSAnalytics implements IAnalytics {

    /**
     * Names that isSupportMethod reports as supported; startTask, failTask and finishTask are not
     * in this list.
     */
    private String[] supportedMethods = {"startLevel", "failLevel", "finishLevel", "pay","buy","payRequest", "use", "bonus",
        "login","logout","levelup"};
    private Activity context;

    /**
     * Sets up the shared KSAnalyticsSDK with this activity and the U8SDK params, so TurboAgent is
     * configured before any event method below runs.
     */
    public KSAnalytics(Activity context){
        this.context = context;
        KSAnalyticsSDK.getInstance().initWhenActivityCreate(this.context, U8SDK.getInstance().getSDKParams());
    }

    private String ciliu_url = "https://api.gamestats.example/api/api/v7.openapi/nextDayStay";//次留

    private String adInfo_url = "https://api.gamestats.example/api/api/v7.Openapi/getAdInfo";//注册、支付

    /**
     * These three are filled only by login and read by pay; until login runs they stay empty
     * strings.
     */
    String hs_appids="";//回传认证所用参数
    String agent_ids="";//回传认证所用参数
    String user_ids="";//回传认证所用参数

    /**
     * adInfoParams (register and pay) and params (next-day stay) get a new map for each request,
     * since the background thread reads the map it was given.
     */
    public HashMap<String, String> adInfoParams = new HashMap();
    public HashMap<String, String> params = new HashMap();

    @Override
    public void startLevel(String level) {

    }

    @Override
    public void failLevel(String level) {

    }

    @Override
    public void finishLevel(String level) {

    }

    @Override
    public void startTask(String task, String type) {

    }

    @Override
    public void failTask(String task) {

    }

    @Override
    public void finishTask(String task) {

    }

    @Override
    public void payRequest(String orderID, String productID, double money, String currency) {

    }

    /**
     * Reports the amount to TurboAgent, then sends the ids saved by the last login with type "3";
     * amount is the double's string form, so 6.0 is sent as "6.0".
     */
    @Override
    public void pay(String orderID, double money, int coinNum) {
        Log.e("快手","调用pay:"+money);
        TurboAgent.onPay(money);
        adInfoParams = new HashMap<>();
        adInfoParams.put("app_id",""+hs_appids);
        adInfoParams.put("agent_id",agent_ids);
        // When no OAID, IMEI or MAC is available, getDeviceId makes a new random UUID on each
        // call, so this value and the one logged below can differ.
        adInfoParams.put("device_id",getDeviceId(context));
        adInfoParams.put("type","3");
        adInfoParams.put("user_id",user_ids);
        adInfoParams.put("amount",""+money);
        Log.e("快手支付","hs_appid:"+hs_appids+"##agent_id:"+agent_ids+"##device_id:"+getDeviceId(context)+"##user_id:"+user_ids+"##money:"+money);
        sendAdinfo(adInfoParams);

    }

    @Override
    public void buy(String item, int num, double price) {
        // Only forwards the price to TurboAgent as consumption; no HTTP request is sent.
        Log.e("快手","调用buy:"+price);
        TurboAgent.onGameConsumption(price);

    }

    @Override
    public void use(String item, int num, double price) {

    }

    @Override
    public void bonus(String item, int num, double price, int trigger) {

    }

    @Override
    public void login(String uid) {
        // Stays "" if getChannel throws; getChannel itself falls back to a fixed literal when the
        // APK holds no channel.
        String agent_id="";//渠道ID
        try{
            agent_id = getChannel(context);
        }catch (Exception e){

        }
        if(agent_id ==null){
            agent_id="";
        }
        // Stays 0 if U8SDK throws, and is then sent as "0".
        int hs_appid=0;//游戏ID
        try{
            hs_appid = U8SDK.getInstance().getHsAppID();
        }catch (Exception e){

        }
        Log.e("快手次留传递过去的参数","agent_id:"+agent_id+"!!hs_appid:"+hs_appid+"!!!user_id:"+uid);
        // Kept so that a later pay can send the same ids.
        hs_appids = hs_appid+"";
        agent_ids = agent_id;
        user_ids = uid;

        params = new HashMap<>();
        params.put("app_id",""+hs_appid);
        params.put("agent_id",agent_id);
        params.put("user_id",uid);

        // The next-day-stay query runs on every login, before the register check and independent
        // of its outcome.
        getLiuCunState(params);
        try{
            // The flag in the "qf_channel" preferences allows the register report once per
            // install. It is set before the request is sent, so the request is not repeated later
            // even if it fails. Any exception here is logged and skips the report.
            boolean isregister = ChannelNewUtil.getIsRegister(KSAnalyticsSDK.sharedPreferences);
            if(!isregister){//未注册过
                Log.e("快手","调用注册");
                TurboAgent.onRegister();
                ChannelNewUtil.setIsRegister(KSAnalyticsSDK.sharedPreferences,true);
                adInfoParams = new HashMap<>();
                adInfoParams.put("app_id",""+hs_appid);
                adInfoParams.put("agent_id",agent_id);
                adInfoParams.put("device_id",getDeviceId(context));
                adInfoParams.put("type","2");
                adInfoParams.put("user_id",uid);
                Log.e("快手注册","hs_appid:"+hs_appid+"##agent_id:"+agent_id+"##device_id:"+getDeviceId(context)+"##user_id:"+uid);
                sendAdinfo(adInfoParams);
            }
        }catch (Exception e){
            Log.e("快手","注册报错"+e.getMessage());
        }

    }

    @Override
    public void logout() {
        // Makes the same pause call that the onPause activity callback makes.
        Log.e("快手","调用logout:");
        TurboAgent.onPagePause(U8SDK.getInstance().getContext());
    }

    @Override
    public void levelup(int level) {
        Log.e("快手","调用levelup:");
        // Reports role creation with a label made from the level; for level 5 the label is "等级：5".
        TurboAgent.onGameCreateRole("等级："+level);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    /**
     * Stores the map in the field and sends a GET in the background; the response is ignored.
     */
    public void sendAdinfo(HashMap<String, String> params){
        this.params=params;
        //网络请求操作应另起一个线程
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // params here is the method argument, not the field, so later reassignment of
                // this.params does not change this request.
                U8HttpUtils.httpGet(adInfo_url, params);
            }
        });
    }

    /**
     * Reports onNextDayStay only when the server answers code "200" with state "1". An empty or
     * non-JSON reply ends up in the catch.
     */
    public void getLiuCunState(HashMap<String, String> params){
        this.params=params;
        //网络请求操作应另起一个线程
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the method argument just as sendAdinfo does; a null reply makes the
                // JSONObject constructor throw into the catch.
                String result = U8HttpUtils.httpGet(ciliu_url, params);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code is compared as a string. state is read only on "200"; any other code
                    // needs a "msg" key, and if that key is missing the JSONException lands in the
                    // catch.
                    String code = jsonObject.getString("code");
                    String state="";
                    if(code.equals("200")){
                        //请求成功
                        state = jsonObject.getString("state");
                        if(state.equals("1")){
                            TurboAgent.onNextDayStay();
                        }

                    }else{
                        //请求失败
                        String msg = jsonObject.getString("msg");
                        Log.e("次留获取失败",msg);
                    }
                    // state is still "" here when the code was not "200".
                    Log.e("快手次留返回结果","code："+code+"!!!state:"+state);
                } catch (Exception e) {
                    Log.e("快手次留返回结果异常",""+e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the installed APK as a zip and reads the first entry whose name starts with
     * META-INF/QF_Channel. Each line is parsed as JSON and the QF_Channel value of the last line
     * wins. A missing entry, a read failure or an empty value yields a fixed fallback literal.
     */
    public String getChannel(Activity activity) {

        String result = "";

        ApplicationInfo appinfo = activity.getApplicationInfo();

        String sourceDir = appinfo.sourceDir;

        //渠道信息放在META-INF/下的QF_Channel文件中

        String key = "META-INF/QF_Channel";

        ZipFile zipfile = null;

        try {

            zipfile = new ZipFile(sourceDir);

            Enumeration<?> entries = zipfile.entries();

            while (entries.hasMoreElements()) {

                ZipEntry entry = ((ZipEntry)entries.nextElement());

                String entryName = entry.getName();

                if (entryName.startsWith(key)) {

                    // getSize returns -1 when the size is unknown, so unknown-size and empty
                    // entries are skipped.
                    if(entry.getSize()>0){

                        BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));

                        String s;

                        while ((s=br.readLine())!=null){
                            System.out.println(s);
                            // A line that is not JSON throws here and ends reading; a value taken
                            // from an earlier line is kept.
                            JSONObject jsonObject= new JSONObject(s);
                            result=jsonObject.getString("QF_Channel");
                        }

                        br.close();

                    }

                    // Stops at the first matching entry even when it was skipped as empty, so
                    // later matches are never read.
                    break;

                }

            }

        } catch (IOException e) {

            e.printStackTrace();

        } catch (JSONException e) {

            e.printStackTrace();

        } finally{

            // Runs on every path, so the APK zip handle is released even after a parse error.
            if(zipfile!=null){

                try {

                    zipfile.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }

            }

        }
        // Replaces an empty result from any failure above with the fixed fallback, so callers
        // never get an empty channel.
        if(result==null||result.length()<=0){
            result = "dad";
        }

        return result;
    }

    /**
     * Tries, in order, the OAID on Android Q and above, the IMEI below Q, the Wi-Fi MAC without
     * colons, and finally a random UUID without dashes, which is 32 hex characters.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        {
            String deviceId="";
            try{
                // On Q and above the OAID string is returned at once, skipping the MAC and UUID
                // fallbacks even when it is empty.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    deviceId=""+SystemInfoUtil.deviceOAID;
                    Log.e("deviceId",deviceId);
                    return deviceId;
                }else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                }
            }catch (Exception e){
                // Reached when, for example, getDeviceId throws SecurityException without the
                // phone-state permission.
                deviceId=""+SystemInfoUtil.deviceOAID;
            }

            if (TextUtils.isEmpty(deviceId)) {
                try {
                    // A null Wifi manager or MAC throws here and is caught, leading on to the UUID
                    // fallback.
                    deviceId = getLocalMac(context).replace(":", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(deviceId)) {
                    UUID uuid = UUID.randomUUID();
                    deviceId = uuid.toString().replace("-", "");
                }
            }
            return deviceId;
        }
    }

    /**
     * Gives the MAC of the current Wi-Fi connection; a null manager or connection info throws to
     * the caller.
     */
    private static String getLocalMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }



}
