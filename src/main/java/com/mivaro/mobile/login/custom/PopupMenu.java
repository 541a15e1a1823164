/*
 * Builds a drop-down popup of menu rows once in the constructor and shows it under an anchor view.
 * Rows are added in order, so index 0 is the message centre and 1 the home page, and
 * updateMenuItemRedMark addresses them by that index. Every row click closes the popup before
 * running its action.
 */
package com.mivaro.mobile.login.custom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

/**
 * 卫星菜单: a popup under the header's action icon with the message centre (item 0, with its
 * unread mark) and the home page (item 1).
 */
public class PopupMenu {

    private final PopupWindow mPopup;
    private final LinearLayout mItems;

    public PopupMenu(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.layout_satellite_menu, null);
        mItems = (LinearLayout) content.findViewById(R.id.ll_menu);
        // This row has no action, so a click only closes the popup.
        addItem(inflater, R.drawable.login_msg_center_unread, R.string.msg_center_tab, null);
        addItem(inflater, R.drawable.login_ebuy, R.string.act_webview_menu_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1001" is the type code that LoginPageRouter handles by starting the app's home
                // screen.
                PageRouterUtils.getInstance().route(0, "1001", "");
            }
        });
        // Focusable together with outside-touchable lets back or a touch outside the popup close
        // it.
        mPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOutsideTouchable(true);
    }

    private void addItem(LayoutInflater inflater, int icon, int text, final View.OnClickListener action) {
        View item = inflater.inflate(R.layout.list_item_satellite_menu, mItems, false);
        ((ImageView) item.findViewById(R.id.icon)).setImageResource(icon);
        ((TextView) item.findViewById(R.id.items)).setText(text);
        item.findViewById(R.id.mark).setVisibility(View.GONE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                if (action != null) {
                    action.onClick(v);
                }
            }
        });
        mItems.addView(item);
    }

    public void updateMenuItemRedMark(int index, boolean visible) {
        // An index outside the rows added is ignored instead of throwing.
        if (index >= 0 && index < mItems.getChildCount()) {
            mItems.getChildAt(index).findViewById(R.id.mark).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void show(View anchor) {
        mPopup.showAsDropDown(anchor);
    }
}
