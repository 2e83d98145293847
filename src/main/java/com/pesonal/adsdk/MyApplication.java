/*
 * Stores itself in a static field when created, installs multidex, and applies a StrictMode VM
 * policy with no checks enabled.
 */
package com.pesonal.adsdk;

import android.os.StrictMode;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        MultiDex.install(this);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
