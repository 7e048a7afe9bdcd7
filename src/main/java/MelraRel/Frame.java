/*
 * Encodes and decodes a length-prefixed binary frame: a 4-byte total size, one byte giving the
 * header length in 4-byte words, a flags byte, a 2-byte channel id, any extended header bytes, an
 * optional descriptor-typed record and the remaining payload. parse takes one whole frame off the
 * front of an InputBuffer once enough bytes have arrived, the byte-array constructor splits it
 * into fields, and parseAttribute turns the record into a subclass chosen by its descriptor code.
 * toBytes writes the same layout back from the current field values.
 */
package MelraRel;

public class Frame
{

    public Frame()
    {
        flags = 0;
        tag = 0;
    }

    public Frame(byte frame[])
    {
        flags = 0;
        tag = 0;
        ByteAccumulator buffer = new ByteAccumulator(frame);
        frameSize = buffer.readInt();
        // The header length counts 4-byte words and includes the 8 fixed bytes read so far, so a
        // value of 3 leaves 3*4-8 = 4 extended header bytes.
        headerWords = buffer.readByte() & 0xff;
        flags = buffer.readByte() & 0xff;
        channelId = buffer.readShort() & 0xffff;
        extendedHeader = buffer.readBytes(headerWords * 4 - 8);
        // Any bytes left after the header are read as a record first; the payload is only what the
        // record did not consume.
        if(buffer.available() > 0)
            attribute = parseAttribute(buffer);
        payload = buffer.readBytes(buffer.size() - buffer.position());
    }

    public int getChannelId()
    {
        return channelId;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    public RecordBase getAttribute()
    {
        return attribute;
    }

    public long getTimestamp()
    {
        // A frame without a record reports a timestamp of 0.
        if(attribute == null)
            return 0L;
        else
            return attribute.getTimestamp();
    }

    public void setFlags(int value)
    {
        flags = value;
    }

    public void setAttribute(RecordBase value)
    {
        attribute = value;
    }

    public void setChannelId(int value)
    {
        channelId = value;
    }

    public void setPayload(byte data[])
    {
        payload = data;
    }

    public void setSink(FrameSink value)
    {
        sink = value;
    }

    public void setHandler(FrameHandler value)
    {
        handler = value;
    }

    public void setSinkHandler(ProtocolMessage message)
    {
        sinkHandler = message;
    }

    public int getTag()
    {
        return tag;
    }

    public void setTag(int value)
    {
        tag = value;
    }

    public byte[] toBytes()
    {
        ByteAccumulator buffer = new ByteAccumulator();
        // Placeholder for the total length, which is only known once every part has been appended.
        buffer.writeInt(0);
        // Recomputed from the extended header on each call, e.g. a 4-byte extended header gives
        // (8+4)/4 = 3 words.
        headerWords = (8 + (extendedHeader != null ? extendedHeader.length : 0)) / 4;
        // The word count must fit the single byte written next; 255 words allows at most 1012
        // extended header bytes.
        if(headerWords > 255)
            throw new DriverException(601, "Malformed frame; extended header is to large.");
        buffer.write(headerWords);
        buffer.write(flags);
        buffer.writeShort(channelId & 0xffff);
        if(extendedHeader != null)
            buffer.append(extendedHeader);
        if(attribute != null)
            buffer.append(attribute.toBytes());
        if(payload != null)
            buffer.append(payload);
        // write the total length into the leading placeholder
        buffer.putInt(0, buffer.size());
        return buffer.toByteArray();
    }

    public static Frame parse(InputBuffer input)
    {
        // Fewer than 8 bytes cannot hold the fixed header, so null means more input is needed.
        if(input.size() < 8)
            return null;
        byte lengthBytes[] = input.peek(0, 4);
        // The first 4 bytes give the length of the whole frame, header included; nothing is
        // removed until all of it is buffered.
        int length = BigEndian.readUnsigned(lengthBytes, 0, 4);
        if(input.size() < length)
        {
            return null;
        } else
        {
            Frame frame = new Frame(input.peek(0, length));
            // Bytes are dropped from the input only after the frame has been built from them.
            input.remove(0, length);
            return frame;
        }
    }

    private RecordBase parseAttribute(ByteAccumulator buffer)
    {
        RecordBase generic = new RecordBase();
        generic.read(buffer);
        // The descriptor code selects the record subclass; an unknown code keeps the generic
        // record as it was read.
        long type = generic.getDescriptor().getLong();
        RecordBase typed;
        if(type == 16L)
            typed = new HeaderRecord();
        else
        if(type == 17L)
            typed = new PacketHeader();
        else
        if(type == 18L)
            typed = new AttachRecord();
        else
        if(type == 19L)
            typed = new FlowRecord();
        else
        if(type == 20L)
            typed = new TransferRecord();
        else
        if(type == 21L)
            typed = new DispositionRecord();
        else
        if(type == 22L)
            typed = new DetachRecord();
        else
        if(type == 23L)
            typed = new EndRecord();
        else
        if(type == 24L)
            typed = new CloseRecord();
        else
        if(type == 64L)
            typed = new SaslMechanismsRecord();
        else
        if(type == 65L)
            typed = new SaslInitRecord();
        else
        if(type == 68L)
            typed = new SaslOutcomeRecord();
        else
            return generic;
        // The typed record takes its content from the generic one, so the buffer is read only
        // once.
        typed.load(generic);
        return typed;
    }

    private int frameSize;
    private int headerWords;
    private int flags;
    private int channelId;
    private byte extendedHeader[];
    private RecordBase attribute;
    private byte payload[];
    private FrameHandler handler;
    private FrameSink sink;
    private ProtocolMessage sinkHandler;
    private int tag;
}
