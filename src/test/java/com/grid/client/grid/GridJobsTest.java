/*
 * Drives the grid screens end to end under Robolectric: the grid map with its markers, clusters
 * and row list, the checks started from a row, the path from home to a sub-grid's detail and
 * members, grid feedback, and the task-trail map. Each test logs in as a seeded account and opens
 * the next screen by launching the intent the previous screen started. It then asserts on views,
 * toasts, started intents and, in one place, a direct API response. The static helpers share one
 * approach: find markers inside a bounds box that spans the globe, turn a marker's position into a
 * screen point and dispatch a synthetic tap, read row names by scrolling each position into view,
 * and count borders by reading the map's private overlay list.
 */
package com.grid.client.grid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.grid.client.R;
import com.grid.client.api.ApiProvider;
import com.grid.client.common.GlobalVariable;
import com.grid.client.testutil.AppTest;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.device.DeviceCheckActivity;
import com.grid.client.ui.grid.GridDetailActivity;
import com.grid.client.ui.grid.GridFeedbakActivity;
import com.grid.client.ui.grid.GridMoreInfoActivity;
import com.grid.client.ui.grid.GridTaskTrackMapActivity;
import com.grid.client.ui.grid.SubGridlistActivity;
import com.grid.client.ui.map.GridMapActivity;
import com.grid.client.ui.unit.UnitCheckActivity;
import com.grid.client.ui.unit.UnitSmallCheckActivity;
import com.mining.app.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.grid.client.statistic.StatisticJobsTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid map, sub-grids, grid feedback and the task trail map. */
public class GridJobsTest extends AppTest {

    @Test
    public void smallGriderSeesTheUnitsAndFacilitiesOfTheGridOnTheMap() {
        // openMap returns only after at least one marker exists, so the loop below has something
        // to tap.
        GridMapActivity map = openMap("xiaowangge");
        List<String> names = new ArrayList<>();
        // Each marker tap fills the list under the map with that marker's items, and their names
        // are appended in turn.
        for (Marker m : markers(map)) {
            tapMarker(map, m);
            names.addAll(rows(map));
        }
        // A null comparator sorts by the strings' natural order, so the assertion does not depend
        // on the order the markers come back in.
        names.sort(null);
        assertEquals(Arrays.asList("西园五金店", "西园宾馆", "西园广场消防水鹤", "西园百货商店", "西园路1号消火栓"), names);
        assertEquals(View.VISIBLE, map.findViewById(R.id.lly_list).getVisibility());
    }

    @Test
    public void aClusterTapListsItsItemsAndAMapTapOrBackHidesThem() {
        GridMapActivity map = openMap("xiaowangge");
        BaiduMap baidu = ((TextureMapView) map.findViewById(R.id.map_view)).getMap();
        // At zoom 3 every item merges into one cluster marker, which the wait below confirms by
        // the marker count dropping to 1.
        baidu.setMapStatus(MapStatusUpdateFactory.zoomTo(3f));
        waitUntil(() -> markers(map).size() == 1);
        tapMarker(map, markers(map).get(0));
        // These are the same five items the marker-by-marker test collects, now listed under one
        // cluster.
        assertEquals(5, rows(map).size());
        // sorted by score, highest first: the unit with two open hidden dangers heads the list
        assertEquals("西园百货商店", rows(map).get(0));

        // The tap at (5, 5) stands for a tap on the bare map; it must hide the list.
        tapAt(map, 5, 5);
        assertEquals(View.GONE, map.findViewById(R.id.lly_list).getVisibility());
        tapMarker(map, markers(map).get(0));
        // With the list open, back only hides the list, and the activity keeps running.
        map.onBackPressed();
        assertEquals(View.GONE, map.findViewById(R.id.lly_list).getVisibility());
        assertTrue(!map.isFinishing());
    }

