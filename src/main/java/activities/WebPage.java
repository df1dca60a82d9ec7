/*
 * Shows a web page under a custom top bar in a title-less activity with a translucent status bar.
 * onCreate picks the title and address from the launching intent's "title" and "url" extras, then
 * calls initViews. initViews sizes the bar from App's screen size, enables JavaScript and loads
 * the address.
 */
package activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.utils.Utils;

public class WebPage extends Activity {
	private String title, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.fragment_web);
		
		// The string resource title stays unless the "title" extra is non-null and non-empty; url
		// starts empty so initViews skips loading when no address is given.
		title = getString(R.string.web_page_title);
		url = "";

		if (getIntent().getStringExtra("title") != null
				&& !getIntent().getStringExtra("title").equals(""))
			title = getIntent().getStringExtra("title");

		// The emptiness test runs before trim, so an all-space "url" extra passes here but becomes
		// "" and loads nothing.
		if (getIntent().getStringExtra("url") != null
				&& !getIntent().getStringExtra("url").equals(""))
			url = getIntent().getStringExtra("url").trim();

		initViews();
	}

	private void initViews() {
		// Sizes scale with App's screen dimensions: on a 1920-pixel-tall screen the bar is 219 px
		// high, the title sits 105 px down and its text is 48 px.
		findViewById(R.id.warp_top_bar)
				.setLayoutParams(
						new LinearLayout.LayoutParams(App.screenWidth,
								(int) (App.screenHeight * 0.1145))); 

		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setPadding(0, (int) (App.screenHeight * 0.055), 0, 0);
		title_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.025));
		title_txt.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Bold.ttf"));

		WebView web = ((WebView) this.findViewById(R.id.web));
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// timestamp query parameter avoids cached pages; it joins a query the url already has. With
		// no url there is no page to load.
		if (!url.equals(""))
			((WebView) this.findViewById(R.id.web)).loadUrl(url + (url.contains("?") ? "&" : "?")
					+ Utils.getURLTimestamp());

		((TextView) findViewById(R.id.title_txt)).setText(title);

	}
}
