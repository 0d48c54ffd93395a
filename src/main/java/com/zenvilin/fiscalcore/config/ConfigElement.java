/*
 * Ties one configuration element name to an optional listener, so a parser can hand each matching
 * start tag, and the text after it, to shared handling code. Without a listener, parse and
 * handleText do nothing.
 */
package com.zenvilin.fiscalcore.config;

import org.xmlpull.v1.XmlPullParserException;

public class ConfigElement {
    public interface NodeListener{
        public void onElement(String name, ConfigReader reader) throws XmlPullParserException;
        public void onText(String name, String node);
    }

    private String nodeName;
    private NodeListener listener;

    public ConfigElement( String name)
    {
        nodeName = name;
    }

    public ConfigElement( String name, NodeListener onNode)
    {
        this(name);
        listener = onNode;
    }

    public final String getName(){
        return nodeName;
    }

    /**
     * The reader is passed while it still sits on this element's start tag, so the listener can
     * read that tag's attributes.
     */
    public void parse( ConfigReader context) throws XmlPullParserException
    {
        if( listener != null)
            listener.onElement(nodeName, context);
    }

    public void handleText(String text)
    {
        if( listener != null)
            listener.onText(nodeName, text);
    }
}