    @Test
    public void aRowsCheckButtonScansOrLooksUpByIdAndOpensTheRightCheck() {
        GridMapActivity map = openMap("xiaowangge");
        // This row starts UnitCheckActivity directly with unit_id 103, with no scanner in between.
        checkButton(row(map, "西园五金店"));
        Intent check = nextStarted();
        assertEquals(UnitCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("103", check.getStringExtra("unit_id"));

        checkButton(row(map, "西园百货商店"));
        // This row goes to the scanner first, and ableEmptyCode is set so that an empty result is
        // accepted too.
        Intent scan = nextStarted();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("ableEmptyCode", false));
        // Handing back U0002 for this row ends in the mismatch toast and opens no check screen.
        shadowOf(map).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "U0002"));
        waitUntil(() -> "编码不一致".equals(ShadowToast.getTextOfLatestToast()));
        checkButton(row(map, "西园百货商店"));
        // With U0001 the small-check screen opens, so the same button reaches a different screen
        // depending on the code.
        shadowOf(map).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("code", "U0001"));
        assertEquals(UnitSmallCheckActivity.class.getName(), nextStarted().getComponent().getClassName());

        checkButton(row(map, "西园宾馆"));
        // An empty code from the scanner still leads on, here to the unit check for unit 102.
        shadowOf(map).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("code", ""));
        assertEquals("102", nextStarted().getStringExtra("unit_id"));

        checkButton(row(map, "西园路1号消火栓"));
        scan = nextStarted();
        // A facility row scans as well: code F0001 leads to DeviceCheckActivity for device 201.
        shadowOf(map).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "F0001"));
        Intent device = nextStarted();
        assertEquals(DeviceCheckActivity.class.getName(), device.getComponent().getClassName());
        assertEquals("201", device.getStringExtra("device_id"));
    }

    @Test
    public void subGridsFromHomeToDetailAndMembers() throws Exception {
        // The dawangge login sees two sub-grids on the home tab; the wait covers the adapter being
        // attached and both rows being laid out.
        MainActivity main = launch(loginAs("dawangge"));
        RecyclerView subGrids = main.findViewById(R.id.rlv_bingmid);
        waitUntil(() -> subGrids.getAdapter() != null && subGrids.getChildCount() == 2);
        subGrids.getChildAt(0).performClick();
        Intent list = nextStarted();
        assertEquals(SubGridlistActivity.class.getName(), list.getComponent().getClassName());
        // Robolectric only records started intents, so each next screen is created here from the
        // recorded intent.
        SubGridlistActivity sons = launch(list);
        RecyclerView rows = sons.findViewById(R.id.rlv_sub_grid);
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals("西园一小网格", text(rows.getChildAt(0), R.id.tv_grid_name));
        rows.getChildAt(0).performClick();

        GridDetailActivity detail = launch(nextStarted());
        TextView name = detail.findViewById(R.id.tv_grid_name1);
        // The detail fills its name after the data arrives, so the assertions wait for non-empty
        // text first.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("西园一小网格", name.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lly_grid_phone1).getVisibility());
        // 本月: the 东园 grid's task, created thirty days ago and done, counts only in its month
        Calendar created = Calendar.getInstance();
        // Worked case: on the 31st of a 31-day month, 30 days back is the 1st of the same month,
        // so 1 is expected; on the 15th it falls in the previous month, so 0 is expected.
        created.add(Calendar.DAY_OF_MONTH, -30);
        assertEquals(created.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 1 : 0,
                api("grid/appGridDetail", "grid_id", "9").get("completed_count").getAsInt());
        // Only the chosen grid's border is drawn; polygons idles the main looper before counting.
        assertEquals(1, polygons(((TextureMapView) detail.findViewById(R.id.map_view)).getMap()));
        assertEquals("本月网格任务（仅统计子级网格任务）", ((TextView) detail.findViewById(R.id.gh_title)
                .findViewById(R.id.tv_label)).getText().toString());
        click(detail, R.id.lly_more);

        GridMoreInfoActivity more = launch(nextStarted());
        RecyclerView members = more.findViewById(R.id.rlv_member);
        waitUntil(() -> members.getAdapter() != null && members.getChildCount() == 1);
        assertEquals("周小网格", text(members.getChildAt(0), R.id.real_name));
        assertEquals("网格类型：小网格", ((TextView) more.findViewById(R.id.tv_grid_type)).getText().toString());
        assertEquals("所属机构：西园中网格", ((TextView) more.findViewById(R.id.tv_org)).getText().toString());
    }

    @Test
    public void feedbackOnTheGridIsStored() throws Exception {
        GridMapActivity map = openMap("xiaowangge");
        // The feedback screen opens from the map with the logged-in user's grid name filled in.
        click(map, R.id.btn_feedback);
        GridFeedbakActivity feedback = launch(nextStarted());
        assertEquals("西园一小网格", ((TextView) feedback.findViewById(R.id.tv_gridname)).getText().toString());
        // Submitting with no content gives the prompt toast and leaves the screen open.
        guardedClick(feedback, R.id.btn_submit);
        assertEquals("请输入详细情况", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.edt_content, "二组楼道堆物");
        pickPhoto(feedback);
        // After one pick the photo list holds two items: the picture and the add slot that
        // pickPhoto tapped at position 0.
        assertEquals(2, ((RecyclerView) feedback.findViewById(R.id.rlv_photo3)).getAdapter().getItemCount());
        guardedClick(feedback, R.id.btn_submit);
        // On success the screen finishes, and only then is the success toast checked.
        waitUntil(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskTrailShowsTheGridsCountsAndFiltersByType() {
        Map<String, String> done = new HashMap<>();
        MainActivity main = launch(loginAs("dawangge"));
        done.put("token", GlobalVariable.getLoginUser(main).getAccess_token());
        // Publicity task 409 is completed through the API before the trail screen loads, so the
        // trail has one fix at 31.8, 117.17.
        done.put("task_id", "409");
        done.put("lat", "31.8");
        done.put("lng", "117.17");
        done.put("name", "宣传");
        // toBlocking().first() waits for the server's reply, so the task is stored before the map
        // opens.
        ApiProvider.getInstance().gridService.addPublicityTask(done).toBlocking().first();

        // The map is opened by a direct intent here, not from the home tab.
        GridMapActivity map = launch(new Intent(RuntimeEnvironment.getApplication(), GridMapActivity.class));
        click(map, R.id.btn_track);
        GridTaskTrackMapActivity track = launch(nextStarted());
        TextView desc = track.findViewById(R.id.grid_task_track_desc);
        waitUntil(() -> desc.getText().length() > 0);
        // One trail, one inside the grid, so the rate is 1/1 = 100.00%.
        assertEquals("近一个月共产生任务轨迹1条，网格内轨迹1条，轨迹合理率100.00%", desc.getText().toString());
        assertEquals("2条", ((TextView) track.findViewById(R.id.trail_tv_publicity_count)).getText().toString());

        BaiduMap trail = ((com.baidu.mapapi.map.MapView) track.findViewById(R.id.mapView)).getMap();
        // The trail map's markers are counted over the world bounds, and one marker is expected.
        waitUntil(() -> trail.getMarkersInBounds(world()).size() == 1);

        // all five sub-grids' borders first; 社区（村组） then draws the two community grids'
        BaiduMap borders = ((TextureMapView) track.findViewById(R.id.map_view1)).getMap();
        // Before any filter is chosen, the second map shows all five sub-grids' borders.
        waitUntil(() -> polygons(borders) == 5);
        DrawerLayout drawer = track.findViewById(R.id.drawer_layout);
        // The type filter sits in the drawer on the END side.
        drawer.openDrawer(GravityCompat.END);
        RecyclerView types = track.findViewById(R.id.rlv_grid_type);
        waitUntil(() -> types.getChildCount() == 3);
        assertEquals("街道（乡镇）", text(types.getChildAt(0), R.id.tv_name));
        // Row 1 is the second of the three types; confirming closes the drawer and adds two
        // borders, giving 5 + 2 = 7.
        types.getChildAt(1).performClick();
        click(track, R.id.btn_sure);
        assertTrue(!drawer.isDrawerOpen(GravityCompat.END));
        waitUntil(() -> polygons(borders) == 7);
    }

    /** The grid borders drawn on the map so far (after their delayed drawing). */
    static int polygons(BaiduMap map) throws Exception {
        // Idling the main looper for 400 ms lets posted border drawing run before the count.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        java.lang.reflect.Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        int n = 0;
        // The overlay list also holds other overlay kinds, so only Polygon instances are counted.
        for (Object o : (List<?>) f.get(map)) if (o instanceof com.baidu.mapapi.map.Polygon) n++;
        return n;
    }

    // ------------------------------------------------------------------ helpers

    static GridMapActivity openMap(String login) {
        // Opening goes through the home tab's map tile, and the check confirms the tile led to
        // GridMapActivity.
        Intent intent = openFromHome(login, "地图");
        assertEquals(GridMapActivity.class.getName(), intent.getComponent().getClassName());
        GridMapActivity map = launch(intent);
        waitUntil(() -> !markers(map).isEmpty());
        return map;
    }

    static LatLngBounds world() {
        // Bounds from (-80, -179) to (80, 179) let getMarkersInBounds return every marker in that
        // range, whatever part of the map is on screen.
        return new LatLngBounds.Builder().include(new LatLng(-80, -179)).include(new LatLng(80, 179)).build();
    }

    static List<Marker> markers(Activity map) {
        return ((TextureMapView) map.findViewById(R.id.map_view)).getMap().getMarkersInBounds(world());
    }

    static void tapMarker(Activity map, Marker marker) {
        // The projection depends on the current zoom and centre, so the point is recomputed on
        // every tap rather than cached.
        Point p = ((TextureMapView) map.findViewById(R.id.map_view)).getMap().getProjection().toScreenLocation(marker.getPosition());
        tapAt(map, p.x, p.y);
    }

    static void tapAt(Activity map, float x, float y) {
        View view = map.findViewById(R.id.map_view);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the down time t and come 50 ms apart at the same point, forming a
        // short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Each helper ends with a wait whose condition is already true, and later reads happen
        // only after it returns.
        waitUntil(() -> true);
    }

    /** The names in the list below the map, each row scrolled into view in turn. */
    static List<String> rows(Activity map) {
        List<String> out = new ArrayList<>();
        // The item count is read again on each pass rather than once.
        for (int i = 0; i < ((RecyclerView) map.findViewById(R.id.rv_list)).getAdapter().getItemCount(); i++) {
            // A RecyclerView only has views for positions near its visible range, so each row is
            // scrolled into view before its text is read.
            out.add(text(rowAt(map, i), R.id.tv_unit_device_name));
        }
        return out;
    }

    static View rowAt(Activity map, int position) {
        RecyclerView list = map.findViewById(R.id.rv_list);
        list.scrollToPosition(position);
        // The view for the position exists only after layout has run, so the helper waits for it
        // before returning it.
        waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Zooms out until every item is in one cluster, taps it and returns the row with this name. */
    static View row(GridMapActivity map, String name) {
        ((TextureMapView) map.findViewById(R.id.map_view)).getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(3f));
        // Like the cluster test, this depends on zoom 3 merging every item into one marker.
        waitUntil(() -> markers(map).size() == 1);
        tapMarker(map, markers(map).get(0));
        int at = rows(map).indexOf(name);
        // indexOf gives -1 for a missing name; the message names the row that was not found.
        assertTrue("no row " + name, at >= 0);
        return rowAt(map, at);
    }

    /** Taps the add slot, picks the device's one picture in the app's picker and goes back with it. */
    static void pickPhoto(Activity host) throws Exception {
        // The byte array is saved as grid.jpg so the picker has exactly one entry to choose.
        pictureOnDevice("grid.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        RecyclerView grid = host.findViewById(R.id.rlv_photo3);
        // Position 0 of the photo list is the add slot, which starts the picker.
        waitUntil(() -> grid.getLayoutManager().findViewByPosition(0) != null);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent pick = nextStarted();
        Activity picker = launch(pick);
        // The picker's views are found by position: child 1 of its root is the list and child 2 is
        // clicked to return, so a change to that layout breaks this helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(2).performClick();
        // The picker's result code and intent are passed back to the host against the original
        // request intent, as the system would.
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> true);
    }

    static void checkButton(View row) {
        // The check button inside the row is clicked, not the row itself.
        row.findViewById(R.id.btn_unit_check).performClick();
        waitUntil(() -> true);
    }
}
