/*
 * A retained fragment that places a GastosPorCategoriaFragmentItem into its item layout and
 * forwards month changes to it. The host activity must implement OnGastosPorCategoriaListener,
 * because onAttach casts to it. The listener's getLargeGraph value is used when the item is built.
 */
package br.com.telrarel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.R;

import com.octo.android.robospice.SpiceManager;

public class GastosPorCategoriaFragment extends BaseFragment {
	private View mRootView;
    private GastosPorCategoriaFragmentItem mGastosFragmentItem;
	private OnGastosPorCategoriaListener mListener;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps its fields across configuration changes, and onAttach
		// reassigns mListener to the new activity.
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_gastos_por_categoria, container, false);
        setupFragmentItem();

		return mRootView;
	}


    @Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

    /**
     * Reuses an item already in the activity's fragment manager under this id, so recreation does
     * not add a second one.
     */
    private void setupFragmentItem() {
        Fragment existing = getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.gastos_fragment_item_layout);
        if (existing instanceof GastosPorCategoriaFragmentItem) {
            mGastosFragmentItem = (GastosPorCategoriaFragmentItem) existing;
            return;
        }
        // Bundle.getInt returns 0 when "SERVER_MONTH" is absent, and a null arguments bundle
        // throws NullPointerException.
        int selectedMonth = getArguments().getInt("SERVER_MONTH");
        mGastosFragmentItem = GastosPorCategoriaFragmentItem.build(selectedMonth,
                mListener.getLargeGraph());
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.gastos_fragment_item_layout, mGastosFragmentItem)
                .commit();
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnGastosPorCategoriaListener) activity;
	}

	/**
	 * Needs setupFragmentItem to have run; before that mGastosFragmentItem is null.
	 */
	public void setSelectedMonth(int selectedMonth) {
		mGastosFragmentItem.setSelectedMonth(selectedMonth);
	}

    public interface OnGastosPorCategoriaListener {
        void getRawData(int month);

        SpiceManager getSpiceManager();

        boolean getLargeGraph();
	}


}
