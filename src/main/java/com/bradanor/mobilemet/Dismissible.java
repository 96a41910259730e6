/*
 * Marker interface with no methods; implementing it only adds the type.
 */
package com.bradanor.mobilemet;

public interface Dismissible {}
