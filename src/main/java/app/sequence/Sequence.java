/*
 * Declares the contract for sequences: marker and separator characters, size, token comparison and
 * copying a length between buffers.
 */
package app.sequence;

import app.token.Token;

import app.buffer.Buffer;

public interface Sequence {
    char getMarker();

    void copyRange(Buffer src, Buffer dst, int length);

    int size();

    int compareItems(Token a, Token b);

    char getSeparator();
}
