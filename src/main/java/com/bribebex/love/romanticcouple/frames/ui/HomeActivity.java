/*
 * Shows the home layout and, when its gallery view is clicked, opens the grid of saved photos.
 */
package com.bribebex.love.romanticcouple.frames.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribebex.love.romanticcouple.frames.R;
import com.bribebex.love.romanticcouple.frames.gallery.GridviewActivity;

public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeActivity.this is the context because plain this here is the anonymous
                // listener.
                startActivity(new Intent(HomeActivity.this, GridviewActivity.class));
            }
        });
    }
}
