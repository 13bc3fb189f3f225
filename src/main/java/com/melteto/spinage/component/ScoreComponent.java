/*
 * Loads the score page: initialize sends one GET tagged SCORE with this as Callback, and onFinish
 * passes the "result" string to the scene, or shows the receipt's message when the answer is
 * refused. Pending tasks are dropped when the view goes, and file chooser results are passed to
 * the scene.
 */
package com.melteto.spinage.component;

import com.alibaba.fastjson.JSON;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.scene.ScoreScene;

public class ScoreComponent extends BaseComponent<ScoreScene> implements Callback{

    static final String TAG = "SCORE";

    @Override
    protected ScoreScene bindScene(RuntimeContext context) {
        return new ScoreScene(context);
    }

    @Override
    protected void initialize() {
        HttpUtils.get(new Packet("http://api.example/api/index/score", TAG), this);
    }

    @Override
    public void onDestroyView() {
        // Drops tasks tagged SCORE before the view is torn down.
        HttpUtils.removeTask(TAG);
        super.onDestroyView();
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onFinish(Receipt receipt) {
        Message message = JSON.parseObject(receipt.string(), Message.class);
        if (message.isAllowed()) {
            scene.load(message.getData().getString("result"));
        } else {
            // A refusal shows the receipt's message, not the parsed Message's.
            show(receipt.message());
        }
    }

    @Override
    public void onError(int code, String msg) {
        show(msg);
    }

    /**
     * 999 and 1000 are the page's file chooser: its pick, or a cancel.
     */
    @Override
    protected boolean onResult(int requestCode, Carrier carrier) {
        if (requestCode == 999 || requestCode == 1000) {
            scene.file(requestCode == 999 ? carrier.getData() : null);
        }
        return true;
    }
}
