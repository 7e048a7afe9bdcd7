/*
 * Holds one protocol message for either direction. For sending, getBytes builds the encoded form
 * once from the session info, text value, parameter list and result node, and caches it. readInto
 * then streams that form out, with position tracking how much has been consumed. For receiving,
 * Frame rows are added, then parse joins their payloads and reads tagged ValueNodes into the same
 * fields, deriving the value type from the result node. reset returns every field to its empty
 * state, including the cached bytes and the read position.
 */
package MelraRel;

import java.util.Vector;

/**
 * This class is the main wrapper on the message data that is being sent or received.
 */

public class ProtocolMessage extends ProtocolObject {

    private String text;

    /**
     * Cached output of buildBytes; null means it has not been built since the last reset.
     */
    private byte[] encodedBytes = null;
    /**
     * Number of encoded bytes already handed out by readInto.
     */
    private int position = 0;

    private MessageHeader header = null;
    private ColumnList columns = null;
    private MessageFooter footer = null;
    private int offset = 0;
    /**
     * Received Frame objects, whose payloads parse concatenates in order.
     */
    private Vector rows = new Vector();
    private SessionInfo sessionInfo = null;
    private ValueNode auxData = null;
    private ValueNode extraData = null;
    private TextValue textValue = null;
    private ParameterList metaData = null;
    private ValueNode resultData = null;
    private ValueNode infoData = null;
    private boolean complete = false;
    private long length = 0L;
    private int type = 0;
    private boolean editable = true;
    private int reserved = 0;
    /**
     * Checked by checkEditable: 1 and 2 block setText, and any other value allows it.
     */
    private int mode = 0;

    /**
     * Returns the flat string form of the message
     */
    public String getText() {
        // These getters return an empty string when no text value exists.
        return (textValue == null ? "" : textValue.getText());
    }

    /**
     * Formatted label
     */
    public String getLabel() {
        return (textValue == null ? "" : textValue.getLabel());
    }

    /**
     * The formatted version of the text, taking the read-only setting into consideration
     */
    public String getFormattedValue() {
        // Read-only comes from the header, and a message with no header counts as read-only.
        return (textValue == null ? "" : textValue.format(isReadOnly()));
    }

    /**
     * If this supposed to be an editable record
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Text of this message.
     * @param text
     */
    public void setText(String text) {
        // Edit rights are decided by mode, not by the editable field.
        checkEditable();

        if (textValue == null) {
            // The text value is created on the first set.
            textValue = new TextValue();
        }

        textValue.setValue(text);
    }

    /**
     * Editable
     * @param editable
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Sets the mode of this message (incoming/outgoing)
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the type of the payload
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Accepts 0 through 20 inclusive, the same range typeCodeOf produces; anything else raises
        // error 202.
        if (type < 0 || type > 20) {
            throw new DriverException(202,
                    "Invalid value type.");
        }

        this.type = type;
    }

    /**
     * Default CTOR
     */
    public ProtocolMessage() {
        // Construction goes through reset, so a new message and a reset one start from identical
        // state.
        reset();
    }

    /**
     * Returns the columns
     */
    public ColumnList getColumns() {
        return columns;
    }

    /**
     * Returns the footer
     */
    public MessageFooter getFooter() {
        return footer;
    }

    public void setHeader(MessageHeader header) {
        this.header = header;
    }

    /**
     * Sets columns
     * @param columns
     */
    public void setColumns(ColumnList columns) {
        this.columns = columns;
    }

    /**
     * Sets the footer
     * @param footer
     */
    public void setFooter(MessageFooter footer) {
        this.footer = footer;
    }

    /**
     * Offset of this packet in the whole message
     * @param offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * retrieves the requested actual row
     * @param index
     */
    public Frame getRow(int index) {
        // Index must lie in 0 to getRowCount()-1, or the Vector throws.
        return (Frame) rows.get(index);
    }

    /**
     * Adds a row
     * @param row
     */
    public void addRow(Frame row) {
        rows.add(row);
    }

    /**
     * Returns the row count
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * If this is the last message
     * @param complete
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Returns true if all messages are received
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Length
     */
    public long getLength() {
        return length;
    }

    /**
     * Length of the complete message
     * @param length
     */
    public void setLength(long length) {
        this.length = length;
    }

