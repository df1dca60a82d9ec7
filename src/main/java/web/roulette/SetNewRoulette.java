/*
 * Sends a POST to the Roulette setNewRoulette endpoint with Text, WinnerUserID and
 * SelectedUsersList in the query string. The request has a placeholder body, and the method
 * returns the reply's responseMessage text whatever error says.
 */
package web.roulette;

import correct.org.apache.http.Consts;
import correct.org.apache.http.HttpResponse;
import correct.org.apache.http.client.methods.HttpPost;
import correct.org.apache.http.client.methods.HttpRequestBase;
import correct.org.apache.http.client.utils.URLEncodedUtils;
import correct.org.apache.http.entity.StringEntity;
import correct.org.apache.http.message.BasicNameValuePair;
import correct.org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import web.BaseRequest;

public class SetNewRoulette extends BaseRequest<String> {

	
	
	public SetNewRoulette(String text, String winnerUserID,
			String selectedUsersList) {
		super();
		Text = text;
		WinnerUserID = winnerUserID;
		SelectedUsersList = selectedUsersList;
	}

	String Text;
	String WinnerUserID;
    /**
     * SelectedUsersList is one string value, so whatever list format it holds is only URL-encoded:
     * "5,7" becomes SelectedUsersList=5%2C7.
     */
    String SelectedUsersList;
	
	@Override
	protected HttpRequestBase getRequest() throws Exception {


		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Text", Text));
		params.add(new BasicNameValuePair("WinnerUserID", WinnerUserID));
		params.add(new BasicNameValuePair("SelectedUsersList", SelectedUsersList));





		
		// All three values go in the URL even though this is a POST. Spaces in Text become plus
		// signs, so "hi all" becomes Text=hi+all.
		requestStr = "http://api.service.example/Api/Roulette/"+"setNewRoulette?"
		+ URLEncodedUtils
		.format(params, Consts.UTF_8);





		HttpPost httpPost = new HttpPost(requestStr);
		// The body carries no data. It only gives the POST an entity with a known length for the
		// Content-Length header.
		StringEntity se = new StringEntity("not relevent-send it for contant lenght");
		httpPost.setEntity(se);
		BaseRequest.setHeaders(httpPost);
		return httpPost;
	}

	@Override
	protected String processResult(HttpResponse r) throws Exception {
		
		
		resultStr = EntityUtils.toString(r.getEntity());
		
		JSONObject job=new JSONObject(resultStr);
		// Success and failure both return this text. A missing responseMessage throws
		// JSONException before error is checked.
		String str=job.getString("responseMessage");
	// throws if the response has no "error" field
	job.getString("error");
	return str;
	}


	

}
