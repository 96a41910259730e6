/*
 * Persists the shared key pair; a null from load makes ApiSession request a new key and save it.
 */
package com.bradanor.webapi;

public interface SharedKeyStore
{
    SharedKeyPair load();

    void save(SharedKeyPair keys);
}
