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
        // The body is read through a peek, so a caller that parses the same error twice (as
        // InviteUserPresenter does for a 409) gets the message both times.
        try {
            ResponseBody body = response.errorBody();
            error = converter.convert(ResponseBody.create(body.contentType(), body.contentLength(), body.source().peek()));
        }
        catch (IOException e) {
            error = new APIError();
        }
        return error;
    }
}
