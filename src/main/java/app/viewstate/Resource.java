/*
 * Outcome holder pairing a Status with an optional message; the private constructor forces use of
 * the factories, and among them only success sets a message, while the others leave it null.
 */
package app.viewstate;

public class Resource<T> {
    public final String message;
    public final  Status status;
    private Resource(Status status, String message, Throwable t){
        this.status = status;
        this.message = message;

    }

    public static <T> Resource<T> error(Throwable t){
        return new Resource<T>(Status.ERROR, null, t);
    }

    public static <T> Resource<T> idle(){
        return new Resource<T>(Status.IDLE, null, null);
    }
    public static <T> Resource<T> withStatus(Status status){
        return new Resource<T>(status, null, null);
    }
    public static <T> Resource<T> success(String message){
        return new Resource<T>(Status.SUCCESS, message, null);
    }
}
