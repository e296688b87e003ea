package br.com.telrarel.fragment;

import android.support.v4.app.Fragment;

/** Common superclass of the app's support fragments. */
public class BaseFragment extends Fragment {

    public int dpToPx(int dp) {
        final float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }
}
