/*
 * Robolectric tests of the dynamic permission master. A request starts a delegate activity, and
 * the test answers that delegate's system permission request. It then checks the single callback,
 * which holds per-permission results and an all-passed flag. It also checks isGranted and
 * isSelectedNoPrompt afterwards. The callback adds the results map and then the flag to answers,
 * so one report leaves exactly two entries.
 */
package app.permission.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.bytedance.sdk.permission.PermissionMaster;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResultType;
import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;
import com.bytedance.sdk.permission.dynamic_permission.ui.DynamicPermissionDelegateActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DynamicPermissionManagerTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh master and an
     * empty answers list.
     */
    private final IDynamicPermission master = PermissionMaster.createDynamicPermissionMaster();
    private final List<Object> answers = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the delegate activity the manager started and lets the system answer as given. */
    private DynamicPermissionDelegateActivity answer(String[] expectedRequest, String[] answered, int[] grants) {
        // Builds the delegate from the Intent the host started last, so it handles the request the
        // master made.
        DynamicPermissionDelegateActivity delegate = Robolectric.buildActivity(DynamicPermissionDelegateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(delegate).getLastRequestedPermission();
        // The delegate must ask the system for the permissions in the order the test requested
        // them.
        assertArrayEquals(expectedRequest, request.requestedPermissions);
        delegate.onRequestPermissionsResult(request.requestCode, answered, grants);
        // The delegate finishes itself once it has handled the answer.
        assertTrue(delegate.isFinishing());
        return delegate;
    }

    @SuppressWarnings("unchecked")
    private DynamicPermissionResultType type(String permission) {
        // Index 0 holds the results map the callback stored; index 1 holds the passed flag.
        return ((Map<String, DynamicPermissionResult>) answers.get(0)).get(permission).type;
    }

    @Test
    public void grantedAndDeniedPermissionsAreReportedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        master.requestPermission(host, (results, passed) -> { answers.add(results); answers.add(passed); }, CAMERA, LOCATION);
        // Camera is granted in the shadow app so the later isGranted check holds. Location gets a
        // rationale, so its denial counts as plain UN_GRANTED.
        shadowOf(app).grantPermissions(CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        DynamicPermissionDelegateActivity delegate = answer(new String[]{CAMERA, LOCATION},
                new String[]{CAMERA, LOCATION}, new int[]{GRANTED, DENIED});

        assertEquals(2, answers.size());
        assertEquals(DynamicPermissionResultType.GRANTED, type(CAMERA));
        assertEquals(DynamicPermissionResultType.UN_GRANTED, type(LOCATION));
        // A single denied permission makes the overall passed flag false.
        assertEquals(false, answers.get(1));
        assertTrue(master.isGranted(app, CAMERA));
        assertFalse(master.isGranted(app, LOCATION));
        assertFalse(master.isSelectedNoPrompt(delegate, LOCATION));

        // A second result delivered to the finished delegate must not add a callback, so the count
        // stays at two.
        delegate.onRequestPermissionsResult(1, new String[]{CAMERA, LOCATION}, new int[]{GRANTED, GRANTED});
        assertEquals(2, answers.size());
    }

    @Test
    public void denialWithoutRationaleIsDontAskAgainAndMissingAnswersAreNotGranted() {
        master.requestPermission(host, (results, passed) -> { answers.add(results); answers.add(passed); }, CAMERA, LOCATION);
        // The system answers only for camera, with a denial and no rationale set. Location gets no
        // answer at all.
        DynamicPermissionDelegateActivity delegate = answer(new String[]{CAMERA, LOCATION},
                new String[]{CAMERA}, new int[]{DENIED});

        assertEquals(DynamicPermissionResultType.SELECTED_NO_PROMPTED, type(CAMERA));
        assertEquals(DynamicPermissionResultType.UN_GRANTED, type(LOCATION));
        // isSelectedNoPrompt agrees with the callback's SELECTED_NO_PROMPTED for camera.
        assertTrue(master.isSelectedNoPrompt(delegate, CAMERA));
    }
}
