package com.melteto.spinage.component;

import com.melteto.mvc.RuntimeContext;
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
}
