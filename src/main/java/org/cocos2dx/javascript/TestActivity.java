/*
 * Shows layout_test and wires its two buttons. A tap on btn_test calls onAction and a tap on
 * btn_reset calls onReset. Both handlers have empty bodies, so neither tap has any effect.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.syviria.lucky.casino.R;

public class TestActivity extends Activity {
    static final String TAG = "TestActivity";

    /**
     * Assigned in initView and null until onCreate has run.
     */
    Button _btnAction, _btnReset;

    int _actionId = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, or findViewById finds no buttons and returns
        // null.
        setContentView(R.layout.layout_test);
        initView();
    }

    void initView() {
        _btnAction = findViewById(R.id.btn_test);
        _btnReset = findViewById(R.id.btn_reset);
        _btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        _btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReset();
            }
        });
    }

    /**
     * Runs on the UI thread for each tap of btn_test.
     */
    void onAction() {
    }

    /**
     * Runs on the UI thread for each tap of btn_reset.
     */
    void onReset() {
    }
}