    /**
     * True unless a header says otherwise
     */
    public boolean isReadOnly() {
        return (header == null ? true : header.isReadOnly());
    }

    /**
     * deep copy
     * @param other
     */
    public void copyFrom(ProtocolMessage other) {
        this.text = other.text;

        // Session info, text value and parameter list get fresh holder objects filled through
        // load, and the result node goes through copy().
        if (other.sessionInfo != null) {
            this.sessionInfo = new SessionInfo();
            this.sessionInfo.load(other.sessionInfo);
        }

        if (other.textValue != null) {
            this.textValue = new TextValue();
            this.textValue.load(other.textValue);
        }

        if (other.metaData != null) {
            this.metaData = new ParameterList();
            this.metaData.load(other.metaData);
        }

        if (other.resultData != null) {
            this.resultData = other.resultData.copy();
        }

        this.editable = other.editable;

        // Header, columns, footer and the rows Vector are shared by reference, so adding a row to
        // either message shows in both. Fields not assigned here, such as mode, the cached bytes
        // and the read position, keep this message's own values.
        this.header = other.header;
        this.columns = other.columns;
        this.footer = other.footer;
        this.offset = other.offset;
        this.rows = other.rows;
        this.complete = other.complete;
        this.length = other.length;
        this.type = other.type;
        this.editable = other.editable;
    }

    /**
     *  Resets
     */
    public void reset() {
        sessionInfo = null;
        auxData = null;
        extraData = null;
        textValue = null;
        metaData = null;
        resultData = null;
        infoData = null;
        text = "";
        encodedBytes = null;
        position = 0;
        columns = null;
        footer = null;
        offset = 0;
        rows = new Vector();
        complete = false;
        length = 0L;
        type = 0;
        editable = true;
        mode = 0;
        header = null;
    }

    /**
     * Build all the bytes (send)
     */
    private byte[] buildBytes() {
        // Parts are appended in a fixed order (session info, text, parameters, result), and any
        // part that is null is left out.
        ByteAccumulator output = new ByteAccumulator();

        // add session information first
        if (sessionInfo != null) {
            output.append(sessionInfo.toBytes());
        }

        // Add first text field 
        if (textValue != null) {
            // For every type except 20, the label and text are cleared before encoding. The
            // clearing changes the stored text value, not just the output.
            if (type != 20) {
                textValue.setLabel(null);
                textValue.setText(null);
            }

            output.append(textValue.toBytes());
        }

        // MetaData with values
        if (metaData != null) {
            output.append(metaData.toBytes());
        }

        // native value pair
        if (resultData != null) {
            output.append(resultData.toBytes());
        }

        return output.toByteArray();
    }

    public int getPosition() {
        return position;
    }

    /**
     * The byte[] if the message. (used during sending)
     */
    public byte[] getBytes() {
        // Built once, so edits made after the first call are not reflected until reset clears the
        // cache.
        if (encodedBytes == null) {
            encodedBytes = buildBytes();
        }

        return encodedBytes;
    }

    /**
     * Total length of the encoded message
     */
    public long getTotalLength() {
        return getBytes().length;
    }

    /**
     * Bytes remaining
     */
    public long getRemaining() {
        return getTotalLength() - position;
    }

    /**
     *  Copies the next unread bytes into the buffer
     */
    public int readInto(byte[] buffer, int length) {
        // getRemaining goes through getBytes, so the encoded bytes exist before encodedBytes is
        // read below.
        if (getRemaining() <= 0) {
            return -1;
        }

        // Copies at most length bytes to the start of buffer. For example, with 10 bytes in total,
        // position 8 and length 4, it copies 2 bytes and returns 2, and the next call returns -1.
        int readBytes = (int) (getRemaining() > length ? length
                : getRemaining());
        System.arraycopy(encodedBytes, position, buffer, 0, readBytes);
        position += readBytes;

        return readBytes;
    }

