package br.com.telrarel.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.action.OnTermsAcceptedClickEvent;
import br.com.telrarel.activity.WebViewActivity;
import br.com.telrarel.model.TermsModel;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

public class TermsViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private View mRootView;

    @Bind(R.id.terms_web_view)
    WebView mTermsWebView;

    @Bind(R.id.terms_button)
    Button mTermsButton;

    @Bind(R.id.terms_layout)
    LinearLayout mTermsLayout;

    public TermsViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mRootView = itemView;

        // Binds against mRootView because a ViewHolder is not itself a View; the fields must be
        // filled before setupListener and setupWebView dereference them.
        ButterKnife.bind(this, mRootView);

        setupListener();
        setupWebView();
    }

    public void bind(TermsModel model) {
        // Loads the model's HTML as a data string with a UTF-8 content type; each call replaces
        // the page shown before.
        mTermsWebView.loadData(model.getMessage(), "text/html; charset=utf-8", "UTF-8");
    }

    private void setupListener() {
        mTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnTermsAcceptedClickEvent());
            }
        });
    }

    private void setupWebView() {
        mTermsWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mTermsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.contains("telrarel://")) {
                    Uri uri = Uri.parse(url);

                    if(uri.getAuthority().equals("terms")) {
                        Intent intent = new Intent(mContext,
                                WebViewActivity.class);
                        intent.putExtra("EXTRA_TYPE",
                                "TERMS");
                        intent.putExtra("ENABLE_ACCEPT_BUTTON",
                                false);
                        mContext.startActivity(intent);
                        // Returning true after starting the activity stops the WebView from also
                        // trying to load the custom-scheme URL.
                        return true;
                    } else if(uri.getAuthority().equals("privacy")) {
                        Intent intent = new Intent(mContext,
                                WebViewActivity.class);
                        intent.putExtra("EXTRA_TYPE",
                                "PRIVACY");
                        intent.putExtra("ENABLE_ACCEPT_BUTTON",
                                false);
                        mContext.startActivity(intent);
                        return true;
                    }
                }

                return false;
            }
        });
    }

}
