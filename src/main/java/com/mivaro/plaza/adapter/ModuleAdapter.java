/*
 * Feeds the home-screen grid of function modules. Each cell is inflated from item_home_module,
 * gets its icon through the shared ImageWorker and gets the module name as its text. setModules
 * can swap the list later, and a null list gives an empty grid.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.framework.image.ImageWorker;
import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.Module;

import java.util.List;

/**
 * 首页功能模块宫格: 图标和名称
 */
public class ModuleAdapter extends BaseAdapter {

    private Context mContext;
    private ImageWorker mImageWorker;
    private List<Module> mModules;

    public ModuleAdapter(Context context, ImageWorker imageWorker, List<Module> modules) {
        this.mContext = context;
        this.mImageWorker = imageWorker;
        this.mModules = modules;
    }

    /**
     * Keeps the given reference, not a copy, then calls notifyDataSetChanged so the grid asks
     * getCount and getView again.
     */
    public void setModules(List<Module> modules) {
        this.mModules = modules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModules == null ? 0 : mModules.size();
    }

    @Override
    public Object getItem(int position) {
        return mModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still shows the previous module, so the icon and title below are set on
        // every call and overwrite it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_module, parent, false);
        }
        Module module = mModules.get(position);
        mImageWorker.loadImage(module.getIconUrl(), (ImageView) convertView.findViewById(R.id.iv_module_img));
        ((TextView) convertView.findViewById(R.id.tv_module_title)).setText(module.getName());
        return convertView;
    }
}
