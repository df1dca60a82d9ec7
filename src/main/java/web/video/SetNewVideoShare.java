/*
 * Records that a video was shared, sending VideoID and ShareUserID in the query string of an HTTP
 * PUT. getRequest attaches a fixed text body, keeps the URL in the inherited requestStr and
 * applies the base class headers. processResult parses the JSON reply and returns its
 * responseMessage, whichever value error holds.
 */
package web.video;

import correct.org.apache.http.Consts;
import correct.org.apache.http.HttpResponse;
import correct.org.apache.http.client.methods.HttpPut;
import correct.org.apache.http.client.methods.HttpRequestBase;
import correct.org.apache.http.client.utils.URLEncodedUtils;
import correct.org.apache.http.entity.StringEntity;
import correct.org.apache.http.message.BasicNameValuePair;
import correct.org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import web.BaseRequest;

public class SetNewVideoShare extends BaseRequest<String> {

    String VideoID;
    String ShareUserID;

    public SetNewVideoShare(String VideoID,String ShareUserID)
    {
        this.VideoID = VideoID;
        this.ShareUserID = ShareUserID;
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {

        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

        postParams.add(new BasicNameValuePair("VideoID", VideoID));
        postParams.add(new BasicNameValuePair("ShareUserID", ShareUserID));

        // VideoID "42" and ShareUserID "7" give setNewVideoShare?VideoID=42&ShareUserID=7; both
        // are sent even if null.
        requestStr = "http://videoapp.example/Api/Video/setNewVideoShare?" + URLEncodedUtils.format(postParams, Consts.UTF_8);
        HttpPut httpPut = new HttpPut(requestStr);
        // The entity text holds none of the parameters; it only gives the PUT a body.
        httpPut.setEntity(new StringEntity("not relevent-send it for contant lenght"));
        setHeaders(httpPut);
        return httpPut;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // Reading error makes a reply without it throw; otherwise the message is returned
        // unchanged.
        job.getString("error");

        return ans;

    }

}
