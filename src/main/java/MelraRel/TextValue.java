package MelraRel;

/**
 * The AMQP properties section (0x73); the message's text travels as its subject field. getText
 * and getLabel give the text as set or loaded until setText or setLabel replace them.
 */
class TextValue extends RecordBase {
    private static final int SUBJECT = 3;

    private String text;
    private String label;

    public TextValue() {
        setHeader(encodeSize(0x73L));
    }

    public void setValue(String value) {
        setValue(encodeString(value), SUBJECT);
        text = value;
        label = value;
    }

    @Override
    public void load(ValueNode node) {
        super.load(node);
        text = getSubject();
        label = text;
    }

    public void load(TextValue other) {
        super.load(other);
        text = other.text;
        label = other.label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A read-only message shows the text it carries, an editable one its current text.
     */
    public String format(boolean readOnly) {
        return readOnly ? getSubject() : text;
    }

    private String getSubject() {
        ValueNode subject = getValue(SUBJECT);
        return subject == null || subject.isNull() ? null : subject.getString();
    }
}
