/*
 * Shows key–value pairs from behaviour records. Each group row shows a record's key and its first
 * value, and expands to exactly one child row showing the same value as selectable text. The
 * records are copied at construction. Passing null or an empty list gives an empty adapter, and
 * there is no way to add records later.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.report.BehaviourRecord;

import java.util.ArrayList;
import java.util.List;

public class ParamsAdapter extends ExpandableHolderAdapter<ParamsAdapter.ParamHolder, ParamsAdapter.ParamValueHolder> {
    /**
     * Initialised here, so a null or empty constructor argument leaves an empty list rather than
     * null.
     */
    private List<BehaviourRecord> params = new ArrayList<>();
    public ParamsAdapter(List<BehaviourRecord> params) {
        if (params != null && params.size() > 0) {
            this.params.addAll(params);
        }
    }


    @Override
    protected ParamHolder createGroupHolder(View view) {
        return newGroupHolder(view);
    }

    @Override
    protected String getGroupLayoutName() {
        return "lg_bc_sdk_params_list_item";
    }

    @Override
    protected ParamValueHolder createChildHolder(View view) {
        return newChildHolder(view);
    }

    @Override
    protected String getChildLayoutName() {
        return "lg_bc_sdk_params_sub_item";
    }

    @Override
    protected void bindChild(ParamValueHolder holder, View view, int groupPosition, int childPosition) {
        BehaviourRecord record = params.get(groupPosition);
        // The child reads the same record as its group by groupPosition. childPosition is always
        // 0.
        holder.valueText.setText(record.getFirstValue().trim());
    }

    @Override
    protected void bindGroup(ParamHolder holder, View view, int groupPosition) {
        BehaviourRecord record = params.get(groupPosition);
        holder.keyText.setText(record.key);
        // Trimmed here and in bindChild, so the group and child rows show identical text.
        holder.valueText.setText(record.getFirstValue().trim());
    }

    @Override
    public int getGroupCount() {
        return params.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group expands to one child row that holds the selectable value.
        return 1;
    }

    protected ParamHolder newGroupHolder(View view) {
        return new ParamHolder(view);
    }

    protected ParamValueHolder newChildHolder(View view) {
        return new ParamValueHolder(view);
    }


    class ParamHolder {
        TextView keyText;
        TextView valueText;

        ParamHolder(View view) {
            keyText = findViewByName(view, "lg_bg_sdk_param_key");
            valueText = findViewByName(view, "lg_bg_sdk_param_value");
        }
    }

    class ParamValueHolder {
        TextView valueText;

        ParamValueHolder(View view) {
            valueText = findViewByName(view, "lg_bg_sdk_param_value");
            // Makes the value selectable, so it can be long-pressed and copied from the expanded
            // row.
            valueText.setTextIsSelectable(true);
        }
    }
}
