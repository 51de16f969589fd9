/*
 * Walks the app's start-up as a launcher would: from the package's launch intent it builds each
 * activity with the intent that started it, prints what it shows, then follows the next activity
 * that activity started, until none is started or MainActivity is reached. show drains the main
 * looper and then hands the window's view tree to print. print recurses through shown views, and
 * texts flattens one adapter row onto a single line. On the guide screen every further page is
 * printed and the start button is pressed under TestSupport.settle.
 */
package com.belberen.query;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app under Robolectric, its host here, as a launcher
 * would, follows each activity that it starts, and prints which activity shows and its texts.
 *
 *   mvn -B -ntp test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // asSubclass throws ClassCastException if the class named by the intent is not an
            // Activity, so a wrong component fails at once.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start, resume and makes the window visible, so the isShown
            // checks in print see the views as laid out.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            show(activity, "");
            // MainActivity ends the walk: after printing it again with the side menu opened, the
            // method returns without looking for a further activity.
            if (activity instanceof MainActivity) {
                // 打开侧拉菜单，显示快递公司列表
                activity.findViewById(R.id.iv_check_express).performClick();
                show(activity, " (side menu open)");
                return;
            }
            ViewPager guide = activity.findViewById(R.id.vp_guide);
            if (guide != null) {
                // Page 0 was already printed by the show call above, so the loop starts at 1; the
                // label adds one so pages count from 1, e.g. index 1 prints as "(page 2)".
                for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                    guide.setCurrentItem(page);
                    show(activity, " (page " + (page + 1) + ")");
                }
                // Also waits for the courier import that the start button sets running.
                TestSupport.settle(activity.findViewById(R.id.btn_start)::performClick);
            }
            // Runs main-thread work posted with a delay of up to two seconds, so an activity
            // started from such work is seen by the next line instead of ending the loop early.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Null when the activity started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(Activity activity, String state) {
        // Pending main-looper messages run first, so views changed by posted work print in their
        // new state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + state);
        print(activity.getWindow().getDecorView());
    }

    // Prints the texts of shown views; an adapter view prints every item of its adapter.
    private static void print(View view) {
        // A hidden view stops the walk for its whole subtree, since no child of a hidden parent is
        // shown.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter build a fresh row for every position.
                View item = list.getAdapter().getView(i, null, list);
                StringBuilder line = new StringBuilder("   -");
                texts(item, line);
                System.out.println(line);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Unlike print, appends every TextView's text whatever its visibility or emptiness, each after
     * a space, e.g. a row with texts A and B gives "   - A B".
     */
    private static void texts(View view, StringBuilder line) {
        if (view instanceof TextView) {
            line.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
