/*
 * Builds the friend invite page in code as one vertical white column. The top is a bar with a
 * select-all box, a search field and a search button; below it is a two-column grid of friends,
 * with an invite button at the bottom. The views are public fields so the page's controller can
 * attach listeners and an adapter to them.
 */
package com.pelleren.vtcid.lib.openid;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelleren.vtcid.lib.common.ViewHelper;

/**
 * Views of the friend invite page, built in code from the application context, which takes no
 * theme from the manifest; so the texts set their own colours
 */
public class VTCLoginFacebookLayout {
	public LinearLayout layout;
	public CheckBox chkAll;
	public EditText txtSearch;
	public Button btnSearch, btnInvite;
	public GridView gridInvite;

	public VTCLoginFacebookLayout(Context context) {
		int pad = ViewHelper.dpToPx(8, context);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		chkAll = new CheckBox(context);
		chkAll.setText("Tất cả");
		chkAll.setTextColor(ViewHelper.textColor);
		txtSearch = new EditText(context);
		txtSearch.setHint("Tìm bạn");
		txtSearch.setTextColor(ViewHelper.textColor);
		txtSearch.setHintTextColor(Color.GRAY);
		txtSearch.setSingleLine(true);
		btnSearch = new Button(context);
		btnSearch.setText("Tìm");
		bar.addView(chkAll);
		// Width 0 with weight 1 lets the search field fill whatever width the check box and the
		// search button leave in the bar.
		bar.addView(txtSearch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btnSearch);
		layout.addView(bar);

		gridInvite = new GridView(context);
		gridInvite.setNumColumns(2);
		// Height 0 with weight 1 gives the grid all the height the bar and the invite button
		// leave, which keeps the button pinned at the bottom.
		layout.addView(gridInvite, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		btnInvite = new Button(context);
		btnInvite.setText("Mời bạn bè");
		btnInvite.setTextColor(Color.WHITE);
		btnInvite.setBackgroundColor(Color.rgb(59, 89, 152));
		layout.addView(btnInvite);
	}
}
