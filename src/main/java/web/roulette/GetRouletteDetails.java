/*
 * Sends RouletteID and a watched flag as query parameters in a GET to the Roulette
 * getRouletteDetails endpoint. processResult returns the whole JSON body when error is "false" and
 * responseMessage is "json_Object", and the responseMessage text otherwise.
 */
package web.roulette;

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

public class GetRouletteDetails extends BaseRequest<String> {

	

	/**
	 * This flag goes out under the name WatchedVideoMode as "true" or "false". A null value throws
	 * NullPointerException when getRequest runs, not at construction.
	 */
	Boolean WatchedVideo;
	public GetRouletteDetails(String rouletteID,Boolean _WatchedVideo) {
		super();
		RouletteID = rouletteID;
		WatchedVideo= _WatchedVideo;
} 
	
	String RouletteID;
	

	@Override
	protected HttpRequestBase getRequest() throws Exception {


		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
// RouletteID comes first, so ("42", true) gives RouletteID=42&WatchedVideoMode=true.
params.add(new BasicNameValuePair("RouletteID", RouletteID));
params.add(new BasicNameValuePair("WatchedVideoMode", WatchedVideo.toString()));






		
		requestStr = "http://api.service.example/Api/Roulette/"+"getRouletteDetails?"
		+ URLEncodedUtils
		.format(params, Consts.UTF_8);






		HttpGet httpGet = new HttpGet(requestStr);
		BaseRequest.setHeaders(httpGet);
		return httpGet;
	}

	@Override
	protected String processResult(HttpResponse r) throws Exception {
		
		
		resultStr = EntityUtils.toString(r.getEntity());
		
		JSONObject job=new JSONObject(resultStr);
		String str=job.getString("responseMessage");
			if (job.getString("error").equals("false")) {
				// A success with any other message returns that message text, the same as a
				// failure does.
				if(str.equals("json_Object")) {
					
					
					str=resultStr;
					
				
					
				}
				
				
				
				
			}
			
		
		
			
		return str;
	}


	

}
