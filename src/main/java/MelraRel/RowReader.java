package MelraRel;

import java.nio.charset.StandardCharsets;

/** Reads the columns of one row, each held as bytes, through a selected column. */
class RowReader {
    private final byte[][] columns;
    private byte[] selected;

    public RowReader(byte[]... columns) {
        this.columns = columns;
    }

    public void selectColumn(int index) {
        selected = columns[index];
    }

    public void clearSelection() {
        selected = null;
    }

    public String getString() {
        return new String(selected, StandardCharsets.UTF_8);
    }

    public byte[] getBytes() {
        return selected.clone();
    }
}
