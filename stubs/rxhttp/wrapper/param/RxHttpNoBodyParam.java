// Stand-in for RxHttp 2 (not served here): GET request without a body.
package rxhttp.wrapper.param;

import okhttp3.Request;

public class RxHttpNoBodyParam extends RxHttp {
    RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    Request buildRequest() {
        return new Request.Builder().url(url).get().build();
    }
}
