/*
 * Shows the detail of one error or warning log in a square dialog. showErrorDetail copies the
 * BCError fields, the log id and the level into the fragment's arguments, and initArgument
 * rebuilds a BCError from them. initView finds the views, and initData fills the texts and chooses
 * warning or error styling by level. Depending on showClose, the close button either closes the
 * dialog or goes back; on a warning page, the delete text closes the dialog and asks the log
 * manager to ignore that log id.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.event.DetectionEventReporter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.LogManagerProvider;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCErrorType;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;

/**
 * 日志的详情页面
 */
public class BCLogDetailFragment extends BaseFragment {

    /**
     * Argument keys shared by showErrorDetail and initArgument; a value written under a key must
     * be read back under the same key with the same type.
     */
    private static final String ARG_ERR_TYPE = "KEY_ERR_TYPE";
    private static final String ARG_ERR_MODULE = "KEY_ERR_MODULE";
    private static final String ARG_ERR_CODE = "KEY_ERR_CODE";
    private static final String ARG_ERR_MESSAGE = "KEY_ERR_MESSAGE";
    private static final String ARG_ERR_SOLUTION = "KEY_ERR_SOLUTION";
    private static final String ARG_ERR_WARNING_DOC = "KEY_ERR_WARNING_DOC";
    private static final String ARG_ID = "KEY_ID";
    private static final String ARG_LEVEL= "KEY_LEVEL";
    private static final String ARG_SHOW_CLOSE = "KEY_SHOW_CLOSE";

    private BCError error;  // error 对象
    private boolean showClose; // 是否展示关闭按钮
    private String logId; // 这个 ID 用于忽略 Logger
    /**
     * Level of the shown log. Only WARNING gets warning styling and the delete-warning action, so
     * null or any other level is shown as an error.
     */
    LogRecord.LogLevel level;

    private ImageView closeButton; // 关闭的按钮
    private TextView detailText;  // 错误的显示

    private TextView solutionText; // 解决方案

    private View containerView;  //  整体的布局

    private TextView docTitleText;  // 文档的标题
    private TextView docText; // 文档的文字
    private TextView titleText; // 当前的标题
    private TextView reasonText; // 原因文字
    private TextView wayText;  // 方式的文字

    private TextView deleteWarningText; // 删除警告

    /**
     * error must be non-null. showErrorDetail never sets ARG_SHOW_CLOSE, so these pages always get
     * the default close behaviour.
     */
    public static void showErrorDetail(BCError error, String id, LogRecord.LogLevel level) {
        BCLogDetailFragment fragment = new BCLogDetailFragment();
        Bundle arguments = new Bundle();
        // Type, module and level go in as Serializable values and are cast back in initArgument;
        // the other fields go in as plain strings.
        arguments.putSerializable(ARG_ERR_TYPE, error.type);
        arguments.putSerializable(ARG_ERR_MODULE, error.module);
        arguments.putString(ARG_ERR_CODE, error.code);
        arguments.putString(ARG_ERR_MESSAGE, error.detail);
        arguments.putString(ARG_ERR_SOLUTION, error.solution);
        arguments.putString(ARG_ERR_WARNING_DOC, error.doc);
        arguments.putString(ARG_ID, id);
        arguments.putSerializable(ARG_LEVEL, level);
        fragment.setArguments(arguments);
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutName() {
        return "lg_bc_log_detail_fragment";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        BCErrorType type = (BCErrorType)arguments.getSerializable(ARG_ERR_TYPE);
        BCModuleEnum module = (BCModuleEnum)arguments.getSerializable(ARG_ERR_MODULE);
        String code = arguments.getString(ARG_ERR_CODE);
        String detail = arguments.getString(ARG_ERR_MESSAGE);
        String solution = arguments.getString(ARG_ERR_SOLUTION);
        String warningDoc = arguments.getString(ARG_ERR_WARNING_DOC);
        logId = arguments.getString(ARG_ID);
        level = (LogRecord.LogLevel)arguments.getSerializable(ARG_LEVEL);
        // Rebuilds the error from the separate fields; any field that is missing from the bundle
        // comes back as null.
        this.error = BCError.getInstance(type, module, code, detail, solution, warningDoc);
        // Defaults to true when the key is absent; true gives the close icon and close(), and
        // false gives the back icon and back().
        showClose = arguments.getBoolean(ARG_SHOW_CLOSE, true);
        return true;
    }

    @Override
    protected void initData() {
        if (error != null) {
            // An empty detail leaves whatever text the layout already gives detailText.
            if (!TextUtils.isEmpty(error.detail)) {
                detailText.setText(error.detail);
            }

            // The solution and the reasonText label are shown or hidden together; wayText stays
            // visible either way.
            if (!TextUtils.isEmpty(error.solution)) {
                // 展示出具体的错误信息
                solutionText.setText(error.solution);
                solutionText.setVisibility(View.VISIBLE);
                reasonText.setVisibility(View.VISIBLE);
            } else {
                solutionText.setVisibility(View.GONE);
                reasonText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(error.doc)) { // 这里是参考文档
                docTitleText.setVisibility(View.GONE);
                docText.setVisibility(View.GONE);
            } else {
                // The doc string is shown as text; a click opens it in the system browser and
                // reports the error's type, module and code.
                docText.setText(error.doc);
                docText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openSystemBrowser(error.doc); // 直接点击这个 可以跳转到 SystemBrower
                        if (error != null) {
                            DetectionEventReporter.reportGuideUrlClick(error.type.typeName, error.module.moduleName, error.code);
                        }
                    }
                });
            }

