/*
 * Base for expandable-list adapters that resolve layouts and view ids by resource name at run time
 * and use a view-holder pattern. Subclasses supply layout names, holder factories, bind methods
 * and the group and child counts. getGroupView and getChildView inflate a row only when no
 * recycled view is offered, store the new holder in the view's tag, read it back on reuse, and
 * then always bind. Items and ids are plain positions, and ids are declared unstable.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ss.union.game.sdk.common.util.ResourceUtils;

abstract class ExpandableHolderAdapter<G, C> extends BaseExpandableListAdapter {


    /**
     * T is inferred from the caller's target. A view of another type fails with ClassCastException
     * at the assignment, not here.
     */
    protected <T extends View> T findViewByName(View view, String viewName) {
        return view.findViewById(ResourceUtils.getIdByName(viewName));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The item is just the position. Subclasses keep the real data in their own lists.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        C holder;
        // The unchecked tag cast below relies on every recycled child view having been inflated
        // here with a holder of type C.
        if (convertView == null) {
            int layoutId = ResourceUtils.getLayoutIdByName(getChildLayoutName());
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = createChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (C) convertView.getTag();
        }
        bindChild(holder, convertView, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        G holder;
        if (convertView == null) {
            int layoutId = ResourceUtils.getLayoutIdByName(getGroupLayoutName());
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = createGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (G) convertView.getTag();
        }
        bindGroup(holder, convertView, groupPosition);
        return convertView;
    }

    /**
     * False because ids are positions, which shift when subclasses remove items.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected abstract C createChildHolder(View view);

    protected abstract String getChildLayoutName();

    protected abstract G createGroupHolder(View view);

    protected abstract String getGroupLayoutName();

    protected abstract void bindGroup(G holder, View view, int groupPosition);

    protected abstract void bindChild(C holder, View view, int groupPosition, int childPosition);
}
