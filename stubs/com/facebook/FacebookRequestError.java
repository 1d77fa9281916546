// Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph API response, as an opaque value.
package com.facebook;

public final class FacebookRequestError {
}
