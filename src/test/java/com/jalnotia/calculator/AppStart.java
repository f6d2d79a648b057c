package com.jalnotia.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.api.server.RatesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (./start, see README): starts an activity of the app in Robolectric as Android's
 * activity manager does, prints the texts of the visible screen and writes a PNG screenshot of it.
 * Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty name starts the app's launcher activity. A name without a dot is looked up in
        // the ui package, so "FinanceActivity" becomes com.jalnotia.calculator.ui.FinanceActivity.
        String name = System.getProperty("start.activity", "");
        Intent intent = new Intent();
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent.setClassName(RuntimeEnvironment.getApplication(), name.contains(".") ? name : "com.jalnotia.calculator.ui." + name);
        }
        Class<? extends Activity> cls;
        try {
            // For an unknown class, a note is printed and the method returns without failing, so
            // the command still ends normally.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("START: " + intent.getComponent().getClassName() + " is not in the build yet");
            return;
        }
        // start.extras is a comma list of name=value pairs with int values, such as
        // "fragment_code=135". Entries without '=' are skipped. A non-integer value throws
        // NumberFormatException.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) {
                // The limit of 2 splits only at the first '='.
                String[] kv = extra.split("=", 2);
                intent.putExtra(kv[0].trim(), Integer.parseInt(kv[1].trim()));
            }
        }
        // The currency screen gets its rates from the rates stand-in (stubs/, see README), started
        // here on loopback with the setting "currency_root_url" pointing at it.
        RatesServer rates = new RatesServer(0, new File(RatesServer.DEFAULT_FILE));
        // This is committed before the activity is built, so the screen reads this address from
        // its first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("calc_pref", 0).edit()
                .putString("currency_root_url", rates.rootUrl()).commit();
        // Background tasks (list loads) run at once, so their results show on the screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The executor override above must come before this line, or tasks started during setup
        // would wait. visible() attaches the window so views get sizes for printing and the
        // screenshot.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // Lets the screens' delayed entrance animations finish, as a user would see them.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("START: " + cls.getName() + " " + intent.getExtras());
        View root = activity.getWindow().getDecorView();
        print(root);
        // An open dialog is printed after the screen and replaces root, so the screenshot shows
        // the dialog's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("START: dialog");
            root = dialog.getWindow().getDecorView();
            print(root);
        }
        // The size is at least 1 because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screenshot " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Views moved off the screen (a closed drawer) are not visible either.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
