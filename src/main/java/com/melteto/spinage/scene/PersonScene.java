/*
 * Base class for the profile tab, shared by the logged-in and visitor variants. It fixes refresh
 * and finish to the R.id.refresh view and loads the header image from a file and the name text.
 * Subclasses must implement clear(); the list update hooks do nothing unless overridden.
 */
package com.melteto.spinage.scene;

import android.widget.ImageView;

import com.melteto.mvc.RuntimeContext;
import com.melteto.spinage.R;
import com.melteto.spinage.model.Conver;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public abstract class PersonScene extends BaseScene {
	public PersonScene(RuntimeContext context) {
		super(context);
	}

	public abstract void clear();
	public void updateTop(List<Conver> list){}
	public void updateBottom(List<Conver> list){}

	public void refresh() {
		refresh(R.id.refresh);
	}

	/**
	 * Narrows finishing to the R.id.refresh view instead of the whole scene.
	 */
	@Override
	public void finish() {
		finish(R.id.refresh);
	}

	public void header(File file) {
		Picasso.get().load(file).into((ImageView) getView(R.id.header));
	}

	public void name(String name) {
		setText(R.id.name, name);
	}
}
