// Stand-in for the module host's launch activity: plain, called members only.
package com.uzmap.pkg;

import android.app.Activity;

public class EntranceActivity extends Activity {
}
