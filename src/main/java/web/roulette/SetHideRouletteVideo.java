/*
 * Sends a PUT to the Roulette setHideRouletteVideo endpoint with RouletteID in the query string
 * and returns the reply's responseMessage text. The error value is read but does not change the
 * result.
 */
package web.roulette;

import correct.org.apache.http.Consts;
import correct.org.apache.http.HttpResponse;
import correct.org.apache.http.client.methods.HttpPut;
import correct.org.apache.http.client.methods.HttpRequestBase;
import correct.org.apache.http.client.utils.URLEncodedUtils;
import correct.org.apache.http.entity.StringEntity;
import correct.org.apache.http.message.BasicNameValuePair;
import correct.org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import web.BaseRequest;

public class SetHideRouletteVideo extends BaseRequest<String> {

	
	
	public SetHideRouletteVideo(String rouletteID) {
		super();
		RouletteID=rouletteID;
		
	}
	
	String RouletteID;
	
	@Override
	protected HttpRequestBase getRequest() throws Exception {


		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// RouletteID is the only data sent, and it travels in the URL rather than the body.
		params.add(new BasicNameValuePair("RouletteID", RouletteID));




		
		requestStr = "http://api.service.example/Api/Roulette/"+"setHideRouletteVideo?"
		+ URLEncodedUtils
		.format(params, Consts.UTF_8);





		HttpPut httpPut = new HttpPut(requestStr);
		// This fixed text is placeholder content. It only gives the PUT an entity, and
		// StringEntity supplies its length for the Content-Length header.
		StringEntity se = new StringEntity("not relevent-send it for contant lenght");
		httpPut.setEntity(se);
		BaseRequest.setHeaders(httpPut);
		return httpPut;
	}

	@Override
	protected String processResult(HttpResponse r) throws Exception {
		
		
		// Reading the entity consumes its stream, so the body is kept in resultStr for any later
		// use.
		resultStr = EntityUtils.toString(r.getEntity());
		
		JSONObject job=new JSONObject(resultStr);
		// The same message text is returned whether the reply reports success or failure. A reply
		// without responseMessage throws JSONException here.
		String str=job.getString("responseMessage");
	// throws if the response has no "error" field
	job.getString("error");
	return str;
	}


	

}
