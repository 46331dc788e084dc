// Stand-in for RxHttp 2 (not served here): the generated RxHttp entry class; relative urls resolve on the base url.
package rxhttp.wrapper.param;

public abstract class RxHttp extends BaseRxHttp {
    private static String baseUrl = "";
    final String url;

    RxHttp(String url) {
        String u = url;
        if (!u.startsWith("http://") && !u.startsWith("https://") && !baseUrl.isEmpty()) {
            u = baseUrl.replaceAll("/+$", "") + "/" + u.replaceAll("^/+", "");
        }
        this.url = u;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }
}
