/*
 * Fetches the signed-in user's details with a parameterless GET, so the user is chosen only by the
 * AccessToken header. processResult returns the full JSON reply on success and the server's
 * message otherwise. The static user helper turns that string into a User through Gson.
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import objects.User;

public class GetUserDetails extends BaseRequest<String> {

    @Override
    protected HttpRequestBase getRequest() throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        // The parameter list is empty, so the URL ends in "?" with nothing after it.
        requestStr = "http://api.service.example/Api/Users/getUserDetails?" + URLEncodedUtils.format(params, Consts.UTF_8);
        HttpGet httpGet = new HttpGet(requestStr);
        setHeaders(httpGet);
        return httpGet;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // The whole reply is passed on only when error is "false" and the message is
        // "json_Object", so the caller can parse every field. Any other reply yields just the
        // message text.
        if (job.getString("error").equals("false") && ans.equals("json_Object"))
            ans = resultStr;
        return ans;
    }

    /**
     * The user in this request's reply, or null where the reply is no user (the server's
     * plain-text error, such as "Unauthorized").
     */
    public static User user(String reply) {
        // If the reply is a JSON object, its fields are mapped onto User. Text that is not an
        // object makes Gson throw JsonSyntaxException.
        try {
            return new Gson().fromJson(reply, User.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
