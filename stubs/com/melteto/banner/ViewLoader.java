// Stand-in for the banner library (com.melteto.banner), which is not served: see README.
package com.melteto.banner;

import android.view.View;

/**
 * Makes the view of page i, and fills it with its item.
 */
public interface ViewLoader {
    View createView(int i);

    void attach(Object data, View view);
}
