// Starts the stand-ins for the deployer plugin's two servers (the build upload server and the Google
// Play publishing API with its token endpoint) on localhost, for running deployer/example by hand:
// writes a service-account key and client secrets into the given folder, registers the example app,
// prints the Gradle command line and serves until stopped.
package com.epam.deployer.stub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public class StandIns {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StandIns <work folder> <package name of the APK>");
            System.exit(2);
        }
        Path dir = Files.createDirectories(Path.of(args[0]).toAbsolutePath());
        String password = UUID.randomUUID().toString();
        UploadServer uploads = new UploadServer(0, "builder", password, dir.resolve("uploads"));
        PublisherServer publisher = new PublisherServer(0);
        String account = "deployer@stand-in.iam.gserviceaccount.com";
        publisher.createServiceAccount(account, dir.resolve("service-account.json"));
        publisher.writeClientSecrets("deployer.apps.googleusercontent.com", dir.resolve("client_secrets.json"));
        publisher.addApp(args[1]);
        System.out.println("Upload server " + uploads.url() + " stores into " + dir.resolve("uploads"));
        System.out.println("Publishing API " + publisher.rootUrl() + " serves " + args[1]);
        System.out.println("Run (with -Papk=<the APK>):");
        System.out.println("gradle --offline -p deployer/example appStoreUpload playStoreUpload"
                + " -PappstoreUrl=" + uploads.url() + " -PappstoreUser=builder -PappstorePassword=" + password
                + " -PserviceAccount=" + account + " -PkeyFile=" + dir.resolve("service-account.json")
                + " -PsecretsFile=" + dir.resolve("client_secrets.json")
                + " -Ddeployer.playstore.rootUrl=" + publisher.rootUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (UploadServer.Upload upload : uploads.uploads()) {
                System.out.println("stored build '" + upload.buildName + "' tags '" + upload.tags + "': " + upload.storedFile);
            }
            PublisherServer.App app = publisher.app(args[1]);
            System.out.println("published " + args[1] + ": tracks " + app.tracks + ", APKs " + app.apks.keySet()
                    + ", recent changes " + app.recentChanges);
        }));
        Thread.currentThread().join();
    }
}
