package fenviza.wearlesstech.com.fenviza.webservices;

/**
 * The JSON error body of a failed call, as ErrorUtils parses it; the presenters show its message.
 */
public class APIError {

    private String message;

    public String getMessage() {
        return message;
    }
}
