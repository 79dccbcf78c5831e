package com.renlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HexFormat;
import java.util.Map;
import java.util.function.Predicate;

public class PotwierdzenieTest extends WithServer {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private String regId;

    @Before
    public void registered() {
        GCMRegistrar.register(app, RegisterActivity.SENDER_ID);
        regId = GCMRegistrar.getRegistrationId(app);
    }

    private static potwierdzenie open() {
        return Robolectric.buildActivity(potwierdzenie.class).setup().get();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void clickYes() {
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Map<String, String> record(String path, String key, String value) throws Exception {
        Predicate<Map<String, String>> match = r -> r.get("path").equals(path) && value.equals(r.get(key));
        await(() -> GmcServer.records.stream().anyMatch(match));
        return GmcServer.records.stream().filter(match).findFirst().get();
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.renlara").versionName = "0.9";
        potwierdzenie activity = open();
        String title = app.getString(R.string.appver) + "0.9";
        await(() -> title.equals(String.valueOf(shadowOf(latest()).getTitle())));

        clickYes();
        assertEquals("market://details?id=com.renlara", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        open();
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Response 2: 1.0")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(String.valueOf(shadowOf(latest()).getTitle()).startsWith(app.getString(R.string.appver)));
    }

    @Test
    public void versionRules() {
        assertTrue(potwierdzenie.checkForUpdate("1.0", "1.0.1"));
        assertFalse(potwierdzenie.checkForUpdate("1.0.1", "1.0"));
        assertTrue(potwierdzenie.checkForUpdate("1.9.9", "1.10"));
        assertFalse(potwierdzenie.checkForUpdate("2.0", "1.9.9"));
        assertFalse(potwierdzenie.checkForUpdate("1.0", "1.0"));
        assertFalse(potwierdzenie.checkForUpdate("1.0", ""));
        assertTrue(potwierdzenie.checkForUpdate("1.0", "1.1\n"));
        assertFalse(potwierdzenie.checkForUpdate("1.0", "1.0-beta"));
    }

    @Test
    public void gpsOnShowsStateAndSendsPosition() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.06);
        here.setLongitude(19.94);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        potwierdzenie activity = open();

        Switch swt = activity.findViewById(R.id.switch1);
        assertTrue(swt.isChecked());
        assertEquals(app.getString(R.string.gps_state_on), text(activity, R.id.textView1));
        Map<String, String> sent = record("/gmc/httpinsertadm.php", "name", regId);
        assertEquals("50.06", sent.get("lat"));
        assertEquals("19.94", sent.get("lng"));
        assertEquals("osp", sent.get("address"));
        assertEquals("on", sent.get("type"));

        swt.setChecked(false);
        assertEquals("off", prefs.getString("wil", ""));
        assertEquals(app.getString(R.string.gps_state_off), text(activity, R.id.textView1));
    }

    @Test
    public void gpsOffAsksForSettings() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        potwierdzenie activity = open();

        assertEquals("GPS", String.valueOf(shadowOf(latest()).getTitle()));
        assertFalse(((Switch) activity.findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void showsAlertAndRegisteredNumber() {
        assertEquals(app.getString(R.string.regnum) + "-", text(open(), R.id.phoneNumView));

        prefs.edit().putString("messContent", "Pożar, ul. Leśna 5").putString("phoneNum", "600100200").commit();
        potwierdzenie activity = open();
        assertEquals("Pożar, ul. Leśna 5", text(activity, R.id.textView2));
        assertEquals(app.getString(R.string.regnum) + "600100200", text(activity, R.id.phoneNumView));
    }

    @Test
    public void smsAlertIsStoredAndShown() {
        byte[] pdu = HexFormat.of().parseHex("00040B918406100002F000006221169100000009417658DE063DA750");
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("+48600100200", prefs.getString("messFrom", ""));
        assertEquals("Alarm OSP", prefs.getString("messContent", ""));
        assertEquals(potwierdzenie.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirm() throws Exception {
        answer(R.id.button1, "1", R.string.potok, "Potwierdzam !", R.string.potSmsOk);

        ShadowToast.reset();
        prefs.edit().remove("messFrom").commit();
        open().findViewById(R.id.button1).performClick();
        assertEquals("Brak numeru SMS do wysyłki !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refuse() throws Exception {
        answer(R.id.button2, "0", R.string.odmowa, "Odmawiam !", R.string.odmowaSmsOk);
    }

    /** Online: the server gets the callback; offline: an SMS goes to the alert's sender. Both return to the splash. */
    private void answer(int button, String callback, int toast, String smsText, int smsToast) throws Exception {
        GmcServer.down = true;
        try {
            potwierdzenie failed = open();
            failed.findViewById(button).performClick();
            await(() -> "Błąd wysyłki, spróbuj ponownie !".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(failed.isFinishing());
        } finally {
            GmcServer.down = false;
        }

        potwierdzenie online = open();
        online.findViewById(button).performClick();
        assertEquals(callback, record("/gmc/httpinsert.php", "userid", regId).get("callback"));
        await(() -> app.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SplashScreen.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        prefs.edit().putString("messFrom", "+48600100200").commit();
        potwierdzenie offline = open();
        offline.findViewById(button).performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+48600100200", sent.getDestinationAddress());
        assertEquals(smsText, sent.getText());
        assertEquals(app.getString(smsToast), ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreen.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsStoreRegisteredNumber() {
        potwierdzenie activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), settings.getComponent().getClassName());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, settings).setup().get();
        ((EditText) menu.findViewById(R.id.txtNumber)).setText("600300400");
        menu.findViewById(R.id.btnSave).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(app.getString(R.string.regnum) + "600300400", text(open(), R.id.phoneNumView));
    }

    @Test
    public void rateAppOpensMarket() {
        potwierdzenie activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        clickYes();

        assertEquals(1, prefs.getInt("CountStop", 0));
        assertEquals("market://details?id=com.renlara", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeClosing() {
        potwierdzenie activity = open();
        activity.onBackPressed();
        assertEquals("Czy naprawdę chcesz zamknąć aplikację?", shadowOf(latest()).getMessage());

        clickYes();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("power_off")));
        assertTrue(activity.isFinishing());
    }
}
