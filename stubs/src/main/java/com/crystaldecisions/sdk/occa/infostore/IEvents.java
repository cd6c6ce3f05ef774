// Stand-in for the platform SDK's events a schedule waits for: their ids (Integer).
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Set;

public interface IEvents extends Set
{
}
