/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.torvevia.clientaction.shared;

public interface IActionSetAction 
{
}
