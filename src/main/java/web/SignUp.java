/*
 * Creates an account with a multipart form POST that holds seven text fields and an optional
 * image. On success the returned token is saved as "accessToken", so every later request carries
 * it through setHeaders. The server's responseMessage is returned in every case.
 */
package web;

import com.selrelix.nailedat.App;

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

public class SignUp extends BaseRequest<String> {

    String Password;
    String Email;
    String NickName;
    String FullName;
    String DateOfBirth;
    String FaceBookId;
    String TwitterId;
    File ImageFile;

    /**
     * Any argument may be null: text fields then go out as empty strings, and a null file leaves
     * out the image part.
     */
    public SignUp(String password, String email, String nickName, String fullName, String dateOfBirth, String faceBookId, String twitterId, File imageFile) {
        Password = password;
        Email = email;
        NickName = nickName;
        FullName = fullName;
        DateOfBirth = dateOfBirth;
        FaceBookId = faceBookId;
        TwitterId = twitterId;
        ImageFile = imageFile;
    }

    @Override
    protected HttpRequestBase getRequest() throws Exception {
        // BROWSER_COMPATIBLE mode writes the parts in the style browsers use for form uploads.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Each null becomes "", so all seven text parts are always sent; for example, a null
        // twitterId goes out as an empty TwitterId part, not a missing one.
        entity.addPart("Password", new StringBody(Password == null ? "" : Password, Consts.UTF_8));
        entity.addPart("userEmail", new StringBody(Email == null ? "" : Email, Consts.UTF_8));
        entity.addPart("userNickName", new StringBody(NickName == null ? "" : NickName, Consts.UTF_8));
        entity.addPart("userFullName", new StringBody(FullName == null ? "" : FullName, Consts.UTF_8));
        entity.addPart("userDateOfBirth", new StringBody(DateOfBirth == null ? "" : DateOfBirth, Consts.UTF_8));
        entity.addPart("FaceBookId", new StringBody(FaceBookId == null ? "" : FaceBookId, Consts.UTF_8));
        entity.addPart("TwitterId", new StringBody(TwitterId == null ? "" : TwitterId, Consts.UTF_8));
        // FileBody reads the file while execute writes the body, so a file that has been deleted
        // or cannot be read makes execute throw.
        if (ImageFile != null)
            entity.addPart("ImageFile", new FileBody(ImageFile));

        // All values are in the body, so the URL ends in "?" with no parameters.
        requestStr = "http://api.service.example/Api/Users/signUp?";
        HttpPost httpPost = new HttpPost(requestStr);
        httpPost.setEntity(entity);
        // Headers are added before sign-up finishes, so they carry whatever token is stored at
        // that moment.
        setHeaders(httpPost);
        return httpPost;
    }

    @Override
    protected String processResult(HttpResponse response) throws Exception {
        resultStr = EntityUtils.toString(response.getEntity());

        JSONObject job = new JSONObject(resultStr);
        String ans = job.getString("responseMessage");
        // On success the message is the new token, and commit stores it synchronously. On failure
        // the stored token is left unchanged and the message text is returned.
        if (job.getString("error").equals("false"))
            App.sharedPreferences.edit().putString("accessToken", ans).commit();
        return ans;
    }
}
