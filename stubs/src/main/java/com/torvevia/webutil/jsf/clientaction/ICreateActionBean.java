// Stand-in for the portal's interface of a page bean that can create an object: the kind it creates.
package com.torvevia.webutil.jsf.clientaction;

public interface ICreateActionBean
{
    String getObjectKind();
}
