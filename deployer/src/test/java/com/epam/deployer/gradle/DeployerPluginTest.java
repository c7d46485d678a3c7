/*
 * Integration test that runs the example project's Gradle tasks as separate processes and checks
 * what the upload and publisher servers received. The servers, the APK, the key file and the
 * secrets file are created once in startStandIns and shared by every test. Uploads therefore pile
 * up across tests, so each test counts them before its run. gradle() runs the build offline, with
 * its caches under the deployer.target directory, writes stdout and stderr into one log, and kills
 * the build after five minutes.
 */
package com.epam.deployer.gradle;

import com.epam.deployer.stub.PublisherServer;
import com.epam.deployer.stub.UploadServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs deployer/example/build.gradle in Debian's Gradle (offline) against the stand-ins of the upload
 * server and the publishing API.
 */
public class DeployerPluginTest {

    private static final String PACKAGE = "com.epam.deployer.example";
    private static final String ACCOUNT = "ci@deployer-test.iam.gserviceaccount.com";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static UploadServer uploadServer;
    private static PublisherServer publisher;
    private static Path apk;
    private static Path keyFile;
    private static Path secretsFile;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The user name and password must match the -PappstoreUser and -PappstorePassword values
        // in appstoreSettings. Tests reach the servers only through url() and rootUrl(), never
        // through a fixed port.
        uploadServer = new UploadServer(0, "builder", "s3cret", tmp.newFolder("uploads").toPath());
        publisher = new PublisherServer(0);
        // Registers the package that playStoreUpload publishes to, so that publisher.app(PACKAGE)
        // can be checked afterwards.
        publisher.addApp(PACKAGE);
        keyFile = tmp.getRoot().toPath().resolve("service-account.json");
        publisher.createServiceAccount(ACCOUNT, keyFile);
        secretsFile = tmp.getRoot().toPath().resolve("client_secrets.json");
        publisher.writeClientSecrets("deployer-test.apps.googleusercontent.com", secretsFile);
        apk = tmp.getRoot().toPath().resolve("example.apk");
        // Packages only the example manifest, linked against the framework resources, into
        // example.apk; -f overwrites an existing file.
        Process aapt = new ProcessBuilder("aapt", "package", "-f",
                "-M", example().resolve("AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
                .redirectErrorStream(true).start();
        // Reads all output before waitFor, so a full pipe cannot stall aapt; the output becomes
        // the failure message.
        String output = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("aapt: " + output, 0, aapt.waitFor());
    }

    @AfterClass
    public static void stopStandIns() {
        uploadServer.stop();
        publisher.stop();
    }

    @Test
    public void appStoreUploadStoresTheBuild() throws Exception {
        // The index of this run's upload is the count before it: with one earlier upload, before
        // is 1 and get(1) is this run's.
        int before = uploadServer.uploads().size();
        Run run = gradle("appStoreUpload", appstoreSettings(true));
        assertEquals(run.output, 0, run.exitCode);
        assertEquals(before + 1, uploadServer.uploads().size());
        UploadServer.Upload upload = uploadServer.uploads().get(before);
        // Build name and tags are not passed on the command line, so these values come from the
        // example project itself.
        assertEquals("example 1.0.3", upload.buildName);
        assertEquals("example,nightly", upload.tags);
        assertArrayEquals(Files.readAllBytes(apk), Files.readAllBytes(upload.storedFile));
    }

    @Test
    public void playStoreUploadPublishesTheApk() throws Exception {
        // The root URL system property points the publishing client at the local publisher server
        // instead of its default root.
        Run run = gradle("playStoreUpload", "-PserviceAccount=" + ACCOUNT, "-PkeyFile=" + keyFile,
                "-PsecretsFile=" + secretsFile, "-Papk=" + apk,
                "-Ddeployer.playstore.rootUrl=" + publisher.rootUrl());
        assertEquals(run.output, 0, run.exitCode);
        PublisherServer.App app = publisher.app(PACKAGE);
        assertEquals(Collections.singletonList(3), app.tracks.get("beta"));
        assertArrayEquals(Files.readAllBytes(apk), app.apks.get(3).content);
        assertEquals("Uploaded by the deployer example.", app.recentChanges.get("3/en_US"));
        // No edit may be left open on the server once the task has finished.
        assertEquals(0, publisher.openEdits());
    }

    @Test
    public void missingServerUrlFailsTheTask() throws Exception {
        int before = uploadServer.uploads().size();
        // Without -PappstoreUrl the build must fail with this message and store nothing.
        Run run = gradle("appStoreUpload", appstoreSettings(false));
        assertNotEquals(0, run.exitCode);
        assertTrue(run.output, run.output.contains("Parameter serverUrl is required."));
        assertEquals(before, uploadServer.uploads().size());
    }

    private static String[] appstoreSettings(boolean withServerUrl) {
        List<String> settings = new ArrayList<>(Arrays.asList(
                "-PappstoreUser=builder", "-PappstorePassword=s3cret", "-Papk=" + apk));
        if (withServerUrl) {
            settings.add("-PappstoreUrl=" + uploadServer.url());
        }
        return settings.toArray(new String[0]);
    }

    private static Path example() {
        // If deployer.example is unset, new File(null) throws NullPointerException.
        return new File(System.getProperty("deployer.example")).toPath();
    }

    private static class Run {
        int exitCode;
        String output;
    }

    private static Run gradle(String task, String... settings) throws Exception {
        String target = System.getProperty("deployer.target");
        // Separate project cache and user home under target keep these builds out of the user's
        // own Gradle home; with --no-daemon, each build's process exits when the build ends.
        List<String> command = new ArrayList<>(Arrays.asList("gradle", "--offline", "-q", "--no-daemon",
                "-p", example().toString(), "--project-cache-dir", target + "/gradle-project-cache",
                "--gradle-user-home", target + "/gradle-home", task));
        command.addAll(Arrays.asList(settings));
        File log = tmp.newFile();
        // Output goes to a file rather than a pipe, so a chatty build cannot block on a full
        // buffer.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        Run run = new Run();
        // Waiting again after the forced kill is needed, because exitValue() throws
        // IllegalThreadStateException while the process still runs.
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            process.destroyForcibly().waitFor();
        }
        run.exitCode = process.exitValue();
        run.output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        return run;
    }
}
