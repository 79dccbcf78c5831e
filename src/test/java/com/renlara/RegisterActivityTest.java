package com.renlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void asksForPermissionsAndFinishesWhenRefused() {
        shadowOf(app).denyPermissions(PERMS);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        activity.onRequestPermissionsResult(1337, PERMS, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permReqInfo), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        RegisterActivity granted = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        shadowOf(app).grantPermissions(PERMS);
        granted.onRequestPermissionsResult(1337, PERMS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(RegisterActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void newUserSeesNoticeAndGoogleAccount() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("jan.kowalski@gmail.com", "com.google"));
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        assertEquals(app.getString(R.string.beforeinstal), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("jan.kowalski@gmail.com", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void knownUserSignsUp() throws Exception {
        RegisterActivity activity = fill(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "Jan Kowalski", "4321");
        activity.findViewById(R.id.btnRegister).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Jan Kowalski", main.getStringExtra("name"));
        assertEquals("4321", main.getStringExtra("email"));
        assertEquals("600100200", main.getStringExtra("phoneNum"));
        assertEquals(activity.deviceId, main.getStringExtra("deviceId"));
        assertEquals("", main.getStringExtra("remail"));
        assertEquals(app.getString(R.string.codeok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpErrors() throws Exception {
        RegisterActivity activity = fill(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "Jan Kowalski", "0000");
        activity.findViewById(R.id.btnRegister).performClick();
        await(() -> app.getString(R.string.regerror1).equals(latestTitle()));
        assertEquals(app.getString(R.string.codefail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ShadowAlertDialog.reset();
        GmcServer.down = true;
        try {
            fill(activity, "Jan Kowalski", "4321").findViewById(R.id.btnRegister).performClick();
            await(() -> app.getString(R.string.regerror1).equals(latestTitle()));
            assertFalse(activity.dialog.isShowing());
        } finally {
            GmcServer.down = false;
        }

        fill(activity, "Jan Kowalski", " ").findViewById(R.id.btnRegister).performClick();
        assertEquals(app.getString(R.string.regerror), latestTitle());
        assertEquals(app.getString(R.string.fillit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fill(activity, "Jan Kowalski", "4321").findViewById(R.id.btnRegister).performClick();
        assertEquals("Problem z łączem internetowym", latestTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registrationStoredAndAlertScreenOpens() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("deviceId", "dev1").putExtra("remail", "jan@gmail.com")
                .putExtra("name", "Jan Kowalski").putExtra("email", "4321").putExtra("phoneNum", "600100200");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(potwierdzenie.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        String regId = GCMRegistrar.getRegistrationId(app);
        assertTrue(GmcServer.records.stream().anyMatch(r -> r.get("path").equals("/gmc/register.php") && r.get("regId").equals(regId)
                && r.get("name").equals("Jan Kowalski") && r.get("email").equals("4321") && r.get("remail").equals("jan@gmail.com")
                && r.get("deviceId").equals("dev1") && r.get("phoneNum").equals("600100200")));
        assertEquals("600100200", PreferenceManager.getDefaultSharedPreferences(app).getString("phoneNum", ""));
    }

    @Test
    public void returningUserGoesStraightToAlertScreen() {
        GCMRegistrar.register(app, RegisterActivity.SENDER_ID);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        assertEquals(potwierdzenie.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static RegisterActivity fill(RegisterActivity activity, String name, String code) {
        ((EditText) activity.findViewById(R.id.txtName)).setText(name);
        ((EditText) activity.findViewById(R.id.txtEmail)).setText(code);
        ((EditText) activity.findViewById(R.id.txtNumber)).setText("600100200");
        return activity;
    }

    private static String latestTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }
}
