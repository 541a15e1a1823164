/*
 * Feeds an input field's drop-down from the public mList, which callers change directly. Its
 * filter hands back the whole list whatever was typed and only asks the view to redraw, so the
 * caller must fill the suggestions before filtering runs.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号输入框的下拉提示: shows mList as the login screen fills it (history and mail suffixes), with
 * no filtering of its own.
 */
public class MailAdapter extends BaseAdapter implements Filterable {

    public List<String> mList = new ArrayList<String>();

    private final LayoutInflater mInflater;

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread; it returns the live list reference rather than
            // a copy, so the count can differ from what getCount later sees if mList changes in
            // between.
            FilterResults results = new FilterResults();
            results.values = mList;
            results.count = mList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering; notifying makes the list view call getCount
            // and getView on mList again.
            notifyDataSetChanged();
        }
    };

    public MailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; the row layout must contain a TextView with id
        // android.R.id.text1.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_accountchoose_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
