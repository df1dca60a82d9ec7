/*
 * Fetches the signed-in user's achievements list with a GET that has no query parameters. The
 * AccessToken header from setHeaders is the only thing that picks the user. processResult reduces
 * the JSON reply to a single string for the caller.
 */
package web;

import correct.org.apache.http.Consts;
import correct.org.apache.http.HttpResponse;
import correct.org.apache.http.client.methods.HttpGet;
import correct.org.apache.http.client.methods.HttpRequestBase;
import correct.org.apache.http.client.utils.URLEncodedUtils;
import correct.org.apache.http.message.BasicNameValuePair;
import correct.org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAchievementsList extends BaseRequest<String> {

    @Override
    protected HttpRequestBase getRequest() throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        // With an empty list, format returns "", so the URL ends in a bare "?".
        requestStr = "http://api.service.example/Api/Users/getAchievementsList?" + URLEncodedUtils.format(params, Consts.UTF_8);
        HttpGet httpGet = new HttpGet(requestStr);
        setHeaders(httpGet);
        return httpGet;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // When error is "false" and the message is "json_Object", the "list" array comes back as
        // JSON text. When error is "false" with any other message, the whole raw reply comes back.
        // Any other error value returns the message alone.
        if (job.getString("error").equals("false")) {
            if (ans.equals("json_Object"))
                ans = job.getJSONArray("list").toString();
            else ans = resultStr;
        }
        return ans;
    }
}
