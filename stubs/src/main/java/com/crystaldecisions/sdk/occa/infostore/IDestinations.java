// Stand-in for the platform SDK's destination list of a schedule (SI_SCHEDULEINFO's SI_DESTINATIONS).
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

public interface IDestinations extends List
{
}
