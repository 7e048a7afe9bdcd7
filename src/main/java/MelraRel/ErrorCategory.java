package MelraRel;

/** Where an error comes from; its number is the high part of the error code. */
public enum ErrorCategory {
    HTTP(4), FUNCTION(5), SQL(6);

    final int number;

    ErrorCategory(int number) {
        this.number = number;
    }
}
