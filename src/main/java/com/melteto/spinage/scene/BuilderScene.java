/*
 * Form for creating a group: name, description, a security type picked in a dialog, a category
 * picked by tapping a type view, and an avatar chosen through the picuz picker. submit gathers the
 * form into a map and puts the last failed check into "msg". header shows the image file the
 * picker returned.
 */
package com.melteto.spinage.scene;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.mvc.widget.Dialog;
import com.melteto.picuz.ImaryController;
import com.melteto.picuz.config.Config;
import com.melteto.picuz.config.Shape;
import com.melteto.spinage.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Map;

public class BuilderScene extends BaseScene {

    /**
     * The category view currently selected, or null until the user taps one.
     */
    private View view;
    private Dialog secureDialog;

    public BuilderScene(RuntimeContext context) {
        super(context);
    }

    @Override
    protected void initialize() {
        super.initialize();
        secureDialog = Dialog.create(R.layout.dialog_secure, context);
    }

    @OnClick(R.id.submit)
    public Map<String, String> submit() {
        Map<String, String> data = new ArrayMap<>();

        String name = getText(R.id.name).toString();
        // Checks run in order and each failure overwrites "msg": a 1-character name with no
        // category chosen reports "请选择分类标签".
        if (!StringUtils.between(name, 2, 8)) {
            data.put("msg", "请输入2-8位群名称");
        }
        data.put("name", name);

        String desc = getText(R.id.desc).toString();
        if (!StringUtils.between(desc, 2, 50)) {
            data.put("msg", "请输入2-50位群描述");
        }
        data.put("desc", desc);

        // The security value is the tag that select copies onto the secureType view.
        String secure = getTag(R.id.secureType).toString();
        data.put("secure", secure);

        if (view == null) {
            data.put("msg", "请选择分类标签");
        } else {
            // The category's display text and its tag value are sent separately as "type" and
            // "tag".
            String type = ((TextView)view).getText().toString();
            data.put("type", type);
            String tag = view.getTag().toString();
            data.put("tag", tag);
        }

        return data;
    }

    @OnClick(R.id.type)
    public void type(View v) {
        // Highlights the tapped view and resets the previous one to white, so only one category
        // stays marked.
        v.setBackgroundColor(getColor(R.color.hint));
        if (view != null && view != v) {
            view.setBackgroundColor(Color.WHITE);
        }
        view = v;
    }

    @OnClick(R.id.secure)
    public void secure() {
        secureDialog.show();
    }

    @OnClick(R.id.cancle)
    public void cancle() {
        secureDialog.dismiss();
    }

    @OnClick(R.id.type_select)
    public void select(View view) {
        setText(R.id.secureType, ((TextView)view).getText().toString());
        // Copies the chosen option's text and tag onto secureType, where submit reads the tag.
        setTag(R.id.secureType, view.getTag());
        secureDialog.dismiss();
    }

    @OnClick(R.id.upload)
    public void upload() {
        Intent intent = new Intent(context.getApplicationContext(), ImaryController.class);
        intent.putExtra("picuz_config", new Config(true, Shape.CIRCLE, 500, 500, 1));
        // Request code 1 identifies the picker's result when it returns.
        forward(intent, 1);
    }

    public void header(String src) {
        // src is a local file path; the image is loaded into the header view.
        Picasso.get().load(new File(src)).into((ImageView) getView(R.id.builder_header));
    }

    @Override
    public int getId() {
        return R.layout.controller_builder;
    }
}
