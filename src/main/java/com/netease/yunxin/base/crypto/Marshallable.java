/*
 * Writes and reads little-endian integers and raw bytes in one byte array, using a shared cursor.
 * Each push writes at the cursor and moves it forward, and each pop reads at the cursor and moves
 * it forward. Reads must therefore follow the same order and widths as the writes. The array comes
 * from wrap or unmarshall and is never grown, so running past its end throws
 * ArrayIndexOutOfBoundsException. marshall copies out only the bytes written so far.
 */
package com.netease.yunxin.base.crypto;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Marshallable implements IMarshallable {
    private byte[] mBuffer;
    /**
     * Index of the next byte to read or write; after pushes it also equals the number of bytes
     * written, which marshall relies on.
     */
    private int mPosition = 0;

    public void wrap(byte[] buffer) {
        mBuffer = buffer;
        mPosition = 0;
    }

    public int position() {
        return mPosition;
    }

    /**
     * No bounds check is made here; a later push or pop at an out-of-range position throws.
     */
    public void position(int newPosition) {
        mPosition = newPosition;
    }

    public Marshallable pushByte(byte data) {
        mBuffer[mPosition++] = data;
        return this;
    }

    public Marshallable pushBytes(byte[] data, int length) {
        System.arraycopy(data, 0, mBuffer, mPosition, length);
        mPosition += length;
        return this;
    }

    public Marshallable pushBytes(ByteBuffer data, int length) {
        ((Buffer) data).rewind();
        // The source is rewound first, so copying always starts at its index 0 whatever its
        // earlier position; if it holds fewer than length bytes, get throws
        // BufferUnderflowException.
        data.get(mBuffer, mPosition, length);
        mPosition += length;
        return this;
    }

    public Marshallable pushInt(int data) {
        int2Byte(mBuffer, mPosition, data);
        mPosition += 4;
        return this;
    }

    public Marshallable pushInt64(long data) {
        long2Byte(mBuffer, mPosition, data);
        mPosition += 8;
        return this;
    }

    public Marshallable pushShort(short data) {
        short2Byte(mBuffer, mPosition, data);
        mPosition += 2;
        return this;
    }

    public byte popByte() {
        return mBuffer[mPosition++];
    }

    public void popBytes(byte[] buffer, int length) {
        System.arraycopy(mBuffer, mPosition, buffer, 0, length);
        mPosition += length;
    }

    public void popBytes(ByteBuffer buffer, int length) {
        ((Buffer) buffer).rewind();
        // The destination is rewound first, so it is filled from index 0; put throws
        // BufferOverflowException if it has fewer than length bytes remaining.
        buffer.put(mBuffer, mPosition, length);
        mPosition += length;
    }

    public int popInt() {
        int result = getInt(mBuffer, mPosition);
        mPosition += 4;
        return result;
    }

    public long popInt64() {
        long result = getLong(mBuffer, mPosition);
        mPosition += 8;
        return result;
    }

    public short popShort() {
        short result = getShort(mBuffer, mPosition);
        mPosition += 2;
        return result;
    }

    /**
     * Least significant byte goes first: 0x12345678 written at position p gives bytes 78 56 34 12
     * at p to p+3.
     */
    void int2Byte(byte[] bytesInt, int position, int intValue) {
        bytesInt[position + 0] = (byte) (intValue >> 0);
        bytesInt[position + 1] = (byte) (intValue >> 8);
        bytesInt[position + 2] = (byte) (intValue >> 16);
        bytesInt[position + 3] = (byte) (intValue >> 24);
    }

    void short2Byte(byte[] bytesInt, int position, int intValue) {
        bytesInt[position + 0] = (byte) (intValue >> 0);
        bytesInt[position + 1] = (byte) (intValue >> 8);
    }

    void long2Byte(byte[] bytesInt, int position, long longValue) {
        bytesInt[position + 0] = (byte) (longValue >> 0);
        bytesInt[position + 1] = (byte) (longValue >> 8);
        bytesInt[position + 2] = (byte) (longValue >> 16);
        bytesInt[position + 3] = (byte) (longValue >> 24);
        bytesInt[position + 4] = (byte) (longValue >> 32);
        bytesInt[position + 5] = (byte) (longValue >> 40);
        bytesInt[position + 6] = (byte) (longValue >> 48);
        bytesInt[position + 7] = (byte) (longValue >> 56);
    }

    int getInt(byte[] bytesInt, int position) {
        // Each byte is masked with 0xFF so a negative byte is not sign-extended into the upper
        // bits; bytes 78 56 34 12 read back as 0x12345678.
        return (int) (((bytesInt[position + 0] & 0xFF) << 0) |
                ((bytesInt[position + 1] & 0xFF) << 8) |
                ((bytesInt[position + 2] & 0xFF) << 16) |
                ((bytesInt[position + 3] & 0xFF) << 24));
    }

    short getShort(byte[] bytesInt, int position) {
        // The cast keeps only the low 16 bits, so bytes FF FF read back as -1.
        return (short) (((bytesInt[position + 0] & 0xFF) << 0) |
                ((bytesInt[position + 1] & 0xFF) << 8));
    }

    long getLong(byte[] bytesInt, int position) {
        // The 0xFFL masks make the shifts happen in long arithmetic; with an int mask, shifts of
        // 32 or more would wrap modulo 32 and corrupt the upper bytes.
        return (long) (
                ((bytesInt[position + 0] & 0xFFL) << 0) |
                        ((bytesInt[position + 1] & 0xFFL) << 8) |
                        ((bytesInt[position + 2] & 0xFFL) << 16) |
                        ((bytesInt[position + 3] & 0xFFL) << 24) |
                        ((bytesInt[position + 4] & 0xFFL) << 32) |
                        ((bytesInt[position + 5] & 0xFFL) << 40) |
                        ((bytesInt[position + 6] & 0xFFL) << 48) |
                        ((bytesInt[position + 7] & 0xFFL) << 56));
    }

    /**
     * Copies the bytes written so far into the given array, if they fit.
     *
     * @return the number of bytes written so far
     */
    @Override
    public int marshall(byte msgBody[]) {
        int len = mPosition;
        // If the target is too short, nothing is copied but the length is still returned, so
        // callers must compare the result with their array size. For example, with 10 bytes
        // written and an 8-byte array, it returns 10 and leaves the array untouched.
        if (len <= msgBody.length) {
            System.arraycopy(mBuffer, 0, msgBody, 0, len);
        }
        return len;
    }

    /**
     * Uses the given packet body as the buffer to read from, starting at its beginning.
     *
     * @param msgBody the packet body
     */
    @Override
    public void unmarshall(byte[] msgBody) {
        // The array is held rather than copied, so later changes the caller makes to it show up in
        // pops.
        mBuffer = msgBody;
        mPosition = 0;
    }
}
