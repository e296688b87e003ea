/*
 * Draws the total planning rows, each showing accomplished against planned amounts plus a
 * CustomBarGraph placed in the row's graph container. Rows are non-clickable and reuse a
 * TotalPlanningItemViewHolder stored in the view's tag. The graph is built in a task posted to the
 * row view, once layout has given the container a width; that width is measured once and shared by
 * all rows. Expense rows and income rows choose the graph colours and the text colour by comparing
 * the accomplished amount with the planned amount and with the item's max.
 */
package br.com.telrarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.holder.TotalPlanningItemViewHolder;
import br.com.telrarel.util.PlanningItemType;
import br.com.telrarel.view.CustomBarGraph;
import br.com.telrarel.view.PlanningItemView;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import timber.log.Timber;

import static br.com.telrarel.util.NumberFormatter.getStringForValue;
import static br.com.telrarel.view.CustomBarGraph.NO_COLOR;
import static java.lang.Math.abs;
import static java.lang.Math.round;

public class PlanningTotalAdapter extends ArrayAdapter<PlanningItemView> {

	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Width of the graph container: 0 until a posted task reads a measured width, after which
	 * later rows reuse it without measuring.
	 */
	private int graphsMeasuredWidth;
	private int mOrangeColorId;
	private int mVerdeClaroColor;
	private int mVerdeEscuroColor;
	private int mVermelhoColor;
	private int mWhiteColorId;

	public PlanningTotalAdapter(Context context, List<PlanningItemView> items) {
		super(context, 0, items);
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Resolves the colours once so getView does not look them up for every row.
		getColorIds();
	}

