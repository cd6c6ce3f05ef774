// Stand-in for the platform SDK's categorised content: the ids of the categories an object is in.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Set;

public interface ICategoryContent
{
    Set getCorporateCategories();
    Set getPersonalCategories();
}
