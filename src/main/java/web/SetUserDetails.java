/*
 * Sends profile changes as a multipart form POST: six text fields every time, plus an image file
 * part when one is given. Unlike the query-string requests, every value travels in the body and
 * the URL has no parameters. setHeaders adds the caller's token, and processResult returns the
 * server's responseMessage.
 */
package web;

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

public class SetUserDetails extends BaseRequest<String> {

    String Email;
    String FullName;
    String NickName;
    String Status;
    String Gender;
    String DateOfBirth;
    /**
     * Optional: null means the request carries no image part.
     */
    File ImageFile;

    public SetUserDetails(String email, String fullName, String nickName, String status, String gender, String dateOfBirth, File imageFile) {
        Email = email;
        FullName = fullName;
        NickName = nickName;
        Status = status;
        Gender = gender;
        DateOfBirth = dateOfBirth;
        ImageFile = imageFile;
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {
        // BROWSER_COMPATIBLE mode writes each part in the plain form-upload style that browsers
        // use.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Each null field is sent as "", so all six text parts are always present and StringBody
        // never gets null. For example, a null gender goes out as an empty userGender part.
        entity.addPart("userEmail", new StringBody(Email == null ? "" : Email, Consts.UTF_8));
        entity.addPart("userFullName", new StringBody(FullName == null ? "" : FullName, Consts.UTF_8));
        entity.addPart("userNickName", new StringBody(NickName == null ? "" : NickName, Consts.UTF_8));
        entity.addPart("userStatus", new StringBody(Status == null ? "" : Status, Consts.UTF_8));
        entity.addPart("userGender", new StringBody(Gender == null ? "" : Gender, Consts.UTF_8));
        entity.addPart("userDateOfBirth", new StringBody(DateOfBirth == null ? "" : DateOfBirth, Consts.UTF_8));
        if (ImageFile != null)
            entity.addPart("ImageFile", new FileBody(ImageFile));

        // The URL keeps a trailing "?" with nothing after it, because all data is in the multipart
        // body.
        requestStr = "http://api.service.example/Api/Users/setUserDetails?";
        HttpPost httpPost = new HttpPost(requestStr);
        httpPost.setEntity(entity);
        setHeaders(httpPost);
        return httpPost;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        // The reply must be a JSON object with string fields responseMessage and error, or a
        // JSONException propagates.
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // Only the presence of "error" is checked; the message comes back either way.
        job.getString("error");
        return ans;
    }
}
