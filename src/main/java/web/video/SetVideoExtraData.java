/*
 * Sends a video's extra details as a multipart POST: several text fields and an optional image
 * file. It returns the server's responseMessage. Unlike the other video requests, every value
 * travels in the request body rather than the URL.
 */
package web.video;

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

public class SetVideoExtraData extends BaseRequest<String> {

    /**
     * These eight text fields each become one multipart text part named after the field.
     */
    String SubID;
    String VideoID;
    String Trend;
    String Text;
    String UserTagsList;
    String UserTagsListIDS;
    String ChallengedUserList;
    String ChallengedUserListIDS;
    File ImageFile;

    public SetVideoExtraData(String subID, String videoID, String trend, String text, String userTagsList, String userTagsListIDS, String challengedUserList, String challengedUserListIDS, File imageFile) {
        SubID = subID;
        VideoID = videoID;
        Trend = trend;
        Text = text;
        UserTagsList = userTagsList;
        UserTagsListIDS = userTagsListIDS;
        ChallengedUserList = challengedUserList;
        ChallengedUserListIDS = challengedUserListIDS;
        ImageFile = imageFile;
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {
        // BROWSER_COMPATIBLE mode writes the parts in the form a browser's file-upload form would
        // use.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // A null value is replaced by "", so every one of the eight text parts is always present,
        // just empty when unset. Each is encoded as UTF-8, so text beyond ASCII, such as accented
        // or Hebrew characters, keeps its bytes.
        entity.addPart("SubID", new StringBody(SubID == null ? "" : SubID, Consts.UTF_8));
        entity.addPart("VideoID", new StringBody(VideoID == null ? "" : VideoID, Consts.UTF_8));
        entity.addPart("Trend", new StringBody(Trend == null ? "" : Trend, Consts.UTF_8));
        entity.addPart("Text", new StringBody(Text == null ? "" : Text, Consts.UTF_8));
        entity.addPart("UserTagsList", new StringBody(UserTagsList == null ? "" : UserTagsList, Consts.UTF_8));
        entity.addPart("UserTagsListIDS", new StringBody(UserTagsListIDS == null ? "" : UserTagsListIDS, Consts.UTF_8));
        entity.addPart("ChallengedUserList", new StringBody(ChallengedUserList == null ? "" : ChallengedUserList, Consts.UTF_8));
        entity.addPart("ChallengedUserListIDS", new StringBody(ChallengedUserListIDS == null ? "" : ChallengedUserListIDS, Consts.UTF_8));
        // The image part is added only when a file was given. With a null ImageFile, the request
        // carries the text parts alone.
        if (ImageFile != null)
            entity.addPart("ImageFile", new FileBody(ImageFile));

        // No query parameters are built here, so the trailing "?" leaves an empty query string.
        // All data goes in the multipart entity set below.
        requestStr = "http://videoapp.example/Api/Video/setVideoExtraData?";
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
        // Throws JSONException when the reply lacks "error". Otherwise the server's message is
        // returned whether the flag reports success or failure.
        job.getString("error");
        return ans;
    }
}
