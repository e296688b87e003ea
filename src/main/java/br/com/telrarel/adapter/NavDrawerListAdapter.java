/*
 * Renders the navigation drawer's menu rows from a list of MainMenuItem, each with an icon and a
 * title. Titles are compared with those of three system entries from MainMenuItemEnum, collected
 * once in the constructor. Those rows hide the icon and indent the title by 24dp, while the rest
 * show the icon and indent by 79dp. A divider appears only on the row whose title equals that of
 * CONFIGURACOES.
 */
package br.com.telrarel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.util.MainMenuItemEnum;
import br.com.telrarel.view.MainMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsavel por setar o valor de cada item do menu .
 * 
 */

public class NavDrawerListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MainMenuItem> navDrawerItems;
	LayoutInflater mInflater;
	/**
	 * Holds the titles of the system entries. Membership is tested by string equality, so a
	 * regular item sharing one of these titles is styled as a system entry.
	 */
	List<String> systemMenuList = new ArrayList<String>();

	public NavDrawerListAdapter(Context context, ArrayList<MainMenuItem> navDrawerItems) {
		mContext = context;
		this.navDrawerItems = navDrawerItems;
		mInflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		systemMenuList.add(MainMenuItemEnum.CONFIGURACOES.getTitle());
		systemMenuList.add(MainMenuItemEnum.DESCONECTAR.getTitle());
		systemMenuList.add(MainMenuItemEnum.SUPORTE.getTitle());
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items shift in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of menu_list_item must be a LinearLayout, as the row is cast to one before
			// it is returned.
			convertView = mInflater.inflate(R.layout.menu_list_item, null);
		}

		// Because rows are recycled, both branches below set icon visibility, margin and gravity
		// explicitly instead of relying on the inflated defaults.
		ImageView divider = (ImageView) convertView.findViewById(R.id.menu_list_divider);
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.menu_list_icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.menu_list_title);

		imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
		txtTitle.setText(navDrawerItems.get(position).getTitle());

		if (navDrawerItems.get(position).getTitle().equals(MainMenuItemEnum.CONFIGURACOES.getTitle())) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}

		if (systemMenuList.contains(navDrawerItems.get(position).getTitle())) {
			imgIcon.setVisibility(View.GONE);
			// The cast requires the title's parent in menu_list_item to be a RelativeLayout; only
			// the left margin changes and the other margins are kept.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
			params.setMargins(dpToPx(24), params.topMargin, params.rightMargin, params.bottomMargin);
			txtTitle.setLayoutParams(params);
			txtTitle.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
			params.setMargins(dpToPx(79), params.topMargin, params.rightMargin, params.bottomMargin);
			txtTitle.setLayoutParams(params);
			txtTitle.setGravity(Gravity.CENTER_VERTICAL);
			imgIcon.setVisibility(View.VISIBLE);
		}
		((LinearLayout) convertView).setGravity(Gravity.CENTER_VERTICAL);
		return convertView;
	}

	protected int dpToPx(int dp) {
		float density = mContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.5, 79dp gives 118.5 and becomes 119, while
		// 24dp gives exactly 36.
		return Math.round(dp * density);
	}
}
