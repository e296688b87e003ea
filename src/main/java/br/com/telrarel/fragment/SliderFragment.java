package br.com.telrarel.fragment;

import br.com.telrarel.interfaces.SliderListener;

/**
 * Base for fragments that report to a SliderListener. mSliderListener stays null until set.
 */
public class SliderFragment extends BaseFragment {

    protected SliderListener mSliderListener;
    /**
     * Sets the listener used by this fragment.
     *
     * @param sliderListener an instance of {@link SliderListener}.
     */
    public void setSliderListener(SliderListener sliderListener) {
        mSliderListener = sliderListener;
    }
}
