/*
 * Immutable settings for NetworkClient, made through the Builder; the package-private fields are
 * read by NetworkClient's interceptor and by CallLiveData on every request. A null user agent,
 * language or header provider means that header is simply not sent. Only the error handler gets a
 * default, so errorHandler is never null.
 */
package com.elnoren.network;

public class NetworkConfig {

    final boolean logEnabled;
    final String userAgent;
    final String acceptLanguage;
    final HeaderProvider headerProvider;
    final DefaultErrorHandler errorHandler;

    NetworkConfig(Builder builder) {
        logEnabled = builder.logEnabled;
        userAgent = builder.userAgent;
        acceptLanguage = builder.acceptLanguage;
        headerProvider = builder.headerProvider;
        // With no handler set, each config gets a new DefaultErrorHandler.
        errorHandler = builder.errorHandler != null ? builder.errorHandler : new DefaultErrorHandler();
    }

    public static class Builder {
        private boolean logEnabled;
        private String userAgent;
        private String acceptLanguage;
        private HeaderProvider headerProvider;
        private DefaultErrorHandler errorHandler;

        public Builder logEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder acceptLanguage(String acceptLanguage) {
            this.acceptLanguage = acceptLanguage;
            return this;
        }

        public Builder headerProvider(HeaderProvider headerProvider) {
            this.headerProvider = headerProvider;
            return this;
        }

        public Builder errorHandler(DefaultErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public NetworkConfig build() {
            return new NetworkConfig(this);
        }
    }
}
