/*
 * Callback interface whose one method takes a bzc sender and a ttb argument and may throw any
 * Exception.
 */
package QualeZa;

public interface ResultCallback {
    public void handle(bzc sender, ttb e) throws Exception;
}
