package com.mivaro.framework.json;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.NameValuePair;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.LangUtils;

/**
 * Name/value pair whose value is re-decoded in a chosen charset. Equality and hash use both name
 * and value.
 */
public class SuningNameValuePair implements NameValuePair,Cloneable {

    /** Field name */
    private final String name;

    /** Field value */
    private String value;

    /**
     * Default Constructor taking a name and a value. The value may be null.
     *
     * @param name The name.
     * @param value The value.
     */
    public SuningNameValuePair(final String name, final String value) {
        this(name, value, "iso-8859-1");
    }
    
    public SuningNameValuePair(final String name, final String value, final String encode) {
        super();
        // A null encode also raises this exception, even though the message mentions only the
        // name.
        if (name == null || encode == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        
        this.name = name;
       
        try {
        	// The value's bytes in the platform default charset are decoded as encode. A null
        	// value stays null, and an empty value stays empty.
        	this.value = value == null ? null : new String((TextUtils.isEmpty(value)?(((""+value).getBytes())):value.getBytes()),encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the value.
     *
     * @return String value The current value.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Get a String representation of this pair.
     *
     * @return A string representation.
     */
    public String toString() {
        // don't call complex default formatting for a simple toString         

        final int len = this.name.length()
            + (this.value != null ? this.value.length() + 1 : 0);
        // Sized exactly for name, "=" and value. For example, name "a" with value "bc" gives 4 for
        // "a=bc".
        final CharArrayBuffer buffer = new CharArrayBuffer(len);
        buffer.append(this.name);
        if (this.value != null) {
            buffer.append("=");
            buffer.append(this.value);
        }
        return buffer.toString();
    }

    public boolean equals(final Object object) {
        if (object == null) return false;
        if (this == object) return true;
        if (object instanceof SuningNameValuePair) {
        	SuningNameValuePair that = (SuningNameValuePair) object;
            return this.name.equals(that.name)
                && LangUtils.equals(this.value, that.value);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int hash = LangUtils.HASH_SEED;
        hash = LangUtils.hashCode(hash, this.name);
        hash = LangUtils.hashCode(hash, this.value);
        return hash;
    }
    
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
