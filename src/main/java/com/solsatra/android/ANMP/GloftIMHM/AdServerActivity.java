/*
 * Builds the offer screen: the ad server's page fills the space above a button row, with each
 * button's listener given this activity. The activity links itself into the shared AdServer on
 * create and drops that link on destroy, then starts a background check with the hidden action
 * button.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The free-cash offer screen: the offer's page over a row of buttons. The free-cash button shows
 * once the offer is there (FreeCashCheckRunnable); hide, retry and close go to the ad server.
 */
public class AdServerActivity extends Activity
{
	AdServer server;
	View layout;
	Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		server = GameActivity.adServer;
		server.offerActivity = this;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		WebView page = new WebView(this);
		// With no page the web view stays blank, but the buttons still work.
		if (server.freeAdPage != null) {
			page.loadDataWithBaseURL(server.freeAdOffer, server.freeAdPage, "text/html", "utf-8", null);
		}
		// Height 0 with weight 1 makes the page take all height the button row leaves.
		root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		actionButton = addButton(buttons, "Free cash", new AdActionClickListener(this));
		// GONE also frees its width in the row until the check shows it.
		actionButton.setVisibility(View.GONE);
		addButton(buttons, "Hide", new AdHideClickListener(this));
		addButton(buttons, "Retry", new AdRetryClickListener(this));
		addButton(buttons, "Close", new AdCloseClickListener(this));
		root.addView(buttons);
		layout = root;
		setContentView(root);

		new Thread(new FreeCashCheckRunnable(this, actionButton)).start();
	}

	private Button addButton(LinearLayout buttons, String text, View.OnClickListener listener)
	{
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		buttons.addView(button);
		return button;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A newer instance may already have replaced the link; clearing only our own keeps it.
		if (server.offerActivity == this) {
			server.offerActivity = null;
		}
	}
}
