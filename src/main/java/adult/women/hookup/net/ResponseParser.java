package adult.women.hookup.net;

import adult.women.hookup.app.App;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.exception.UserIdentifyException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The reply parser named "Response" that RxHttp's asResponse and asResponseList use. It reads the
 * envelope Response&lt;T&gt; and returns its data when the status is 1. An account status
 * (-10021, -10022, -11001, -11002) becomes a UserIdentifyException, any other status a
 * ServerLogicException; both keep the whole raw body so that callers can read its data again.
 * Every reply's server_time goes to App, which keeps the server clock.
 */
public class ResponseParser<T> {

    private static final int SUCCESS = 1;

    private final Type type;

    public ResponseParser(Type type) {
        this.type = type;
    }

    public T onParse(okhttp3.Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        String body = response.body().string();
        Response<T> result = new Gson().fromJson(body, TypeToken.getParameterized(Response.class, type).getType());
        if (result == null) {
            throw new IOException("empty reply from " + response.request().url());
        }
        if (result.getServerTime() > 0 && App.getInstance() != null) {
            App.getInstance().refreshServerTime(result.getServerTime() * 1000L);
        }
        int status = result.getStatus();
        if (status == SUCCESS) {
            return result.getData();
        }
        switch (status) {
            case UserIdentifyException.LOGIN_EXPIRED:
            case UserIdentifyException.ILLEGAL_USERS:
            case UserIdentifyException.ACCOUNT_SUSPEND:
            case UserIdentifyException.ACCOUNT_CANCELED:
                throw new UserIdentifyException(status, result.getMsg(), body);
            default:
                throw new ServerLogicException(status, result.getMsg(), body);
        }
    }
}
