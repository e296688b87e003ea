/*
 * Shows one user-created category: its name in an editable field, and its transactions in a list
 * with a count and a total. Transactions are loaded from the local controller at creation and
 * reloaded whenever a successful TransactionsUpdateEvent arrives. Renaming saves the new name
 * locally first, then sends it to the server, and reverts it if the request fails or is rejected.
 * Deleting is direct when the category is empty. Otherwise the user must pick a replacement
 * category in CategoriesActivity, which returns through onActivityResult before the delete request
 * is sent with that id.
 */
package br.com.telrarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.action.UpdateCategoryAction;
import br.com.telrarel.cache.Transaction;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.CategoryTypeController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.DeleteCategoryResponse;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.TransactionTypeVisibleEnum;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.UpdateDashboardEvent;
import br.com.telrarel.util.UpdateType;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class UserCategoryDetailActivity extends ActivityEnterRightExitRight implements AdapterView.OnItemClickListener
{
	/**
	 * Links the startActivityForResult call in showDeleteDialog to the check in onActivityResult.
	 */
	public static final Integer REQUEST_CODE = 3333;

	/**
	 * Started in onStart and stopped in onDestroy; both the rename and the delete requests run
	 * through it.
	 */
	private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
	private TelraRelAPIClient mTelraRelAPIClient = TelraRelAPIClient.getInstance();

	private ListView mTransactionList;
	private TransactionAdapter mAdapter;

	private EditText mCategoryNameEditText;
	private TextView mTransactionCount;
	private TextView mTransactionTotalValue;

	private String mSessionToken;
	private String mAppToken;
	private String mDeviceToken;

	private long mCategoryId;
	private long mCategoryTypeId;

	private String mCategoryName;

	private GBCategoryType mCategoryType;

	private CategoryController mCategoryController;
	private TransactionController mTransactionController;

	private GBCategory mCategory;

	private FloatingActionButton mFab;

	/**
	 * Set only just before the rename request is sent, so the FAB click leaves finishing to that
	 * request's listener.
	 */
	private boolean mRenamePending;

	/**
	 * The list that deleteCategory checks for emptiness, onActivityResult reassigns, and a
	 * successful delete persists; the adapter holds a separate copy.
	 */
	private List<GBTransaction> mTransactions;

	public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
	public static final String EXTRA_CATEGORYTYPE_ID = "EXTRA_CATEGORYTYPE_ID";
	public static final String EXTRA_CATEGORY_NAME = "EXTRA_CATEGORY_NAME";

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_category_detail);

		mTransactionList = (ListView) findViewById(R.id.user_category_detail_transactions);
		mCategoryNameEditText = (EditText) findViewById(R.id.user_category_detail_name);
		mTransactionCount = (TextView) findViewById(R.id.user_category_detail_total_transactions);
		mTransactionTotalValue = (TextView) findViewById(R.id.user_category_detail_total_value);

		mCategoryController = new CategoryController(this);
		mTransactionController = new TransactionController(this);

		mSessionToken = UserController.getInstance(this).getSessionToken();
		mAppToken = Commons.getAppToken();
		mDeviceToken = Commons.getDeviceToken(this);

		// A missing extra leaves -1 for either id, and that value is then used for the local
		// lookups and server calls.
		mCategoryId = getIntent().getLongExtra(EXTRA_CATEGORY_ID, -1);
		mCategoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
		mCategoryTypeId = getIntent().getLongExtra(EXTRA_CATEGORYTYPE_ID, -1);

		//TODO melhorar isso (pegar a categoria pelo controller do banco)
		mCategory = new GBCategory(mCategoryId, mCategoryName, true, mCategoryTypeId);

		setTitle(mCategoryName);

		mCategoryNameEditText.setText(mCategoryName);

		// The category type supplies the label color that getView applies to every non-duplicated
		// row.
		mCategoryType = (new CategoryTypeController(getApplicationContext())).getCategoryTypeById(mCategoryTypeId);

		setupListView(mTransactionList);

		// Loaded once here by custom category; later reloads in onEvent use a different,
		// month-filtered query.
		mTransactions = mTransactionController.getAllByCustomCategory(mCategoryId);
		loadTransactionTotalLabel(mTransactions);
		// A copy: greenDAO hands back an immutable list when there are no rows, and the adapter adds to it.
		mAdapter = new TransactionAdapter(this, new ArrayList<GBTransaction>(mTransactions));

		mTransactionList.setAdapter(mAdapter);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);

		mFab = (FloatingActionButton) findViewById(R.id.category_user_fab);

		// While a rename request is pending, finish() is left to the listener in updateCategory, so
		// its outcome is handled before the activity is destroyed.
		mFab.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				updateCategory();
				AndroidHelper.hideKeyboard(UserCategoryDetailActivity.this,
						UserCategoryDetailActivity.this.mCategoryNameEditText);
				// If updateCategory returned early (empty name, unchanged name or a duplicate), no
				// request is pending and the screen closes at once.
				if (!mRenamePending)
				{
					finish();
				}
			}
		});

		// Slides the FAB up after the layout has had time to settle.
		animateFAB();
	}

	private void animateFAB()
	{
		mFab.postDelayed(new Runnable()
		{
			public void run()
			{
				// Moves up by the offset dimension plus 18 dp, over 300 ms; with an offset of 56
				// dp, for example, the FAB rises 74 dp.
				ViewPropertyAnimator.animate(mFab).translationY(
						-1 * (getResources().getDimension(R.dimen.offset) + dpToPx(18))).setDuration(300);
			}
		}, 400);
	}

	/**
	 * Follows EventBus's onEvent naming, so it receives TransactionsUpdateEvent posts while this
	 * activity is registered; unsuccessful events are ignored.
	 */
	public void onEvent(TransactionsUpdateEvent eventTransactions)
	{
		if (eventTransactions.isSuccess())
		{
			// Replaces mTransactions with the normal transactions of this category for the current
			// server month, so later deletes work from this list.
			mTransactions = mTransactionController
					.getByCategory(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, mCategoryId,
							Commons.getServerMonthNumber(Calendar.getInstance()), true);

			// Clearing before addAll keeps the adapter from showing both the old rows and the new
			// ones.
			mAdapter.clear();
			mAdapter.addAll(mTransactions);

			loadTransactionTotalLabel(mTransactions);
		}
	}

	/**
	 * Sums the decrypted values and writes the count and the total labels; an empty list gives "0
	 * transações" and a zero total.
	 */
	private void loadTransactionTotalLabel(List<GBTransaction> theTransactions)
	{
		float total = 0;

		for (GBTransaction transaction : theTransactions)
		{
			total += transaction.getValueDecrypted();
		}

		// Only exactly one gets the singular form; 0, 2 and any larger count use the plural.
		if (theTransactions.size() == 1)
		{
			mTransactionCount.setText("1 transa\u00e7\u00e3o");
		}
		else
		{
			mTransactionCount.setText(theTransactions.size() + " transa\u00e7\u00f5es");
		}

		// A nonzero sum goes through the negative formatter and zero through the plain one; for
		// example, -10.5 and 4 sum to -6.5, which takes the first branch.
		if (total != 0)
		{
			mTransactionTotalValue.setText(NumberFormatter.getNegativeStringForValueWithCents(total));
		}
		else
		{
			mTransactionTotalValue.setText(NumberFormatter.getStringForValueWithCents(total));
		}
	}

	private void setupListView(ListView theTransactionList)
	{
		// Makes the scrolling cache background transparent.
		theTransactionList.setDrawingCacheBackgroundColor(0x00000000);
		theTransactionList.setOnItemClickListener(this);
	}

	@Override protected void onStart()
	{
		super.onStart();

		// The guard keeps a restarted activity from starting the manager a second time.
		if (!spiceManager.isStarted())
		{
			spiceManager.start(this);
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();

		// Stopped only on destroy, so requests sent before the activity is stopped can still
		// deliver to their listeners.
		if (spiceManager.isStarted())
		{
			spiceManager.shouldStop();
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_category_detail, menu);

		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		switch (id)
		{
			case R.id.user_category_action_delete:
			{
				// A null replacement id means a category with no transactions is deleted outright;
				// otherwise deleteCategory opens the replacement dialog.
				deleteCategory(null);
				break;
			}

			case android.R.id.home:
			{
				// Hides the keyboard before leaving, so it does not stay open over the previous
				// screen.
				AndroidHelper.hideKeyboard(this, mCategoryNameEditText);
				UserCategoryDetailActivity.this.onBackPressed();
				break;
			}

			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}

		return true;
	}

	private void showDeleteDialog()
	{
		// The positive button leads on to choosing where this category's transactions go, and the
		// negative button only closes the dialog.
		MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.app_name)
				.content(R.string.category_warning)
				.positiveText(R.string.choose_category)
				.negativeText(R.string.cancel_action)
				.positiveColorRes(R.color.app_texto_azul)
				.negativeColorRes(R.color.app_texto_azul)
				.callback(new MaterialDialog.ButtonCallback()
				{
					@Override public void onNegative(MaterialDialog dialog)
					{
						dialog.dismiss();
					}

					@Override public void onPositive(MaterialDialog dialog)
					{
						dialog.dismiss();
						Intent i = new Intent(UserCategoryDetailActivity.this, CategoriesActivity.class);

						// The current category is filtered out, so it cannot be chosen as its own
						// replacement.
						ArrayList<Long> filter = new ArrayList<Long>();
						filter.add(mCategoryId);
						i.putExtra("RESOURCE_CATS_TO_BE_FILTERED", filter);

						// The chosen category id comes back under EXTRA_KEY_CATEGORY_ID in
						// onActivityResult.
						i.putExtra("EXTRA_KEY_DELETE_CATEGORY", true);
						startActivityForResult(i, REQUEST_CODE);
						dialog.dismiss();
					}
				})
				.build();

		dialog.show();
	}

	private void deleteCategory(Long theNewCategoryId)
	{
		// A category that still has transactions can only be deleted after a replacement category
		// is chosen.
		if (mTransactions.size() > 0)
		{
			showDeleteDialog();
		}
		else
		{
			sendDatatoServer(theNewCategoryId);
		}
	}

	/**
	 * Sends the delete request with the three tokens, and optionally a replacement id, while a
	 * loading dialog is shown.
	 */
	private void sendDatatoServer(final Long newCategoryId)
	{
		HashMap<String, String> keys = new HashMap<>();
		keys.put("appToken", mAppToken);
		keys.put("deviceToken", mDeviceToken);
		keys.put("sessionToken", mSessionToken);

		// The key is present only when transactions are being moved, so an empty category's delete
		// carries no replacement.
		if (newCategoryId != null)
		{
			keys.put("newCategoryId", String.valueOf(newCategoryId));
		}

		dialog = LoadingView.createDialog(this, "Aguarde", "Removendo categoria");
		dialog.show();

		RequestListener<DeleteCategoryResponse> listener = new RequestListener<DeleteCategoryResponse>()
		{
			@Override public void onRequestFailure(SpiceException spiceException)
			{
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "Ops. Ocorreu um erro", Toast.LENGTH_LONG).show();
			}

			@Override public void onRequestSuccess(DeleteCategoryResponse userLoginResponse)
			{
				dialog.dismiss();

				// On success the activity closes. On a rejected response the server's transactions
				// are loaded instead, and the user is asked to choose again.
				if (userLoginResponse.isSuccess())
				{
					if (newCategoryId != null && mTransactions != null)
					{
						// Saves the category ids that onActivityResult already set on these
						// objects in one transaction, only after the server accepted the delete.
						mTransactionController.getDAO().updateInTx(mTransactions);

						EventBus.getDefault().post(new TransactionsUpdateEvent(true, 0));

						EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
					}

					// Posted for every successful delete, with or without moved transactions, so
					// category listeners reload.
					EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_CATEGORY));
					finish();
				}
				else
				{
					// The response carries the server's transactions for this category. They are
					// stored locally and replace the list, so a new choice covers all of them.
					List<Transaction> serverTransactions = userLoginResponse.getTransactions();
					TransactionController transactionController =
							new TransactionController(getApplicationContext());
					mTransactions = transactionController.insertOrReplace(serverTransactions);
					mAdapter.clear();
					mAdapter.addAll(mTransactions);

					loadTransactionTotalLabel(mTransactions);
					// Reopens the replacement flow against the refreshed list.
					showDeleteDialog();
				}
			}
		};

		this.mTelraRelAPIClient.deleteCategory(spiceManager, mCategoryId, keys, listener);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results from the replacement picker started in showDeleteDialog, and only confirmed
		// ones, are handled.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE)
		{
			// If the extra is missing, -2 is used as the id and still sent to the server.
			long id = data.getLongExtra("EXTRA_KEY_CATEGORY_ID", -2);

			// Changes the objects in memory only; they are written to the database after the
			// server confirms the delete.
			for (GBTransaction t : mTransactions)
			{
				t.setCategoryId(id);
			}

			sendDatatoServer(id);
		}
	}

	@Override public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		GBTransaction transaction = (GBTransaction) adapter.getItemAtPosition(position);

		// Transactions from the bank whose id equals GBDefines.GBBankIdContaManual open the
		// manual-transaction screen, and all others open the general details screen, each by
		// transaction id.
		if (transaction.getStatement().getAccount().getBank().getBid().equals(GBDefines.GBBankIdContaManual))
		{
			Intent i = new Intent(this, ManualTransactionDetailsActivity.class);
			i.putExtra("TRANSACTION_ID", transaction.getTid());
			startActivity(i);
		}
		else
		{
			Intent i = new Intent(this, TransactionDetailsActivity.class);
			i.putExtra("TRANSACTION_ID", transaction.getTid());
			startActivity(i);
		}
	}

	/**
	 * Binds each transaction row and reuses inflated rows through a view holder stored in the
	 * view's tag.
	 */
	private class TransactionAdapter extends ArrayAdapter<GBTransaction>
	{
		private final LayoutInflater inflater;
		private final Context mContext;
		/**
		 * These four fields hold resolved color values read once in the constructor, not resource
		 * ids.
		 */
		private final int darkGrayColorId;
		private final int lightGrayColorId;
		private final int redColorId;
		private final int greenColorId;

		public static final int VIEW_TYPE_TRANSACTION = 0;
		public static final int VIEW_TYPE_COUNT = 1;

		public TransactionAdapter(Context c, List<GBTransaction> objects)
		{
			super(c, 0, objects);
			this.mContext = c;
			this.inflater = LayoutInflater.from(mContext);
			this.lightGrayColorId = getResources().getColor(R.color.app_texto_cinza_claro);
			this.darkGrayColorId = getResources().getColor(R.color.app_texto_cinza_escuro);
			this.redColorId = getResources().getColor(R.color.app_vermelho);
			this.greenColorId = getResources().getColor(R.color.app_verde_escuro);
		}

		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			TransactionViewHolder viewHolder;
			GBTransaction transaction = getItem(position);

			// A new row is inflated and its five views are looked up once; recycled rows read them
			// back from the tag.
			if (convertView == null)
			{
				viewHolder = new TransactionViewHolder();

				convertView = inflater.inflate(R.layout.fragment_transactions_list_view_item, parent, false);

				viewHolder.contentText =
						(TextView) convertView.findViewById(R.id.transactions_list_view_content_text);
				viewHolder.contentCategory =
						(TextView) convertView.findViewById(R.id.transactions_list_view_content_category);
				viewHolder.contentValue =
						(TextView) convertView.findViewById(R.id.transactions_list_view_content_value);
				viewHolder.contentDate =
						(TextView) convertView.findViewById(R.id.transactions_list_view_content_date);
				viewHolder.contentUSD =
						(TextView) convertView.findViewById(R.id.transactions_list_view_content_value_estimado);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (TransactionViewHolder) convertView.getTag();
			}

			viewHolder.contentDate
					.setText(Commons.getTransactionDateString(transaction.getDate(), this.mContext));

			FontUtils.setRobotoFont(mContext, viewHolder.contentCategory, FontUtils.FontFamily.ROBOTO_REGULAR);
			FontUtils.setRobotoFont(mContext, viewHolder.contentDate, FontUtils.FontFamily.ROBOTO_REGULAR);
			FontUtils.setRobotoFont(mContext, viewHolder.contentValue, FontUtils.FontFamily.ROBOTO_REGULAR);
			FontUtils.setRobotoFont(mContext, viewHolder.contentUSD, FontUtils.FontFamily.ROBOTO_REGULAR);
			FontUtils.setRobotoFont(mContext, viewHolder.contentText, FontUtils.FontFamily.ROBOTO_LIGHT);

			// The estimated-value label shows only when the decrypted currency is exactly "USD"; a
			// null currency hides it.
			if (transaction.getCurrencyDecrypted() != null && transaction.getCurrencyDecrypted().equals("USD"))
			{
				viewHolder.contentUSD.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.contentUSD.setVisibility(View.GONE);
			}

			viewHolder.contentText.setText(transaction.getLabelDecrypted());

			viewHolder.contentValue.setText(NumberFormatter.getStringForValueWithCents(
					getItem(position).getValueDecrypted()));

			// Non-duplicated rows show this category's name in its type color, with the value in
			// red below zero and green otherwise. Duplicated rows show the duplicate label, all in
			// light gray.
			if (!transaction.getDuplicated())
			{
				viewHolder.contentCategory.setText(mCategory.getName());
				// The stored color must be hex digits without a leading '#', for example "FF0000"
				// becomes "#FF0000"; anything else makes Color.parseColor throw.
				viewHolder.contentCategory.setTextColor(Color.parseColor("#" + mCategoryType.getColor()));
				viewHolder.contentText.setTextColor(darkGrayColorId);

				if (getItem(position).getValueDecrypted() < 0)
				{
					viewHolder.contentValue.setTextColor(redColorId);
				}
				else
				{
					viewHolder.contentValue.setTextColor(greenColorId);
				}
			}
			else
			{
				// Every text color is set on both branches, so a recycled row never keeps colors
				// from its previous transaction.
				viewHolder.contentCategory.setText(getResources().getString(R.string.duplicada));
				viewHolder.contentText.setTextColor(lightGrayColorId);
				viewHolder.contentCategory.setTextColor(lightGrayColorId);
				viewHolder.contentValue.setTextColor(lightGrayColorId);
			}

			return convertView;
		}

		private class TransactionViewHolder
		{
			TextView contentText;
			TextView contentCategory;
			TextView contentValue;
			TextView contentDate;
			TextView contentUSD;
		}
	}

	private void updateCategory()
	{
		// Nothing is sent when the field is empty or still holds the current name.
		if (TextUtils.isEmpty(mCategoryNameEditText.getText().toString()) || mCategoryNameEditText.getText()
				.toString().equals(mCategory.getName()))
		{
			return;
		}

		// The duplicate check uses the name and this category's type, so the same name under
		// another type is allowed.
		if (!mCategoryController
				.isDuplicatedCategory(mCategoryNameEditText.getText().toString(), mCategory.getCategoryTypeId()))
		{
			// Rereads the stored category rather than saving mCategory, which was built from
			// intent extras.
			GBCategory category = mCategoryController.getCategory(mCategory.getCid());
			category.setNameEncrypted(mCategoryNameEditText.getText().toString());
			mCategoryController.insertOrReplace(category);

			// Keeps the in-memory copy in step, since getView shows its name and the request sends
			// it.
			mCategory.setNameEncrypted(mCategoryNameEditText.getText().toString());

			// Listeners are notified before the server answers, and are notified again by
			// revertName if the rename does not hold.
			EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_CATEGORY));
			EventBus.getDefault().post(new UpdateCategoryAction());

			dialog = LoadingView.createDialog(getApplicationContext(), "Aguarde", "Atualizando categoria");

			RequestListener<BasicResponse> listener = new RequestListener<BasicResponse>()
			{
				@Override public void onRequestFailure(SpiceException spiceException)
				{
					dialog.dismiss();
					finish();
					revertName();
				}

				@Override public void onRequestSuccess(BasicResponse basicResponse)
				{
					dialog.dismiss();
					// The activity finishes on every outcome, because the FAB click skipped
					// finish() while this request was pending.
					finish();

					// A reply that arrives but reports failure is treated like a network failure.
					if (!basicResponse.isSuccess())
					{
						revertName();
					}
				}

				/**
				 * On rejection or failure both copies revert to mCategoryName, the name this screen
				 * was opened with. The events are reposted so listeners reload the old name.
				 */
				private void revertName()
				{
					mCategory.setNameEncrypted(mCategoryName);

					GBCategory categoryToBeChanged =
							mCategoryController.getCategory(mCategory.getCid());
					categoryToBeChanged.setNameEncrypted(mCategoryName);
					mCategoryController.insertOrReplace(categoryToBeChanged);

					try
					{
						// Any exception from showing the toast is ignored, so the local revert
						// above and the events below still run.
						Toast.makeText(getApplicationContext(), getString(R.string.category_error_update),
								Toast.LENGTH_LONG).show();
					} catch (Exception e)
					{
					}

					EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_CATEGORY));
					EventBus.getDefault().post(new UpdateCategoryAction());
				}
			};

			// Must be set before the FAB click handler checks it, which happens right after
			// updateCategory returns.
			mRenamePending = true;
			mTelraRelAPIClient.updateCategory(spiceManager, mCategoryId, mSessionToken, mAppToken, mDeviceToken,
					mCategory.getNameDecrypted(), listener);
		}
		else
		{
			// A duplicate name leaves both the stored and in-memory names unchanged and sends
			// nothing.
			Toast.makeText(this, getString(R.string.update_category_warning), Toast.LENGTH_LONG).show();
		}
	}
}
