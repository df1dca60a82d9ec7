/*
 * Signs a user in with email and password. On success it stores the returned token as the
 * "accessToken" preference, which setHeaders then adds to every later request. Both credentials
 * travel in the URL query of a POST, and the server's responseMessage is returned either way.
 */
package web;

import com.selrelix.nailedat.App;

import correct.org.apache.http.Consts;
import correct.org.apache.http.HttpResponse;
import correct.org.apache.http.client.methods.HttpPost;
import correct.org.apache.http.client.methods.HttpRequestBase;
import correct.org.apache.http.client.utils.URLEncodedUtils;
import correct.org.apache.http.entity.StringEntity;
import correct.org.apache.http.message.BasicNameValuePair;
import correct.org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignIn extends BaseRequest<String> {

    String Password;
    String Email;

    public SignIn(String password, String email) {
        Password = password;
        Email = email;
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("Password", Password));
        params.add(new BasicNameValuePair("userEmail", Email));

        requestStr = "http://api.service.example/Api/Users/signIn?" + URLEncodedUtils.format(params, Consts.UTF_8);
        HttpPost httpPost = new HttpPost(requestStr);
        // The fixed body gives the POST an entity and a length; the credentials are only in the
        // query.
        httpPost.setEntity(new StringEntity("not relevent-send it for contant lenght"));
        // The token already stored, or "" when there is none, is sent with the sign-in as well.
        setHeaders(httpPost);
        return httpPost;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // On success, responseMessage is the token itself. commit writes it synchronously, so any
        // request built after this returns already carries it. On failure nothing is stored and
        // the message text is still returned.
        if (job.getString("error").equals("false"))
            App.sharedPreferences.edit().putString("accessToken", ans).commit();
        return ans;
    }
}
