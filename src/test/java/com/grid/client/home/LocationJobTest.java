/*
 * Follows the background location cycle in one test. MainActivity starts LocationService, and the
 * service stores a fix in shared preferences under auto_location_lat and auto_location_lng. It
 * then schedules an alarm whose intent targets LocationReceiver, and the receiver starts the
 * service again. A second start within 30 s of the last fix leaves the stored values unchanged.
 */
package com.grid.client.home;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.grid.client.service.LocationReceiver;
import com.grid.client.service.LocationService;
import com.vondear.rxtools.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The background location the check screens fall back on. */
public class LocationJobTest extends HomeTest {

    @Test
    public void mainStartsTheServiceWhichStoresTheFixAndArmsTheNextOne() {
        // Permissions and the device position are set before login, so the service finds both in
        // place.
        grantAll();
        deviceAt(31.795, 117.18);
        Application app = RuntimeEnvironment.getApplication();
        launch(loginAs("xiaowangge"));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());

        // The service is built from the very intent MainActivity started, and start id 1 stands
        // for the first start.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        waitUntil(() -> !RxSPTool.getString(app, "auto_location_lat").isEmpty());
        assertEquals("31.795", RxSPTool.getString(app, "auto_location_lat"));
        assertEquals("117.18", RxSPTool.getString(app, "auto_location_lng"));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocationReceiver.class.getName(), fired.getComponent().getClassName());
        // Any starts already queued are drained so that the next read sees only the receiver's
        // start.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the starts MainActivity made
        }
        new LocationReceiver().onReceive(app, fired);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        deviceAt(32.0, 118.0);                      // within 30 s of the last fix no new one is taken
        service.startCommand(0, 2);
        // After 500 ms the stored latitude is still the first fix, not 32.0.
        pass(500);
        assertEquals("31.795", RxSPTool.getString(app, "auto_location_lat"));
    }
}
