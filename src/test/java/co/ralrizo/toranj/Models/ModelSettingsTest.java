/*
 * Robolectric tests of the settings store and of BaseModel's date helpers. The first test writes,
 * overwrites, checks and removes keys. The second checks which strings convertDate rejects and
 * which it parses. It then checks that a new model's last sync time lies more than a year back,
 * and that a stored sync time reads back to the millisecond.
 */
package co.ralrizo.toranj.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import co.ralrizo.toranj.Models.ModelSettings.SettingsField;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.jDate.jDate;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelSettingsTest {
    @Test
    public void settingsKeepOneValuePerKeyOnTheAppDatabase() {
        ModelSettings.set(SettingsField.Name, "علی");
        // The second set on the same key replaces the first, so only the newer value is returned
        // by get and matched by is.
        ModelSettings.set(SettingsField.Name, "رضا");
        ModelSettings.set(SettingsField.Mobile, "09121234567");
        assertEquals("رضا", ModelSettings.get(SettingsField.Name));
        assertTrue(ModelSettings.is(SettingsField.Name, "رضا"));
        assertFalse(ModelSettings.is(SettingsField.Name, "علی"));
        assertTrue(ModelSettings.list("variable"));
        ModelSettings.remove(SettingsField.Name);
        assertFalse(ModelSettings.has(SettingsField.Name));
        // A removed key reads as the empty string, or as the default when one is passed.
        assertEquals("", ModelSettings.get(SettingsField.Name));
        assertEquals("-", ModelSettings.get(SettingsField.Name, "-"));
        // Removing one key leaves the other keys in place.
        assertTrue(ModelSettings.has(SettingsField.Mobile));
    }

    @Test
    public void convertDateAndLastSyncTimes() {
        assertNull(BaseModel.convertDate("null"));
        assertNull(BaseModel.convertDate("NULL"));
        // A solar date written with slashes is not accepted; only the dashed form below parses.
        assertNull(BaseModel.convertDate("1405/08/01"));
        // GregorianCalendar months count from 0, so 11 is December, matching the 12 in the text.
        assertEquals(new GregorianCalendar(2026, 11, 10, 9, 30, 5).getTimeInMillis(),
                BaseModel.convertDate("2026-12-10 09:30:05").getTimeInMillis());

        // Moni.init runs before the BaseModel and jDate values below are made.
        Moni.init(Robolectric.buildActivity(AppCompatActivity.class).create().get());
        BaseModel model = new BaseModel();
        assertTrue(model.getLastSync().lt(new jDate().subYear()));
        jDate synced = new jDate(1700000000000L);
        model.setLastSync(synced);
        assertEquals(synced.getTimeInMillis(), model.getLastSync().getTimeInMillis());
    }
}
