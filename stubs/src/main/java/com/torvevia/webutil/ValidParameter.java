// Stand-in for the portal's validated request parameter: one parameter's value.
package com.torvevia.webutil;

import java.io.Serializable;

public class ValidParameter implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String m_value;

    public ValidParameter(String value) { m_value = value; }

    public String getStringValue() { return m_value; }
}
