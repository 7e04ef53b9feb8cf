/*
 * STAND-IN: the Alipay payment service is NOT rebuilt here. This page only shows the amount it was
 * handed (extra number_huiyuan_PayMoney) and answers every pay tap with "未支付" (unpaid). It takes
 * no money and changes nothing about the customer's membership.
 */
package com.alipay.sdk.pay.demo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

public class PayDemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_demo);
        TextView money = findViewById(R.id.textView_pay_money);
        money.setText("¥" + getIntent().getStringExtra("number_huiyuan_PayMoney"));
        TextView state = findViewById(R.id.textView_pay_state);
        findViewById(R.id.textView_pay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.setText("未支付");
                Toast.makeText(PayDemoActivity.this, getString(R.string.app_name_SmallName) + ": 未支付", Toast.LENGTH_SHORT).show();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("支付");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