            // 界面的适配处理
            if (level == LogRecord.LogLevel.WARNING) {
                // Warning styling: yellow labels, white solution text, and the delete-warning
                // action shown.
                titleText.setText("警告详情");
                reasonText.setText("警告原因");
                reasonText.setTextColor(Color.YELLOW);
                wayText.setText("修正方案");
                wayText.setTextColor(Color.YELLOW);
                solutionText.setTextColor(Color.WHITE);
                docTitleText.setText("参考文档");
                docTitleText.setTextColor(Color.WHITE);
                docText.setTextColor(Color.parseColor("#FF8A00"));
                docText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                deleteWarningText.setVisibility(View.VISIBLE);
            } else {
                // Error styling for every other level, including null: red labels, light grey
                // solution text, and no delete-warning action.
                titleText.setText("错误详情");
                reasonText.setText("错误原因");
                reasonText.setTextColor(Color.parseColor("#EA3333"));
                wayText.setText("修正方案");
                wayText.setTextColor(Color.parseColor("#EA3333"));
                solutionText.setTextColor(Color.parseColor("#eeeeee"));
                docTitleText.setText("参考文档");
                docTitleText.setTextColor(Color.WHITE);
                docText.setTextColor(Color.parseColor("#FF8A00"));
                docText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                deleteWarningText.setVisibility(View.GONE);
            }

            // Reported each time initData runs with a non-null error, after the texts have been
            // set.
            DetectionEventReporter.reportErrorDetail(error.type.typeName, error.module.moduleName, error.code);
        }
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same flag that chose the icon in initView, so the icon and the action
                // always match.
                if (showClose) {
                    close();
                } else {
                    back();
                }
            }
        });
        // 这里的警告要删除
        deleteWarningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then asks the log manager to ignore the id that
                // showErrorDetail stored under ARG_ID.
                close();
                LogManagerProvider.getLogManager().ignoreLog(logId);
            }
        });
    }

    @Override
    protected void initView() {
        closeButton = (ImageView) findViewById("lg_bc_fragment_close");
        // Reads showClose, so it depends on initArgument having run before initView.
        closeButton.setImageResource(ResourceUtils.getDrawableIdByName(showClose ? "lg_close_gray_32_32" : "lg_bc_back"));
        detailText = (TextView) findViewById("lg_bc_err_detail");
        solutionText = (TextView) findViewById("lg_bc_err_solution");
        containerView = findViewById("lg_bc_fragment_container_layout");

        docTitleText = (TextView) findViewById("lg_bc_doc_title");
        docText = (TextView) findViewById("lg_bc_doc");
        titleText = (TextView) findViewById("lg_bc_title");
        reasonText = (TextView) findViewById("lg_bc_reason");
        wayText = (TextView) findViewById("lg_bc_way");

        deleteWarningText = (TextView) findViewById("lg_bc_delete_warning");
        // Uses the same squaring as the list page: once the view is laid out, the container takes
        // the shorter screen side on both axes.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                int mininumWidth = Math.min((int)UIUtils.getScreenWidth(), (int)UIUtils.getScreenHeight());
                ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
                layoutParams.height = mininumWidth;
                layoutParams.width = mininumWidth;
                containerView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void loadData() {
        // 这里不需要加载数据
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
