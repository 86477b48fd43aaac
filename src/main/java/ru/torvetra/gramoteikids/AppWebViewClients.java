/*
 * Keeps navigation inside the given WebView and hides the loading label whenever a page finishes
 * loading.
 */
package ru.torvetra.gramoteikids;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Открывает ссылки внутри окна с WebView и прячет надпись "Loading..." после загрузки страницы.
 */
public class AppWebViewClients extends WebViewClient {
	private final TextView loading;

	public AppWebViewClients(final TextView loading) {
		this.loading = loading;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Loading the URL here and returning true marks the navigation as handled, so it never
		// leaves this view.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		loading.setVisibility(View.GONE);
	}
}
