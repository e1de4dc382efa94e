package com.dorvilio.feiji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zensatra.sdk.Service.TimeService;
import com.zensatra.sdk.manager.FloatViewManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.SdkServer;

/** What the login, logout and exit tests read from the screen, the alarms and JS. */
final class UserFlow {

    private UserFlow() {
    }

    /** Whether an alarm is set to run the heartbeat's TimeService. */
    static boolean heartbeatOn() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (TimeService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the float icon is shown over that activity. */
    static boolean iconShown(Activity game) {
        View icon = FloatViewManager.getInstance(game).getJzFloatLayout();
        return icon.getVisibility() == View.VISIBLE && icon.getRootView() == game.getWindow().getDecorView();
    }

    /** The payload of the last SdkCallback.sdkLoginSucess("...") JS received. */
    static JSONObject loginPayload() throws Exception {
        List<String> js = AppFlow.js();
        String last = js.get(js.size() - 1);
        String prefix = "SdkCallback.sdkLoginSucess(";
        if (!last.startsWith(prefix)) {
            throw new AssertionError("not a login callback: " + last);
        }
        String literal = last.substring(prefix.length(), last.length() - 1);
        return new JSONObject(new JSONObject("{\"p\":" + literal + "}").getString("p"));
    }

    /** The event_name of each pop-up request, oldest first. */
    static List<String> popups() {
        List<String> events = new ArrayList<>();
        for (Map<String, String> r : SdkServer.requests("sdk/popups")) {
            events.add(r.get("event_name"));
        }
        return events;
    }

    /** Clicks the button with that text on the last alert dialog shown. */
    static void click(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                AppFlow.settle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
