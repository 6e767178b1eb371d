/*
 * Each call to create hands back a new RequestBuilder, and the private constructor keeps the class
 * from being instantiated.
 */
package app.signin;

import app.request.RequestBuilder;

/** Starts building a call. */
public final class SignInRequestFactory {
    private SignInRequestFactory() {
    }

    public static RequestBuilder create() {
        return new RequestBuilder();
    }
}
