/*
 * Lets the user split one stored transaction into several parts, then sends the split to the
 * server. The transaction is read by id, and SplitTransactionAdapter starts with a single row that
 * copies its value, category, label and tags; that first row acts as the remainder, so adding,
 * editing or deleting another row moves the difference into or out of it. Rows are edited in
 * SplitTransactionDetailActivity, whose results come back through onActivityResult. The confirm
 * menu item turns the rows into Transaction objects for TransactionAPIClient, and on success
 * event-bus messages refresh transactions, the dashboard and, when a category changed, planning.
 */
package br.com.telrarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.cache.Transaction;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.TransactionAPIClient;
import br.com.telrarel.service.api.beans.SplitTransactionResponse;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.UpdateDashboardEvent;
import br.com.telrarel.util.UpdateType;
import br.com.telrarel.view.LoadingView;
import br.com.telrarel.view.SplitTransactionHeader;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SplitTransactionActivity extends ActivityEnterRightExitRight {

	public static final String EXTRA_TRANSACTION_ID = "EXTRA_TRANSACTION_ID";
	/**
	 * Result code the detail screen returns to ask for a row's removal; handled alongside
	 * RESULT_OK in onActivityResult.
	 */
	public static final int RESULT_DELETE = 5;

	private ListView mContainer;
	private TextView mTotalTextView;
	private Button mAddTransactionButton;
	private SplitTransactionAdapter adapter;
	private TransactionController mTransactionController;
	private long mTransactionId;
	/**
	 * Request code shared by add and edit launches; the returned EXTRA_POSITION tells them apart.
	 */
	private final int SPLIT_TRANSACTION_REQUEST_CODE = 42;
	private GBTransaction mTransaction;
	private GBCategory mMainCategory;
	private String mMainLabel;
	private String mMainTag;
	/**
	 * Original amount of the parent transaction; the footer shows it once and it does not change
	 * while rows are redistributed.
	 */
	private Float mTotalValue;
	private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
	/**
	 * Set once any row's category differs from the parent's, so a successful split also posts a
	 * planning update.
	 */
	private boolean mUpdatePlanning = false;

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_split_transaction );

		Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
		setSupportActionBar( toolbar );

		ActionBar action = getSupportActionBar();
		if ( action != null ) {
			action.setDisplayHomeAsUpEnabled( true );
			action.setHomeAsUpIndicator( R.drawable.ic_close_white );
		}

		getSupportActionBar().setIcon( new ColorDrawable( getResources().getColor( android.R.color.transparent ) ) );

		// Falls back to id 1 when the extra is absent.
		mTransactionId = getIntent().getLongExtra( EXTRA_TRANSACTION_ID, 1 );
		mTransactionController = new TransactionController( this );
		mTransaction = mTransactionController.getById( mTransactionId );

		mMainCategory = mTransaction.getCategory();
		mMainLabel = mTransaction.getLabelDecrypted();
		mMainTag = mTransaction.getTagsDecrypted();
		mTotalValue = mTransaction.getValueDecrypted();

		mContainer = (ListView) findViewById( R.id.activity_split_transaction_layout_container );
		adapter = new SplitTransactionAdapter( this, R.layout.split_transaction_view_item, mTransaction );

		// After recreation the saved row list replaces the single initial row built by the adapter
		// constructor; the instanceof check also rejects a missing entry.
		if ( savedInstanceState != null ) {
			// we restore our previously saved instance
			Serializable tasks = savedInstanceState.getSerializable( "transactionList" );
			if ( tasks instanceof ArrayList ) {
				@SuppressWarnings("unchecked")
				ArrayList<GBTransaction> restoredTasks = (ArrayList<GBTransaction>) tasks;
				if ( restoredTasks != null ) {
					adapter.setDatas( restoredTasks );
				}
			}
		}

		LinearLayout footerView = (LinearLayout) getLayoutInflater().inflate( R.layout.split_footer, null, false );
		mTotalTextView = (TextView) footerView.findViewById( R.id.activity_split_transaction_total );
		mTotalTextView.setText( NumberFormatter.getStringForValueWithCents( mTotalValue ) );

		mAddTransactionButton = (Button) footerView.findViewById( R.id.activity_split_transaction_add_transaction );
		mAddTransactionButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick ( View v ) {

				// A new row inherits the parent's category, label and tags but gets no value here.
				GBTransaction transaction = new GBTransaction();
				transaction.setCategory( mMainCategory );
				transaction.setLabelEncrypted( mMainLabel );
				transaction.setTagsEncrypted( mMainTag );

				Intent it = new Intent( SplitTransactionActivity.this, SplitTransactionDetailActivity.class );
				it.putExtra( "EXTRA_TRANSACTION", transaction );

				// The first row's current remainder is passed as the original value; on return the
				// new row's amount is subtracted from that same row.
				float maxValue = adapter.getItem( 0 ).getValueDecrypted();
				Timber.d( "maxValue: " + maxValue );
				it.putExtra( "EXTRA_ORIGINAL_VALUE", adapter.getItem( 0 ).getValueDecrypted() );
				startActivityForResult( it, SPLIT_TRANSACTION_REQUEST_CODE );
			}
		} );

		mContainer.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick ( final AdapterView<?> parent, final View view, final int position, final long id ) {

				final Intent it = new Intent( SplitTransactionActivity.this, SplitTransactionDetailActivity.class );
				it.putExtra( "EXTRA_TRANSACTION", adapter.getItem( position ) );
				it.putExtra( "EXTRA_ORIGINAL_VALUE", adapter.getItem( position ).getValueDecrypted() );
				// Edits pass the row position; onActivityResult treats a returned position of -1
				// as a new row.
				it.putExtra( "EXTRA_POSITION", position );

				startActivityForResult( it, SPLIT_TRANSACTION_REQUEST_CODE );
			}
		} );

		mContainer.addFooterView( footerView );
		mContainer.setAdapter( adapter );

		dialog = LoadingView.createDialog( this, getString( R.string.app_name ), getString( R.string.loading_split_transaction ) );
	}

	@Override
	protected void onSaveInstanceState ( final Bundle outState ) {
		super.onSaveInstanceState( outState );
		// Stores the live row list so edits survive recreation; GBTransaction objects go into the
		// bundle as Serializable.
		outState.putSerializable( "transactionList", adapter.getAll() );
	}

	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {

		if ( requestCode == SPLIT_TRANSACTION_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {

			GBTransaction transaction = (GBTransaction) data.getSerializableExtra( "EXTRA_TRANSACTION" );
			Timber.d( "Child value:" + transaction.getValueDecrypted() );
			int position = data.getIntExtra( "EXTRA_POSITION", -1 );

			if ( position >= 0 ) {
				// Editing the first row to a new amount keeps the total by splitting off the
				// difference: a first row of 100 returned as 60 becomes 60 with the returned
				// category, label and tags, and a new row of 40 carrying the parent's category,
				// label and tags is appended.
				if ( position == 0 && transaction.getValueDecrypted().floatValue() != adapter.getItem( position ).getValueDecrypted() ) {

					GBTransaction firstTransaction = adapter.getItem( position );
					Timber.d( "firstTransaction value:" + adapter.getItem( position ).getValueDecrypted() );

					float newTransactionValue = firstTransaction.getValueDecrypted() - transaction.getValueDecrypted();

					GBTransaction child = new GBTransaction();
					child.setValueEncrypted( newTransactionValue );
					child.setCategory( mMainCategory );
					child.setLabelEncrypted( mMainLabel );
					child.setTagsEncrypted( mMainTag );

					firstTransaction.setValueEncrypted( transaction.getValueDecrypted() );
					firstTransaction.setCategory( transaction.getCategory() );
					firstTransaction.setLabelEncrypted( transaction.getLabelDecrypted() );
					firstTransaction.setTagsEncrypted( transaction.getTagsDecrypted() );

					adapter.add( child );
				}
				else if ( position == 0 && adapter.getCount() != 1 &&
						transaction.getValueDecrypted().floatValue() == adapter.getItem( position ).getValueDecrypted() ) {
					adapter.add( position, transaction );
				}
				else {
					// Editing any other row: a smaller absolute amount returns the difference to
					// the first row, e.g. a row of 30 edited to 20 adds 10 to it; a larger amount
					// leaves the first row unchanged. The row is then replaced in place.
					float oldValue = adapter.getItem( position ).getValueDecrypted();
					if ( Math.abs( transaction.getValueDecrypted() ) < Math.abs( oldValue ) ) {
						adapter.getItem( 0 ).setValueEncrypted( adapter.getItem( 0 ).getValueDecrypted() + ( oldValue - transaction
								.getValueDecrypted() ) );
					}
					adapter.add( position, transaction );
				}
			}
			else {
				// A new row takes its amount from the first row: a first row of 100 and a new row
				// of 25 leave 75 and 25.
				float chieldValue = transaction.getValueDecrypted();
				final GBTransaction first = adapter.getItem( 0 );
				first.setValueEncrypted( first.getValueDecrypted() - chieldValue );
				adapter.add( transaction );
			}

		}
		else if ( requestCode == SPLIT_TRANSACTION_REQUEST_CODE && resultCode == RESULT_DELETE ) {

			int position = data.getIntExtra( "EXTRA_POSITION", -1 );
			// Position 0 is never removed because it holds the remainder; a deleted row's value is
			// added back to it, e.g. deleting 25 from a first row of 75 restores 100.
			if ( position > 0 ) {
				float value = adapter.getItem( position ).getValueDecrypted();
				adapter.getItem( 0 ).setValueEncrypted( adapter.getItem( 0 ).getValueDecrypted() + value );
				adapter.remove( adapter.getItem( position ) );
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu ( android.view.Menu menu ) {

		getMenuInflater().inflate( R.menu.menu_split_transaction, menu );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected ( MenuItem item ) {

		boolean result = true;

		switch ( item.getItemId() ) {
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.split_transaction_ok:
				sendToServer();
				break;

			default:
				result = super.onOptionsItemSelected( item );
				break;
		}

		return result;
	}

	private void sendToServer () {
		List<Transaction> childs = new ArrayList<>();

		// With a single row there is nothing to split, so an explanatory dialog is shown instead
		// of a request.
		if ( adapter.getCount() > 1 ) {
			for ( GBTransaction gbTransaction : adapter.getAll() ) {

				if ( gbTransaction.getCategory().getCid() != mMainCategory.getCid() ) {
					mUpdatePlanning = true;
				}

				Transaction t = new Transaction();
				t.setLabel( gbTransaction.getLabelDecrypted() );
				t.setCategoryId( gbTransaction.getCategory().getCid() );
				// The row's tags are sent as the description field of the API object.
				t.setDescription( gbTransaction.getTagsDecrypted() );
				t.setValue( gbTransaction.getValueDecrypted() );
				childs.add( t );
			}

			// The loading dialog created in onCreate stays up until one of the listener callbacks
			// dismisses it.
			dialog.show();

			TransactionAPIClient transactionAPIClient = new TransactionAPIClient( this );
			transactionAPIClient.splitTransaction( spiceManager, mTransactionId, childs, new RequestListener<SplitTransactionResponse>() {

				@Override
				public void onRequestFailure ( SpiceException spiceException ) {

					// Any request failure is reported as a missing connection, and the screen
					// stays open so the user can retry.
					dialog.dismiss();
					new MaterialDialog.Builder( SplitTransactionActivity.this )
							.title( R.string.app_name )
							.content( R.string.no_internet_connection_error )
							.neutralText( "OK" )
							.neutralColorRes( R.color.app_texto_azul )
							.callback( new MaterialDialog.ButtonCallback() {
								@Override
								public void onNeutral ( final MaterialDialog dialog ) {
									dialog.dismiss();
								}
							} )
							.show();
				}

				@Override
				public void onRequestSuccess ( SplitTransactionResponse splitTransactionResponse ) {

					if ( splitTransactionResponse.isSuccess() ) {

						// Atualiza os lancamentos
						EventBus.getDefault()
								.post( new TransactionsUpdateEvent( true, mTransaction.getMonths().intValue() ) );

						// Atualiza o dashboard
						EventBus.getDefault()
								.post( new UpdateDashboardEvent( UpdateType.LOCAL ) );

						// Atualiza o planejamento
						if ( mUpdatePlanning ) {
							EventBus.getDefault().post( new MessageEvent( MessageEventType.UPDATE_PLANNING ) );
						}

						dialog.dismiss();
						// RESULT_OK tells the caller the server accepted the split.
						setResult( Activity.RESULT_OK );
						finish();
					}
					else {
						// A response without success shows a split error and keeps the rows for
						// another try.
						dialog.dismiss();
						new MaterialDialog.Builder( SplitTransactionActivity.this )
								.title( R.string.app_name )
								.content( R.string.split_error )
								.neutralText( "OK" )
								.neutralColorRes( R.color.app_texto_azul )
								.show();
					}
				}
			} );
		}
		else {
			new MaterialDialog.Builder( this )
					.title( R.string.app_name )
					.content( R.string.no_installments_message )
					.neutralText( "OK" )
					.neutralColorRes( R.color.app_texto_azul )
					.callback( new MaterialDialog.ButtonCallback() {
						@Override
						public void onNeutral ( final MaterialDialog dialog ) {
							dialog.dismiss();
						}
					} )
					.show();
		}
	}

	/**
	 * Keeps rows in its own datas list and overrides getCount, getItem, add and remove to use it,
	 * so the base ArrayAdapter's internal list, created empty by super(context, 0), is not used by
	 * these methods.
	 */
	class SplitTransactionAdapter extends ArrayAdapter<GBTransaction> {

		Context context;
		int layoutResourceId;
		ArrayList<GBTransaction> datas;

		private LayoutInflater inflater;

		public SplitTransactionAdapter ( Context context, int layoutResourceId, GBTransaction parentTransaction ) {

			super( context, 0 );

			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.datas = new ArrayList<GBTransaction>();
			// The first row starts as a full copy of the parent and serves as the remainder that
			// onActivityResult adjusts.
			GBTransaction child = new GBTransaction();
			child.setValueEncrypted( parentTransaction.getValueDecrypted() );
			child.setCategory( parentTransaction.getCategory() );
			child.setLabelEncrypted( parentTransaction.getLabelDecrypted() );
			child.setTagsEncrypted( parentTransaction.getTagsDecrypted() );
			datas.add( child );

			Activity a = (Activity) context;
			inflater = (LayoutInflater) a.getLayoutInflater();
		}

		public ArrayList<GBTransaction> getAll () {
			// Returns the live list, not a copy; sendToServer and onSaveInstanceState read it
			// directly.
			return datas;
		}

		public void setDatas ( ArrayList<GBTransaction> datas ) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		@Override
		public void remove ( GBTransaction object ) {

			datas.remove( object );
			notifyDataSetChanged();
		}

		@Override
		public int getCount () {

			return datas.size();
		}

		@Override
		public GBTransaction getItem ( int position ) {

			return datas.get( position );
		}

		@Override
		public void add ( final GBTransaction object ) {

			datas.add( object );
			notifyDataSetChanged();
		}

		// Replaces the item at the given position
		public void add ( int position, final GBTransaction object ) {

			// Uses ArrayList.set, so the position must already exist; an out-of-range index throws
			// IndexOutOfBoundsException.
			datas.set( position, object );
			notifyDataSetChanged();
		}

		@Override
		public View getView ( int position, View convertView, ViewGroup parent ) {

			View row = convertView;
			SplitTransactionHolder holder;

			// View-holder reuse: the header view is looked up once per inflated row and cached in
			// the row's tag.
			if ( row == null ) {

				row = inflater.inflate( layoutResourceId, parent, false );

				holder = new SplitTransactionHolder();
				holder.item = (SplitTransactionHeader) row.findViewById( R.id.row );

				row.setTag( holder );

			}
			else {

				holder = (SplitTransactionHolder) row.getTag();

			}

			GBTransaction childTransaction = datas.get( position );
			SplitTransactionHeader header = holder.item;
			header.setCategoryName( childTransaction.getCategory().getNameDecrypted() );
			// The category type's color is stored without a leading hash, which Color.parseColor
			// needs, so one is prepended.
			header.getCategoryName().setTextColor( Color.parseColor( "#" + childTransaction.getCategory().getCategoryType().getColor() ) );
			header.setTransactionName( childTransaction.getLabelDecrypted() );
			header.setTransactionValue( NumberFormatter.getStringForValueWithCents( childTransaction.getValueDecrypted() ) );

			return row;
		}

		class SplitTransactionHolder {

			SplitTransactionHeader item;
		}

	}

	@Override
	protected void onStart () {

		super.onStart();
		// Guarded so returning to the screen does not start the manager twice; it is stopped only
		// in onDestroy.
		if ( !spiceManager.isStarted() ) {
			spiceManager.start( this );
		}
	}

	@Override
	protected void onDestroy () {

		super.onDestroy();

		if ( spiceManager.isStarted() ) {
			spiceManager.shouldStop();
		}
	}
}
