package MelraRel;

/** A client's connection settings: host, port, user, password, database. */
class ClientProperties extends java.util.Properties {
}
