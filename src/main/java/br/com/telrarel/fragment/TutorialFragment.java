/*
 * Shows one tutorial page made of a text and an optional image. The factories set the fields
 * directly; onSaveInstanceState stores both and onCreateView restores them, so the page survives
 * recreation. update swaps the text and image on the live views.
 */
package br.com.telrarel.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;

import timber.log.Timber;

public final class TutorialFragment extends BaseFragment {

    private static final String KEY_CONTENT = "TutorialFragment";

    public static TutorialFragment newInstance(String content, int imageId) {
        TutorialFragment fragment = new TutorialFragment();
        Timber.d("newInstance: " + content);
        fragment.mContent = content;
        fragment.mImageId = imageId;

        return fragment;
    }

    /**
     * mImageId stays 0 here, so onCreateView hides the image and shows text only.
     */
    public static TutorialFragment newInstance(String content) {
        TutorialFragment fragment = new TutorialFragment();
        Timber.d("newInstance: " + content);
        fragment.mContent = content;

        return fragment;
    }

    private String mContent;
    private ImageView mImage;
    private TextView mMessage;
    private int mImageId;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putInt("mImageId", mImageId);
        outState.putString("mContent", mContent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container supplies the context, so it must be non-null. The view is inflated without a
        // parent and returned for the framework to attach.
        View root = View.inflate(container.getContext(), R.layout.tutorial_view_item, null);
        mImage = (ImageView) root.findViewById(R.id.tutorial_image);
        mMessage = (TextView) root.findViewById(R.id.tutorial_text);

        // After recreation by the system the fields hold defaults, so the saved bundle is the only
        // source of both values.
        if (savedInstanceState != null) {
            mImageId = savedInstanceState.getInt("mImageId");
            mContent = savedInstanceState.getString("mContent");
        }

        mMessage.setText(mContent);

        // Any id of 0 or below hides the image; 0 is the default when no image was given.
        if (mImageId > 0) {
            mImage.setVisibility(View.VISIBLE);
            // Context.getDrawable exists only from API 21, so older versions use setImageResource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mImage.setImageDrawable(getActivity().getDrawable(mImageId));
            } else {
                mImage.setImageResource(mImageId);
            }
        } else {
            mImage.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Works only after onCreateView has filled mMessage and mImage. It does not change image
     * visibility, and the fields stay as they were, so saved state still holds the values from
     * creation.
     */
    public void update(String content, int imageResource) {
        mMessage.setText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImage.setImageDrawable(getActivity().getDrawable(imageResource));
        } else {
            mImage.setImageResource(imageResource);
        }

    }

}
