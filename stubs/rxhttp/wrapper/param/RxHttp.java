// Stand-in for RxHttp 2 (not served here): the generated RxHttp entry class; relative urls resolve on the base url.
package rxhttp.wrapper.param;

public abstract class RxHttp extends BaseRxHttp {
    private static String baseUrl = "";
    final String url;

    RxHttp(String url, Object... formatArgs) {
        String u = formatArgs == null || formatArgs.length == 0 ? url : String.format(url, formatArgs);
        if (!u.startsWith("http://") && !u.startsWith("https://") && !baseUrl.isEmpty()) {
            u = baseUrl.replaceAll("/+$", "") + "/" + u.replaceAll("^/+", "");
        }
        this.url = u;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(url, formatArgs);
    }

    public static RxHttpNoBodyParam get(String url, Object... formatArgs) {
        return new RxHttpNoBodyParam(url, formatArgs);
    }
}
