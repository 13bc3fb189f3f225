/*
 * Base for the app's components: show pops a toast, error shows a fixed login notice, and resume
 * and pause are reported to OpContext inside the framework's own calls.
 */
package com.melteto.spinage.component;

import com.melteto.mvc.Component;
import com.melteto.mvc.Scene;
import com.melteto.mvc.widget.Toast;
import com.melteto.spinage.app.OpContext;

public class BaseComponent<T extends Scene> extends Component<T>{

    public void show(String msg) {
        Toast.show(getContext(), msg);
    }

    public void error() {
        show("您还未登录!");
    }

    @Override
    public void onResume() {
        super.onResume();
        OpContext.onResume(this);
    }

    @Override
    public void onPause() {
        OpContext.onPause(this);
        super.onPause();
    }
}
