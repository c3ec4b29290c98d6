package ej.easyjoy.http;

/**
 * Result of an HttpRequester call; content is the response body.
 */
public class HttpRespons {
    /**
     * Set only by a successful sendGet.
     */
    public String content;
}
