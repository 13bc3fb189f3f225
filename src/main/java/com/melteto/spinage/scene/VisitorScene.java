/*
 * Profile tab for a signed-out visitor: it only offers a login button that opens the login screen.
 */
package com.melteto.spinage.scene;

import android.content.Intent;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.spinage.R;
import com.melteto.spinage.controller.LoginController;

public class VisitorScene extends PersonScene {

	public VisitorScene(RuntimeContext context) {
		super(context);
	}

	@OnClick(R.id.login)
	public void login() {
		forward(new Intent(this.context.getApplicationContext(), LoginController.class));
	}

	@Override
	public void clear() {
	}

	@Override
	public int getId() {
		return R.layout.scene_visitor;
	}
}
