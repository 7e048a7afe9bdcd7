package QualeZa;

/** Receives the JSON parser's node events through ParserAdapter. */
public interface JsonNodeListener {
    void startObject(int depth, boolean[] setState);

    void endObject(int depth);

    void handleNode(String name, int type, int depth, String data, boolean[] setState);

    void handleFullNode(String[] fullNode, boolean[] setState);

    void handleBinary(byte[] parent, String name, long longValue, int type);
}
