/*
 * Lists the groups under one tag, page by page, and lets the user join or enter one. onRefresh and
 * onLoading fetch pages on a background thread with RxJava and deliver them to the scene on the
 * main thread, with page and update tracking which page is in flight. with handles a tap: an open
 * group is joined through HttpUtils with this as Callback, and a checked group is looked up in the
 * user's JMessage group list. Either path stores id and gName and then asks for the microphone;
 * onResult opens the chat with them. Session notifications of "update" refresh the list.
 */
package com.melteto.spinage.component;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;

import com.alibaba.fastjson.JSON;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.PermissionComponent;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnLoad;
import com.melteto.mvc.callback.OnRefresh;
import com.melteto.mvc.callback.RecyclerEvent;
import com.melteto.mvc.content.Carrier;
import com.melteto.mvc.content.Observer;
import com.melteto.mvc.content.Session;
import com.melteto.spinage.controller.RequestController;
import com.melteto.spinage.model.Conver;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.scene.CoverListScene;

import java.util.List;
import java.util.Map;

import jiguang.chat.activity.ChatActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConverListComponent extends BaseComponent<CoverListScene> implements Callback, Observer {

    private String name;
    private int position;
    /**
     * Last page requested: reset to 1 by onRefresh, raised before each load-more, and stepped back
     * by one when a load fails so that page is asked for again.
     */
    private int page;
    private Session session;
    /**
     * True while a refresh is in flight; onLoading refuses to page until a response clears it.
     */
    private boolean update;
    /**
     * Last load-more event, finished after each later response so the list's load-more wait ends.
     */
    private RecyclerEvent event;
    /**
     * Group id and name of the chat that onResult opens; set by with or by onFinish.
     */
    private long id;
    private String gName;

    /**
     * name keeps only its first two characters, so it must be at least two long or substring
     * throws; for example "ABCD" gives "AB", which then serves as the request tag, the "tag"
     * parameter and the chat type prefix.
     */
    public static ConverListComponent newInstance(int position, String name) {
        Bundle bundle = new Bundle();
        ConverListComponent component = new ConverListComponent();
        component.setArguments(bundle);
        component.position = position;
        component.name = name.substring(0, 2);
        return component;
    }

    @Override
    protected void onPrepare() {
        session = Session.get();
        // Binds this observer to the session; the matching unbind is in onDestroyView.
        session.bind(this);
        super.onPrepare();
    }

    @Override
    protected CoverListScene bindScene(RuntimeContext context) {
        return new CoverListScene(context);
    }

    @Override
    protected void initialize() {
        // initialize only asks the scene to refresh and sends no request itself.
        scene.refresh();
    }

    @Override
    public void onDestroyView() {
        session.unbind(this);
        // Drops HttpUtils tasks tagged with name, the tag every Packet here carries.
        HttpUtils.removeTask(name);
        super.onDestroyView();
    }

    public void refresh() {
        scene.refresh();
    }

    @OnRefresh("refresh")
    public void onRefresh() {
        // Drops earlier tasks under name before starting over at page 1.
        HttpUtils.removeTask(name);
        update = true;
        load(name, page = 1);
    }

    @OnLoad("list")
    public void onLoading(RecyclerEvent event) {
        // While a refresh is pending, paging is refused and the event is finished at once, so no
        // load-more starts during a refresh.
        if (!update) {
            this.event = event;
            load(name, ++page);
        } else {
            event.finish();
        }
    }

    /**
     * Runs the blocking HttpUtils.post on the io scheduler and handles the Receipt on the main
     * thread, where the scene is updated. page is the number actually sent; on any failure the
     * field is set to page - 1, so a failed page 3 leaves the field at 2 and the next onLoading
     * asks for 3 again.
     */
    private void load(final String name, final int page) {
        Observable.create(new Observable.OnSubscribe<Receipt>() {
            @Override
            public void call(Subscriber<? super Receipt> subscriber) {
                Packet packet = new Packet("http://api.example/api/group/groupList", name);
                packet.addParameter("tag", name);
                packet.addParameter("page", page);
                subscriber.onNext(HttpUtils.post(packet));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Receipt>() {
                    @Override
                    public void call(Receipt receipt) {
                        // scene.finish runs first on every response, success or refusal.
                        scene.finish();
                        if (receipt.isSuccessful()) {
                            Message message = JSON.parseObject(receipt.string(), Message.class);
                            if (message.isAllowed()) {
                                // Hands the "result" array and the page number it belongs to to
                                // the scene.
                                scene.update(message.getData().getJSONArray("result").toJavaList(Conver.class), page);
                            } else {
                                show(message.getMsg());
                                ConverListComponent.this.page = page - 1;
                            }
                        } else {
                            show(receipt.message());
                            ConverListComponent.this.page = page - 1;
                        }
                        // Cleared on every outcome, so paging is allowed again after a refresh
                        // even when it failed.
                        update = false;
                        if (event != null) {
                            event.finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Also reached when the request or the receipt handling throws; the same
                        // bookkeeping as a refused response keeps page and update consistent.
                        scene.finish();
                        show("群组加载失败!");
                        ConverListComponent.this.page = page - 1;
                        update = false;
                        if (event != null) {
                            event.finish();
                        }
                    }
                });
    }

    /**
     * Acts only for a logged-in user with the im flag; anyone else gets error(). The
     * "conversation" entry's limit picks the path, and a limit other than "anybody" or "check"
     * does nothing.
     */
    public void with(Map<String, Conver> page) {
        User u = Session.get().get("user");
        if (u != null && u.isIm()) {
            final Conver conver = page.get("conversation");
            switch (conver.getLimit()) {
                case "anybody":
                    Packet packet = new Packet("https://api.example/api/group/joinGroup", name);
                    // id and name travel as extra data and come back on the Receipt in onFinish,
                    // which otherwise could not tell which group was joined.
                    packet.addExtraData("id", conver.getGid());
                    packet.addExtraData("name", conver.getName());
                    packet.addParameter("gid", conver.getGid());
                    packet.addParameter("token", u.getToken());
                    // With this as Callback, onPreExecute shows the scene's busy state and
                    // onFinish or onError hides it.
                    HttpUtils.post(packet, this);
                    break;
                case "check":
                    // Hidden again in gotResult whatever the status.
                    scene.show();
                    JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
                        @Override
                        public void gotResult(int status, String desc, List<Long> list) {
                            // status 0 is taken as success; list then holds the ids of the user's
                            // groups.
                            if (status == 0) {
                                // Already a member: open the chat, otherwise ask to join
                                if (list.contains(conver.getGid())) {
                                    id = conver.getGid();
                                    gName = conver.getName();
                                    requestPermission(PermissionComponent.MICROPHONE, 3);
                                } else {
                                    Intent intent = new Intent(getContext(), RequestController.class);
                                    intent.putExtra("id", conver.getGid());
                                    startActivity(intent);
                                }
                            } else {
                                show("加入群组失败!");
                            }
                            scene.hide();
                        }
                    });
                    break;
            }
        } else {
            error();
        }
    }

    @Override
    public String toString() {
        // For example, position 4 gives "c_4".
        return "c_" + position;
    }

    @Override
    public void onPreExecute() {
        scene.show();
    }

    @Override
    public void onFinish(Receipt receipt) {
        // Reached only for the join request sent by with, the one call in this class that passes
        // this as Callback.
        Message message = JSON.parseObject(receipt.string(), Message.class);
        if (message.isAllowed()) {
            // The extra data stored by with decides which chat onResult later opens.
            this.id = (long) receipt.getExtraData("id");
            this.gName = (String) receipt.getExtraData("name");
            requestPermission(MICROPHONE, 3);
        } else {
            show(message.getMsg());
        }
        scene.hide();
    }

    @Override
    public void onError(int code, String msg) {
        show(msg);
        scene.hide();
    }

    @Override
    protected boolean onResult(int requestCode, Carrier carrier) {
        // Code 2 opens the chat for the stored id and gName with the type built from name, for
        // example "AB群"; code 3 shows a permission notice. Every code returns true.
        switch (requestCode) {
            case 2:
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("groupId", id);
                intent.putExtra("conv_title", gName);
                intent.putExtra("conv_type", name + "群");
                intent.putExtra("draft", "");
                startActivity(intent);
                break;
            case 3:
                show("请添加语音权限!");
                break;
        }
        return true;
    }

    @Override
    public void urgentNotify(String key, Object value) {
        // Only the "update" key matters here; any other key is ignored.
        if (key.equals("update")) {
            scene.refresh();
        }
    }

    @Override
    public void urgentNotify(Observer observer, String key, Object value) {

    }
}
