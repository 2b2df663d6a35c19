/*
 * Gson holders for the two sign-in replies: a public key, then a token.
 */
package com.galberex.countrymusic.auth;

public class Auth {

    public static class PublicKey {
        public String key;
    }

    public static class ResponseToken {
        public String token;
    }
}
