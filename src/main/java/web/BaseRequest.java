package web;

import com.obmevia.library.model.Config;
import com.obmevia.library.utils.Utils;
import com.selrelix.nailedat.App;

import correct.org.apache.http.HttpResponse;
import correct.org.apache.http.client.HttpClient;
import correct.org.apache.http.client.methods.HttpRequestBase;

/**
 * A server request: subclasses build the HTTP request and turn the response into the result.
 */
public abstract class BaseRequest<T> {

    protected String requestStr;
    protected String resultStr;

    protected abstract HttpRequestBase getRequest() throws Exception;

    protected abstract T processResult(HttpResponse response) throws Exception;

    /**
     * Runs the request with the given client; WebExecutor calls it off the UI thread.
     */
    public T execute(HttpClient client) throws Exception {
        return processResult(client.execute(getRequest()));
    }

    /**
     * Every request carries the stored access token (empty before log-in) and the GCM device token.
     */
    public static void setHeaders(HttpRequestBase request) {
        request.setHeader("AccessToken", App.sharedPreferences.getString("accessToken", ""));
        String deviceToken = Config.getPreferences().getGCMDeviceToken();
        request.setHeader("DeviceToken", deviceToken == null ? "" : deviceToken);
        request.setHeader("DeviceType", "android");
    }

    /**
     * A time stamp for unique file names, e.g. "20261216112636123".
     */
    public static String getTimeStamp() {
        return Utils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
    }
}
