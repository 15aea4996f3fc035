/*
 * An XmlPullParser that parses nothing. next() is its only working method. Each call tries to
 * create the named view with the held LayoutInflater and attributes, stores it in the shared
 * one-slot array, and then throws XmlPullParserException. Code that drives a parser through next()
 * gets the view built as a side effect, and its parse loop stops at once. Every other method only
 * reports zero, null or false, or does nothing, so the parser looks like a document with no
 * attributes, namespaces, text or position.
 */
package com.zalvarex.memedroid.ui;

import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ViewCreatingXmlParser implements XmlPullParser {

    /**
     * Output slot shared with the caller; next() writes it only when createView succeeds.
     */
    private final View[]                inner;
    private final LayoutInflater        li;
    private final String                viewName;
    /**
     * Passed unchanged to createView; the parser's own attribute methods never expose it.
     */
    private final AttributeSet          attrs;

    ViewCreatingXmlParser(View[] inner, LayoutInflater li, String viewName, AttributeSet attrs) {
        this.inner = inner;
        this.li = li;
        this.viewName = viewName;
        this.attrs = attrs;
    }

    @Override
    public final void defineEntityReplacementText(String entityName, String replacementText) {}

    @Override
    public final int getAttributeCount() {return 0;}

    @Override
    public final String getAttributeName(int index) {return null;}

    @Override
    public final String getAttributeNamespace(int index) {return null;}

    @Override
    public final String getAttributePrefix(int index) {return null;}

    @Override
    public final String getAttributeType(int index) {return null;}

    @Override
    public final String getAttributeValue(int index) {return null;}

    @Override
    public final String getAttributeValue(String namespace, String name) {return null;}

    @Override
    public final int getColumnNumber() {return 0;}

    @Override
    public final int getDepth() {return 0;}

    /**
     * 0 is XmlPullParser.START_DOCUMENT, so a reader that checks the event type sees the start of
     * a document.
     */
    @Override
    public final int getEventType() {return 0;}

    @Override
    public final boolean getFeature(String name) {return false;}

    @Override
    public final String getInputEncoding() {return null;}

    @Override
    public final int getLineNumber() {return 0;}

    @Override
    public final String getName() {return null;}

    @Override
    public final String getNamespace() {return null;}

    @Override
    public final String getNamespace(String prefix) {return null;}

    @Override
    public final int getNamespaceCount(int depth) {return 0;}

    @Override
    public final String getNamespacePrefix(int pos) {return null;}

    @Override
    public final String getNamespaceUri(int pos) {return null;}

    @Override
    public final String getPositionDescription() {return null;}

    @Override
    public final String getPrefix() {return null;}

    @Override
    public final Object getProperty(String name) {return null;}

    @Override
    public final String getText() {return null;}

    @Override
    public final char[] getTextCharacters(int[] holderForStartAndLength) {return null;}

    @Override
    public final boolean isAttributeDefault(int index) {return false;}

    @Override
    public final boolean isEmptyElementTag() {return false;}

    @Override
    public final boolean isWhitespace() {return false;}

    /**
     * Each call makes one create attempt and then throws, so next() never returns an event.
     */
    @Override
    public final int next() throws XmlPullParserException {
        try {
            // A null prefix makes createView use viewName as the full class name.
            inner[0] = li.createView(viewName, null, attrs);
        } catch (InflateException e) {

        } catch (ClassNotFoundException e) {
        }
        // Reached both after success and after a swallowed InflateException or
        // ClassNotFoundException; after a failure inner[0] keeps its earlier value.
        throw new XmlPullParserException("exit");
    }

    @Override
    public final int nextTag() {return 0;}

    @Override
    public final String nextText() {return null;}

    @Override
    public final int nextToken() {return 0;}

    @Override
    public final void require(int type, String namespace, String name) {}

    @Override
    public final void setFeature(String name, boolean state) {}

    /**
     * Input is ignored; neither stream nor reader is ever read.
     */
    @Override
    public final void setInput(InputStream inputStream, String inputEncoding) {}

    @Override
    public final void setInput(Reader in) {}

    @Override
    public final void setProperty(String name, Object object) {}
}
