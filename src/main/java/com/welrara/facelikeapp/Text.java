/*
 * A bare screen that inflates the text layout, looks up one input field and nine labels, and
 * registers itself as the click listener for the labels; a separate helper checks the input and
 * shows a short toast when it is blank.
 */
package com.welrara.facelikeapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Text extends Activity implements View.OnClickListener {
    private EditText mEdt1;
    private TextView mT11;
    private TextView mT12;
    private TextView mT3;
    private TextView mT4;
    private TextView mT5;
    private TextView mT6;
    private TextView mT7;
    private TextView mT8;
    private TextView mT9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here looks inside the layout that
     * call inflated.
     */
    private void initView() {
        mEdt1 = (EditText) findViewById(R.id.edt_1);
        mT11 = (TextView) findViewById(R.id.t_11);
        mT12 = (TextView) findViewById(R.id.t_12);
        mT3 = (TextView) findViewById(R.id.t3);
        mT4 = (TextView) findViewById(R.id.t4);
        mT5 = (TextView) findViewById(R.id.t5);
        mT6 = (TextView) findViewById(R.id.t6);
        mT7 = (TextView) findViewById(R.id.t7);
        mT8 = (TextView) findViewById(R.id.t8);
        mT9 = (TextView) findViewById(R.id.t9);

        // The activity is the listener for all nine labels, so any tap on them arrives in onClick
        // below, where the view id tells them apart.
        mT11.setOnClickListener(this);
        mT12.setOnClickListener(this);
        mT3.setOnClickListener(this);
        mT4.setOnClickListener(this);
        mT5.setOnClickListener(this);
        mT6.setOnClickListener(this);
        mT7.setOnClickListener(this);
        mT8.setOnClickListener(this);
        mT9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Trims the input first, so text made only of spaces counts as empty, shows the toast and
     * returns early.
     */
    private void submit() {
        // validate
        String edt1 = mEdt1.getText().toString().trim();
        if (TextUtils.isEmpty(edt1)) {
            Toast.makeText(this, "请输入逗比", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
