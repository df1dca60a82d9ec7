/*
 * Posts a multipart form to the Roulette setRouletteAmazonVideoFile endpoint with RouletteID,
 * Duration, Once, an optional image file and a video file name, then returns responseMessage.
 * Unlike SetRouletteVideoFile, no video bytes are uploaded; only the name goes, as the
 * VideoFileName text part. All parameters travel in the body, so the URL carries no query string.
 */
package web.roulette;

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

public class SetRouletteAmazonVideoFile extends BaseRequest<String> {

	
	public SetRouletteAmazonVideoFile(String rouletteID, String duration,
			Boolean once, File imageFile, String videoFile) {
		super();
		RouletteID = rouletteID;
		Duration = duration;
		Once = once;
		ImageFile = imageFile;
		VideoFile =videoFile;
	}
	String RouletteID;
	
	String Duration;
	Boolean Once;

	File ImageFile;

	/**
	 * This is a name sent as text, not a file to upload.
	 */
	String VideoFile;
	
	@Override
	protected HttpRequestBase getRequest() throws Exception {


		

		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// RouletteID and Duration are encoded as UTF-8 text parts.
		StringBody stringBody=new StringBody(RouletteID, Consts.UTF_8);
		
	
		entity.addPart("RouletteID", stringBody);
		entity.addPart("Duration",new StringBody(Duration, Consts.UTF_8));
		// Once is added without an explicit charset, and its text is only "true" or "false". A
		// null Once throws NullPointerException here.
		entity.addPart("Once",new StringBody(Once.toString()));
		
		
		

		// With no image, the ImageFile part is left out entirely rather than sent empty.
		if(ImageFile!=null)
		{
		entity.addPart("ImageFile",new FileBody(ImageFile));
		}
		// VideoFileName also has no explicit charset, so names outside ASCII depend on the
		// library's default encoding.
		entity.addPart("VideoFileName",new StringBody(VideoFile));

		
		// The URL is fixed. Nothing follows the "?" because every value is in the multipart
		// entity.
		requestStr = "http://api.service.example/Api/Roulette/"+"setRouletteAmazonVideoFile?";
		HttpPost httpPost = new HttpPost(requestStr);
		httpPost.setEntity(entity);
		BaseRequest.setHeaders(httpPost);
		return httpPost;
	}

	@Override
	protected String processResult(HttpResponse r) throws Exception {
		
		
		resultStr = EntityUtils.toString(r.getEntity());
		
		JSONObject job=new JSONObject(resultStr);
		// The reply's responseMessage is returned whether the upload succeeded or not.
		String str=job.getString("responseMessage");
	// throws if the response has no "error" field
	job.getString("error");
	return str;
	}


	

}
