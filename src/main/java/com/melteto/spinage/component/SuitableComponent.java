/*
 * Runs the home list. A refresh posts three requests tagged SUITABLE, a banner slider, the first
 * page of one match list and a top match list, and onFinish routes each answer by packet id to the
 * scene. crew counts refresh answers; paging starts only once it reaches zero, and each load-more
 * asks for the next page of the same list until one comes back empty. Session "user" notifications
 * switch the scene's login state.
 */
package com.melteto.spinage.component;

import com.alibaba.fastjson.JSON;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnLoad;
import com.melteto.mvc.callback.OnRefresh;
import com.melteto.mvc.callback.RecyclerEvent;
import com.melteto.mvc.content.Observer;
import com.melteto.mvc.content.Session;
import com.melteto.spinage.model.Banner;
import com.melteto.spinage.model.Match;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.scene.SuitableScene;

import java.util.List;

public class SuitableComponent extends BaseComponent<SuitableScene> implements Callback, Observer {

    static final String TAG = "SUITABLE";

    /**
     * Page of the qstj list last asked for.
     */
    private int page;
    /**
     * Refresh answers still due; it goes below zero because load-more answers are also counted
     * down, which the <= 0 checks allow for.
     */
    private int crew;
    /**
     * Set when a page comes back with no items; it stops paging until the next refresh clears it.
     */
    private boolean empty;
    /**
     * Last load-more event, finished when a page answer arrives or a load fails.
     */
    private RecyclerEvent event;
    private Session session;

    @Override
    protected void onPrepare() {
        session = Session.get();
        // Bound here and unbound in onDestroy, not in onDestroyView.
        session.bind(this);
        super.onPrepare();
    }

    @Override
    public void onDestroy() {
        session.unbind(this);
        super.onDestroy();
    }

    @Override
    protected SuitableScene bindScene(RuntimeContext context) {
        return new SuitableScene(context);
    }

    @Override
    protected void initialize() {
        // The scene starts in the state for the stored user, which may be null.
        scene.changeState(session.get("user"));
        scene.refresh(true);
    }

    @OnRefresh("refresh")
    public void onRefresh() {
        // Three requests follow; change ends the refresh once all of them have answered.
        crew = 3;
        scene.clear();
        page = 1;
        empty = false;
        // Drops older SUITABLE tasks, including a load-more still in flight.
        HttpUtils.removeTask(TAG);
        Packet packet = new Packet("http://api.example/api/index/slider", TAG);
        packet.setId(1);
        HttpUtils.post(packet, this);

        packet = new Packet("http://api.example/api/index/qstj", TAG);
        packet.addParameter("page", page);
        packet.setId(2);
        HttpUtils.post(packet, this);

        packet = new Packet("http://api.example/api/index/jxtj", TAG);
        packet.addParameter("page", 1);
        packet.setId(3);
        HttpUtils.post(packet, this);
    }

    @OnLoad("list")
    public void onLoading(RecyclerEvent event) {
        // Only page further once the refresh is done and more data exists
        if (crew <= 0 && !empty) {
            Packet packet = new Packet("http://api.example/api/index/qstj", TAG);
            packet.setId(2);
            this.event = event;
            packet.addParameter("page", ++page);
            HttpUtils.post(packet, this);
        } else {
            event.finish();
        }
    }

    @Override
    public void onDestroyView() {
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
            switch (receipt.getId()) {
                case 1:
                    scene.bindBanner(message.getData().getJSONArray("result").toJavaList(Banner.class));
                    break;
                case 2:
                    List<Match> matches = message.getData().getJSONArray("result").toJavaList(Match.class);
                    // An empty page marks the end: for example, page 4 with no items sets empty,
                    // and later onLoading calls are finished at once.
                    if (matches.size() > 0) {
                        scene.bindMessageBottom(matches, page);
                    } else {
                        empty = true;
                    }
                    // Set only by onLoading, so during the first refresh it is still null.
                    if (event != null) {
                        event.finish();
                    }
                    break;
                case 3:
                    scene.bindMessageTop(message.getData().getJSONArray("result").toJavaList(Match.class));
                    break;
            }
        } else {
            show(receipt.message());
            // again runs before change, so during a refresh crew is still at least 1 and the page
            // is not stepped back.
            again();
        }
        change();
    }

    @Override
    public void onError(int code, String msg) {
        show(msg);
        again();
        change();
    }

    // A failed load of more gives the list its page back, to be asked for again
    private void again() {
        // crew <= 0 means the failure belongs to a load-more; for example, a failed page 3 sets
        // page to 2.
        if (crew <= 0) {
            page--;
            event.finish();
        }
    }

    // Ends the refresh once every pending request has answered
    private void change() {
        crew--;
        // Only an exact zero ends the refresh; later load-more answers push crew to -1, -2 and so
        // on without refreshing again.
        if (crew == 0) {
            scene.refresh(false);
        }
    }

    @Override
    public void urgentNotify(String key, Object value) {
        if (key.equals("user")) {
            scene.changeState((User) value);
        }
    }

    @Override
    public void urgentNotify(Observer observer, String key, Object value) {

    }
}
