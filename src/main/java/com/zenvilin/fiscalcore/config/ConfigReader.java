/*
 * Wraps an XML pull parser over a configuration stream and collects errors found while loading. It
 * also resolves %NAME% references in attribute values and text against an environment string given
 * at construction. The getters read from the parser's current event, so callers such as the config
 * walker must position it first. Errors are gathered in a list for callers that choose to record
 * them instead of throwing.
 */
package com.zenvilin.fiscalcore.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zenvilin.util.messages.MessageKey;
import com.zenvilin.util.messages.Messages;

public class ConfigReader {
    private static final Pattern ATTR_PATTERN = Pattern.compile("([A-z_0-9]+)=([^,; ]+)");
    private static final Pattern ENV_PATTERN = Pattern.compile("%([A-z_0-9]+)%");
    /**
     * Holds errors recorded by the reader and by any code loading configuration through it;
     * getErrors returns this same list.
     */
    private final ArrayList<Exception> errors;
    private XmlPullParser parser;
    private final Map<String, String> env;

    public ConfigReader( InputStream xmlConfig, String env)
    {
        errors = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();

            // A null encoding lets the parser detect the encoding from the stream. If creating the
            // parser fails, the error is recorded and parser stays null.
            parser.setInput( xmlConfig, null);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            addError(e);
        }

        this.env = new HashMap<>();

        // Environment is given as NAME=value pairs separated by ',', ';' or spaces
        Matcher matcher = ATTR_PATTERN.matcher(env);
        // For example, "PORT=ttyS1; SPEED=9600" yields PORT -> ttyS1 and SPEED -> 9600; a repeated
        // name keeps its last value.
        while (matcher.find()){
            this.env.put(matcher.group(1), matcher.group(2));
        }
    }


    public int getInt( String attr, int defaultValue) throws XmlPullParserException {
        String strValue = getAttribute(attr);
        int value = defaultValue;

        // A value that is not a whole decimal number makes parseInt throw NumberFormatException.
        if( strValue != null)
            value = Integer.parseInt(strValue);

        return value;
    }

    public boolean getBoolean( String attr, boolean defaultValue) throws XmlPullParserException {
        String strValue = getAttribute(attr);
        boolean value = defaultValue;

        // When the attribute is present, any text other than "true" in any case gives false, not
        // the default.
        if( strValue != null)
            value = Boolean.parseBoolean(strValue);

        return value;
    }

    public String getAttribute( String name) throws XmlPullParserException {
        return resolveEnv( parser.getAttributeValue(null, name));
    }

    public void addError( Exception exception){
        errors.add(exception);
    }

    public ArrayList<Exception> getErrors(){ return errors; }

    // A value containing %NAME% is replaced as a whole by the environment value of NAME
    private String resolveEnv( String value) throws XmlPullParserException {
        if( value == null)
            return null;

        Matcher matcher = ENV_PATTERN.matcher( value);
        // Only the first reference counts: with PORT=ttyS1, both "%PORT%" and "dev/%PORT%x" return
        // "ttyS1". An unknown name throws, and when that reaches the config walker it becomes a
        // recorded error.
        if( matcher.find()){
            if( env.containsKey(matcher.group(1)))
                return env.get(matcher.group(1));
            else
                throw new XmlPullParserException(String.format(Messages.getMessage(MessageKey.ERROR_CONFIG_ENV_NOT_FOUND), matcher.group(1)));
        }

        return value;
    }

    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    public String getName(){
        return parser.getName();
    }

    public String getText() throws XmlPullParserException {
        return resolveEnv( parser.getText());
    }

    public int next() throws XmlPullParserException, IOException {
        return parser.next();
    }
}