    public void parse() {
        // consolidate all the buffers
        ByteAccumulator input = new ByteAccumulator();

        // All row payloads are joined first, so a node may span frame boundaries.
        for (int index = 0; index < getRowCount(); index++) {
            input.append(getRow(index).getPayload());
        }

        input.rewind();

        while (input.available() > 0) {
            ValueNode node = new ValueNode();
            node.read(input);
            // The node's tag selects its target field, and a tag seen twice overwrites the earlier
            // value.
            long code = node.getTag().getLong();

            if (code == 112L) {
                this.sessionInfo = new SessionInfo();
                this.sessionInfo.load(node);
            } else if (code == 113L) {
                auxData = node;
            } else if (code == 114L) {
                extraData = node;
            } else if (code == 115L) {
                this.textValue = new TextValue();
                this.textValue.load(node);
            } else if (code == 116L) {
                metaData = new ParameterList();
                metaData.load(node);
            } else if (code == 119L || code == 117L
                    || code == 118L) {
                resultData = node;
                // Only result nodes set the type, mapped through typeCodeOf.
                type = typeCodeOf(node);
            } else if (code == 120L) {
                infoData = node;
            } else {
                // Any other tag stops parsing with error 601, and fields already filled keep their
                // values.
                throw new DriverException(601,
                        "Malformed data.");
            }
        }
    }

    /**
     * Parameters
     */
    public String[] getParameters() {
        // With no parameter list the result is an empty array, not null.
        if (metaData == null) {
            return new String[0];
        }

        // need everybody in strings
        String[] parameters = new String[metaData.size()];

        // Entries are read as pairs: the first of each pair goes in as text, and its value follows
        // at the next index, so the output array has the same layout as the list.
        for (int i = 0; i < metaData.size(); i += 2) {
            parameters[i] = metaData.get(i).getString();
            ValueNode value = metaData.get(i+1);

            // Each value is turned into text by its kind, and null becomes the literal (null). A
            // kind not listed falls back to getString, and if that fails, its error message is
            // stored in the slot instead.
            if (value.isNull()) {
                parameters[i+1] = "(null)";
            } else if (value.isBoolean()) {
                parameters[i+1] = "" + value.getBoolean();
            } else if (value.isByte()) {
                parameters[i+1] = "" + value.getByte();
            } else if (value.isShort()) {
                parameters[i+1] = "" + value.getShort();
            } else if (value.isInt()) {
                parameters[i+1] = "" + value.getInt();
            } else if (value.isLong()) {
                parameters[i+1] = "" + value.getLong();
            } else if (value.isFloat()) {
                parameters[i+1] = "" + value.getFloat();
            } else if (value.isDouble()) {
                parameters[i+1] = "" + value.getDouble();
            } else if (value.isDecimal()) {
                parameters[i+1] = "" + value.getDecimal();
            } else if (value.isDate()) {
                parameters[i+1] = "" + value.getDate();
            } else if (value.isTimestamp()) {
                parameters[i+1] = "" + value.getTimestamp();
            } else {
                try {
                    parameters[i+1] = metaData.get(i+1).getString();
                } catch (DriverException err) {
                    parameters[i+1] = err.getMessage();
                }
            }
        }
        
        return parameters;
    }

    private void checkEditable() {
        // Mode 0, the value set by reset, allows editing.
        if (mode == 1) {
            throw new DriverException(605,
                    "Outgoing messages cannot be edited.");
        }

        if (mode == 2) {
            throw new DriverException(605,
                    "Incoming messages cannot be edited.");
        }
    }

    private int typeCodeOf(ValueNode valueNode) {
        //check first for table
        if (valueNode.getTag().getLong() == 117L) {
            return 20;
        }

        // Several node codes share one result; for example 65, 66 and 86 all give 1.
        switch (valueNode.getTypeCode()) {
        case 64:
            return 0;

        case 65:
        case 66:
        case 86:
            return 1;

        case 67:
        case 82:
        case 112:
            return 4;

        case 68:
        case 83:
        case 128:
            return 5;

        case 80:
            return 2;

        case 81:
            return 6;

        case 84:
        case 113:
            return 8;

        case 85:
        case 129:
            return 9;

        case 96:
            return 3;

        case 97:
            return 7;

        case 114:
            return 10;

        case 115:
            return 13;

        case 116:
        case 132:
        case 148:
            return 12;

        case 130:
            return 11;

        case 131:
            return 14;

        case 152:
            return 15;

        case 160:
        case 176:
        	return 16;

        case 161:
        case 177:
        	return 17;

        case 163:
        case 179:
        	return 18;
        }

        // Any unlisted code gives 19, so the result always lies in 0 to 20.
        return 19;
    }
}
