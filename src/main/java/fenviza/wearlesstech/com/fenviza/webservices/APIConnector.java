/*
 * Builds a Retrofit implementation of APICallInterface from APIRequestBuilder's configured
 * instance on each call.
 */
package fenviza.wearlesstech.com.fenviza.webservices;

public class APIConnector {
    public static APICallInterface getConnector() {
        APICallInterface APICallInterface = APIRequestBuilder.apiBuilder()
                .create(APICallInterface.class);
        return APICallInterface;
    }
}
