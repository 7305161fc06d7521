package com.altabex.lte_sms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.router.RouterStandIn;

/**
 * The start (README): Robolectric is the app's host here. The launcher starts the router stand-in
 * on 127.0.0.2 with one saved profile for it, creates welcome_page, lets the main looper run past
 * the splash and prints what the screen then shows. It is not a test.
 */
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            RouterStandIn router = JobTestSupport.router("127.0.0.2", "router.properties");
            try {
                Context app = JobTestSupport.freshApp();
                JobTestSupport.addProfile(app, "Office", "Router", "127.0.0.2", "02AB34CD56EF", 9069, "admin", "admin1234");
                welcome_page splash = Robolectric.buildActivity(welcome_page.class).setup().get();
                System.out.println("welcome_page: " + JobTestSupport.texts(splash.getWindow().getDecorView()));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
                HomeProfile home = JobTestSupport.follow(splash, HomeProfile.class);
                JobTestSupport.idleUntil("the status walk", 60000, () -> !HomeProfile.refreshStatus);
                System.out.println("HomeProfile: " + JobTestSupport.texts(home.getWindow().getDecorView()));
            } finally {
                router.stop();
            }
        }
    }
}
