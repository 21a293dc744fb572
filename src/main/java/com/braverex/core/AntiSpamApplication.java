package com.braverex.core;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.SerialExecutor;

public class AntiSpamApplication extends Application {
    public static Context appContext;
    public static boolean startupReady;

    private final SerialExecutor executor = new SerialExecutor(Executors.newCachedThreadPool());

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public Executor getExecutor() {
        return executor;
    }
}
