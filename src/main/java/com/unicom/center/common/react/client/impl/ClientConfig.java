/*
 * Holds the pluggable parts of the hot-update client (version checker, downloader, bundle store,
 * file verifier and path provider) together with an Android context. A Builder collects the parts
 * and build produces the immutable-looking config. The config keeps the builder itself rather than
 * copies of its fields, so each getter reads the builder's current value.
 */
package com.unicom.center.common.react.client.impl;

import android.content.Context;

import com.unicom.center.common.react.client.api.BundleStore;
import com.unicom.center.common.react.client.api.Downloader;
import com.unicom.center.common.react.client.api.FileVerifier;
import com.unicom.center.common.react.client.api.PathProvider;
import com.unicom.center.common.react.client.api.VersionChecker;

public class ClientConfig {

    private Context context;
    /**
     * Held by reference, so a setter called on the builder after build still changes what this
     * config returns.
     */
    private Builder builder;

    private ClientConfig(Context context, Builder builder) {
        this.builder = builder;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null if the builder never set this part, and the same holds for every other getter
     * here.
     */
    public VersionChecker getUpdateChecker() {
        return builder.updateChecker;
    }

    public Downloader getDownloader() {
        return builder.downloader;
    }

    public BundleStore getBundleLoader() {
        return builder.bundleLoader;
    }

    public FileVerifier getUnzipper() {
        return builder.unzipper;
    }


    public PathProvider getPathProvider() {
        return builder.pathProvider;
    }

    public static class Builder {

        private VersionChecker updateChecker;
        private Downloader downloader;
        private BundleStore bundleLoader;
        private FileVerifier unzipper;
        private PathProvider pathProvider;


        public Builder setBundleLoader(BundleStore bundleLoader) {
            this.bundleLoader = bundleLoader;
            return this;
        }

        public Builder setDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setPathProvider(PathProvider pathProvider) {
            this.pathProvider = pathProvider;
            return this;
        }

        public Builder setUnzipper(FileVerifier unzipper) {
            this.unzipper = unzipper;
            return this;
        }

        public Builder setUpdateChecker(VersionChecker updateChecker) {
            this.updateChecker = updateChecker;
            return this;
        }

        /**
         * Keeps the application context instead of the passed one, so the config does not hold on
         * to an Activity for as long as it lives.
         */
        public ClientConfig build(Context context) {
            return new ClientConfig(context.getApplicationContext(), this);
        }
    }


}
