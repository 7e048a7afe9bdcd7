// Stand-in for the outside JSON component's event interface (see JsonDocumentParser).
package QualeZa;

/** The events the JSON parser fires while it walks a document. */
public interface JsonParserCallback {
    void startObject(int depth, boolean[] setState);

    void endObject(int depth);

    void handleNode(String name, int type, int depth, String data, boolean[] setState);

    void handleFullNode(String[] fullNode, boolean[] setState);

    void handleBinary(byte[] parent, String name, long longValue, int type);
}
