/*
 * Checks two parts of the blog feed. BlogTask fetches posts from the stub server at the settings'
 * address and stores them through BlogEntryService. FeedContentActivity loads a post's HTML into
 * its WebView. Each test gets a fresh StubServer from Stand.start in the @Before method and stops
 * it in @After, so posts added in one test never reach another. The first test learns that the
 * task has finished only through the status handler's success callback, which it polls with
 * Stand.until.
 */
package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.blogreader.view.activity.FeedContentActivity;
import com.lorvidex.micoach.client.data.feed.BlogTask;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.persistency.blog.BlogEntryService;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import roboguice.RoboGuice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The feed's blog task reads the RSS feed at the app's blog setting and stores the posts. */
@RunWith(RobolectricTestRunner.class)
public class BlogFeedTest
{
    /**
     * Created in start for each test and stopped in stop; blog posts are added to it before the
     * task runs.
     */
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = Stand.start();
    }

    @After
    public void stop()
    {
        server.stop();
    }

    @Test
    public void blogPostsComeFromTheBlogSetting() throws Exception
    {
        // Milliseconds in one day: post i is dated i days back, so Post 1 is the newest and Post
        // 12 the oldest.
        long day = 86_400_000L;
        for (int i = 1; i <= 12; i++)
        {
            server.addBlogPost("Post " + i, new Date(System.currentTimeMillis() - i * day));
        }
        BlogEntryService blog = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(BlogEntryService.class);
        // A holder object is needed because the anonymous handler can only capture effectively
        // final locals; Stand.until reads it through done::get.
        AtomicBoolean done = new AtomicBoolean();
        // Only success is recorded: if the task fails, done stays false, until gives up after its
        // timeout and the assertion below fails.
        new BlogTask(true, RuntimeEnvironment.getApplication(), blog, new SimpleServerCommStatusHandler()
        {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result)
            {
                done.set(true);
            }
        }).execute();
        assertTrue(Stand.until(done::get));
        List<String> titles = new ArrayList<>();
        for (BlogItem item : blog.retrieveAll())
        {
            titles.add(item.getTitle());
        }
        // Two feed pages of 10: the newest post and the last one on page 2.
        assertEquals(12, titles.size());
        // The title list is the failure message, so a failing run shows what was actually stored.
        assertTrue(titles.toString(), titles.contains("Post 1") && titles.contains("Post 12"));
    }

    @Test
    public void blogPostPageGetsNoLocalFileOrigin()
    {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from a plain host activity lets the test take the intent that startActivity
        // builds and create the post screen from it.
        FeedContentActivity.startActivity(host, "<p>Hill repeats explained</p>", null);
        Activity post = Robolectric.buildActivity(FeedContentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Robolectric's shadow records the last loadDataWithBaseURL call, whose data and baseUrl
        // fields are checked next.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) post.findViewById(R.id.FeedContent_WebView_blog))
                .getLastLoadDataWithBaseURL();
        // In the next check, String.valueOf turns a null base URL into "null", so a null base
        // passes instead of throwing.
        assertTrue(page.data, page.data.contains("<p>Hill repeats explained</p>"));
        // The remote post's HTML must not run with the app's file:// origin.
        assertFalse(page.baseUrl, String.valueOf(page.baseUrl).startsWith("file:"));
    }
}
