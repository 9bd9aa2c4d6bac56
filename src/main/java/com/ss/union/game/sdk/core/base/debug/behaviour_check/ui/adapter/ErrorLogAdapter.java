/*
 * Shows error and warning log records in an expandable list. Each record is one group row and has
 * at most one child row. The records are copied from the log manager when the adapter is built,
 * and after that they change only through addErrorLog, removeErrorLog and clear, each of which
 * asks the list to redraw. The group row shows the module, the time and a module icon. The child
 * row shows the level, code, reason and an optional trace, and tapping it opens the detail screen
 * for that record.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.LogManagerProvider;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BCLogDetailFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ErrorLogAdapter extends ExpandableHolderAdapter<ErrorLogAdapter.ModuleHolder, ErrorLogAdapter.ErrorLogHolder> {
    
    /**
     * Backing list for every count and bind. Group position N is always index N here, so adding or
     * removing a record shifts the positions of the records after it.
     */
    List<LogRecord> errorLogs;

    public ErrorLogAdapter() {
        errorLogs = new ArrayList<>();
        // Takes a snapshot. Records the manager logs later appear only when they are passed to
        // addErrorLog.
        errorLogs.addAll(LogManagerProvider.getLogManager().getErrorLogs());
    }

    @Override
    protected ModuleHolder createGroupHolder(View view) {
        return newGroupHolder(view);
    }

    @Override
    protected String getGroupLayoutName() {
        return "lg_bc_log_list_item";
    }


    public void addErrorLog(LogRecord log) {
        errorLogs.add(log);
        notifyDataSetChanged();
    }

    @Override
    protected void bindChild(ErrorLogHolder holder, View view, int groupPosition, int childPosition) {
        // The click handler looks the record up by position again when tapped, and the size check
        // makes a tap do nothing once the list has shrunk to groupPosition or fewer. The level
        // passed on still comes from the record captured here at bind time.
        final LogRecord record = errorLogs.get(groupPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorLogs != null && errorLogs.size() > groupPosition) {
                    BCLogDetailFragment.showErrorDetail(errorLogs.get(groupPosition).error, errorLogs.get(groupPosition).id, record.level);
                }
            }
        });
        // Rows are reused, so visibility is set in both branches. Otherwise a row that showed a
        // trace could keep showing it for a record without one.
        SpannableStringBuilder trace = record.error.getTrace();
        if (trace == null) {
            holder.traceText.setVisibility(View.GONE);
        } else {
            holder.traceText.setVisibility(View.VISIBLE);
            holder.traceText.setText(trace);
        }
        // Red is the default. Only the WARNING level switches to the yellow icon, tint and label,
        // and every other level takes the error branch. For example, a WARNING record with code
        // 1001 is labelled with its type name and "警告1001" in yellow.
        int color = Color.RED;
        if (record.level == LogRecord.LogLevel.WARNING) {
            holder.errorIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_automatic_detection_warning"));
            holder.errorIcon.setColorFilter(Color.YELLOW);
            holder.errorLabel.setText("警告：" + record.error.type.displayName + " - 警告" + record.error.code);
            color = Color.YELLOW;
        } else {
            holder.errorIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_automatic_detection_fail"));
            holder.errorIcon.setColorFilter(Color.RED);
            holder.errorLabel.setText("报错：" + record.error.type.displayName + " - 错误" + record.error.code);
        }
        holder.errorLabel.setTextColor(color);
        holder.errorDetailText.setText("原因：" + record.error.detail);
    }

    @Override
    protected void bindGroup(ModuleHolder holder, View view, int groupPosition) {
        LogRecord record = errorLogs.get(groupPosition);
        holder.moduleName.setText("业务模块：" + record.module.moduleName);
        holder.timeText.setText(DateUtils.formatMonthDayTime(record.timestamp));
        // Pay and ad modules get their own icons, and any other module falls back to the init
        // icon.
        if (BCModuleEnum.NO_ACCOUNT_PAY.equals(record.module)) {
            holder.moduleIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_bc_pay"));
        } else if (BCModuleEnum.AD.equals(record.module)) {
            holder.moduleIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_bc_ad"));
        } else {
            holder.moduleIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_bc_init"));
        }
    }

    @Override
    public int getGroupCount() {
        return errorLogs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A record with no error reports zero children, so the list never asks bindChild, which
        // reads record.error, to draw a child for it.
        return errorLogs.get(groupPosition).error == null ? 0 : 1;
    }

    /**
     * A null or empty id returns with no change. Only the first record with a matching id is
     * removed, and the redraw runs whenever the list was non-empty, even if nothing matched.
     */
    public void removeErrorLog(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (errorLogs != null && errorLogs.size() > 0) {
            for (Iterator<LogRecord> errorLogIterator = errorLogs.iterator(); errorLogIterator.hasNext(); ) {
                LogRecord next = errorLogIterator.next();
                if (id.equals(next.id)) {
                    errorLogIterator.remove();
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected ErrorLogHolder createChildHolder(View view) {
        return newChildHolder(view);
    }

    @Override
    protected String getChildLayoutName() {
        return "lg_bc_log_list_sub_item";
    }

    protected ModuleHolder newGroupHolder(View view) {
        return new ModuleHolder(view);
    }

    public void clear() {
        errorLogs.clear();
        notifyDataSetChanged();
    }

    /**
     * Group row views, looked up once by resource name and kept in the row's tag for reuse.
     */
    class ModuleHolder {
        ImageView moduleIcon;
        TextView moduleName;
        TextView timeText;


        public ModuleHolder(View view) {
            moduleIcon = findViewByName(view, "lg_bc_module_type_iv");
            moduleName = findViewByName(view, "lg_bg_log_item_module");
            timeText = findViewByName(view, "lg_bc_error_time");
        }
    }

    protected ErrorLogHolder newChildHolder(View view) {
        return new ErrorLogHolder(view);
    }

    /**
     * Child row views, resolved once per inflated row so rebinding does no further lookups.
     */
    class ErrorLogHolder {
        ImageView errorIcon;
        TextView errorLabel;
        TextView traceText;
        TextView errorDetailText;
        TextView warningNumber;

        public ErrorLogHolder(View view) {
            traceText = findViewByName(view, "lg_bg_log_item_trace");
            errorDetailText = findViewByName(view, "lg_bg_log_item_error_detail");
            errorLabel = findViewByName(view, "lg_bc_error_label");
            errorIcon = findViewByName(view, "lg_bc_error_iv");
            warningNumber = findViewByName(view, "lg_bc_warning_number");
        }
    }
}
