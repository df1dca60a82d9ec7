/*
 * Sends HashTag as the only query parameter in a GET to the GenericData getOneHashTag endpoint.
 * processResult returns the whole JSON body only when error is "false" and responseMessage is
 * "json_Object". Every other reply yields the responseMessage text.
 */
package web.generic_data;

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

public class GetOneHashTag extends BaseRequest<String> {

	
	
	public GetOneHashTag(String hashTag) {
		super();
		HashTag = hashTag;
		
	}
    String HashTag;
	
	@Override
	protected HttpRequestBase getRequest() throws Exception {


		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("HashTag", HashTag));

		



		
		// Form encoding turns a leading # into %23, so it reaches the server as part of the value
		// and does not start a URL fragment.
		requestStr = "http://api.service.example/Api/GenericData/"+"getOneHashTag?"
		+ URLEncodedUtils
		.format(params, Consts.UTF_8);






		HttpGet httpGet = new HttpGet(requestStr);
		BaseRequest.setHeaders(httpGet);
		return httpGet;
	}

	@Override
	protected String processResult(HttpResponse response) throws Exception {
		
		
		resultStr = EntityUtils.toString(response.getEntity());
		
		JSONObject job=new JSONObject(resultStr);
		String str=job.getString("responseMessage");
			if (job.getString("error").equals("false")) {
				// A success with a different message is not returned as JSON, and str keeps that
				// message text.
				if(str.equals("json_Object")) {
					
					
					str=resultStr;
					
				
					
				}
				
				
				
				
			}
			
		
		
			
		return str;
	}


	

}
