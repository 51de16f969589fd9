/*
 * End-to-end checks of querying, showing results and keeping history through MainActivity against
 * a local HTTP server. setUp writes shipment lines to a temporary file, starts KdniaoServer with
 * that file and the app's key, points the app at it through the kdniao.url property and stores one
 * courier with code SF. tearDown stops the server and clears the property, so no test's address
 * reaches the next. Helpers pick row 5 of the side menu, type the number, press submit under
 * TestSupport.settle and then find the result fragment by its tag.
 */
package com.belberen.query;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberen.query.entity.ExpressData;
import com.belberen.query.entity.UserData;
import com.belberen.query.fragment.ResultFragment;
import com.belberen.query.manager.ManagerSQ;
import com.belberen.query.util.Strings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import kdniao.KdniaoServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Query, result and history through MainActivity, against the Kdniao stand-in in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
    /**
     * Each test gets its own folder, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Path shipments;
    private ManagerSQ managerSQ;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        shipments = folder.newFile("shipments.txt").toPath();
        // Each line gives shipper code, number, time and station; two lines for SF100 mean two
        // traces for that number.
        Files.write(shipments, Arrays.asList("SF,SF100,2026-12-01 09:00:00,深圳 已揽收",
                "SF,SF100,2026-12-02 18:30:00,上海 派送中"), UTF_8);
        // Port 0 lets the system pick a free port; the server gets the same AppKey the app signs
        // with.
        server = KdniaoServer.start(0, Strings.AppKey, shipments);
        System.setProperty("kdniao.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/Ebusiness/EbusinessOrderHandle.aspx");
        managerSQ = new ManagerSQ(RuntimeEnvironment.getApplication());
        // The submit checks include a stored company, so this courier must be in the database
        // before the form is sent.
        managerSQ.addExpressData(new ExpressData("顺丰速运", "SF"));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("kdniao.url");
    }

    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void setText(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private ResultFragment result() {
        // The result screen is a fragment added under the tag "request"; it stays null until a
        // query passes every check.
        return (ResultFragment) activity.getSupportFragmentManager().findFragmentByTag("request");
    }

    // Picks SF in the side menu and types the number.
    private void fillForm(String number) {
        startMain();
        ((ListView) activity.findViewById(R.id.fl_left).findViewById(R.id.list_left)).performItemClick(null, 5, 5);
        setText(R.id.et_logistCode, number);
    }

    private ResultFragment query(String number) throws Exception {
        fillForm(number);
        // settle wraps the click so the worker's HTTP call and its reply on the main thread finish
        // before the fragment is read.
        TestSupport.settle(activity.findViewById(R.id.btn_login)::performClick);
        return result();
    }

    private static TextView station(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_AcceptStation);
    }

    private static boolean showsDefault(View view) {
        // True only when the default layout is shown and the result list is hidden.
        return view.findViewById(R.id.ll_default).getVisibility() == View.VISIBLE
                && view.findViewById(R.id.ll_list_tab).getVisibility() == View.INVISIBLE;
    }

    @Test
    public void submitChecksNetworkNumberCompanyAndStoredCompanyInTurn() throws Exception {
        startMain();
        AutoCompleteTextView company = activity.findViewById(R.id.et_shapping_name);
        // A threshold of 1 makes suggestions appear after the first typed character; the stored
        // courier is the first suggestion.
        assertEquals(1, company.getThreshold());
        assertEquals("顺丰速运", company.getAdapter().getItem(0));
        View submit = activity.findViewById(R.id.btn_login);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // A null active network makes the app refuse to submit; the saved NetworkInfo is put back
        // afterwards for the later checks.
        connectivity.setActiveNetworkInfo(null);
        submit.performClick();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());

        connectivity.setActiveNetworkInfo(network);
        submit.performClick();
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
        setText(R.id.et_logistCode, "SF100");
        submit.performClick();
        assertEquals("请选择对应的快递公司", ShadowToast.getTextOfLatestToast());
        setText(R.id.et_shapping_name, "顺丰");
        submit.performClick();
        // The checks run in turn: network, number, company filled, then company stored; a partial
        // name fails the last one.
        assertEquals("输入公司名称有误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Idling lets any posted fragment transaction run, so the null result below proves none
        // was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result());

        setText(R.id.et_shapping_name, "顺丰速运");
        TestSupport.settle(submit::performClick);
        assertNotNull(result());
    }

    @Test
    public void knownNumberShowsTracesNewestFirstAndKeepsOneHistoryRecord() throws Exception {
        View view = query("SF100").getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_list_tab).getVisibility());
        ListView traces = view.findViewById(R.id.lv_result);
        // Two traces come back newest first: the later station is on top in red, the earlier one
        // below in another colour.
        assertEquals(2, traces.getAdapter().getCount());
        assertEquals("上海 派送中", station(traces, 0).getText().toString());
        assertEquals(Color.RED, station(traces, 0).getCurrentTextColor());
        assertEquals("深圳 已揽收", station(traces, 1).getText().toString());
        assertNotEquals(Color.RED, station(traces, 1).getCurrentTextColor());
        List<UserData> saved = managerSQ.query();
        assertEquals(1, saved.size());
        assertEquals("上海 派送中", saved.get(0).getResult());
        // The saved logo index is 5, the courier's position in the side menu.
        assertEquals(5, (int) saved.get(0).getImage());

        // After a newer line is appended, refresh shows it on top and updates the one history
        // record in place instead of adding a second one.
        Files.write(shipments, Arrays.asList("SF,SF100,2026-12-03 10:00:00,上海 已签收"), UTF_8, StandardOpenOption.APPEND);
        TestSupport.settle(view.findViewById(R.id.btn_frush)::performClick);
        assertEquals("上海 已签收", station(traces, 0).getText().toString());
        saved = managerSQ.query();
        assertEquals(1, saved.size());
        assertEquals("上海 已签收", saved.get(0).getResult());

        view.findViewById(R.id.iv_back).performClick();
        // Back starts MainActivity again instead of only removing the fragment.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownNumberOrServerDownLeavesDefaultLayout() throws Exception {
        // A number with no lines in the file leaves the default layout and saves nothing.
        assertTrue(showsDefault(query("SF999").getView()));
        assertTrue(managerSQ.query().isEmpty());

        // With the server stopped the request fails, which shows the network toast and also saves
        // nothing.
        server.stop(0);
        assertTrue(showsDefault(query("SF100").getView()));
        assertEquals("网络好像有问题", ShadowToast.getTextOfLatestToast());
        assertTrue(managerSQ.query().isEmpty());
    }

    @Test
    public void replyThatComesAfterLeavingTheScreenIsDropped() throws Exception {
        // A server that holds the request until the user has backed out of the screen.
        ServerSocket silent = new ServerSocket(0);
        // This socket accepts a connection but never answers, so the app's HTTP call stays
        // waiting.
        System.setProperty("kdniao.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        fillForm("SF100");
        // The steps run inside TestSupport.joinWorkers, so the worker's call can end before the
        // checks below.
        TestSupport.joinWorkers(() -> {
            activity.findViewById(R.id.btn_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // accept blocks until the app's request connects, so the activity is destroyed only
            // while the request is in flight.
            try (Socket request = silent.accept()) {
                controller.pause().stop().destroy();
                // The listening socket closes here and the accepted one at the end of the try
                // block, which ends the waiting call with an error after the fragment has lost its
                // activity.
                silent.close();
            }
        });
        // The failed reply reaches a fragment with no activity: it may neither crash nor toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void historyTapRerunsTheQuery() throws Exception {
        // The stored record carries an older station, so the newer station on the result screen
        // shows the query really ran again.
        managerSQ.addInsert(new UserData("顺丰速运", 5, "SF100", "书", "深圳 已揽收"));
        startMain();
        ListView history = activity.findViewById(R.id.lv_history);
        // The real first row view is passed with position 0 and id 0.
        TestSupport.settle(() -> history.performItemClick(history.getChildAt(0), 0, 0));
        View view = result().getView();
        assertEquals("SF100", ((TextView) view.findViewById(R.id.tv_logistCode)).getText().toString());
        assertEquals("上海 派送中", station((ListView) view.findViewById(R.id.lv_result), 0).getText().toString());
    }

    @Test
    public void editSlidesRowsAndDeleteRemovesRecord() {
        managerSQ.addInsert(new UserData("顺丰速运", 5, "SF100", "书", "深圳 已揽收"));
        startMain();
        ListView history = activity.findViewById(R.id.lv_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        View row = history.getChildAt(0);
        assertEquals("SF100", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("深圳 已揽收", ((TextView) row.findViewById(R.id.tv_reault)).getText().toString());

        activity.findViewById(R.id.iv_edit).performClick();
        // A second of looper time lets the slide animation finish, leaving each delete button at
        // −200 on the X axis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View delete = row.findViewById(R.id.btn_delete);
        assertEquals(-200f, delete.getTranslationX(), 0f);
        assertTrue(activity.findViewById(R.id.iv_edit).isSelected());

        delete.performClick();
        // Delete removes the row from both the adapter and the database, and an empty list brings
        // back the default page.
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(managerSQ.query().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history_default).getVisibility());
    }

    @Test
    public void historyShowsRecordsAddedWhileTheScreenWasAway() {
        managerSQ.addInsert(new UserData("顺丰速运", 5, "SF100", "书", "深圳 已揽收"));
        startMain();
        // Added after the screen was built, so only a reload on resume can show it.
        managerSQ.addInsert(new UserData("圆通快递", 2, "YT200", "鞋", "运输中"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = activity.findViewById(R.id.lv_history);
        // getChildCount counts laid-out rows; the new record is the second row, after the one
        // stored first.
        assertEquals(2, history.getChildCount());
        assertEquals("YT200", ((TextView) history.getChildAt(1).findViewById(R.id.tv_code)).getText().toString());
    }
}
