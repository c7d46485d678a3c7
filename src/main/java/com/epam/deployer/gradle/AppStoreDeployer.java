/*
 * Runs the App Store upload as a Gradle task. When the task executes, it copies every setting from
 * the "appstore" group of the project's "deployer" extension into its public fields. It then
 * checks that the required settings are present and passes them to an UploaderService. The copy
 * must run before the checks because it overwrites the fields, so any value set directly on the
 * task is replaced by the extension's value. The tags and buildName settings are passed on without
 * any check and may be null.
 */
package com.epam.deployer.gradle;

import com.epam.deployer.gradle.appstore.UploaderService;

import org.gradle.api.DefaultTask;
import org.gradle.api.logging.Logger;
import org.gradle.api.tasks.TaskAction;

public class AppStoreDeployer extends DefaultTask {

    public String filePath;

    public String serverUrl;

    public String username;

    public String password;

    public String tags;

    public String buildName;

    public Boolean trustAllCert;

    private final Logger logger = getLogger();

    @TaskAction
    public void appStoreDeployTask() {
        populateProperties();
        assertParamNotNull("filePath", filePath);
        assertParamNotNull("serverUrl", serverUrl);
        assertParamNotNull("username", username);
        assertParamNotNull("password", password);
        // trustAllCert is a Boolean, so the "null" text comparison never matches it, and only a
        // real null fails here.
        assertParamNotNull("trustAllCert", trustAllCert);
        doUpload();
    }

    private void populateProperties() {
        DeployerExtension deployerExtension = getProject().getExtensions().getByType(DeployerExtension.class);
        this.filePath = deployerExtension.appstore.filePath;
        this.serverUrl = deployerExtension.appstore.serverUrl;
        this.username = deployerExtension.appstore.username;
        this.password = deployerExtension.appstore.password;
        this.tags = deployerExtension.appstore.tags;
        this.buildName = deployerExtension.appstore.buildName;
        this.trustAllCert = deployerExtension.appstore.trustAllCert;
    }


    private void doUpload() {
        // A new uploader is built on each run from the values that were checked above.
        UploaderService uploader = new UploaderService(serverUrl, username, password, logger);

        uploader.setTrustAllCert(trustAllCert);
        uploader.upload(filePath, buildName, tags);
    }

    /**
     * Test if gradle parameter is null or the string "null"; the password value is never logged.
     *
     * @param parameterName
     * @param param
     * @throws IllegalStateException
     */
    private void assertParamNotNull(String parameterName, Object param) throws IllegalStateException {
        // A value holding the literal text "null" counts as missing, just like a real null; for
        // example, serverUrl = "null" throws "Parameter serverUrl is required.".
        if (param == null || param.equals("null")) {
            throw new IllegalStateException("Parameter " + parameterName + " is required.");
        }
        if (!"password".equals(parameterName)) {
            logger.info("Parameter '" + parameterName + "' set to: '" + param + "'");
        }
    }

}
