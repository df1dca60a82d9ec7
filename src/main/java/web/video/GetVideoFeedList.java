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

import utils.UserException;

import web.BaseRequest;

/**
 * Fetches a page of the video feed with an HTTP GET, where only Page and ListType are always sent
 * and the rest are optional filters. The four constructors differ only in which fields the caller
 * supplies; each one it leaves out is set to an empty string. getRequest adds an optional field to
 * the query only when it is non-null and non-empty, so empty fields never reach the server.
 * processResult reads the error and responseMessage fields of the JSON reply to decide whether to
 * return the list array, the raw body or the message.
 */
public class GetVideoFeedList extends BaseRequest<String> {

    String Q;
    String FeedUserID;
    String Page;
    String ListType;
    String VideoID;
    String TrendQueue;

    public GetVideoFeedList(String Q, String Page, String ListType, String VideoID, String FeedUserID, String TrendQueue)
    {
        this.Q = Q;
        this.Page = Page;
        this.ListType = ListType;
        this.VideoID = VideoID;
        this.FeedUserID = FeedUserID;
        this.TrendQueue = TrendQueue;
    }

    /**
     * Same as the full constructor with TrendQueue left empty, so no TrendQueue parameter is sent.
     */
    public GetVideoFeedList(String Q, String Page, String ListType, String VideoID, String FeedUserID)
    {
        this.Q = Q;
        this.Page = Page;
        this.ListType = ListType;
        this.VideoID = VideoID;
        this.FeedUserID = FeedUserID;
        this.TrendQueue = "";
    }

    /**
     * Plain listing: Page and ListType only, all filters empty.
     */
    public GetVideoFeedList(String Page, String ListType)
    {
        this.Q = "";
        this.Page = Page;
        this.ListType = ListType;
        this.VideoID = "";
        this.FeedUserID = "";
        this.TrendQueue = "";
    }

    /**
     * Limits the feed to one user through FeedUserID; the other filters stay empty.
     */
    public GetVideoFeedList(String Page, String ListType, String FeedUserID)
    {
        this.Q = "";
        this.Page = Page;
        this.ListType = ListType;
        this.VideoID = "";
        this.FeedUserID = FeedUserID;
        this.TrendQueue = "";
    }

    @Override
    protected HttpRequestBase getRequest() throws UserException {

        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

        // Q, VideoID, FeedUserID and TrendQueue are skipped when null or empty, while Page and
        // ListType are added even if null.
        if(Q != null && !Q.isEmpty())
            postParams.add(new BasicNameValuePair("Q", Q));
        postParams.add(new BasicNameValuePair("Page", Page));
        postParams.add(new BasicNameValuePair("ListType", ListType));
        if(VideoID != null && !VideoID.isEmpty())
            postParams.add(new BasicNameValuePair("VideoID", VideoID));
        if(FeedUserID != null && !FeedUserID.isEmpty())
            postParams.add(new BasicNameValuePair("FeedUserID", FeedUserID));
        if(TrendQueue != null && !TrendQueue.isEmpty())
            postParams.add(new BasicNameValuePair("TrendQueue", TrendQueue));

        // For new GetVideoFeedList("3", "x", "77") the URL ends
        // getVideoFeedList?Page=3&ListType=x&FeedUserID=77, with skipped fields leaving no empty
        // pairs.
        requestStr = "http://videoapp.example/Api/Video/getVideoFeedList?" + URLEncodedUtils.format(postParams, Consts.UTF_8);
        HttpGet httpGet = new HttpGet(requestStr);
        setHeaders(httpGet);
        return httpGet;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // Success means error is exactly "false"; a json_Object message then yields the list array
        // as JSON text, any other message yields the full body, and a failed reply yields only the
        // message.
        if (job.getString("error").equals("false")) {
            if (ans.equals("json_Object"))
                ans = job.getJSONArray("list").toString();
            else ans = resultStr;
        }
        return ans;

    }

}
