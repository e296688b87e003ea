/*
 * Holds the views of a planning header row, with fonts set once, and fills them with a group's
 * colored title and a totals line whose wording depends on the group id and the sign of the total.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;

class HeaderHolder {
    private final RelativeLayout backgroundLayout;
    private final TextView headerTotalMessage;
    private final TextView headerCategoryType;
    private Context mContext;

    /**
     * Looks the three views up by id inside the given row view and applies the Roboto fonts once,
     * so apply only needs to set text and color.
     */
    public HeaderHolder(View view, Context context) {
        this.mContext = context;
        headerCategoryType = (TextView) view.findViewById(R.id.fragment_planning_item_category_type);
        headerTotalMessage = (TextView) view.findViewById(R.id.fragment_planning_item_category_type_text_total);
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.item_background);

        FontUtils.setRobotoFont(mContext, headerCategoryType, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, headerTotalMessage, FontUtils.FontFamily.ROBOTO_REGULAR);

    }

    /**
     * colorString is a hex color without the leading '#', e.g. "FF5722" becomes "#FF5722";
     * Color.parseColor throws on a malformed value. Group 6 picks the wording from the sign, group
     * 1 always says "Recebidos" with the raw value, and every other group says "Gastos" with the
     * absolute value.
     */
    public void apply(String group, String colorString, String groupTitle, long groupId, float valueOfAllCats, float planejadoAllCats) {
        headerCategoryType.setTextColor(Color.parseColor("#" + colorString));
        headerCategoryType.setText(groupTitle);
        if (groupId == 6 && valueOfAllCats > 0) {
            headerTotalMessage.setText(String.format("Recebidos %s de %s", NumberFormatter.getStringForValue(valueOfAllCats),
                    NumberFormatter.getStringForValue(planejadoAllCats)));

        } else if (groupId == 6 && valueOfAllCats < 0) {
            headerTotalMessage.setText(String.format("Gastos %s de %s",
                    NumberFormatter.getStringForValue(Math.abs(valueOfAllCats)),
                    NumberFormatter.getStringForValue(planejadoAllCats)));
        } else if (groupId == 1) {
            headerTotalMessage.setText(String.format("Recebidos %s de %s",
                    NumberFormatter.getStringForValue(valueOfAllCats),
                    NumberFormatter.getStringForValue(planejadoAllCats)));
        } else {
            headerTotalMessage.setText(String.format("Gastos %s de %s",
                    NumberFormatter.getStringForValue(Math.abs(valueOfAllCats)),
                    NumberFormatter.getStringForValue(planejadoAllCats)));
        }
    }

}
