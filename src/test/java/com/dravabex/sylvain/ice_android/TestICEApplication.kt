package com.dravabex.sylvain.ice_android

import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executor

/**
 * Robolectric uses this application in tests in place of ICEApplication: it readies a WorkManager of its
 * own for each test (synchronous executors, in-memory database), where a device would run the manifest's
 * startup provider once.
 */
class TestICEApplication : ICEApplication() {
    override fun onCreate() {
        super.onCreate()
        val sync = Executor { it.run() }
        val configuration = Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, configuration, WorkManagerTaskExecutor(sync), true))
    }
}
