/*
 * Drives the first-run flow under Robolectric. After its animation, the splash opens the guide
 * until the "config" preference is true, and opens the main screen after that. The guide's
 * four-page pager moves the red dot and shows the start button only on the last page. Clicking
 * start sets "config", opens the main screen and imports the couriers. splashAfterAnimation and
 * nextStarted are shared by both tests.
 */
package com.belberen.query;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.belberen.query.activity.GuideAvtivity;
import com.belberen.query.activity.StartPageActivity;
import com.belberen.query.manager.ManagerSQ;
import com.belberen.query.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    // The splash once its one-second animation has run.
    private static StartPageActivity splashAfterAnimation() {
        StartPageActivity splash = Robolectric.setupActivity(StartPageActivity.class);
        // 1100 ms is just past the one-second animation, so its delayed end callback runs on the
        // paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return splash;
    }

    private static String nextStarted(Activity activity) {
        // getNextStartedActivity pops the intent it returns, so each started activity can be read
        // only once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensGuideFirstThenMainOnceConfigIsSet() {
        StartPageActivity first = splashAfterAnimation();
        assertEquals(GuideAvtivity.class.getName(), nextStarted(first));
        assertTrue(first.isFinishing());

        // Set before the second splash is built, so that splash reads true and skips the guide.
        PrefUtil.setBoolean(RuntimeEnvironment.getApplication(), "config", true);
        assertEquals(MainActivity.class.getName(), nextStarted(splashAfterAnimation()));
    }

    @Test
    public void guideShowsStartOnLastPageAndStartImportsCouriers() throws Exception {
        GuideAvtivity guide = Robolectric.setupActivity(GuideAvtivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        View start = guide.findViewById(R.id.btn_start);
        View redDot = guide.findViewById(R.id.view_point_red);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, start.getVisibility());

        pager.setCurrentItem(2, false);
        // At page index 2 the red dot's left margin is 80.
        assertEquals(80, ((RelativeLayout.LayoutParams) redDot.getLayoutParams()).leftMargin);
        assertEquals(View.INVISIBLE, start.getVisibility());
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Moving back from the last page hides the start button again, so visibility follows the
        // current page rather than staying on once shown.
        pager.setCurrentItem(2, false);
        assertEquals(View.INVISIBLE, start.getVisibility());

        pager.setCurrentItem(3, false);
        // settle waits for the worker threads the click starts and runs what they post back.
        // Without it, the preference, navigation and import asserts would race the import.
        TestSupport.settle(start::performClick);
        assertTrue(PrefUtil.getBoolean(guide, "config", false));
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
        assertTrue(guide.isFinishing());
        ManagerSQ managerSQ = new ManagerSQ(guide);
        // The bundled courier list imports nine entries, including SF for 顺丰速运 and HHTT for 天天快递.
        assertEquals(9, managerSQ.expressAll().size());
        assertEquals("SF", managerSQ.expressQuery("顺丰速运").getCode());
        assertEquals("HHTT", managerSQ.expressQuery("天天快递").getCode());
    }
}
