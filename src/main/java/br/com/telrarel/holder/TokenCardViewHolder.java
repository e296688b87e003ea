package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import br.com.telrarel.R;

/** Card showing the bank token web page; the adapters configure and load its WebView. */
public class TokenCardViewHolder extends RecyclerView.ViewHolder {

    private WebView mWebView;

    public TokenCardViewHolder(View itemView) {
        super(itemView);
        mWebView = (WebView) itemView.findViewById(R.id.token_webView);
    }

    public WebView getWebView() {
        return mWebView;
    }
}
