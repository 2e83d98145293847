package com.pesonal.adsdk;

import android.os.StrictMode;

import z0.a_2;
import z0.b_2;

public class MyApplication extends b_2 {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        a_2.e(this);

        // An empty builder enables no VM checks, replacing any earlier policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
