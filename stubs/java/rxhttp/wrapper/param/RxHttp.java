// Stand-in for RxHttp 2.x (RxJava 3 flavour): the class rxhttp.wrapper.param.RxHttp that RxHttp's annotation
// processor generates inside the app. RxHttp is not served by any registry here. Only the members the app calls:
// a form POST over OkHttp, relative paths resolved against Url.baseUrl (the app's default domain), and the parsers
// asResponse/asResponseList (the app's own ResponseParser, RxHttp parser "Response"), asClass and asString.
// Requests run on Schedulers.io(); disposing the subscription cancels the call.
package rxhttp.wrapper.param;

import adult.women.hookup.net.ResponseParser;
import adult.women.hookup.net.Url;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    private interface BodyParser<T> {
        T onParse(Response response) throws IOException;
    }

    private final String path;
    private final FormBody.Builder form = new FormBody.Builder();

    private RxHttp(String path) {
        this.path = path;
    }

    public static RxHttp postForm(String path) {
        return new RxHttp(path);
    }

    public RxHttp add(String key, Object value) {
        if (value != null) {
            form.add(key, String.valueOf(value));
        }
        return this;
    }

    public <T> Observable<T> asResponse(Class<T> type) {
        return asParser(new ResponseParser<T>(type)::onParse);
    }

    public <T> Observable<List<T>> asResponseList(Class<T> type) {
        return asParser(new ResponseParser<List<T>>(TypeToken.getParameterized(List.class, type).getType())::onParse);
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return asParser(response -> new Gson().fromJson(bodyOf(response), type));
    }

    public Observable<String> asString() {
        return asParser(RxHttp::bodyOf);
    }

    private static String bodyOf(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        return response.body().string();
    }

    private String url() {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = Url.baseUrl;
        boolean slash = base.endsWith("/");
        if (path.startsWith("/")) {
            return slash ? base + path.substring(1) : base + path;
        }
        return slash ? base + path : base + "/" + path;
    }

    private <T> Observable<T> asParser(BodyParser<T> parser) {
        return Observable.<T>create(emitter -> {
            Call call = CLIENT.newCall(new Request.Builder().url(url()).post(form.build()).build());
            emitter.setCancellable(call::cancel);
            T value;
            try (Response response = call.execute()) {
                value = parser.onParse(response);
            } catch (Exception e) {
                // A cancelled call fails after the subscriber is gone: tryOnError drops it then.
                emitter.tryOnError(e);
                return;
            }
            emitter.onNext(value);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
}
