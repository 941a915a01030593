/*
 * Displays the terms of use under a title bar and closes when the bar's back button is tapped.
 */
package com.pelriza.hband.Setting.Information;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelriza.hband.R;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.Language;

/**
 * Shows the terms of use, opened from the information screen.
 */
public class SKBSettingTermsofUseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with BaseActivity's activity list.
        actList.add(this);
        // Applied before setContentView and getString, so both load after the language change.
        Language.getInstance().changeConfiguration(this);

        setContentView(R.layout.activity_settings_terms);

        ((TextView) findViewById(R.id.viewTitle)).setText(getString(R.string.TermsOfUse));
        Button prev = (Button) findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whichever screen opened this one.
                finish();
            }
        });
    }
}
