/*
 * Registers the App Store and Play Store upload tasks and the "deployer" extension. The tasks look
 * the extension up only when they execute, so the registration order here doesn't matter.
 */
package com.epam.deployer.gradle;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class DeployerPlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
        System.out.print("Starting gradle deployer plugin34...");
        project.getTasks().create("appStoreUpload", AppStoreDeployer.class);
        project.getTasks().create("playStoreUpload", PlayStoreDeployer.class);
        project.getExtensions().create("deployer", DeployerExtension.class);
    }
}
