/*
 * Checks the background side of the app: lock-screen notification mode, the reactions of the
 * lock-screen receiver to screen broadcasts, boot handling and the periodic worker. posted tells
 * whether notification 1000 is showing, send broadcasts an action and idles so that receivers have
 * run, and registrations counts how many registered receivers are the application's single
 * LOCK_SCREEN_RECEIVER instance. Two switches steer the receiver: the lock-screen mode flag in the
 * default preferences and the activation flag in the app-named preferences. Started services are
 * only recorded, so each test reads the next started service's class name and then builds and runs
 * that service itself.
 */
package com.dravabex.sylvain.ice_android.notification

import android.app.*
import android.content.Intent
import android.preference.PreferenceManager
import androidx.work.*
import androidx.work.impl.WorkManagerImpl
import com.dravabex.sylvain.ice_android.ICEApplication
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.HomeActivity
import com.dravabex.sylvain.ice_android.helpers.BroadcastHelper
import com.dravabex.sylvain.ice_android.service.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Jobs 8 and 9: lock-screen mode and LockScreenReceiver's actions; boot and the worker. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    private val app = RuntimeEnvironment.getApplication()
    private val receiver = ICEApplication.LOCK_SCREEN_RECEIVER
    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1000) != null
    private fun send(action: String) { app.sendBroadcast(Intent(action)); TestData.idle() }
    private fun nextService() = shadowOf(app).nextStartedService?.component?.className
    /**
     * Identity comparison, so only that exact receiver instance is counted.
     */
    private fun registrations() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver === receiver }
    private fun lockScreenMode() = PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_notification_lock_screen", true).commit()
    private fun activated(on: Boolean) = app.getSharedPreferences(app.packageName, 0).edit().putBoolean("pref_notif_activate", on).commit()

    @Test
    fun lockScreenModeShowsTheNotificationWhileLocked() {
        TestData.store(app)
        lockScreenMode()
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // With lock-screen mode on, launching home posts nothing and starts
        // LockScreenForegroundService instead.
        assertFalse(posted())
        assertEquals(LockScreenForegroundService::class.java.name, nextService())
        // Running the service's start command is what registers the receiver.
        Robolectric.buildService(LockScreenForegroundService::class.java).create().startCommand(0, 1)
        assertEquals(1, registrations())
        send(Intent.ACTION_SCREEN_OFF)
        // Screen off posts the notification and the user unlocking removes it.
        assertTrue(posted())
        send(Intent.ACTION_USER_PRESENT)
        assertFalse(posted())
    }

    @Test
    fun lockScreenReceiverActions() {
        TestData.store(app)
        BroadcastHelper.registerLockScreenReceiver(app, receiver)
        BroadcastHelper.registerLockScreenReceiver(app, receiver)
        // A second registration of the same receiver still leaves a single one.
        assertEquals(1, registrations())
        send(Intent.ACTION_SCREEN_OFF)
        assertFalse("lock-screen mode off", posted())
        lockScreenMode()
        activated(false)
        send(Intent.ACTION_SCREEN_OFF)
        assertFalse("switch off", posted())
        activated(true)
        val keyguard = shadowOf(app.getSystemService(KeyguardManager::class.java))
        send(Intent.ACTION_SCREEN_OFF)
        keyguard.setKeyguardLocked(true)
        send(Intent.ACTION_SCREEN_ON)
        assertTrue("kept while the keyguard is up", posted())
        send(Intent.ACTION_USER_PRESENT)
        assertFalse(posted())
        send(Intent.ACTION_SCREEN_OFF)
        keyguard.setKeyguardLocked(false)
        send(Intent.ACTION_SCREEN_ON)
        assertFalse("removed at once without a keyguard", posted())
        BroadcastHelper.unregisterLockScreenReceiver(app, receiver)
        BroadcastHelper.unregisterLockScreenReceiver(app, receiver)
        // Unregistering twice leaves no registration and does not throw.
        assertEquals(0, registrations())
    }

    @Test
    fun bootPostsTheNotificationOrStartsLockScreenMode() {
        TestData.store(app)
        send(Intent.ACTION_BOOT_COMPLETED)
        // Without lock-screen mode, a boot posts the notification directly.
        assertTrue(posted())
        // Cancelled so that the next check sees only what the second boot does.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        lockScreenMode()
        send(Intent.ACTION_BOOT_COMPLETED)
        assertFalse(posted())
        assertEquals(LockScreenService::class.java.name, nextService())
        Robolectric.buildService(LockScreenService::class.java).create().startCommand(0, 1)
        assertEquals(1, registrations())
        Robolectric.buildService(BootService::class.java).create().startCommand(0, 1)
        // BootService itself also starts LockScreenService when lock-screen mode is on.
        assertEquals(LockScreenService::class.java.name, nextService())
    }

    @Test
    fun homeQueuesTheWorkerWhichStartsTheServiceAndQueuesTheNext() {
        TestData.store(app)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val first = WorkManager.getInstance(app).getWorkInfosByTag("BOOT_WORKER_TAG").get().single()
        val workManager = WorkManagerImpl.getInstance(app)
        // Launching home enqueues exactly one tagged work request whose initial delay, read from
        // WorkManager's database, is 15 × 60 000 = 900 000 ms.
        assertEquals(15 * 60_000L, workManager.workDatabase.workSpecDao().getWorkSpec(first.id.toString()).initialDelay)
        // WorkManager times the delay by the real clock, not Robolectric's: the test starts the work as its scheduler does when due
        workManager.startWork(first.id.toString())
        TestData.idle()
        assertEquals(LockScreenForegroundService::class.java.name, nextService())
        val queued = WorkManager.getInstance(app).getWorkInfosByTag("BOOT_WORKER_TAG").get().filter { it.state == WorkInfo.State.ENQUEUED }
        // After running, the worker leaves exactly one new enqueued request, with an id different
        // from the one that ran.
        assertNotEquals(first.id, queued.single().id)
    }
}
