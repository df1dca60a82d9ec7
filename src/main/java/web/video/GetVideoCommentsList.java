/*
 * Fetches one page of comments for a video with an HTTP GET and turns the JSON reply into a
 * String. getRequest builds the query from Page and VideoID, stores the URL in the inherited
 * requestStr and applies the shared headers. processResult stores the raw body in resultStr and
 * returns either the comment list, the full body or the server message.
 */
package web.video;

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

import web.BaseRequest;

public class GetVideoCommentsList extends BaseRequest<String> {

    String Page;
    String VideoID;

    public GetVideoCommentsList(String Page, String VideoID)
    {
        this.Page = Page;
        this.VideoID = VideoID;
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {

        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair("Page", Page));
        postParams.add(new BasicNameValuePair("VideoID", VideoID));

        // Parameters go in the order added, so Page "1" and VideoID "42" give
        // getVideoCommentsList?Page=1&VideoID=42.
        requestStr = "http://videoapp.example/Api/Video/getVideoCommentsList?" + URLEncodedUtils.format(postParams, Consts.UTF_8);
        HttpGet httpGet = new HttpGet(requestStr);
        setHeaders(httpGet);
        return httpGet;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // Only an error value of exactly "false" counts as success; there a json_Object message
        // means the list array is returned as text, otherwise the raw body is.
        if (job.getString("error").equals("false")) {
            if (ans.equals("json_Object"))
                ans = job.getJSONArray("list").toString();
            else ans = resultStr;
        }
        return ans;

    }

}
