/*
 * Sends a GET to the GenericData getHashTagsList endpoint, with Q as a filter only when it is
 * non-empty, and reduces the JSON reply to a String. A success whose message is json_Object gives
 * the list array, any other success gives the whole body, and a failure gives responseMessage.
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

public class GetHashTagsList extends BaseRequest<String> {

	
	
	public GetHashTagsList(String q) {
		super();
		Q=q;
		
	}
    String Q;
	
	@Override
	protected HttpRequestBase getRequest() throws Exception {


		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// An empty Q leaves params empty, so format returns "" and the URL ends in a bare "?". Q
		// must not be null, because isEmpty is called on it, and a whitespace-only Q is still
		// sent.
		if(!Q.isEmpty())
		{
			params.add(new BasicNameValuePair("Q", Q));

		}



		
		requestStr = "http://api.service.example/Api/GenericData/"+"getHashTagsList?"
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
				if(str.equals("json_Object")) {
					
					// JSONArray.toString re-serializes the array, so the caller gets only the list
					// without the error and message wrapper.
					str=job.getJSONArray("list").toString();
					
				
					
				}
				else
				{
					str=resultStr;
				}
				
				
				
			}
			
		
		
			
		return str;
	}


	

}
