/*
 * Base class whose constructor does nothing and whose initview returns null.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.view.View;

public class BasePager {


    View view;
    public BasePager(Activity activity) {
    	
    }
    public View initview(){
        return null;

    }

}
