package org.calridex.com.mendianset;

import android.app.Activity;

public class MenSetShangChuan extends Activity {

}
