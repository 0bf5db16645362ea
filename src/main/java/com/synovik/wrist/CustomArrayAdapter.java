/*
 * A string ArrayAdapter for spinners that restyles the platform's standard rows: the selected item
 * shows 18sp blue text with padding, and dropdown rows show 18sp black text. Both views read items
 * through getItem and inflate through getContext from ArrayAdapter, so each constructor's items
 * and context are used.
 */
package com.synovik.wrist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private List<String> mStringArray;


    public CustomArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public CustomArrayAdapter(Context context, int resource,
            int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public CustomArrayAdapter(Context context, int resource,
            int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public CustomArrayAdapter(Context context, int resource,
            int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * getView and getDropDownView read the adapter's own context and items, which every
     * constructor sets.
     */
    public CustomArrayAdapter(Context context, int textViewResourceId,
            List<String> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mStringArray = objects;
    }

    public CustomArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }


    @Override
    public View getDropDownView(int position, View mconvertView, ViewGroup parent) {

    	// A recycled row is reused when one is passed in; otherwise the platform dropdown row is
    	// inflated, whose text view has the id android.R.id.text1 read below.
    	View convertView = mconvertView;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // position indexes the adapter's item list.
        tv.setText(getItem(position));
        //设置字体大小、颜色
        tv.setTextSize(18.0f);
        tv.setTextColor(Color.BLACK);

        return convertView;
    }

    // 显示选中项的视图
    @Override
    public View getView(int position, View mconvertView, ViewGroup parent) {
    	
    	// The closed spinner uses the plain platform spinner row; styling is applied on every
    	// call, for fresh and recycled rows alike.
    	View convertView = mconvertView;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    android.R.layout.simple_spinner_item, parent, false);
        }
        //直接对自定义View中的内容进行修改
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);

        tv.setText(getItem(position));
        //设置对应的大小和颜色
        tv.setTextSize(18.0f);
        tv.setTextColor(Color.BLUE);      
        // Padding is 4 pixels on each side, not density-scaled.
        tv.setPadding(4, 4, 4, 4);
        
        return convertView;
    }

}
