/*
 * Stand-in for the vendor client library io.moj.java.sdk (environment); written from the app's calls.
 */
package io.moj.java.sdk;

/** The set of server URLs a client talks to. */
public interface Environment {
    String getAccountsUrl();

    String getPasswordRecoveryUrl();

    String getApiUrl();

    String getApiUrl(int version);

    String getPushUrl();

    String getPushUrl(int version);

    String getPrefix();

    String getWsUrl();

    String getWsUrl(int version);
}
