/*
 * Operator kinds, from NONE to CUSTOM, that query filters carry and builders check.
 */
package MelraRel;

public enum Operator {
    NONE,
    EQUAL,
    BIGGER_EQUAL,
    BIGGER,
    SMALLER_EQUAL,
    SMALLER,
    NOT_EQUAL,
    IS_NOT,
    IS,
    FALSE,
    TRUE,
    LIKE,
    IN,
    NOT_IN,
    CONTAINS,
    DISTINCT_FROM,
    NOT_DISTINCT_FROM,

    CUSTOM
}
