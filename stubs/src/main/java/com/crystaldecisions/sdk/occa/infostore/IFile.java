// Stand-in for the platform SDK's file of an object.
package com.crystaldecisions.sdk.occa.infostore;

public interface IFile
{
    String getName();
}
