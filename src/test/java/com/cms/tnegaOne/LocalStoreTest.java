/*
 * Checks LocalStore's position under three provider set-ups of the shadow LocationManager: GPS on
 * with a fix gives that fix, network on without a fix still counts as available but reads 0.0, and
 * both providers off means no location. Each case builds a new LocalStore after changing the
 * providers.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cms.tnegaOne.location.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** location.LocalStore, which stamps the lease photos of job 12 with the device's position. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    Context app = RuntimeEnvironment.getApplication();
    ShadowLocationManager location;

    @Before
    public void setUp() {
        // The shadow of the application's LocationManager, through which the test switches
        // providers and sets fixes.
        location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void givesTheFixOfAnEnabledProviderElseZeroOrNoLocation() {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(11.139);
        fix.setLongitude(79.078);
        fix.setTime(System.currentTimeMillis());
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LocalStore store = new LocalStore(app);
        assertTrue(store.canGetLocation());
        // Compared to within 1e-9, so the fix must come through unchanged.
        assertEquals(11.139, store.getLatitude(), 1e-9);
        assertEquals(79.078, store.getLongitude(), 1e-9);

        // Network on but without a fix, GPS off: location can be had, but the position is 0.0.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS fix is still set, but GPS is now off, so the store must not use it.
        store = new LocalStore(app);
        assertTrue(store.canGetLocation());
        assertEquals(0.0, store.getLatitude(), 0);
        assertEquals(0.0, store.getLongitude(), 0);

        // No provider on: no location (the lease screen then offers the settings, see LandEntryPostTest).
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(new LocalStore(app).canGetLocation());
    }
}
