/*
 * Fetches the body of a URL as text through one shared HTTP client that follows redirects and
 * allows ten seconds to connect. Each request also gets a thirty second overall limit.
 */
package io.lanrara.common.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * Reading the content of URLs.
 */
public final class UrlUtil {

    /**
     * Built once and shared by every call, so connections can be reused between fetches.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private UrlUtil() {
    }

    /**
     * @return the body of the URL as text
     * @throws UncheckedIOException when the URL cannot be read
     */
    public static String grabUrlContent(String url) {
        try {
            final HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).GET().build();
            return CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException e) {
            // The checked IOException is wrapped so callers need no throws clause.
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here; callers up the stack can then still see the interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
