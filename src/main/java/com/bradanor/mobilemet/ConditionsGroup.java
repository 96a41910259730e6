/*
 * Empty subclass of ItemGroup that adds no fields or behaviour of its own.
 */
package com.bradanor.mobilemet;

public final class ConditionsGroup extends ItemGroup
{
}
