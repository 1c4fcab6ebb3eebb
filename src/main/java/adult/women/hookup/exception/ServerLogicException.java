/*
 * Checked exception carrying a server error code, a display message and optionally the raw server
 * JSON; getDataObj parses that JSON with Gson as a Response and returns its data.
 */
package adult.women.hookup.exception;

import adult.women.hookup.net.Response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

/**
 * As an IOException it can pass through code declaring only IOException; no message reaches the
 * superclass, so getMessage is null and the text lives in msg.
 */
public class ServerLogicException extends IOException {

    /**
     * 参数错误
     */
    public static final int SERVER_LOGIC_ERROR = 400;



    private int errorCode;
    private String msg;

    // 加密模式 保存后台返回加密数据，指定的回调处获取，然后由app处自行解密
    private String  originJsonStr;

    public ServerLogicException(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    /**
     * @param errorCode 后台返回码
     * @param msg toast等提示信息
     * @param encryptOrOriginServerJsonStr 用于裸数据加密数据,比如push_id，user_id等数据
     */
    public ServerLogicException(int errorCode, String msg, String encryptOrOriginServerJsonStr) {
        this.errorCode = errorCode;
        this.msg = msg;
        // An empty or null string leaves originJsonStr null, so hasOriginJsonStr reports false and
        // getDataObj returns null.
        if (TextUtils.isEmpty(encryptOrOriginServerJsonStr)) {
            return;
        }
        originJsonStr = encryptOrOriginServerJsonStr;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean hasOriginJsonStr() {
        return !TextUtils.isEmpty(originJsonStr);
    }

    public String getOriginJsonStr() {
        return originJsonStr;
    }

    /**
     * Description: 通过通用拦截器对原始的可能为加密的json数据进行统一解析，或支持提供了接口数据类型typeToken 而获取data对象
     */
    public <T> T getDataObj(TypeToken<Response<T>> typeToken) {
        if (TextUtils.isEmpty(originJsonStr)) {
            return null;
        }

        Response<T> result = null;
        // A parse error, or a null parse result whose getData call then throws, is caught and
        // yields null, just as when no raw JSON exists.
        try {
            Gson gson = new Gson();
            result = (Response<T>) gson.fromJson(getOriginJsonStr(), typeToken.getType());
            return result.getData();
        } catch (Exception e) {
            return null;
        }


    }

}