	private void getColorIds() {
		Resources resources = mContext.getResources();
		mOrangeColorId = resources.getColor(R.color.app_laranja);
		mVerdeClaroColor = resources.getColor(R.color.app_verde_claro);
		mVerdeEscuroColor = resources.getColor(R.color.app_verde_escuro);
		mVermelhoColor = resources.getColor(R.color.app_vermelho);
		mWhiteColorId = resources.getColor(R.color.app_cinza_branco);
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final PlanningItemView item = getItem(position);
		final TotalPlanningItemViewHolder viewHolder;
		if (v == null) {
			v = mInflater.inflate(R.layout.planning_fragment_total_item, parent, false);
			viewHolder = new TotalPlanningItemViewHolder();
			viewHolder.setAccomplishedTextView(((TextView) v.findViewById(R.id.planning_fragment_total_item_accomplished)));
			viewHolder.setPlannedTextView(((TextView) v.findViewById(R.id.planning_fragment_total_item_planned)));
			viewHolder.setLinearLayout(((LinearLayout) v.findViewById(R.id.planning_fragment_total_item_graph)));
			v.setTag(viewHolder);
		} else {
			viewHolder = (TotalPlanningItemViewHolder) v.getTag();
		}

		// Clearing here removes a graph left by the row this view was recycled from, so stale bars
		// do not show before the posted task runs.
		if (viewHolder.getLinearLayout().getChildCount() > 0) {
			viewHolder.getLinearLayout().removeAllViews();
		}
		// Posting defers the work until after the current layout pass, when getMeasuredWidth
		// returns the container's laid-out width.
		v.post(new Runnable() {
			@Override
			public void run() {
				try {
					View graphView;
					// Only the first row to get here measures; if that container measured 0, the
					// next row tries again.
					if (graphsMeasuredWidth == 0) {
						graphsMeasuredWidth = viewHolder.getLinearLayout().getMeasuredWidth();
					}

					CustomBarGraph graph =
							new CustomBarGraph(mContext, viewHolder.getLinearLayout().getLayoutParams(), graphsMeasuredWidth);

					if (item.getItemType().equals(PlanningItemType.EXPENSES)) {

						// Spending is held as a negative amount, so its absolute value is shown.
						viewHolder.getAccomplishedTextView()
								.setText(String.format("%s", getStringForValue(abs(item.getAccomplished()))));
						viewHolder.getPlannedTextView()
								.setText(String.format(" gastos de %s planejados", getStringForValue(item.getPlanned())));
						viewHolder.getAccomplishedTextView().setTextColor(mOrangeColorId);

						// A positive accomplished value is clamped to 0 on the item itself, so the
						// code below and later binds see 0.
						if (item.getAccomplished() > 0) {
							item.setAccomplished(0f);
						}

						Timber.d("item" + item.toString());

						// From here round(accomplished) is 0 or below. For example, with planned
						// 100, accomplished -150 and max 200: 150 < 200, 150 > 100 and the plan is
						// nonzero. The else-if test 150 <= 100 fails, so the last call draws
						// mOrangeColorId and mVermelhoColor with the flag set, and the text turns
						// red. Accomplished is passed before planned there.
						if (item.getMax() > Math.abs(round(item.getAccomplished()))) {

							if (Math.abs(round(item.getAccomplished())) > item.getPlanned() && item.getAccomplished() < 0) {
								if (item.getPlanned() == 0) {
									graphView = graph.getView(mWhiteColorId, NO_COLOR, NO_COLOR, false, item.getPlanned(), round(item.getAccomplished()), item.getMax());
									viewHolder.getAccomplishedTextView().setTextColor(mVermelhoColor);
								} else if (Math.abs(round(item.getAccomplished())) <= item.getPlanned() && item.getAccomplished() < 0) {
									graphView = graph.getView(NO_COLOR, mOrangeColorId, mVermelhoColor, false, round(item.getAccomplished()), item.getPlanned(), item.getMax());
									viewHolder.getAccomplishedTextView().setTextColor(mOrangeColorId);
								} else {
									graphView = graph.getView(NO_COLOR, mOrangeColorId, mVermelhoColor, true, round(item.getAccomplished()), item.getPlanned(), item.getMax());
									viewHolder.getAccomplishedTextView().setTextColor(mVermelhoColor);
								}
							} else {
								// Within plan or with nothing spent, a zero plan draws only the
								// mWhiteColorId base with red text. Otherwise the base and
								// mOrangeColorId are drawn with orange text.
								if (item.getPlanned() == 0) {
									graphView = graph.getView(mWhiteColorId, NO_COLOR, NO_COLOR, false, item.getPlanned(), round(item.getAccomplished()), item.getMax());
									viewHolder.getAccomplishedTextView().setTextColor(mVermelhoColor);
								} else {
									graphView = graph.getView(mWhiteColorId, mOrangeColorId, NO_COLOR, false, round(item.getPlanned()), round(item.getAccomplished()), item.getMax());
									viewHolder.getAccomplishedTextView().setTextColor(mOrangeColorId);
								}
							}

						} else {

							// Reached when spending equals or exceeds max, e.g. planned 100,
							// accomplished -250, max 200. Overspending a nonzero plan adds
							// mVermelhoColor and sets the flag, and any overspend turns the text
							// red.
							if (Math.abs(round(item.getAccomplished())) > item.getPlanned()) {
								if (item.getPlanned() == 0) {
									graphView =
											graph.getView(mWhiteColorId, NO_COLOR, mVermelhoColor, false, item.getPlanned(),
													round(item.getAccomplished()), item.getMax());
									viewHolder.getAccomplishedTextView().setTextColor(mVermelhoColor);
								} else {
									graphView =
											graph.getView(mWhiteColorId, mOrangeColorId, mVermelhoColor, true,
													round(item.getAccomplished()), item.getPlanned(), item.getMax());

									viewHolder.getAccomplishedTextView().setTextColor(mVermelhoColor);
								}
							} else {
								graphView =
										graph.getView(mWhiteColorId, mOrangeColorId, NO_COLOR, false, item.getPlanned(),
												round(item.getAccomplished()), item.getMax());
								viewHolder.getAccomplishedTextView().setTextColor(mOrangeColorId);
							}

						}

					} else {

						// Income keeps its sign and its text is always mVerdeEscuroColor.
						String recebidos = getStringForValue(item.getAccomplished());
						String planejados = getStringForValue(item.getPlanned());

						viewHolder.getAccomplishedTextView().setText(String.format("%s", recebidos));
						viewHolder.getPlannedTextView().setText(String.format(" recebidos de %s planejados", planejados));
						viewHolder.getAccomplishedTextView().setTextColor(mVerdeEscuroColor);

						// Income branches mirror the expense ones with green colours. For example,
						// with planned 500, accomplished 650 and max 800: 650 <= 800, and 650 >
						// 500 with a nonzero plan, so both greens are drawn with the flag set and
						// accomplished passed before planned.
						if (item.getMax() >= round(item.getAccomplished())) {

							if (round(item.getAccomplished()) > item.getPlanned()) {
								// A zero plan draws only the base colour, whatever the income.
								if (item.getPlanned() == 0) {
									graphView =
											graph.getView(mWhiteColorId, NO_COLOR, NO_COLOR, false, round(item.getAccomplished()),
													item.getPlanned(), item.getMax());
								} else {
									graphView =
											graph.getView(NO_COLOR, mVerdeClaroColor, mVerdeEscuroColor, true,
													round(item.getAccomplished()), item.getPlanned(), item.getMax());
								}
							} else {
								if (item.getPlanned() == 0) {
									graphView =
											graph.getView(mWhiteColorId, NO_COLOR, NO_COLOR, false, item.getPlanned(),
													round(item.getAccomplished()), item.getMax());
								} else {
									graphView =
											graph.getView(mWhiteColorId, mVerdeClaroColor, NO_COLOR, false, item.getPlanned(),
													round(item.getAccomplished()), item.getMax());
								}
							}

						} else {
							if (round(item.getAccomplished()) > item.getPlanned()) {
								if (item.getPlanned() == 0) {
									graphView =
											graph.getView(mWhiteColorId, NO_COLOR, NO_COLOR, false, item.getAccomplished(),
													item.getPlanned(), item.getMax());
								} else {
									graphView =
											graph.getView(NO_COLOR, mVerdeClaroColor, mVerdeEscuroColor, true,
													round(item.getAccomplished()), item.getPlanned(), item.getMax());
								}
							} else {
								graphView =
										graph.getView(mWhiteColorId, mVerdeClaroColor, NO_COLOR, false, item.getPlanned(),
												round(item.getAccomplished()), item.getMax());
							}

						}

					}

					// Cleared again because more than one task may have been posted for the same
					// recycled view, so the last one to run leaves its graph.
					viewHolder.getLinearLayout().removeAllViews();
					viewHolder.getLinearLayout().addView(graphView);
				} catch (Exception e) {
					// Any failure is reported and the row is left without a graph, since the
					// container was already emptied before posting.
					Crashlytics.getInstance().core.logException(e);
				}
			}
		});

		return v;
	}

}
