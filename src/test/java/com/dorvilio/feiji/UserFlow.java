package com.dorvilio.feiji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import com.zensatra.sdk.Service.TimeService;
import com.zensatra.sdk.manager.FloatViewManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.SdkServer;

/** What the login, logout and exit tests read and click. */
final class UserFlow {

    private UserFlow() {
    }

    /** Whether an alarm is set to run the heartbeat's TimeService. */
    static boolean heartbeatOn() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // An alarm whose intent has no component makes getComponent() null and this throw.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(TimeService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    static boolean iconShown(Activity game) {
        View icon = FloatViewManager.getInstance(game).getJzFloatLayout();
        return icon.getVisibility() == View.VISIBLE;
    }

    /** The payload of the last script JS got, which must be SdkCallback.sdkLoginSucess("..."). */
    static JSONObject loginPayload() throws Exception {
        List<String> js = AppFlow.js();
        // "nothing" only names the case in the error message.
        String last = js.isEmpty() ? "nothing" : js.get(js.size() - 1);
        if (!last.startsWith("SdkCallback.sdkLoginSucess(")) {
            throw new AssertionError("JS got " + last);
        }
        // Drops the prefix and the closing ")"; anything after that bracket would end up in the
        // literal.
        String literal = last.substring("SdkCallback.sdkLoginSucess(".length(), last.length() - 1);
        // The argument is a JS string literal: wrapping it as {"p": literal} lets JSONObject
        // unescape it, and the result is parsed again, so sdkLoginSucess("{\"uid\":\"77\"}") gives
        // {"uid":"77"}.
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

    /** Clicks that button of the last alert dialog, checking its text. */
    static void click(int which, String text) {
        // which is one of the DialogInterface.BUTTON_ constants; with no alert shown, this line
        // throws.
        android.widget.Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
        // contentEquals also accepts styled button text.
        if (!text.contentEquals(button.getText())) {
            throw new AssertionError("button reads " + button.getText());
        }
        button.performClick();
        AppFlow.settle();
    }
}
