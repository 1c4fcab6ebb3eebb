// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMUserInfoManager: fetches other users' published profile
// fields (nickname, avatar, ext ...) from the chat relay. The app reads the private field emaObject by reflection
// for a blocking query, so the field keeps that name.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.adapter.EMAError;
import com.hyphenate.chat.adapter.EMAUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs each fetch on the client's executor, asks for every EMUserInfoType field and maps the reply
 * by user id, skipping users the relay does not return. Since EMRelay.userInfo fills only
 * nickname, avatar URL and ext, the other fields come back empty and gender comes back 0.
 */
public class EMUserInfoManager {
    private final EMAUserInfoManager emaObject;

    EMUserInfoManager(EMClient client) {
        emaObject = new EMAUserInfoManager((userIds, fields) -> client.relay().userInfo(userIds, fields).toString());
    }

    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callBack) {
        EMClient.getInstance().execute(() -> {
            List<String> fields = new ArrayList<>();
            for (EMUserInfo.EMUserInfoType type : EMUserInfo.EMUserInfoType.values()) {
                fields.add(type.getDesc());
            }
            EMAError error = new EMAError();
            String result = emaObject.fetchUserInfoByAttribute(Arrays.asList(userIds), fields, error);
            if (result == null) {
                callBack.onError(error.errCode(), error.errMsg());
                return;
            }
            try {
                JSONObject all = new JSONObject(result);
                Map<String, EMUserInfo> infos = new HashMap<>();
                for (String userId : userIds) {
                    JSONObject item = all.optJSONObject(userId);
                    if (item == null) {
                        continue;
                    }
                    EMUserInfo info = new EMUserInfo();
                    info.setUserId(userId);
                    info.setNickName(item.optString(EMUserInfo.EMUserInfoType.NICKNAME.getDesc()));
                    info.setAvatarUrl(item.optString(EMUserInfo.EMUserInfoType.AVATAR_URL.getDesc()));
                    info.setEmail(item.optString(EMUserInfo.EMUserInfoType.EMAIL.getDesc()));
                    info.setPhoneNumber(item.optString(EMUserInfo.EMUserInfoType.PHONE.getDesc()));
                    info.setGender(item.optInt(EMUserInfo.EMUserInfoType.GENDER.getDesc()));
                    info.setSignature(item.optString(EMUserInfo.EMUserInfoType.SIGN.getDesc()));
                    info.setBirth(item.optString(EMUserInfo.EMUserInfoType.BIRTH.getDesc()));
                    info.setExt(item.optString(EMUserInfo.EMUserInfoType.EXT.getDesc()));
                    infos.put(userId, info);
                }
                callBack.onSuccess(infos);
            } catch (JSONException e) {
                callBack.onError(EMError.SERVER_UNKNOWN_ERROR, e.getMessage());
            }
        });
    }
}
