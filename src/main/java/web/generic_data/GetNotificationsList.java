/*
 * Sends ListType and Page as query parameters in a GET to the GenericData getNotificationsList
 * endpoint. processResult returns the raw JSON body when error is "false" and the responseMessage
 * text in any other case.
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

public class GetNotificationsList extends BaseRequest<String> {

	

	public GetNotificationsList(String listType, String page) {
		super();
		ListType = listType;
		Page = page;
	}

	/**
	 * ListType and Page are held as strings and passed on unchanged, with no format or range check
	 * here.
	 */
	String ListType;


	String Page;

	

	@Override
	protected HttpRequestBase getRequest() throws Exception {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		

		// The query keeps the order of params, so ListType "all" and Page "2" give
		// getNotificationsList?ListType=all&Page=2.
		params.add(new BasicNameValuePair("ListType", ListType));
		params.add(new BasicNameValuePair("Page", Page));

		requestStr = "http://api.service.example/Api/GenericData/"+"getNotificationsList?"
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
			// responseMessage is not checked on success. Every success returns the full body,
			// including error and responseMessage, for the caller to parse.
			if (job.getString("error").equals("false")) {
				
				
				
				
					str=resultStr;
				
				
				
				
			}
			
		
		
			
		
		
			
		return str;
	}

	
}
