/*
 * Reuses the agreement page's layout and back behavior, but supplies the privacy policy text and
 * title through the two resource hooks.
 */
package com.example.booklassfreenovel.ui;

import com.example.booklassfreenovel.R;

//隐私政策
public class MainActivityTips2 extends MainActivity_tips {
    @Override
    protected int textResource() {
        return R.string.text_privacy_policy;
    }

    @Override
    protected int titleResource() {
        return R.string.title_privacy_policy;
    }
}
