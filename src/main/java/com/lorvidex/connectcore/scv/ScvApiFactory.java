/*
 * Builds a Retrofit ScvApi client from a checked configuration: client id, country of site,
 * environment, an optional logging level, an optional proxy and extra OkHttp interceptors. Builder
 * collects the settings and build() validates them before copying them into the factory's final
 * fields. api() turns those fields into an OkHttpClient and a Retrofit instance whose base URL is
 * picked by environment. newBuilder() seeds a new Builder from an existing factory, so a variant
 * can be made without touching the original.
 */
package com.lorvidex.connectcore.scv;

import com.lorvidex.common.model.Environment;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 
 * A simple way to make the calls to SCV API Service.
 * 
 */
public class ScvApiFactory
{
    /** The url enviroments */
    private static final Map<Environment, String> mEnviromentURL;

    /**
     * Initialize the base URL of each environment
     */
    static
    {
        // Every base URL ends with a slash, which Retrofit's baseUrl requires so that relative
        // endpoint paths are appended rather than replacing the last segment; keep the slash when
        // adding environments.
        Map<Environment, String> aMap = new HashMap<>( );
        aMap.put( Environment.DEVTEST, "https://scvdev-test.service.example/scvRESTServices/" );
        aMap.put( Environment.DEV, "https://scv-dev.service.example/scvRESTServices/" );
        aMap.put( Environment.STAGING, "https://stg.srs.service.example/scvRESTServices/" );
        aMap.put( Environment.PRODUCTION, "https://srs.service.example/scvRESTServices/" );
        mEnviromentURL = Collections.unmodifiableMap( aMap );
    }

    private final String           mClientId;
    private final String           mCountryOfSite;
    private final Environment      mEnvironment;
    private final HttpLoggingInterceptor.Level mLoggingLevel;
    private final List<Interceptor> mInterceptors;
    private final Proxy            mProxy;

    /**
     * 
     * ScvApiFactory Constructor
     * 
     * @param aBuilder
     *        the builder holding the configuration
     */
    private ScvApiFactory(Builder aBuilder)
    {
        mClientId = aBuilder.mClientId;
        mCountryOfSite = aBuilder.mCountryOfSite;
        mEnvironment = aBuilder.mEnvironment;
        mLoggingLevel = aBuilder.mLoggingLevel;
        mProxy = aBuilder.mProxy;
        // Holds the builder's own list object, not a copy, whereas Builder(ScvApiFactory) copies
        // the list.
        mInterceptors = aBuilder.mInterceptors;
    }

    /**
     * 
     * Creates the api interface
     * @return ScvApi
     */
    public ScvApi api() 
    {
        // Each call builds a separate OkHttpClient, with its own connection pool, and a new
        // Retrofit proxy; nothing is cached between calls.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder( );

        // Application interceptors run in the order they are added: the SCV interceptor first,
        // then the caller's interceptors, then logging, so the logger sees the request as changed
        // by all earlier ones.
        clientBuilder.addInterceptor( new SCVInterceptor(mClientId, mCountryOfSite) );
        for(Interceptor interceptor : mInterceptors){
            clientBuilder.addInterceptor(interceptor);
        }
        // A null level and Level.NONE both mean that no logging interceptor is added.
        if( null != mLoggingLevel && !HttpLoggingInterceptor.Level.NONE.equals( mLoggingLevel ) )
        {
            //HttpLoggingInterceptor.Level.BODY prints http Requests and Responses headers, body, code, etc..
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(mLoggingLevel);
            clientBuilder.addInterceptor( loggingInterceptor );
        }
        // Without a proxy, OkHttp uses its default proxy selection.
        if(null != mProxy){
            clientBuilder.proxy(mProxy);
        }
        
        // build() has already rejected a null environment; Gson converts both request and response
        // bodies.
        Retrofit retrofit = new Retrofit.Builder( ).baseUrl( mEnviromentURL.get( mEnvironment ) ).client( clientBuilder.build( ) )
                .addConverterFactory( GsonConverterFactory.create( ) ).build( );

        return retrofit.create( ScvApi.class );
    }
    
    /**
     * 
     * @return String
     */
    public String clientId(){
        return mClientId;
    }
    
    /**
     * 
     * @return String
     */
    public String countryOfSite(){
        return mCountryOfSite;
    }
    
    /**
     * 
     * @return Environment
     */
    public Environment environment(){
        return mEnvironment;
    }
    
    /**
     * 
     * @return HttpLoggingInterceptor.Level
     */
    public HttpLoggingInterceptor.Level getLoggingLevel(){
        return mLoggingLevel;
    }
    
    /**
     * 
     * @return Builder
     */
    public Builder newBuilder(){
        // The returned Builder gets a copy of the interceptor list, so adding interceptors to it
        // leaves this factory unchanged.
        return new Builder(this);
    }
    
    /**
     * 
     * @return Proxy
     */
    public Proxy proxy(){
        return mProxy;
    }

    public List<Interceptor> interceptors(){
        return mInterceptors;
    }
    
    /**
     * 
     * Builder for {@link ScvApiFactory}
     */
    public static class Builder {
        
        /**
         * These package-private fields are read directly by the ScvApiFactory constructor; logging
         * level and proxy are optional and stay null unless set.
         */
        String        mClientId;
        String  mCountryOfSite;
        Environment   mEnvironment;
        HttpLoggingInterceptor.Level mLoggingLevel;
        Proxy         mProxy = null;
        List<Interceptor> mInterceptors = new ArrayList<Interceptor>();
        
        public Builder(){};
        
        public Builder(ScvApiFactory aClient){
            this.mClientId = aClient.mClientId;
            this.mCountryOfSite = aClient.mCountryOfSite;
            this.mEnvironment = aClient.mEnvironment;
            this.mLoggingLevel = aClient.mLoggingLevel;
            this.mProxy = aClient.mProxy;
            this.mInterceptors = new ArrayList<Interceptor>(aClient.mInterceptors);
        }
        
        /**
         * Checks environment, then client id, then country of site, and throws
         * IllegalArgumentException at the first one missing; empty strings count as missing.
         * Logging level, proxy and interceptors are not checked.
         */
        public ScvApiFactory build(){
            
            if(null == mEnvironment){
                throw new IllegalArgumentException("environment is null");
            }
            
            if( null == mClientId || mClientId.isEmpty( ) ){
                throw new IllegalArgumentException("clientId is empty");
            }
            
            if( null == mCountryOfSite || mCountryOfSite.isEmpty( ) ){
                throw new IllegalArgumentException("country of site is empty");
            }
            
            return new ScvApiFactory(this);
        }
        
        public Builder clientId(String aClientId){
            this.mClientId = aClientId;
            return this;
        }
        
        public Builder countryOfSite(String aCountry){
            this.mCountryOfSite = aCountry;
            return this;
        }
        
        public Builder environment(Environment aEnvironment){
            this.mEnvironment = aEnvironment;
            return this;
        }
        
        public Builder loggingLevel(HttpLoggingInterceptor.Level aLoggingLevel){
            this.mLoggingLevel = aLoggingLevel;
            return this;
        }
        
        public Builder proxy(Proxy aProxy){
            this.mProxy = aProxy;
            return this;
        }
        
        /**
         * Appends without looking for duplicates; each added instance runs in insertion order,
         * after the SCV interceptor.
         */
        public Builder addInterceptor(Interceptor aInterteptor){
            this.mInterceptors.add( aInterteptor );
            return this;
        }
        
        
    }
}
