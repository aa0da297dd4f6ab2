/*
 * Error screen whose single button closes it and relaunches the app through the splash screen.
 */
package com.sysania.friendlocation.exception;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.splash.SplashActivity;

import java.lang.ref.WeakReference;

public class ExceptionActivity extends AppCompatActivity {

    /**
     * Unwraps the weak reference at once, so the caller's context must still be alive when this is
     * called.
     */
    public static Intent getNewIntent(WeakReference<Context> context){

        return new Intent(context.get(), ExceptionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception);

        initListener();
    }

    private void initListener(){

        findViewById(R.id.tv_restart_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity is only marked to finish here. Starting the splash screen on the
                // next lines still uses this activity as its context.
                finish();
                //restart main activity in to app
                Intent intent = SplashActivity.getNewIntent(new WeakReference<Context>(ExceptionActivity.this));
                startActivity(intent);
            }
        });

    }
}
