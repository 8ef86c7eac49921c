/*
 * Keeps list rows in one ArrayList that the adapter owns and serves them to an Android list view,
 * while subclasses supply getView and read mDataSource and mInflater. setDataSource replaces the
 * contents and addDataSource appends; both then call notifyDataSetChanged so the view redraws.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * This list is never reassigned, so both setters copy elements into it rather than keeping the
	 * caller's list.
	 */
	protected ArrayList<T> mDataSource = new ArrayList<T>();
	protected LayoutInflater mInflater;
	
	public BaseArrayListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return (mDataSource != null && !mDataSource.isEmpty()) ? mDataSource.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id names a slot rather than an item.
		return position;
	}
	
	public void setDataSource(ArrayList<T> dataList) {
		if(dataList != null) {
			mDataSource.clear();
			mDataSource.addAll(dataList);
			notifyDataSetChanged();
		}
	}
	
	public void addDataSource(ArrayList<T> dataList) {
		if(dataList != null) {
			mDataSource.addAll(dataList);
			notifyDataSetChanged();
		}
	}

}
