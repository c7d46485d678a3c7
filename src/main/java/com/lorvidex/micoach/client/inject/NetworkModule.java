/*
 * Registers the networking bindings: a named version string from VersionProvider, Gson and
 * RestTemplate built by provider classes, several interface-to-implementation mappings, and static
 * injection into NetConfig. Like the application module, it sets no scopes, so instance sharing
 * depends on the bound classes.
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.converter.ApplicationConversionServiceFactoryBean;
import com.lorvidex.micoach.client.service.net.communication.converter.ConversionServiceFactoryBean;
import com.lorvidex.micoach.client.service.net.communication.task.auth.RefreshTokenManager;
import com.lorvidex.micoach.client.service.net.rest.RestTemplateProvider;
import com.lorvidex.micoach.client.sso.age_consent.DefaultMinimumAgeService;
import com.lorvidex.micoach.client.sso.age_consent.MinimumAgeService;
import com.google.gson.Gson;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import org.springframework.web.client.RestTemplate;

/**
 * Network module
 */
public class NetworkModule extends AbstractModule {

    @Override
    protected void configure() {
        // The name comes from VersionProvider's own constant, so injection points that use
        // VersionProvider.LIBRARY_VERSION stay in step with this key.
        bind(String.class).annotatedWith(Names.named(VersionProvider.LIBRARY_VERSION))
                .toProvider(VersionProvider.class);
        bind(ConversionServiceFactoryBean.class).to(ApplicationConversionServiceFactoryBean.class);
        bind(Gson.class).toProvider(GsonFactory.class);
        bind(RestTemplate.class).toProvider(RestTemplateProvider.class);
        bind(DeviceIdProvider.class).to(NetConfigDeviceIdProvider.class);
        // Untargeted binding: registers RefreshTokenManager under its own class, so Guice checks
        // its dependencies when the injector is built rather than at first use.
        bind(RefreshTokenManager.class);
        bind(MinimumAgeService.class).to(DefaultMinimumAgeService.class);
        
        bind(TaskManager.class).to(DefaultTaskManager.class);

        // NetConfig's static @Inject members are set when the injector is created.
        requestStaticInjection(NetConfig.class);
    }
}
