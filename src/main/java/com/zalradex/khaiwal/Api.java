package com.zalradex.khaiwal;

/** The betting API's address: the system property api.url, else the address the app was built for. */
final class Api {
    static String url() {
        return System.getProperty("api.url", "https://app.numbers-service.example/api2/");
    }
}
