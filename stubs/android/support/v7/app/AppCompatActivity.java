// Stand-in for the support library's AppCompatActivity, which no registry here serves:
// the app calls only what an Activity has.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
