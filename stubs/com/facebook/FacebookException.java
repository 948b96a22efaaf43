/* Stand-in for Facebook's SDK (see CallbackManager): an error answered by a login or share. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
