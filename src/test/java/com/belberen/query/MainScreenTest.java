/*
 * Robolectric checks of MainActivity's screen that need no server: the tab bar, the side courier
 * menu, the clear icons of the form fields, the phone tab's list, the camera permission flow and a
 * barcode scan round trip. A fresh activity is set up before each test. text reads a TextView's
 * text by id under any parent. frame builds a synthetic NV21 camera frame holding a Code 128, so
 * the scan test decodes a real barcode through CaptureActivity's own preview callback.
 */
package com.belberen.query;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberen.query.fragment.PhoneFragment;
import com.belberen.query.util.Strings;
import com.belberen.query.zxing.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Rebuilt by setUp before every test, so no state carries from one test to the next.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // setupActivity runs create, start and resume and makes the window visible, so isShown,
        // focus and selection checks behave as on screen.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Throws NullPointerException if no view has the id, and ClassCastException if the view is not
     * a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowIconAndTextWithFirstSelected() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The loop below relies on exactly three tabs, matched by index to Strings.BOTTOM_NAME and
        // Strings.BOTTOM_IMAGE.
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(Strings.BOTTOM_NAME[i], text(tab, R.id.tv_tablayout_home));
            ImageView icon = tab.findViewById(R.id.iv_tablayout_home);
            // getCreatedFromResId gives the resource id the drawable was loaded from, so resource
            // ids are compared, not pixels.
            assertEquals(Strings.BOTTOM_IMAGE[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i == 0, tab.isSelected());
        }
        assertEquals(0, tabs.getSelectedTabPosition());
        // No history yet: the history page shows its default page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history_default).getVisibility());
        // INVISIBLE, not GONE, is expected, so the hidden list still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lv_history).getVisibility());
    }

    @Test
    public void courierPickedInSideMenuFillsCompanyAndClosesMenu() {
        View menu = activity.findViewById(R.id.fl_left);
        assertFalse(menu.isShown());
        View number = activity.findViewById(R.id.et_logistCode);
        number.requestFocus();
        // Robolectric's activity reports the focused view that it is told of.
        shadowOf(activity).setCurrentFocus(number);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(number, 0);
        activity.findViewById(R.id.iv_check_express).performClick();
        assertTrue(menu.isShown());
        // Opening the side menu must also hide the keyboard shown just above.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        ListView couriers = menu.findViewById(R.id.list_left);
        assertEquals(9, couriers.getAdapter().getCount());
        // Passes position 5 and id 5 with a null view; picking the sixth courier must fill the
        // company field and close the menu.
        couriers.performItemClick(null, 5, 5);
        assertEquals("顺丰速运", text(activity.getWindow().getDecorView(), R.id.et_shapping_name));
        assertFalse(menu.isShown());
    }

    @Test
    public void clearIconsFollowTextAndFocus() {
        EditText goods = activity.findViewById(R.id.et_goods);
        View clearGoods = activity.findViewById(R.id.iv_clear);
        View optional = activity.findViewById(R.id.tv_clear);
        goods.requestFocus();
        // Typing into the focused goods field shows its clear icon and hides the optional hint;
        // clearing the text swaps them back.
        goods.setText("书");
        assertEquals(View.VISIBLE, clearGoods.getVisibility());
        assertEquals(View.INVISIBLE, optional.getVisibility());
        clearGoods.performClick();
        assertEquals("", goods.getText().toString());
        assertEquals(View.INVISIBLE, clearGoods.getVisibility());
        assertEquals(View.VISIBLE, optional.getVisibility());

        EditText number = activity.findViewById(R.id.et_logistCode);
        View clearNumber = activity.findViewById(R.id.iv_clear_code);
        number.requestFocus();
        number.setText("SF100");
        assertEquals(View.VISIBLE, clearNumber.getVisibility());
        // Moving focus away hides the number's clear icon even though text remains, and focusing
        // again brings it back.
        goods.requestFocus();
        assertEquals(View.INVISIBLE, clearNumber.getVisibility());
        number.requestFocus();
        assertEquals(View.VISIBLE, clearNumber.getVisibility());
        clearNumber.performClick();
        assertEquals("", number.getText().toString());
    }

    @Test
    public void phoneTabListsNineCouriersWithNumbers() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Idling after the tab switch lets the pager attach the phone fragment before its view is
        // read.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        // The pages are child fragments of the home fragment, so PhoneFragment is looked up there;
        // list stays null and the next line throws if it was not attached.
        for (Fragment page : activity.getHomeFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof PhoneFragment) {
                list = (ListView) page.getView();
            }
        }
        String[] names = new String[list.getAdapter().getCount()];
        String[] phones = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names[i] = text(row, R.id.tv_item_expressname);
            phones[i] = text(row, R.id.tv_item_expressphone);
        }
        // The list shows only the first nine names of Strings.EXPRESS_NAME, in order, each paired
        // with Strings.EXPRESS_PHONE at the same index.
        assertArrayEquals(Arrays.copyOf(Strings.EXPRESS_NAME, 9), names);
        assertArrayEquals(Strings.EXPRESS_PHONE, phones);
    }

    @Test
    public void cameraAsksPermissionFirstAndExplainsAfterRefusal() {
        activity.findViewById(R.id.iv_camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Only the permission request is started, no scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once a rationale is due, a second click must show a dialog and start nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.findViewById(R.id.iv_camera).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scannedBarcodeFillsTrackingNumber() throws Exception {
        // With the permission granted up front, the click starts the scanner for a result instead
        // of asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_camera).performClick();
        Intent scan = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // setup runs onResume, which opens the camera; no surface exists yet, so preview waits for
        // surfaceCreated.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // surfaceCreated is delivered by hand to every registered callback, which makes
        // CaptureActivity start the preview with its camera open.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reflection reads the private camera field to reach the instance whose preview callback
        // was set.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame sized as NV21 (width×height luminance plus half that again for chroma,
        // e.g. 460800 bytes at 640×480) holds no code, so the scanner must keep running.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("SF1234567890", size.width, size.height));
        assertTrue(capture.isFinishing());

        // Hands the scanner's result code and intent back to MainActivity as the result of the
        // scan request.
        shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("SF1234567890", text(activity.getWindow().getDecorView(), R.id.et_logistCode));
    }

    // An NV21 preview frame: a Code 128 in the luminance plane, neutral chroma.
    private static byte[] frame(String code, int width, int height) throws Exception {
        // The barcode is width−40 wide and half the height, e.g. at 640×480 it is 600×240.
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width - 40, height / 2);
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling with 255 makes the whole luminance plane white, so only the bars drawn below are
        // dark.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Each set module becomes a black pixel, shifted 20 right and a quarter of the
                    // height down, e.g. at 640×480 the code starts at x 20, y 120 and leaves
                    // 20-pixel margins.
                    frame[(y + height / 4) * width + x + 20] = 0;
                }
            }
        }
        return frame;
    }
}
