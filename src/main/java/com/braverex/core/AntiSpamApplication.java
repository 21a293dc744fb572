package com.braverex.core;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.SerialExecutor;

public class AntiSpamApplication extends Application implements Configuration.Provider {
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

    /** WorkManager starts on first use with this (the library's own starter is not in the manifest). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
