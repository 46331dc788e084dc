// Stand-in for RxHttp 2 (not served here): asClass runs the request on OkHttp off the main thread and parses the body with Gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    abstract Request buildRequest();

    public <T> Observable<T> asClass(final Class<T> type) {
        return Observable.<T>create(emitter -> {
            Call call = CLIENT.newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    // Non-2xx answers fail here with a plain IOException, whereas RxHttp throws
                    // its own HttpStatusCodeException.
                    throw new IOException("HTTP " + response.code() + " from " + response.request().url());
                }
                T value = GSON.fromJson(body, type);
                if (value == null) {
                    throw new IOException("empty body from " + response.request().url());
                }
                emitter.onNext(value);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
