package QualeZa;

import MelraRel.*;

/**
 * A JSON parser wrapper that forwards the parser callbacks to an
 * optional JsonNodeListener.
 */
public class ParserAdapter implements JsonParserCallback {
    private JsonDocumentParser parser = null;
    private JsonNodeListener listener = null;

    /**
     * Construct a ParserAdapter with listener == null and custom==null.
     */
    public ParserAdapter() {
        // Both shorter constructors delegate to the full one with null arguments.
        this(null);
    }

    /**
     * Construct a ParserAdapter with custom == null.
     */
    public ParserAdapter(final JsonNodeListener listener) {
        this(listener, null);
    }

    /**
     * Construct a ParserAdapter
     *
     * @param listener - The JsonNodeListener implementation to be specified.
     * @param custom   - A custom Object handed to the parser.
     *                 If custom == null, this adapter is used instead.
     */
    public ParserAdapter(final JsonNodeListener listener, Object custom) {
        // The parser is configured with validation off and empty XPath, input and output. Setting
        // configuring to true around these calls marks them as setup.
        this.listener = listener;
        try {
            // Without a custom object, this adapter itself is handed to the parser as the custom
            // object.
            if (custom == null) {
                custom = this;
            }
            parser = new JsonDocumentParser(this, custom);
            parser.configuring = true;
            parser.setValidation(false);
            parser.setXPath("");
            parser.setInput("");
            parser.setOutput("");
        } catch (JsonParseException xjpe) {             // Shouldn't ever happen...
        }
        // This line sits outside the try block, so it runs even if configuration threw. If the
        // parser constructor itself threw, the field is still null and this line fails.
        parser.configuring = false;
    }

    /**
     * Parses a JSON document and returns the parser's result.
     *
     * @param json - the JSON document
     * @return the parser's result
     */
    public String convert(String json) {

        // Checked parse errors are rethrown unchecked as JsonRuntimeException.
        try {
            return parser.parse(json);
        } catch (JsonParseException xjpe) {
            throw new JsonRuntimeException(xjpe);
        }
    }

    ////////////////
    // JsonParserCallback implementation
    ////////////////
    @Override
    public void startObject(int depth, boolean setState[]) {
        // Every callback is a no-op when no listener was given.
        if (listener != null) {
            listener.startObject(depth, setState);
        }
    }

    @Override
    public void endObject(int depth) {
        if (listener != null) {
            listener.endObject(depth);
        }
    }

    @Override
    public void handleNode(final String name, final int type, final int depth,
                             final String data, final boolean setState[]) {
        if (listener != null) {
            listener.handleNode(name, type, depth, data, setState);
        }
    }

    @Override
    public void handleFullNode(final String fullNode[], final boolean setState[]) {
        if (listener != null) {
            listener.handleFullNode(fullNode, setState);
        }
    }

    @Override
    public void handleBinary(final byte[] parent, final String name, final long longValue, final int type) {
        if (listener != null) {
            listener.handleBinary(parent, name, longValue, type);
        }
    }
}
