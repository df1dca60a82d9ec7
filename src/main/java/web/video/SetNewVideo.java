/*
 * Uploads a video file with an HTTP POST as a multipart form, together with its duration and the
 * device position. The constructor takes the position once from App's last known location, so a
 * later getRequest still sends the coordinates from construction time. getRequest builds
 * browser-compatible multipart parts and posts them to a URL with no query parameters.
 * processResult returns the JSON reply's responseMessage.
 */
package web.video;

import com.selrelix.nailedat.App;
import com.google.android.gms.maps.model.LatLng;

import correct.org.apache.http.Consts;
import correct.org.apache.http.HttpResponse;
import correct.org.apache.http.client.methods.HttpPost;
import correct.org.apache.http.client.methods.HttpRequestBase;
import correct.org.apache.http.entity.mime.HttpMultipartMode;
import correct.org.apache.http.entity.mime.MultipartEntity;
import correct.org.apache.http.entity.mime.content.FileBody;
import correct.org.apache.http.entity.mime.content.StringBody;
import correct.org.apache.http.util.EntityUtils;

import java.io.File;

import org.json.JSONObject;

import web.BaseRequest;

public class SetNewVideo extends BaseRequest<String> {

    String Duration;
    File VideoFile;

    /**
     * Null when no location was known at construction, which makes getRequest send zeros.
     */
    LatLng latLng = null;
    public SetNewVideo(String Duration, File VideoFile)
    {
        this.Duration = Duration;
        this.VideoFile = VideoFile;
        if(App.getLastKnownLocation() != null)
        {
            latLng = new LatLng(App.getLastKnownLocation().getLatitude(),App.getLastKnownLocation().getLongitude());
        }
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {

        // Unlike the other requests here, parameters travel as form parts in the body, so the URL
        // below carries nothing after the question mark.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("Duration", new StringBody(Duration, Consts.UTF_8));
        // A null file just omits the VideoFile part; Duration and both coordinates are still sent.
        if(VideoFile != null)
            entity.addPart("VideoFile", new FileBody(VideoFile));
        if(latLng != null) {
            // Coordinates become text with Double's default form, so latitude 32.1 is sent as
            // "32.1"; with no location both parts read "0".
            entity.addPart("longitude", new StringBody(latLng.longitude + "",Consts.UTF_8));
            entity.addPart("latitude", new StringBody(latLng.latitude + "",Consts.UTF_8));
        }
        else
        {
            entity.addPart("longitude", new StringBody(0 + "",Consts.UTF_8));
            entity.addPart("latitude", new StringBody(0 + "",Consts.UTF_8));
        }
        requestStr = "http://videoapp.example/Api/Video/setNewVideo?";
        HttpPost httpPost = new HttpPost(requestStr);
        httpPost.setEntity(entity);
        setHeaders(httpPost);
        return httpPost;

    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // Only the presence of error is needed; its value does not change the returned message.
        job.getString("error");

        return ans;

    }

}
