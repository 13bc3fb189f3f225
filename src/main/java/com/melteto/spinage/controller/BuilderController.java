/*
 * Creates a group from a form. onResult takes the chosen image path (request code 0) and shows it
 * in the header. submit checks that the form is valid, an image was picked and a user is in the
 * session, then uploads the avatar and fields on an IO thread and handles the reply on the main
 * thread. On success the form's tag is returned to the caller with RESULT_OK and the screen
 * closes.
 */
package com.melteto.spinage.controller;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.ProgressCallback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.mvc.widget.Toast;
import com.melteto.spinage.model.Message;
import com.melteto.spinage.model.User;
import com.melteto.spinage.scene.BuilderScene;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BuilderController extends BaseController<BuilderScene> {
    static final String TAG = "BUILDER";
    /**
     * Path of the picked avatar, filled by onResult request 0; submit refuses to run while it is
     * empty.
     */
    private String uri;
    /**
     * Kept in a field so the subscriber, which runs later, can return the value that submit read.
     */
    private String tag;

    @Override
    public void onPrepare(Bundle saveState) {
        super.onPrepare(saveState);
    }

    @Override
    protected BuilderScene bindScene(RuntimeContext context) {
        return new BuilderScene(context);
    }

    @Override
    protected boolean onResult(int requestCode, Intent data) {
        // Every request code, handled or not, reports the result as consumed by returning true.
        switch (requestCode) {
            case 0:
                uri = data.getStringExtra("picuz_result");
                scene.header(uri);
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        HttpUtils.removeTask(TAG);
        super.onDestroy();
    }

    public void back() {
        finish();
    }

    public void submit(Map<String, String> map) {
        String msg = map.get("msg");
        // Proceeds only when validation left no msg and an avatar was picked; otherwise the else
        // branch shows msg, or the avatar prompt when msg is null.
        if (StringUtils.isEmpty(msg) && !StringUtils.isEmpty(uri)) {
            // The session user is put there by the login, bind and launcher controllers.
            final User user = Session.get().get("user");
            if (user == null) {
                Toast.show(this, "请登录");
            } else {
                scene.show();
                tag = map.get("tag");
                Observable.create(new Observable.OnSubscribe<Receipt>() {
                    @Override
                    public void call(Subscriber<? super Receipt> subscriber) {
                        // The packet is built inside the subscription, so the file read and the
                        // blocking upload run on the io scheduler chosen below.
                        Packet packet = new Packet("https://app.example/api/group/create", TAG);
                        packet.addParameter("token", user.getToken());
                        // The upload filename is the current time in milliseconds plus .jpg, for
                        // example 12345.jpg.
                        packet.addParameter("avatar", new File(uri), System.currentTimeMillis() + ".jpg");
                        packet.addParameter("name", map.get("name"));
                        packet.addParameter("desc", map.get("desc"));
                        // Only the first two characters of type are sent, so "abc" becomes "ab".
                        packet.addParameter("tag", map.get("type").substring(0,2));
                        packet.addParameter("limit", map.get("secure"));
                        packet.cache(false);
                        subscriber.onNext(HttpUtils.upload(packet, (ProgressCallback) null));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Receipt>() {
                            @Override
                            public void call(Receipt receipt) {
                                // Progress is hidden before any branch, so every outcome clears
                                // it.
                                scene.hide();
                                // An unsuccessful receipt shows its transport message; a
                                // successful one may still be refused in the server's Message.
                                if (receipt.isSuccessful()) {
                                    Message message = JSON.parseObject(receipt.string(), Message.class);
                                    if (message.isAllowed()) {
                                        show("创建成功!");
                                        Intent i = new Intent();
                                        i.putExtra("tag", tag);
                                        setResult(RESULT_OK, i);
                                        finish();
                                    } else {
                                        show(message.getMsg());
                                    }
                                } else {
                                    show(receipt.message());
                                }
                            }
                        });
            }
        } else {
            Toast.show(this, msg == null ? "请选择头像!" : msg);
        }
    }
}
