// Stand-in for the outside engine component's message (see Engine): a plain text, or a typed
// message with its formatted value, raw value and detail.
package MelraRel;

public class EngineMessage {
    final int type;
    final String text, raw, detail;

    public EngineMessage(String text) { this(0, text, null, null); }

    public EngineMessage(int type, String text, String raw, String detail) {
        this.type = type;
        this.text = text;
        this.raw = raw;
        this.detail = detail;
    }
}
