/*
 * Serves two-level data to an expandable list: an ordered list of group keys, and a map from each
 * key to its children. Group lookups index the list by position. Child lookups first resolve the
 * group key through getGroup and then index that key's child list. Both sources are kept by
 * reference from the setters, and subclasses supply the group and child views.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import com.welrivo.util.CollectionUtil;

import java.util.List;
import java.util.Map;

public abstract class BaseExpandableAdapter<G, C> extends BaseExpandableListAdapter {
	protected Map<G, List<C>> mChildrenDataSource;
	protected List<G> mGroupDataSource;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public BaseExpandableAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return (mGroupDataSource != null && !mGroupDataSource.isEmpty()) ? mGroupDataSource.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		G groupItem = getGroup(groupPosition);
		// Returns 0 when the group or the map is missing; otherwise the group key must be present
		// in the map for its size to be read.
		return (groupItem != null && mChildrenDataSource != null && !mChildrenDataSource.isEmpty()) ? 
				mChildrenDataSource.get(groupItem).size() : 0;
	}

	@Override
	public G getGroup(int groupPosition) {
		return (mGroupDataSource != null && !mGroupDataSource.isEmpty()) ?
				mGroupDataSource.get(groupPosition) : null;
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		G groupItem = getGroup(groupPosition);
		if (groupItem == null) {
			return null;
		}
		
		// Returns null for an empty child list; childPosition must be below that list's size.
		return (mChildrenDataSource != null && !mChildrenDataSource.isEmpty() && !mChildrenDataSource.get(groupItem).isEmpty()) ? 
				mChildrenDataSource.get(groupItem).get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Null or empty input is ignored, so the earlier list stays in place and this setter cannot
	 * clear the groups.
	 */
	public void setGroupDataSource(List<G> groupDataSource) {
		if(!CollectionUtil.isCollectionEmpty(groupDataSource)) {
			mGroupDataSource = groupDataSource;
		}
	}
	
	/**
	 * Same rule as the group setter: a null or empty map leaves the current map unchanged.
	 */
	public void setChildrenDataSource(Map<G, List<C>> childrenDataSource) {
		if(childrenDataSource != null && !childrenDataSource.isEmpty()) {
			mChildrenDataSource = childrenDataSource;
		}
	}

}
