package com.lorvidex.micoach.jobs.plans;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvidex.micoach.client.sso.AuthorizationErrorType;
import com.lorvidex.micoach.client.sso.AuthorizationService;
import com.lorvidex.micoach.client.sso.AuthorizationServiceListener;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import roboguice.RoboGuice;

/**
 * Signed-in state for these jobs: the app starts from its launcher, then signs in through the app's own
 * AuthorizationService (what the e-mail sign-in screen calls) against the stand-in.
 */
final class Account
{
    private Account()
    {
    }

    static void signIn(StubServer server, String email, String password) throws Exception
    {
        server.addUser(email, password);
        new AppStart().run(AppStart.launcherIntent(null), 2);
        AtomicReference<String> result = new AtomicReference<>();
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(AuthorizationService.class)
                .login(email, password, new AuthorizationServiceListener()
                {
                    @Override
                    public void success()
                    {
                        result.set("ok");
                    }

                    @Override
                    public void error(AuthorizationErrorType errorType, Throwable error)
                    {
                        result.set("error " + errorType + " " + error);
                    }
                });
        for (int i = 0; i < 200 && result.get() == null; i++)
        {
            idle(1);
        }
        if (!"ok".equals(result.get()))
        {
            throw new AssertionError("sign-in failed: " + result.get());
        }
    }

    static void idle(int times) throws InterruptedException
    {
        for (int i = 0; i < times; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
