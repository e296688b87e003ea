/*
 * Adds click handling to the inherited month expenses card. A tap on the card or on any slice of
 * the inherited pie graph posts the same OnClickSummaryMonthExpensesCard event on the default
 * EventBus, so the slice index is ignored.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.view.View;

import com.echo.holographlibrary.PieGraph;

import de.greenrobot.event.EventBus;

/** Month expenses card of the summary; a tap posts OnClickSummaryMonthExpensesCard. */
public class SummaryMonthExpensesViewHolder extends MonthExpensesViewHolder {

    public SummaryMonthExpensesViewHolder(View itemView, Context context) {
        super(itemView, context);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnClickSummaryMonthExpensesCard());
            }
        });
        mPieGraph.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
            @Override
            public void onClick(int index) {
                EventBus.getDefault().post(new OnClickSummaryMonthExpensesCard());
            }
        });
    }

    /**
     * A non-static inner class, so each event instance is tied to the holder that created it;
     * EventBus delivers it to subscribers by this type.
     */
    public class OnClickSummaryMonthExpensesCard {
    }
}
