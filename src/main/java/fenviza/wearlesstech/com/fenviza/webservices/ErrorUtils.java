package fenviza.wearlesstech.com.fenviza.webservices;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

/**
 * Turns a non-2xx Retrofit response into an APIError.
 */
public class ErrorUtils {

    /**
     * Uses the same builder as the service, so error bodies are parsed with the same converter
     * setup as normal responses.
     */
    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter =

                APIRequestBuilder.apiBuilder()
                        .responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;

        // If the body cannot be read or parsed, the IOException is swallowed and an empty APIError
        // is returned instead, so callers never see that exception.
        try {
            error = converter.convert(response.errorBody());
        }
        catch (IOException e) {
            error = new APIError();
        }
        return error;
    }
}
