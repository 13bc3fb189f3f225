/*
 * Shows the news page: initialize loads a fixed news-list address into a ScoreScene, and the file
 * chooser's results are passed back to that scene.
 */
package com.melteto.spinage.component;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.spinage.scene.ScoreScene;

public class NewsComponent extends BaseComponent<ScoreScene>{
    @Override
    protected ScoreScene bindScene(RuntimeContext context) {
        return new ScoreScene(context);
    }

    @Override
    protected void initialize() {
        scene.load("http://api.example/Api/Index/newslist");
    }

    /**
     * 999 and 1000 are the page's file chooser: its pick, or a cancel.
     */
    @Override
    protected boolean onResult(int requestCode, Carrier carrier) {
        if (requestCode == 999 || requestCode == 1000) {
            scene.file(requestCode == 999 ? carrier.getData() : null);
        }
        // Returns true for every request code, both the handled ones and the rest.
        return true;
    }
}
