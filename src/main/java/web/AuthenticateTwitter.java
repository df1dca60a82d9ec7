/*
 * Asks the server to authenticate a user by Twitter id and returns the server's responseMessage
 * text. getRequest puts the id in the URL query of a POST and adds the shared headers from
 * setHeaders. execute then hands the response to processResult.
 */
package web;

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

public class AuthenticateTwitter extends BaseRequest<String> {

    String TwitterId;

    public AuthenticateTwitter(String twitterId) {
        TwitterId = twitterId;
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("TwitterId", TwitterId));

        // The pair is form-encoded in UTF-8; for example, id "a&b" becomes "TwitterId=a%26b", so
        // the value cannot split the query.
        requestStr = "http://api.service.example/Api/Users/authenticateTwitter?" + URLEncodedUtils.format(params, Consts.UTF_8);
        HttpPost httpPost = new HttpPost(requestStr);
        // A fixed, non-empty body is attached so the POST has an entity and a length; the server
        // gets the id only from the query.
        httpPost.setEntity(new StringEntity("not relevent-send it for contant lenght"));
        setHeaders(httpPost);
        return httpPost;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        // The whole body is read as a string; a reply that is not a JSON object with a string
        // responseMessage throws out of execute.
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // Reading "error" makes its absence throw, but its value never changes the returned
        // message.
        job.getString("error");
        return ans;
    }
}
