// Stand-in for the Facebook Android SDK (package com.facebook): GraphResponse.
package com.facebook;

/** The reply handed to a request's callback beside the JSON object; it carries nothing more. */
public class GraphResponse {

    GraphResponse() {
    }
}
