/*
 * Immutable holder for a text span: a start position, a length and a flag saying whether the text
 * uses Unicode, all fixed by the constructor.
 */
package com.torleto.resource.utils;

/**
 * 获取文本内容长度对象
 */
final class TextRange{
    private final int _fcStart;
    private final boolean _usesUnicode;
    private final int _length;

    public TextRange(int start, int length, boolean usesUnicode)
    {
        _usesUnicode = usesUnicode;
        _length = length;
        _fcStart = start;
    }

    public final boolean usesUnicode()
    {
        return _usesUnicode;
    }

    public final int getStart()
    {
        return _fcStart;
    }

    public final int getLength()
    {
        return _length;
    }
}
