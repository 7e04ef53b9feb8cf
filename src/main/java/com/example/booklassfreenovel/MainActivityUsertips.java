/*
 * Shows a tips screen with its action bar hidden and four tappable text views that all share one
 * listener. The listener branches on the clicked view's id: two views open tip pages on top of
 * this one, one opens the main navigation page and closes this screen, and one only closes it.
 */
package com.example.booklassfreenovel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.ui.MainActivityTips2;
import com.example.booklassfreenovel.ui.MainActivity_tips;

public class MainActivityUsertips extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_usertips);
        //取消一掉标题栏
        getSupportActionBar().hide();
        TextView editText1 = this.findViewById(R.id.textView4_UserLogin_Usertips);
        // Each view gets its own listener instance, but the listener holds no state, so only the
        // view id checked in onClick decides what a tap does.
        editText1.setOnClickListener(new LocationCheckedListener());
        TextView editText2 = this.findViewById(R.id.textView4_UserLogin_Usertips2);
        editText2.setOnClickListener(new LocationCheckedListener());
        TextView ediText3_buy = this.findViewById(R.id.textView_Usertips_Ok);
        ediText3_buy.setOnClickListener(new LocationCheckedListener());
        TextView editText4_No = this.findViewById(R.id.textView_Usertips_No);
        editText4_No.setOnClickListener(new LocationCheckedListener());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home (up) item finishes this activity, and the item is still passed to the
        // superclass afterwards.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    //页面跳转
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // These are separate ifs rather than else-ifs, but a view has one id, so at most one
            // branch runs per click.
            if (v.getId() == R.id.textView4_UserLogin_Usertips) {
                Intent intentSub = new Intent();
                intentSub.setClass(MainActivityUsertips.this,MainActivity_tips.class);
                startActivity(intentSub);
            }
            if (v.getId() == R.id.textView4_UserLogin_Usertips2) {
                Intent intentSub = new Intent();
                intentSub.setClass(MainActivityUsertips.this,MainActivityTips2.class);
                startActivity(intentSub);
            }
            //跳转页面
            if (v.getId() == R.id.textView_Usertips_Ok) {
                // Calling finish after startActivity takes this screen off the back stack, so Back
                // from the navigation page does not return here.
                Intent intentSub = new Intent(MainActivityUsertips.this,MainActivityNavPagenew.class);
                startActivity(intentSub);
                //关闭当前页面
                finish();
            }
            //关闭当前页面
            if (v.getId() == R.id.textView_Usertips_No) {
                // This only closes the screen and opens nothing in its place.
                finish();
            }
        }
    }

}
