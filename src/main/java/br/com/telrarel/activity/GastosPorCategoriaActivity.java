/*
 * Shows spending per category for a selected month. From its intent it reads the pager index and
 * the month (by default the server's current month), builds a month spinner above the content and
 * hosts a GastosPorCategoriaFragment that gets both values as arguments. It also acts as the
 * fragment's listener: it hands over the SpiceManager and fetches raw data, then posts an
 * UPDATE_CHARTS event carrying the month whether or not the request succeeded. Month changes in
 * the spinner go straight to the fragment.
 */
package br.com.telrarel.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.fragment.GastosPorCategoriaFragment;
import br.com.telrarel.fragment.GastosPorCategoriaFragmentItem;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.view.MonthSpinnerView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

public class GastosPorCategoriaActivity extends ActivityEnterRightExitRight implements
    GastosPorCategoriaFragment.OnGastosPorCategoriaListener {

    public static final String KEY_INDEX_VIEW_PAGER = "KEY_INDEX_VIEW_PAGER";
    public static final String KEY_CURRENT_MONTH = "KEY_CURRENT_MONTH";
    public static final String SERVER_MONTH = "SERVER_MONTH";

    private int currentIndex = 0;

    private LinearLayout mMonthSpinnerLayout;

    private MonthSpinnerView mMonthSpinnerView;

    private Analytics mAnalytics;

    private int mSelectedMonth = 0;

    private GastosPorCategoriaFragment mFragment;

    private GastosPorCategoriaFragmentItem mFragmentItem;
    /**
     * Started in onStart and stopped in onDestroy; getRawData and the fragment use it through
     * getSpiceManager only while it is started.
     */
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gastos_por_categoria);

        setupActionBar();

        mAnalytics = Analytics.getSharedInstance(this);
        mAnalytics.logAction("Viu grafico", "Gráfico Categoria Lista", "Viu", null);
        mAnalytics.logAction("Viu Gráfico por Categoria", "Gráfico Categoria", "Viu", null);
        currentIndex = getIntent().getIntExtra(KEY_INDEX_VIEW_PAGER, 0);

        // With no month extra, the current server month from Commons is used.
        mSelectedMonth = getIntent().getIntExtra(GBDefines.SELECTED_MONTH_EXTRA,
            Commons.getServerMonthNumber());

        // Order matters: the spinner needs mMonthSpinnerLayout from findViews, and setListeners
        // needs the spinner created by setupMonthSpinnerView.
        findViews();

        setupMonthSpinnerView();

        setListeners();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX_VIEW_PAGER, currentIndex);
        bundle.putInt(SERVER_MONTH, mSelectedMonth);

        mFragment = new GastosPorCategoriaFragment();

        mFragment.setArguments(bundle);

        // replace swaps out any fragment already in the container rather than stacking another
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.gastos_por_categoria_container,
            mFragment).commit();
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The platform title view id is resolved by name at runtime, because it is not a public
        // constant.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView title = (TextView) findViewById(titleId);
        FontUtils.setRobotoFont(this, title, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    @Override
    public void getRawData(final int serverMonth) {
        RawDataAPIClient apiClient = RawDataAPIClient.getInstance(this);
        // Success and failure post the same event with the month as text, so listeners redraw the
        // charts for that month either way; the returned RawData object itself is not passed on.
        apiClient.getRawData(spiceManager, serverMonth, new GBRequestListener<RawData>() {
            @Override
            public void onRequestFailure(SpiceException spiceException, long id) {
                MessageEvent messageEvent = new MessageEvent(MessageEventType.UPDATE_CHARTS);
                messageEvent.setMessage(String.valueOf(serverMonth));
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onRequestSuccess(RawData rawData, long id) {
                MessageEvent messageEvent = new MessageEvent(MessageEventType.UPDATE_CHARTS);
                messageEvent.setMessage(String.valueOf(serverMonth));
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    @Override
    public boolean getLargeGraph() {
        // This screen always asks the fragment for the normal-size chart.
        return false;
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    /**
     * 1 - Pegar a view do layout
     */
    private void findViews() {
        mMonthSpinnerLayout = (LinearLayout) findViewById(R.id.month_spinner_layout);
    }

    /**
     * 7 - Ver o que fazer caso o mes do Spinner for trocado
     */
    private void setListeners() {
        mMonthSpinnerView.setListener(new MonthSpinnerView.MonthSpinnerListener() {
            @Override
            public void onItemSelected(int selectedMonth) {
                // mFragment is assigned in onCreate before the spinner can report a selection, so
                // it is set whenever this runs.
                mFragment.setSelectedMonth(selectedMonth);
            }
        });
    }

    private void setupMonthSpinnerView() {
        // The spinner starts on mSelectedMonth, the same month given to the fragment, so the two
        // start in sync.
        mMonthSpinnerView = new MonthSpinnerView(this, mSelectedMonth);
        mMonthSpinnerLayout.addView(mMonthSpinnerView.getView());
        mMonthSpinnerLayout.invalidate();
        mMonthSpinnerLayout.setVisibility(View.VISIBLE);
    }

}
