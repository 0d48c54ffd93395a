/*
 * Walks one section of an XML pull-parser stream. Each start tag whose name matches one of the
 * given elements goes to that element, and text that follows it goes to the same element. The walk
 * starts at the reader's current event. It stops at the end of the document or at an end tag
 * matching the section name. Element names may be dot-qualified; only the part after the last dot
 * is compared, ignoring case.
 */
package com.zenvilin.fiscalcore.config;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.zenvilin.util.log.Log;

public class ConfigParser {
    private static final String TAG = "ConfigParser";
    private ConfigElement[] nodes;
    private String nodeName;

    public ConfigParser( ConfigElement[] nodes, String nodeName)
    {
        this.nodes = nodes;
        this.nodeName = nodeName;
    }

    // Compares the current tag with the last dot-separated part of the name, ignoring case
    private boolean matchesTag(ConfigReader context, String name ){
        // For example, the name "config.Interface" is cut to "Interface" and matches the tags
        // interface or INTERFACE.
        String tagName= context.getName();

        int point = name.lastIndexOf('.');
        if( point != -1)
            name = name.substring(point+1);

        if( tagName.compareToIgnoreCase(name) == 0)
            return true;

        return false;
    }

    public final void parse( Object target, ConfigReader context)
    {   boolean exit = false;
        ConfigElement currNode= null;

        try {
            int eventType = context.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT && !exit) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only the first element whose name matches receives the tag.
                        for( ConfigElement node : nodes){
                            if( matchesTag( context, node.getName())) {
                                currNode= node;
                                node.parse(context);
                                break;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        exit = matchesTag(context, nodeName);
                        // Any end tag, not only the matching element's own, stops later text from
                        // reaching that element.
                        currNode= null;
                        break;
                    case XmlPullParser.TEXT:
                        if( currNode!= null) currNode.handleText(context.getText());
                }
                // The section's end tag is left current, for the caller's loop to step past.
                if (exit) break;
                try {
                    eventType = context.next();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.warn( TAG, e);
                    throw new RuntimeException(e);
                }
            }
        } catch (XmlPullParserException e) {
            // Parser errors from the reader or from a listener end the walk and are recorded on
            // the reader instead of being thrown, while I/O failures from next are rethrown as
            // RuntimeException.
            e.printStackTrace();
            Log.warn( TAG, e);
            context.addError(e);
        }
    }
}
