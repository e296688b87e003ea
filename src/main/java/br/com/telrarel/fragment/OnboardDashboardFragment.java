/*
 * Shows one onboarding text page: newInstance sets the content and position fields, onCreateView
 * inflates the item layout and shows the content in its TextView, and update replaces the text
 * later. Only the content goes into instance state, so a fragment recreated by the system reports
 * position 0.
 */
package br.com.telrarel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telrarel.R;

public final class OnboardDashboardFragment extends BaseFragment {
    private String mContent;
    private int mPosition;
    private TextView mMessage;
    private static final String KEY_CONTENT = "EntendaAppFragment";

    public static OnboardDashboardFragment newInstance(String content, int position) {
        OnboardDashboardFragment fragment = new OnboardDashboardFragment();
        fragment.mContent = content;
        fragment.mPosition = position;
        return fragment;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mContent = savedInstanceState.getString("mContent");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mContent", mContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's layout parameters from the XML, and a
        // null container throws NullPointerException.
        View root = View.inflate(container.getContext(), R.layout.onboard_dash_view_item, null);
        mMessage = (TextView) root.findViewById(R.id.tutorial_text);

        // Uses the same "mContent" key as onCreate and onSaveInstanceState.
        if (savedInstanceState != null)
            mContent = savedInstanceState.getString("mContent");

        mMessage.setText(mContent);
        return root;
    }

    /**
     * Only changes the TextView, not mContent, so saved state keeps the original text; calling it
     * before onCreateView throws NullPointerException.
     */
    public void update(String content) {
        mMessage.setText(content);
    }
}
