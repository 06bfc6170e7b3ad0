package com.zenrivo.watermark.activity;

import android.os.Bundle;

import com.zenrivo.watermark.R;

/**
 * The template shop: hosts TemplateShopFragment.
 */
public class TemplateShopFragmentAct extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_shop_act);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.shop_container, new TemplateShopFragment()).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "shop";
    }
}
