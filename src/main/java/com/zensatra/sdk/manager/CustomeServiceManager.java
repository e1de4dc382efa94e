/*
 * Connects the SDK to the Qiyu customer-service library through one lazily created instance.
 * qyInit registers the app key, and setQYUser asks the SDK server for the user's service group. On
 * success it keeps that group and hands the uid to the library. openServiceActivity opens the
 * service screen for whatever group id the caller passes, and getServiceGroupId returns null until
 * a request has succeeded.
 */
package com.zensatra.sdk.manager;

import android.content.Context;

import com.qiyukf.unicorn.api.Unicorn;
import com.zensatra.common.JZContent;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.utils.JsonHelper;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.QYServiceEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Customer service over Qiyu: init, the user's service group from the SDK server, and opening the
 * service screen.
 */
public class CustomeServiceManager {
    private static final String TITLE = "客服";

    private static CustomeServiceManager mInstance;
    private String mServiceGroupId;

    public static synchronized CustomeServiceManager getInstance() {
        if (mInstance == null) {
            mInstance = new CustomeServiceManager();
        }
        return mInstance;
    }

    public void qyInit(Context context) {
        Unicorn.init(context, JZContent.QY_APP_KEY);
    }

    /**
     * Asks the server for the user's service group; on success keeps it and tells Qiyu the user.
     */
    public void setQYUser(Context context, final String uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("gid", JZInfo.getInstance().getSdkInfo().getGid());
        map.put("uid", uid);
        map.put("ctype", JZInfo.getInstance().getCtype());
        // Sends the SDK game id, the uid and the client type; the answer arrives later in the
        // listener, so the group id is not yet set when this method returns.
        HttpClient.getInstance().httpPost(context, JZAPI.API_QY_UID, map, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object result) {
                QYServiceEntity entity = JsonHelper.json2bean(result.toString(), QYServiceEntity.class);
                if (entity.getStatusCode() == 200 && entity.getData() != null) {
                    mServiceGroupId = entity.getData().getGroupid();
                    Unicorn.setUserInfo(uid);
                }
            }

            // A failed request is ignored, leaving any group id from an earlier success in place.
            @Override
            public void onFailed(HttpClientError error) {
            }
        });
    }

    public void openServiceActivity(Context context, String groupId) {
        Unicorn.openServiceActivity(context, TITLE, groupId);
    }

    public String getServiceGroupId() {
        return mServiceGroupId;
    }
}
