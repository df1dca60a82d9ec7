/*
 * Posts a new video tied to a roulette entry with an HTTP POST, carrying text, trend, user tag
 * lists and the device position in the query string. The constructor stores the five text values
 * and captures the last known location from App once, so the position is fixed when the object is
 * created. getRequest always sends all five text parameters followed by longitude and latitude,
 * attaches a fixed text body and applies the base class headers. processResult returns the
 * server's responseMessage.
 */
package web.video;

import com.selrelix.nailedat.App;
import com.google.android.gms.maps.model.LatLng;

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

import web.BaseRequest;

public class SetNewVideoFromRoulette extends BaseRequest<String> {

    String Text;
    String RouletteID;
    String Trend;
    String UserTagsList;
    String UserTagsListIDS;

    /**
     * Left null when App has no location, in which case zero coordinates are sent.
     */
    LatLng latLng;

    /**
     * Argument order differs from the query order: RouletteID comes first here, while getRequest
     * adds Text before RouletteID.
     */
    public SetNewVideoFromRoulette(String RouletteID, String Text, String Trend, String UserTagsList, String UserTagsListIDS)
    {
        this.RouletteID = RouletteID;
        this.Text = Text;
        this.Trend = Trend;
        this.UserTagsList = UserTagsList;
        this.UserTagsListIDS = UserTagsListIDS;
        if(App.getLastKnownLocation() != null)
        {
            latLng = new LatLng(App.getLastKnownLocation().getLatitude(),App.getLastKnownLocation().getLongitude());
        }
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {

        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

        // None of these five is checked for null or empty, unlike the optional filters in
        // GetVideoFeedList, so each name always appears in the query.
        postParams.add(new BasicNameValuePair("Text", Text));
        postParams.add(new BasicNameValuePair("RouletteID", RouletteID));
        postParams.add(new BasicNameValuePair("Trend", Trend));
        postParams.add(new BasicNameValuePair("UserTagsList", UserTagsList));
        postParams.add(new BasicNameValuePair("UserTagsListIDS", UserTagsListIDS));

        // longitude is added first; latitude 32.1 and longitude 34.8 end the query with
        // longitude=34.8&latitude=32.1, and no location gives longitude=0&latitude=0.
        if(latLng != null)
        {
            postParams.add(new BasicNameValuePair("longitude", latLng.longitude + ""));
            postParams.add(new BasicNameValuePair("latitude", latLng.latitude + ""));
        }
        else
        {
            postParams.add(new BasicNameValuePair("longitude", 0 + ""));
            postParams.add(new BasicNameValuePair("latitude", 0  + ""));
        }

        // Spaces in Text or the tag lists become plus signs, and other reserved characters are
        // percent-encoded as UTF-8.
        requestStr = "http://videoapp.example/Api/Video/setNewVideoFromRoulette?" + URLEncodedUtils.format(postParams, Consts.UTF_8);
        HttpPost httpPost = new HttpPost(requestStr);
        // The body text holds no parameters; it only gives the POST a non-empty entity.
        StringEntity se = new StringEntity("not relevent-send it for contant lenght");
        httpPost.setEntity(se);
        setHeaders(httpPost);
        return httpPost;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // The result is the message regardless of error, though both keys must be present or this
        // throws.
        job.getString("error");

        return ans;

    }

}
