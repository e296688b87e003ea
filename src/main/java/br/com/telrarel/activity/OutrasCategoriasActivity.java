/*
 * Lists each category whose id is passed in the intent, with its transaction total for the given
 * server month, one row per category with a non-zero total. The overall total arrives preformatted
 * in the intent and is shown as is. reloadData builds the rows on a background thread through
 * getListFilteredByCategories and stores them in arrayListUnAltered, then installs a new adapter
 * over a copy of that list from the UI side. A successful TransactionsUpdateEvent repeats this
 * load. Tapping a row opens TransactionsFilterActivity filtered to that one category and month.
 */
package br.com.telrarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.model.GraphItem;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.RunOnUIThread;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.filter.TransactionsFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OutrasCategoriasActivity extends ActivityEnterRightExitRight {

	private View rootView = null;
	ListViewTransactionsAdapter adapter = null;
	ListView fragment_transactions_list_view = null;

	private TextView mTotalValue;

	private int currentServerMonth = 0;
	
	/**
	 * Intent extra keys: a serializable ArrayList<Long> of category ids, an int server month, and
	 * a preformatted total string.
	 */
	public static final String CATEGORIES_ID_FILTRO = "CATEGORIES_ID_FILTRO";
	public static final String KEY_MES_TO_LOAD = "KEY_MES_TO_LOAD";
	public static final String KEY_VALUE_TRANSACTIONS = "KEY_VALUE_TRANSACTIONS";
	public static final String KEY_NUMBER_TRANSACTIONS = "KEY_NUMBER_TRANSACTIONS";

	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outras_categorias);

		// A missing extra leaves the ids null, which getListFilteredByCategories turns into an
		// empty list; a missing month defaults to 0.
		categoryIdsToFilter = (ArrayList<Long>)getIntent().getSerializableExtra(CATEGORIES_ID_FILTRO);
		currentServerMonth = getIntent().getIntExtra(KEY_MES_TO_LOAD, 0);
		String valueOfTransactions = getIntent().getStringExtra(KEY_VALUE_TRANSACTIONS);


		fragment_transactions_list_view = (ListView) findViewById(R.id.fragment_transactions_list_view);

		mTotalValue = (TextView) findViewById(R.id.fragment_transactions_total_value);
		mTotalValue.setText(valueOfTransactions);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Starts the first load only after the list view has been found, since the UI-side step
		// sets its adapter.
		refreshInformation();

		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reloads only on a successful update; a failed event leaves the current rows as they are.
	 */
	public void onEventMainThread(final TransactionsUpdateEvent event)
	{
		if (event.isSuccess())
		{
			refreshInformation();
		}
	}

	public void refreshInformation()
	{
		reloadData();
	}

	ArrayList<Long> categoryIdsToFilter;
	ArrayList<GraphItem> arrayListUnAltered;

	/**
	 * Runs on the background thread. For each id it loads the category and that month's
	 * transactions, sums their decrypted values into a GraphItem holding that one category, and
	 * labels the count singular, plural, or empty when there are none.
	 */
	final ArrayList<GraphItem> getListFilteredByCategories(ArrayList<Long> listFilter) {
		ArrayList<GraphItem> returnArray = new ArrayList<GraphItem>();
		if(listFilter == null) return returnArray;

		CategoryController categoryController = new CategoryController(getApplicationContext());
		TransactionController transactionController = new TransactionController(getApplicationContext());

		for (long l : listFilter) {
			long categoryId = l;

			GBCategory cat = categoryController.getCategory(categoryId);
			List<GBTransaction> transactions = transactionController.getTransactionByCategoryIdServerMonthBeforeToday(categoryId, currentServerMonth);

			// Any exception while building one category's item, such as a null category, skips
			// that category and the loop moves on to the next id.
			try { 
				GraphItem item = new GraphItem();
				item.transactions = new ArrayList<GBTransaction>();
				item.categories = new ArrayList<GBCategory>();
				item.categories.add(cat);
				item.name = cat.getNameDecrypted();
				float value = 0;
				for(GBTransaction transaction : transactions) {
					item.transactions.add(transaction);
					value += transaction.getValueDecrypted();
				}
				
				item.value = value;
				String numberOfTransactions = "";
				if(item.transactions.size() > 0) {
					if(item.transactions.size() == 1){
						numberOfTransactions = String.format("%d transa\u00e7\u00e3o", item.transactions.size());
					}
					else{
						numberOfTransactions = String.format("%d transa\u00e7\u00f5es", item.transactions.size());
					}
				}
				item.numberOfTransactions = numberOfTransactions;
				
				// A total of exactly 0 drops the row, so both a category with no transactions and
				// one with 10.5 and -10.5 are left out.
				if(value != 0) {
					returnArray.add(item);
				}
			}catch(Exception ex)
			{}
		}

		return returnArray;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = false;

		switch(item.getItemId()){
		case android.R.id.home:
			OutrasCategoriasActivity.this.finish();
			returnVal = true;
			break;

		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}

		return returnVal;
	}

	class ListViewTransactionsAdapter extends ArrayAdapter<GraphItem> {

		private ArrayList<GraphItem> listItems = null;
		private Context context = null;

		public ListViewTransactionsAdapter(Context c, int resource, ArrayList<GraphItem> objects) {
			super(c, resource, objects);
			this.listItems = objects;
			this.context = c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = null;
			v = convertView;

			if (v == null) {
				v = inflater.inflate(R.layout.outras_categorias_list_view_item, parent, false);
			}

			final TextView transactions_list_view_content_text = (TextView) v.findViewById(R.id.transactions_list_view_content_text);
			final TextView transactions_list_view_content_num_transacoes = (TextView) v.findViewById(R.id.transactions_list_view_content_num_transacoes);
			final TextView transactions_list_view_content_value = (TextView) v.findViewById(R.id.transactions_list_view_content_value);

			FontUtils.setRobotoFont(context, transactions_list_view_content_text, FontUtils.FontFamily.ROBOTO_LIGHT);
			FontUtils.setRobotoFont(context, transactions_list_view_content_num_transacoes, FontUtils.FontFamily.ROBOTO_REGULAR);
			FontUtils.setRobotoFont(context, transactions_list_view_content_value, FontUtils.FontFamily.ROBOTO_REGULAR);
			final GraphItem item = listItems.get(position);
			transactions_list_view_content_text.setText(item.name);
			float transactionValue = item.value;
			transactions_list_view_content_value.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(transactionValue)));

			// The listener is set on every bind because rows are recycled and it must point at the
			// item now shown. item.categories always holds the single category added in
			// getListFilteredByCategories.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GBCategory category = item.categories.get(0);
					TransactionsFilter filter = new TransactionsFilter();
					List<GBCategory> categories = Arrays.asList(category);
					filter.setCategories(categories);
					Intent i = new Intent(OutrasCategoriasActivity.this, TransactionsFilterActivity.class);
					// The filter travels as JSON under FILTER_KEY together with the month, so the
					// next screen shows the same period.
					i.putExtra("FILTER_KEY", filter.toJson());
					i.putExtra("SERVER_MONTH_KEY", OutrasCategoriasActivity.this.currentServerMonth);
					OutrasCategoriasActivity.this.startActivity(i);
				}
			});

			transactions_list_view_content_num_transacoes.setText(item.numberOfTransactions);
			return v;
		}

	}

	public void reloadData()
	{
		// ArrayAdapter.clear empties the list the adapter wraps; each adapter wraps a copy, so
		// arrayListUnAltered is not emptied.
		if (adapter != null)
			adapter.clear();

		// Runs on the thread-pool executor so it does not wait behind other AsyncTasks on the
		// serial executor.
		new AsyncTask<Void, Void, Void>()
		{
			// Hands RunOnUIThread a task that installs a fresh adapter over a copy of
			// arrayListUnAltered; a null list leaves the current adapter in place.
			private void adapterRefreshOne()
			{
				new RunOnUIThread(new RunOnUIThread.TaskToRun()
				{
					@Override
					public void task()
					{
						Activity activity = OutrasCategoriasActivity.this;
						if (activity != null)
						{
							if (arrayListUnAltered != null)
							{
								adapter =
										new ListViewTransactionsAdapter(activity, 0, new ArrayList<GraphItem>(arrayListUnAltered));
								fragment_transactions_list_view.setAdapter(adapter);
							}
						}
					}
				});
			}

			// Same rebuild as adapterRefreshOne, run again when the delayed post fires.
			private void adapterRefreshTwo()
			{
				new RunOnUIThread(new RunOnUIThread.TaskToRun()
				{
					@Override
					public void task()
					{
						Activity activity = OutrasCategoriasActivity.this;
						if (activity != null)
						{
							if (arrayListUnAltered != null)
							{
								adapter =
										new ListViewTransactionsAdapter(activity, 0, new ArrayList<GraphItem>(arrayListUnAltered));
								fragment_transactions_list_view.setAdapter(adapter);
							}
						}
					}
				});
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					// Written here on the background thread and read by the UI-side tasks, which
					// use whatever the latest load stored.
					arrayListUnAltered = getListFilteredByCategories(categoryIdsToFilter);
					adapterRefreshOne();
					// Posts to the main looper so a second rebuild is handed off about 100 ms
					// after the first.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							adapterRefreshTwo();
						}
					}, 100);

				}
				catch (Exception iEx)
				{
				}

				return null;
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
