/*
 * Builds a Base64 string of the form environment,orderSn for a payment. The environment label is
 * picked from the current base URL once, at construction time.
 */
package adult.women.hookup.bean;

import adult.women.hookup.net.Url;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;

public class PayExtraData {
    private String environment = "";// 支付模式 test,dev,release
    private String orderSn = "";

    public PayExtraData(String orderSn) {

        String baseUrl = Url.baseUrl;
        // The match is exact. Any other base URL leaves environment empty, so the encoded text
        // then starts with a bare comma.
        switch (baseUrl){
            case "http://test.app.example/":
                environment = "test";
                break;
            case "https://dev.app.example/":
                environment = "dev";
                break;
            case "https://api.app.example/":
                environment = "release";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(orderSn)){
            this.orderSn = orderSn;
        }
    }

    public String getEncodeStr(){
        // Example: environment dev and order A1 give the text dev,A1 before encoding. A null or
        // empty order gives dev, with nothing after the comma.
        String waitEncodeStr = environment + "," + orderSn;
        return EncodeUtils.base64Encode2String(waitEncodeStr.getBytes());
    }
}
