/*
 * Holds a name and a value for one dashboard row and builds its view on demand. getView inflates
 * dashboard_contas_item with no parent. It gives the inner layout 3 dp top and bottom margins for
 * a normal row, or 12 dp for an expanded one. It then starts the counting text on the value cast
 * to an int, sets the name in Roboto Regular and tags the view with this object. The context
 * passed to the constructor is not stored.
 */
package br.com.telrarel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.util.FontUtils;

import java.io.Serializable;

public class DashboardContasItem implements Serializable {

    private String name;
    /**
     * Changing valor through the setter affects only views built by later getView calls.
     */
    private float valor;
    private int key;

    private final boolean mExpandedItem;

    public DashboardContasItem(Context context, String name,
                               float valor, int key, boolean mExpandedItem) {
        this.name = name;
        this.valor = valor;
        this.key = key;
        this.mExpandedItem = mExpandedItem;
    }

    /**
     * For example, 12 dp at density 1.5 gives 18 px.
     */
    public int dpToPx(int dp, Context c){
        float density = c.getResources().getDisplayMetrics().density;
        return Math.round((float)dp * density);
    }

    @SuppressLint("InflateParams")
    public View getView(Context context) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dashboard_contas_item, null);

        RelativeLayout contas_item_layout = (RelativeLayout) v.findViewById(R.id.contas_item_layout);

        if(!mExpandedItem) {

            // The cast requires contas_item_layout to have RelativeLayout layout params, which
            // comes from its parent in the layout file. Margins replace all four sides, with left
            // and right set to 0.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)contas_item_layout.getLayoutParams();

            relativeParams.setMargins(0,dpToPx(3,context),0,dpToPx(3, context));

            contas_item_layout.setLayoutParams(relativeParams);
        }else{

            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)contas_item_layout.getLayoutParams();

            relativeParams.setMargins(0,dpToPx(12,context),0,dpToPx(12,context));

            contas_item_layout.setLayoutParams(relativeParams);
        }

        TextView dashboard_contas_item_text_view_name = (TextView) v
                .findViewById(R.id.dashboard_contas_item_text_view_name);
        CountingTextView dashboard_contas_item_text_view_valor = (CountingTextView) v.findViewById(R.id.dashboard_contas_item_text_view_valor);
        // The cast truncates toward zero, so 12.9 shows as 12 and -3.7 as -3.
        dashboard_contas_item_text_view_valor.setTextForAnimation((int)valor);

        dashboard_contas_item_text_view_name.setText(name);
        FontUtils.setRobotoFont(context, dashboard_contas_item_text_view_name, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(context, dashboard_contas_item_text_view_name, FontUtils.FontFamily.ROBOTO_REGULAR);



        // The tag lets a handler holding the row view reach this item's name and value.
        v.setTag(this);

        return v;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }


}
