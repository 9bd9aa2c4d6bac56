/*
 * Shows a list of text labels in an expandable list widget. Every group is one string and has no
 * children, so the child layout and bindChild are never used to draw a row. The strings are copied
 * at construction, and addItem appends one and redraws.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LogCacheAdapter extends ExpandableHolderAdapter<LogCacheAdapter.ModuleLabelHolder, LogCacheAdapter.EmptyHolder> {
    List<String> items;

    public LogCacheAdapter(List<String> items) {
        // Copies the caller's list, so later changes to it do not show here. A null argument
        // throws at addAll.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    @Override
    protected ModuleLabelHolder createGroupHolder(View view) {
        return newGroupHolder(view);
    }

    @Override
    protected EmptyHolder createChildHolder(View view) {
        return newChildHolder(view);
    }

    /**
     * Shares the group layout. Children are never requested while getChildrenCount returns 0.
     */
    @Override
    protected String getChildLayoutName() {
        return "lg_bc_logs_list_item";
    }

    @Override
    protected String getGroupLayoutName() {
        return "lg_bc_logs_list_item";
    }

    @Override
    protected void bindGroup(ModuleLabelHolder holder, View view, int groupPosition) {
        String item = items.get(groupPosition);
        holder.moduleLabel.setText(item);
    }

    @Override
    protected void bindChild(EmptyHolder holder, View view, int groupPosition, int childPosition) {

    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No group can expand.
        return 0;
    }

    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    protected ModuleLabelHolder newGroupHolder(View view) {
        return new ModuleLabelHolder(view);
    }

    protected EmptyHolder newChildHolder(View view) {
        return new EmptyHolder(view);
    }

    class ModuleLabelHolder {
        TextView moduleLabel;
        View moduleRoot;
        public ModuleLabelHolder(View view) {
            moduleLabel = findViewByName(view, "lg_bg_logs_item_module");
        }
    }

    /**
     * Placeholder required by the base class's generic child type. It keeps no views.
     */
    class EmptyHolder {
        View rootView;
        public EmptyHolder(View view) {
        }
    }
}
