/*
 * Shows one pending request, either a group-join approval or an invitation, and lets the user
 * accept or decline it. The request itself is looked up from MainController by eventKey at click
 * time; the title, user and verification text are only displayed. Each choice shows the curtain,
 * calls the messaging SDK and finishes the screen in the callback, whatever result code comes
 * back.
 */
package com.melteto.spinage.scene;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.event.BaseNotificationEvent;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.api.BasicCallback;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.spinage.R;
import com.melteto.spinage.controller.MainController;

public class ApplyScene extends BaseScene {

    /**
     * Key under which MainController holds the notification event this screen acts on.
     */
    private String eventKey;
    private String title;
    private String userName;
    private String verifyInfo;

    public ApplyScene(RuntimeContext context, String eventKey, String title, String userName, String verifyInfo) {
        super(context);
        this.eventKey = eventKey;
        this.title = title;
        this.userName = userName;
        this.verifyInfo = verifyInfo;
    }

    @Override
    protected void initialize() {
        setText(R.id.text, title);
        setText(R.id.user, userName);
        setText(R.id.msg, "验证信息 : " + verifyInfo);
        super.initialize();
    }

    @OnClick(R.id.submit)
    public void submit() {
        show();
        // The event is fetched again on each click rather than stored in the scene.
        final BaseNotificationEvent event = MainController.get(eventKey);
        if (event instanceof GroupApprovalEvent) {
            GroupApprovalEvent gae = (GroupApprovalEvent) event;
            gae.getReason();
            // Accepts the approval for the event's sender and app key; finish runs for any result
            // code.
            gae.acceptGroupApproval(event.getFromUsername(), event.getfromUserAppKey(), new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    finish();
                }
            });
        } else {
            // Any event that is not a GroupApprovalEvent is treated as an invitation and accepted
            // through ContactManager.
            ContactManager.acceptInvitation(event.getFromUsername(), event.getfromUserAppKey(), new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    finish();
                }
            });
        }
    }

    @OnClick(R.id.cancle)
    public void cancle() {
        show();
        final BaseNotificationEvent event = MainController.get(eventKey);
        if (event instanceof GroupApprovalEvent) {
            GroupApprovalEvent gae = (GroupApprovalEvent) event;
            String reason = gae.getReason();
            // The refusal passes the reason read from the event itself.
            gae.refuseGroupApproval(event.getFromUsername(), event.getfromUserAppKey(), reason, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    finish();
                }
            });
        } else {
            // Invitations are declined with an empty reason.
            ContactManager.declineInvitation(event.getFromUsername(), event.getfromUserAppKey(), "", new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    finish();
                }
            });
        }
    }

    @Override
    public int getId() {
        return R.layout.controller_apply;
    }
}
