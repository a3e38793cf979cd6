package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

class ParcelVersionedParcel extends VersionedParcel {
    private final Parcel parcel;
    private final int startPosition;
    private final int endPosition;
    private final String prefix;
    private final SparseIntArray positions = new SparseIntArray();
    private int pendingKey = -1;
    private int readOffset = 0;

    ParcelVersionedParcel(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "");
    }

    ParcelVersionedParcel(Parcel p, int start, int end, String prefix) { parcel = p; startPosition = start; endPosition = end; readOffset = startPosition; this.prefix = prefix; }

    @Override
    public boolean readField(int fi) {
        // Fields are searched forward only: readOffset moves past every field skipped to reach a found one, so fields
        // must be read in the order they were written. Returns false at the end.
        int off = findFieldPosition(fi);
        if (off == -1) return false;
        parcel.setDataPosition(off);
        return true;
    }

    @Override
    protected VersionedParcel createSubParcel() {
        // The sub-parcel ends where the last field read ends. If no field has been read yet, it
        // runs to this parcel's end.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(), readOffset == startPosition ? endPosition : readOffset, prefix + "  ");
    }

    // Writes the size of the open field back into its header slot
    @Override public void closeField() { int o = pendingKey; if (o >= 0) { int pos = positions.get(o); int e = parcel.dataPosition(); parcel.setDataPosition(pos); int size = e - pos; parcel.writeInt(size); parcel.setDataPosition(e); } }
    // Walks (size, id) field headers until the requested id is found
    private int findFieldPosition(int fi) { int start = readOffset; while (readOffset < endPosition) { parcel.setDataPosition(readOffset); int s = parcel.readInt(); int c = parcel.readInt(); readOffset += s; if (c == fi) return parcel.dataPosition(); } readOffset = start; return -1; }

    @Override public int readInt() { return parcel.readInt(); }
    @Override public void writeInt(int v) { parcel.writeInt(v); }
    @Override public byte[] readByteArray() { int l = parcel.readInt(); if (l < 0) return null; byte[] b = new byte[l]; parcel.readByteArray(b); return b; }
    /**
     * A length of -1 marks a null array, and readByteArray returns null for it.
     */
    @Override public void writeByteArray(byte[] b) { if (b != null) { parcel.writeInt(b.length); parcel.writeByteArray(b); } else { parcel.writeInt(-1); } }
    @Override public String readString() { return parcel.readString(); }
    @Override public void writeString(String v) { parcel.writeString(v); }
    @Override public <T extends Parcelable> T readParcelable() { return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader()); }
    @Override public void writeParcelable(Parcelable p) { parcel.writeParcelable(p, 0); }
    /**
     * Each field starts with a header: a size placeholder of 0, then the id. closeField measures
     * from the header start, so the size includes the 8-byte header. An int field gives 8 + 4 =
     * 12, and the reader jumps to the next header.
     */
    @Override public void setOutputField(int fi) { closeField(); pendingKey = fi; positions.put(fi, parcel.dataPosition()); writeInt(0); writeInt(fi); }
}
