/*
 * Checks the app's storage, import, sorting and permission rules under Robolectric. ManagerSQ
 * keeps user records keyed by tracking number and courier records keyed by exact name. PaserXLS
 * turns a sheet into a name-to-code map, fed by the xls helper, which builds an in-memory workbook
 * with jxl. PinyinCompareAsc orders items by pinyin, and isPermissions asks for READ_CONTACTS only
 * when it is not granted. Each test builds its own ManagerSQ on the Robolectric application.
 */
package com.belberen.query;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.belberen.query.activity.StartPageActivity;
import com.belberen.query.entity.ExpressData;
import com.belberen.query.entity.UserData;
import com.belberen.query.index.ConverPinyinInterface;
import com.belberen.query.index.PinyinCompareAsc;
import com.belberen.query.manager.ManagerSQ;
import com.belberen.query.util.PaserXLS;
import com.belberen.query.util.isPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void userRecordsAreKeyedByNumberAndOnlyTheResultIsRefreshed() {
        ManagerSQ managerSQ = new ManagerSQ(RuntimeEnvironment.getApplication());
        // The third insert reuses SF100, so it refreshes that record's result instead of adding a
        // row. Name, image and goods keep their first values.
        managerSQ.addInsert(new UserData("顺丰速运", 5, "SF100", "书", "已揽收"));
        managerSQ.addInsert(new UserData("圆通快递", 2, "YT200", "鞋", "运输中"));
        managerSQ.addInsert(new UserData("中通快递", 8, "SF100", "衣服", "已签收"));
        // query returns records in insertion order: SF100 at index 0, YT200 at index 1.
        List<UserData> saved = managerSQ.query();
        assertEquals(2, saved.size());
        UserData first = saved.get(0);
        assertArrayEquals(new Object[]{"顺丰速运", 5, "SF100", "书", "已签收"},
                new Object[]{first.getName(), first.getImage(), first.getCode(), first.getGoods(), first.getResult()});

        // update and delete both find the record by tracking number alone.
        managerSQ.update("YT200", "派送中");
        assertEquals("派送中", managerSQ.query().get(1).getResult());
        managerSQ.delete("SF100");
        assertEquals("YT200", managerSQ.query().get(0).getCode());
        assertEquals(1, managerSQ.query().size());
    }

    @Test
    public void expressRecordsAreFoundUpdatedAndDeletedByName() {
        ManagerSQ managerSQ = new ManagerSQ(RuntimeEnvironment.getApplication());
        // Robolectric gives each test a fresh application, so the courier table starts empty.
        assertEquals(0, managerSQ.expressAll().size());
        managerSQ.addExpressData(new ExpressData("顺丰速运", "SF"));
        managerSQ.addExpressData(new ExpressData("圆通快递", "YTO"));
        assertEquals("SF", managerSQ.expressQuery("顺丰速运").getCode());
        // Lookup matches the whole name; a prefix such as "顺丰" finds nothing.
        assertNull(managerSQ.expressQuery("顺丰"));

        managerSQ.expressUpdate("圆通快递", "YT");
        assertEquals("YT", managerSQ.expressQuery("圆通快递").getCode());
        managerSQ.expressDelete("顺丰速运");
        assertNull(managerSQ.expressQuery("顺丰速运"));
        assertEquals(1, managerSQ.expressAll().size());
    }

    // Writes one sheet; a row's missing cells stay empty.
    private static ByteArrayInputStream xls(String[]... rows) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(bytes);
        WritableSheet sheet = book.createSheet("express", 0);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length; j++) {
                // jxl's Label takes column first, then row, so j is the column and i the row.
                sheet.addCell(new Label(j, i, rows[i][j]));
            }
        }
        // The workbook reaches the byte stream only on write; close then ends it.
        book.write();
        book.close();
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void xlsMapsSecondColumnToFirstAndLastRowWins() throws Exception {
        // Column 0 holds the code and column 1 the name, and the map runs name to code. The lone
        // "ZTO" row has no name and is dropped. The second "顺丰速运" row replaces the first, so three
        // named rows yield two entries.
        Map<String, String> codes = PaserXLS.addExpressData(xls(new String[]{"SF", "顺丰速运"},
                new String[]{"YTO", "圆通快递"}, new String[]{"ZTO"}, new String[]{"SFX", "顺丰速运"}));
        assertEquals(2, codes.size());
        assertEquals("SFX", codes.get("顺丰速运"));
        assertEquals("YTO", codes.get("圆通快递"));
        // A workbook with an empty sheet yields an empty map, not an error.
        assertTrue(PaserXLS.addExpressData(xls()).isEmpty());
    }

    /**
     * Minimal ConverPinyinInterface holder, so the comparator can be fed arbitrary pinyin,
     * including null.
     */
    private static class Item implements ConverPinyinInterface {
        private String pinyin;

        Item(String pinyin) {
            this.pinyin = pinyin;
        }

        @Override
        public String getPinyin() {
            return pinyin;
        }

        @Override
        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }

    @Test
    public void pinyinOrderPutsNullItemsAndNullPinyinLast() {
        Item nullPinyin = new Item(null);
        List<Item> items = new ArrayList<>(Arrays.asList(new Item("zhongtong"), null, nullPinyin, new Item("ems"), new Item("shunfeng")));
        items.sort(new PinyinCompareAsc());
        assertEquals("ems", items.get(0).getPinyin());
        assertEquals("shunfeng", items.get(1).getPinyin());
        assertEquals("zhongtong", items.get(2).getPinyin());
        // Only the last two positions are checked as a pair. Whether the null item or the
        // null-pinyin item comes first is left open.
        assertEquals(2, items.subList(3, 5).stream().filter(item -> item == null || item == nullPinyin).count());
    }

    @Test
    public void contactsPermissionIsRequestedOnlyWhenMissing() {
        Activity activity = Robolectric.buildActivity(StartPageActivity.class).create().get();
        // Robolectric grants every permission the manifest requests, so this only shows the toast
        // and makes no request.
        new isPermissions().isPermission(activity);
        assertEquals("我已经得到权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Robolectric holds every permission that the manifest asks for; take READ_CONTACTS away.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // With only CAMERA listed as requested, READ_CONTACTS counts as not granted.
        info.requestedPermissions = new String[]{Manifest.permission.CAMERA};
        new isPermissions().isPermission(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request names exactly READ_CONTACTS and carries request code 1.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        assertEquals(1, request.requestCode);
    }
}
