/*
 * Holds the selected month and an ordered list of chart items, with the list supplied after
 * construction. Equality ignores the month and compares only the lists, item by item in order.
 * Because the list is stored by reference, later changes made through the caller's reference alter
 * both the card and its equality result.
 */
package br.com.telrarel.model.card;

import br.com.telrarel.model.GraphItem;

import java.io.Serializable;
import java.util.ArrayList;

public class SpendingChartCardModel implements Serializable {

    private int mSelectedMonth;
    /**
     * Stays null until setOrderedGraphsArray is called.
     */
    private ArrayList<GraphItem> mOrderedGraphsArray;

    public SpendingChartCardModel(int selectedMonth) {
        this.mSelectedMonth = selectedMonth;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public ArrayList<GraphItem> getOrderedGraphsArray() {
        return mOrderedGraphsArray;
    }

    public void setOrderedGraphsArray(ArrayList<GraphItem> graphItems) {
        this.mOrderedGraphsArray = graphItems;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof SpendingChartCardModel){
            SpendingChartCardModel spendingChartCardModel = (SpendingChartCardModel) o;
            ArrayList<GraphItem> tempOrderedGraphsArray = spendingChartCardModel.getOrderedGraphsArray();

            // When either list is null, the cards are equal only if both are null.
            if (tempOrderedGraphsArray == null || mOrderedGraphsArray == null) {
                return tempOrderedGraphsArray == mOrderedGraphsArray;
            }

            if(tempOrderedGraphsArray.isEmpty() && getOrderedGraphsArray().isEmpty()){
                return true;
            } else if (tempOrderedGraphsArray.isEmpty() || getOrderedGraphsArray().isEmpty()){
                return false;
            } else if (tempOrderedGraphsArray.size() != mOrderedGraphsArray.size()){
                return false;
            }

            // Items are compared by position, so the same items in another order are unequal; at
            // each index the name and transaction-count strings must be equal, and percentage,
            // value and index must match exactly.
            for (int i = 0; i < tempOrderedGraphsArray.size(); i++) {
                String tempName = tempOrderedGraphsArray.get(i).name;
                String mName = mOrderedGraphsArray.get(i).name;
                String tempNumberOfTransactions = tempOrderedGraphsArray.get(i).numberOfTransactions;
                String mNumberOfTransactions = mOrderedGraphsArray.get(i).numberOfTransactions;

                float tempPercentage = tempOrderedGraphsArray.get(i).percentage;
                float mPercentage = mOrderedGraphsArray.get(i).percentage;
                float tempValue = tempOrderedGraphsArray.get(i).value;
                float mValue = mOrderedGraphsArray.get(i).value;
                int tempIndex = tempOrderedGraphsArray.get(i).index;
                int mIndex = mOrderedGraphsArray.get(i).index;
                // equals is called on the other card's item strings, so a null name or count there
                // throws NullPointerException instead of returning false.
                if (tempName.equals(mName) && tempNumberOfTransactions.equals(mNumberOfTransactions)){
                    if (tempPercentage != mPercentage || tempValue != mValue || tempIndex != mIndex)
                        return false;
                }else{
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}
