package unnamed;

/**
 * One name=value pair of the request data, as sorted for the signature.
 */
public final class NameValuePair {

    public String name;

    public String value;
}
