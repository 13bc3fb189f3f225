/*
 * Shows an approval request: handleIntent copies the b, c, d and e extras into title, message,
 * reason and username, and bindScene passes them to ApplyScene.
 */
package com.melteto.spinage.controller;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.spinage.scene.ApplyScene;

public class ApplyController extends BaseController<ApplyScene> {
    private String title;
    private String message;
    private String reason;
    private String username;

    @Override
    protected ApplyScene bindScene(RuntimeContext context) {
        return new ApplyScene(context, username, title, message, reason);
    }

    @Override
    protected void handleIntent(Carrier carrier) {
        // Extra e carries the history key that MainController.get takes, which for friend invites
        // is "c_" plus the sender, not a bare name.
        username = carrier.getStringExtra("e");
        reason = carrier.getStringExtra("d");
        message = carrier.getStringExtra("c");
        title = carrier.getStringExtra("b");
    }
}
