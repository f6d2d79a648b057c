// Stand-in for the support library's android.support.v7.app.AppCompatActivity (not on Maven Central):
// the app uses framework fragments, so the framework Activity is all it needs.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
