// Stand-in for RxHttp 2 (not served here): form-encoded POST request.
package rxhttp.wrapper.param;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Collects form fields; null values are sent as empty strings.
 */
public class RxHttpFormParam extends RxHttp {
    private final FormBody.Builder form = new FormBody.Builder();

    RxHttpFormParam(String url) {
        super(url);
    }

    public RxHttpFormParam add(String key, Object value) {
        form.add(key, value == null ? "" : value.toString());
        return this;
    }

    @Override
    Request buildRequest() {
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
