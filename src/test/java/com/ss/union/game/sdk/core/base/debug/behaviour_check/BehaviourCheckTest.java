/*
 * Drives the behaviour-check float window over a started activity after core init. setUp finds the
 * window's root among the shadow window manager's views, and each test works on that view. New log
 * entries grow its list and its error badge. Its buttons open the log dialog with its tabs, an
 * error's detail with a documentation link, a warning's delete action, and an export that writes a
 * file and offers it for sharing.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check;

import static com.ss.union.game.sdk.core.CoreTestEnv.click;
import static com.ss.union.game.sdk.core.CoreTestEnv.latestDialog;
import static com.ss.union.game.sdk.core.CoreTestEnv.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.CoreTestEnv;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BCLogDetailFragment;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BehaviourCheckFloatView;
import com.ss.union.game.sdk.core.base.init2.GameSdkCoreInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BehaviourCheckTest {
    private Activity activity;
    private View floatWindow;

    @Before
    public void setUp() {
        activity = CoreTestEnv.startWithEnvCheck();
        GameSdkCoreInit.init(activity);
        LGBehaviourCheck.initBehaviourCheck();
        CoreTestEnv.idle();
        // The float window is added straight to the window manager, so its root is searched for in
        // every window the shadow holds; a window without it leaves the last match in place.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View window : wm.getViews()) {
            View root = window.findViewById(ResourceUtils.getIdByName("lg_bc_float_layout_root"));
            floatWindow = root != null ? root : floatWindow;
        }
        assertNotNull(floatWindow);
    }

    private <T extends View> T floatView(String idName) {
        return floatWindow.findViewById(ResourceUtils.getIdByName(idName));
    }

    private int errorBadge() {
        return Integer.parseInt(((TextView) floatView("lg_bc_error_count")).getText().toString());
    }

    @Test
    public void floatWindowListsLogsAndCountsErrors() {
        ListView list = floatView("lg_behaviour_check_float_list_view");
        int rows = list.getAdapter().getCount();
        int errors = errorBadge();
        // Init has already logged at least three entries before the test adds any.
        assertTrue(rows >= 3);

        LGBehaviourCheck.behaviour().error(BCError.Init.configuration("4001001"));
        LGBehaviourCheck.behaviour().normal(BCModuleEnum.INIT, "note");

        // Each logged entry, of any level, adds one list row, while only the error raises the
        // badge.
        assertEquals(rows + 2, list.getAdapter().getCount());
        assertEquals(errors + 1, errorBadge());
    }

    @Test
    public void destroyedWindowStopsFollowingTheLog() {
        int errors = errorBadge();
        // Once the float window is destroyed, new errors no longer update its badge text.
        FloatViewManager.getInstance().destroy(BehaviourCheckFloatView.class);
        LGBehaviourCheck.behaviour().error(BCError.Init.configuration("4001003"));
        assertEquals(errors, errorBadge());
    }

    @Test
    public void errorListOpensWithItsFourTabs() {
        floatView("lg_behaviour_check_view_show_detail").performClick();
        Dialog dialog = latestDialog();

        // The log tab is selected when the dialog opens, and clicking a tab moves the selection to
        // that tab alone.
        assertTrue(view(dialog, "lg_bc_tab_log").isSelected());
        click(dialog, "lg_bc_tab_sdk_params");
        assertTrue(view(dialog, "lg_bc_tab_sdk_params").isSelected());
        assertFalse(view(dialog, "lg_bc_tab_log").isSelected());
        ExpandableListView list = view(dialog, "lg_bc_log_list_view");
        // The SDK params tab fills the shared expandable list with at least one group.
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        click(dialog, "lg_bc_tab_app_params");
        assertTrue(view(dialog, "lg_bc_tab_app_params").isSelected());
        click(dialog, "lg_bc_tab_logs");
        assertTrue(view(dialog, "lg_bc_tab_logs").isSelected());
    }

    @Test
    public void errorRowOpensDetailWhoseDocLinkOpensBrowser() throws Exception {
        LGBehaviourCheck.behaviour().error(BCError.Init.configuration("4001002"));
        // The list panel ignores a second opening within 500 ms of another test's.
        Thread.sleep(600);
        floatView("lg_bc_error_layout").performClick();
        ExpandableListView list = view(latestDialog(), "lg_bc_log_list_view");
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // The newest error is expected in the last group; clicking its first child opens the
        // detail dialog.
        rows.getChildView(rows.getGroupCount() - 1, 0, true, null, list).performClick();

        Dialog detail = latestDialog();
        // The detail shows the text configured for code 4001002 of the init configuration errors.
        assertEquals("加密库加载失败", ((TextView) view(detail, "lg_bc_err_detail")).getText().toString());
        // Cleared so that the next started activity read below is the one the doc link starts.
        shadowOf(activity).clearNextStartedActivities();
        click(detail, "lg_bc_doc");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent carries the documentation page configured for this error.
        assertEquals("https://docs.sdk-service.example/vgame/config#so", browser.getData().toString());
    }

    @Test
    public void ignoredWarningStaysIgnored() {
        BCError warning = BCError.Init.param("2001005");
        LGBehaviourCheck.behaviour().warning(warning);
        // A record built from the same warning is expected to carry the same id as the logged one,
        // which lets the test look it up.
        LogRecord record = LogRecord.warning(warning);
        assertTrue(hasLog(record.id));

        BCLogDetailFragment.showErrorDetail(warning, record.id, LogRecord.LogLevel.WARNING);
        // Deleting from the warning's detail removes the entry and also keeps the same warning
        // from being logged again.
        click(latestDialog(), "lg_bc_delete_warning");
        assertFalse(hasLog(record.id));

        LGBehaviourCheck.behaviour().warning(warning);
        assertFalse(hasLog(record.id));
    }

    private boolean hasLog(String id) {
        for (LogRecord log : LGBehaviourCheck.behaviour().getLogs()) {
            if (id.equals(log.id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void exportWritesEncryptedFileAndShareSendsContentUri() throws Exception {
        // Export writes under external storage, so the shadow storage is mounted and both storage
        // permissions are granted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "VGame/tmp");

        floatView("lg_behaviour_check_view_export").performClick();
        // Export runs in the background; the test waits for a file in the target folder and for
        // the share dialog's button.
        CoreTestEnv.waitFor(() -> dir.listFiles() != null && dir.listFiles().length > 0
                && view(latestDialog(), "lg_sdk_common_enhance_btn") != null);

        String written = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        // The file holds more than 32 characters yet not the plain key errorLogs, so its content
        // is not written as readable JSON.
        assertTrue(written.length() > 32);
        assertFalse(written.contains("errorLogs"));
        shadowOf(activity).clearNextStartedActivities();
        click(latestDialog(), "lg_sdk_common_enhance_btn");
        // The share button sends the file through a content URI rather than a file path.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
