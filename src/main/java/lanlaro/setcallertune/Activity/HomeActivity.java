/*
 * Gives the launcher's two buttons click listeners, and each starts one screen with an explicit
 * intent that carries no extras: gallary from btn_gallary and RingtoneListActivity from
 * btn_ringtone_list. The launcher is not finished, so back from either screen returns here.
 */
package lanlaro.setcallertune.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import lanlaro.setcallertune.R;

/**
 * The launcher screen: opens the tone gallery or the caller-tune list.
 */
public class HomeActivity extends AppCompatActivity {
    Button btn_gallary, btn_ringtone_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // These lookups only work after setContentView above; before it both return null and
        // setting the listeners throws.
        btn_gallary = findViewById(R.id.btn_gallary);
        btn_ringtone_list = findViewById(R.id.btn_ringtone_list);

        btn_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, gallary.class));
            }
        });
        btn_ringtone_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, RingtoneListActivity.class));
            }
        });
    }
}
